package com.cynenix.yourapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.util.BaseActivity;

/**
 * Credits screen: app name, version and the credits line, with a back arrow.
 */
public class CreditsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackButton(toolbar);
        setTitle(getString(R.string.Credits));

        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Same "name Versione x" line as the drawer footer, then the credits.
        TextView creditsText = findViewById(R.id.credits_text);
        creditsText.setText(getString(R.string.app_name) + " " + getString(R.string.Versione) + " "
                + version + "\n\n" + getString(R.string.credits_message));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
