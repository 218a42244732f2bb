package com.cynenix.yourapp.account.view;

import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

import com.cynenix.yourapp.util.BaseActivity;

import unnamed.AuthView;
import unnamed.DialogUtils;

/**
 * The users' login and sign-up screens: the progress and the messages that their view models
 * report.
 */
public abstract class AuthActivity extends BaseActivity implements AuthView {

    private ProgressDialog progressDialog;

    @Override
    public void showProgress(String message) {
        hideProgress();
        progressDialog = DialogUtils.createProgressDialog(this, message);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String message) {
        // A reply arriving after the screen closed is dropped.
        if (isFinishing())
            return;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
