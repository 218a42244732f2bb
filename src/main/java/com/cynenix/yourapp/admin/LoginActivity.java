package com.cynenix.yourapp.admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.lamiaapp.comune_roncofreddo.R;

import java.util.ArrayList;

import unnamed.AppApi;
import unnamed.FileCallback;
import unnamed.Section;

/**
 * Login of the admin app: a CMS account that reads its apps list is remembered by
 * AppApi.loadAppsList, and the list is opened.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.admin_login_title);

        userInput = findViewById(R.id.admin_user);
        passwordInput = findViewById(R.id.admin_password);
        findViewById(R.id.admin_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * The first page of the list doubles as the credentials check.
     */
    private void login() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Login_in_corso));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String user = userInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        AppApi.loadAppsList(this, 0, 10, user, password, new FileCallback<ArrayList<Section>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<Section> result) {
                progressDialog.dismiss();
                if (result != null) {
                    startActivity(new Intent(LoginActivity.this, ListaAppActivity.class));
                    finish();
                    return;
                }
                if (isFinishing())
                    return;
                // No answer at all is a connection problem, otherwise the account was refused.
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage(e != null ? R.string.generic_error : R.string.admin_invalid_credentials)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
