package com.cynenix.yourapp;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.util.BaseActivity;

import unnamed.Page;

/**
 * Shows one page, passed as "pagina", in its own screen with a toolbar and a back arrow.
 */
public class SecondaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackButton(toolbar);

        Page page = (Page) getIntent().getSerializableExtra("pagina");
        if (page == null) {
            finish();
            return;
        }

        // The navbar title when there is one, else the page title.
        String navbarTitle = page.getNavbarTitle();
        setTitle(navbarTitle != null && navbarTitle.length() > 0 ? navbarTitle : page.getTitle());

        // On recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Page.createFragment(page))
                    .commit();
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
}
