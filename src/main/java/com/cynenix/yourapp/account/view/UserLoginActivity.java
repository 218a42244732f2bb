package com.cynenix.yourapp.account.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.MainActivity;

import unnamed.AppApi;
import unnamed.AppSettings;
import unnamed.AuthPreferences;
import unnamed.FileCallback;
import unnamed.ForgetPasswordBinding;
import unnamed.LoginBinding;
import unnamed.LoginViewModel;

/**
 * Login screen of the app's users: log in, sign up, recover the password or, when the remote
 * config allows it, skip the login.
 */
public class UserLoginActivity extends AuthActivity {

    /**
     * Request code of the sign-up screen, as LoginViewModel.openSignup starts it.
     */
    private static final int SIGNUP_REQUEST = 100;

    private LoginBinding binding;
    private LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_login);
        viewModel = new LoginViewModel(this, this);
        binding.setViewModel(viewModel);
        setSupportActionBar(binding.toolbar);

        // "Salta" only when the splash found can_skip_authentication set.
        binding.skipText.setVisibility(
                AppSettings.getInstance(this).canSkipAuthentication() ? View.VISIBLE : View.GONE);
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginSuccessful() {
        AuthPreferences.setLogged(this, true);
        openMain();
    }

    @Override
    public void onSignupRequested() {
        viewModel.openSignup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed sign-up has already logged the user in.
        if (requestCode == SIGNUP_REQUEST && resultCode == RESULT_OK) {
            openMain();
        }
    }

    /**
     * Asks for the email and sends the recovery request; the server's answer is shown as it is.
     */
    @Override
    public void onForgotPasswordRequested() {
        final ForgetPasswordBinding dialogBinding = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.password_forget_dialog, null, false);
        new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_password_title)
                .setView(dialogBinding.getRoot())
                .setPositiveButton(R.string.send_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recoverPassword(dialogBinding.forgetPasswordEdit.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void recoverPassword(String email) {
        showProgress(getString(R.string.recover_password_in_progress));
        AppApi.recoverPassword(this, email, new FileCallback<Pair<Boolean, String>>() {
            @Override
            public void onCompleted(Exception e, Pair<Boolean, String> result) {
                hideProgress();
                showError(result != null && !TextUtils.isEmpty(result.second)
                        ? result.second : getString(R.string.generic_error));
            }
        });
    }

    /**
     * The skip: the app opens without a login.
     */
    @Override
    public void onCancelRequested() {
        openMain();
    }
}
