package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.account.view.UserSignupActivity;
import com.cynenix.yourapp.util.BaseActivity;

/**
 * ViewModel that handles the login actions and reports them to an {@link AuthView}.
 */
public class LoginViewModel {

    private BaseActivity activity;
    private AuthView view;

    /**
     *
     * @param activity The context the ViewModel is referred to.
     */
    public LoginViewModel(BaseActivity activity, AuthView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * This method opens {@link UserSignupActivity} and waits for the result.
     */
    public void openSignup() {
        Intent myIntent = new Intent(activity, UserSignupActivity.class);
        // Request code 100 identifies the signup result in the activity's onActivityResult.
        activity.startActivityForResult(myIntent, 100);
    }

    /**
     * This method handles the login through {@link AppApi} and reports the result to the view.
     * @param email the email of the user
     * @param password the password of the user
     */
    public void login(String email, String password) {
        // Progress is shown before the request, and every callback path hides it first.
        view.showProgress(activity.getString(R.string.Login_in_corso));

        AppApi.login(activity, email, password, new FileCallback<Pair<Boolean, String>>() {

            @Override
            public void onCompleted(Exception e, final  Pair<Boolean, String> loginResult) {
                view.hideProgress();
                // Success needs a non-null result whose first value is true. The exception
                // argument is not inspected.
                if (loginResult != null && loginResult.first) {
                    view.onLoginSuccessful();
                } else {
                    // Shows the server's message when it is non-empty, otherwise the generic error
                    // string.
                    view.showError((loginResult != null && !TextUtils.isEmpty(loginResult.second)) ? loginResult.second : activity.getString(R.string.generic_error));
                }
            }
        });
    }

    public void onCancel() {
        view.onCancelRequested();
    }

    public void onForgotPassword() {
        view.onForgotPasswordRequested();
    }

    public void onSignup() {
        view.onSignupRequested();
    }
}
