package com.cynenix.yourapp.account.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.MainActivity;

import unnamed.AppSettings;
import unnamed.AuthPreferences;
import unnamed.RegisterBinding;
import unnamed.RegisterViewModel;

/**
 * Sign-up screen of the app's users. A completed sign-up counts as a login.
 */
public class UserSignupActivity extends AuthActivity {

    private RegisterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_signup);
        binding.setViewModel(new RegisterViewModel(this, this));
        setSupportActionBar(binding.toolbar);
        setBackButton(binding.toolbar);

        binding.privacyPolicyText.setClickableWord("privacy policy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
        // The span is applied on the next text change, so the text is set again.
        binding.privacyPolicyText.setText(binding.privacyPolicyText.getText().toString());
    }

    private void openPrivacyPolicy() {
        String url = AppSettings.getInstance(this).getPrivacyPolicyUrl();
        if (TextUtils.isEmpty(url))
            return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Started from the login screen, that screen gets RESULT_OK and opens the app; otherwise the
     * app is opened from here.
     */
    @Override
    public void onLoginSuccessful() {
        AuthPreferences.setLogged(this, true);
        setResult(RESULT_OK);
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onCancelRequested() {
        finish();
    }

    @Override
    public void onSignupRequested() {
    }

    @Override
    public void onForgotPasswordRequested() {
    }
}
