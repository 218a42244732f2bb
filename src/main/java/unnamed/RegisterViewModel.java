package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.util.BaseActivity;

/**
 * ViewModel that handles the signup actions and reports them to an {@link AuthView}.
 */
public class RegisterViewModel {

    private BaseActivity activity;
    private AuthView view;

    /**
     * @param activity The context the ViewModel is referred to.
     */
    public RegisterViewModel(BaseActivity activity, AuthView view) {
        this.activity = activity;
        this.view = view;
    }

    public void onCancel() {
        view.onCancelRequested();
    }

    /**
     * This method handles the registration through {@link AppApi} and reports the result to the view.
     *
     * @param name     the name of the user
     * @param surname  the surname of the user
     * @param email    the email of the user to register
     * @param phone    the phone number of the user
     * @param password the password of the user to register
     */
    public void signup(String name, final String surname, final String email, final String phone, final String password) {
        // Mirrors login: progress is shown first and hidden on every callback path.
        view.showProgress(activity.getString(R.string.signup_in_progress));

        AppApi.registerUser(activity, name, surname, email, phone, password, new FileCallback<Pair<Boolean, String>>() {

            @Override
            public void onCompleted(Exception e, final Pair<Boolean, String> registrationResult) {
                view.hideProgress();
                if (registrationResult != null && registrationResult.first) {
                    // A successful signup is reported as a successful login.
                    view.onLoginSuccessful();
                } else {
                    // Falls back to the generic error when the result is null or carries no
                    // message.
                    view.showError((registrationResult != null && !TextUtils.isEmpty(registrationResult.second)) ? registrationResult.second : activity.getString(R.string.generic_error));
                }
            }
        });
    }
}
