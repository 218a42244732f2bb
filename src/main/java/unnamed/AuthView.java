/*
 * Callbacks through which the login and signup logic drive a screen: progress, errors, navigation
 * requests and success.
 */
package unnamed;

public interface AuthView {
    void showProgress(String message);

    void showError(String message);

    void hideProgress();

    void onSignupRequested();

    void onForgotPasswordRequested();

    void onCancelRequested();

    void onLoginSuccessful();
}
