/*
 * Lists the app's languages, received as a serialized "languagesList" extra, in a selectable
 * RecyclerView with the stored language passed in as current, and saves the user's pick when the
 * screen is left. Both the back key and the toolbar home button go through onBackPressed, which
 * writes the selected language to GeneralPreferences only if one was chosen.
 */
package com.cynenix.yourapp.languages.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.util.BaseActivity;

import java.util.ArrayList;

import unnamed.GeneralPreferences;
import unnamed.Language;
import unnamed.LanguageAdapter;
import unnamed.LanguageSettingsBinding;

public class LanguagesActivity extends BaseActivity {

    private String currentLanguage;
    private LanguageAdapter adapter;
    private LanguageSettingsBinding binding;

    /**
     * @param languagesList lista dei linguaggi disponibili per l'app
     */
    private void showLanguages(ArrayList<Language> languagesList) {
        // Relies on currentLanguage having been read first, which onCreate does just before
        // calling this.
        adapter = new LanguageAdapter(currentLanguage);
        adapter.setSelectable(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        adapter.addItems(languagesList, 0);
    }

    @Override
    public void onBackPressed() {
        // adapter stays null until showLanguages runs; when no language is selected nothing is
        // saved and the stored value stays as it was.
        if (adapter != null && adapter.getSelectedLanguage() != null) {
            GeneralPreferences.setLanguage(this, adapter.getSelectedLanguage());
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_languages);
        setSupportActionBar(binding.toolbar);
        setBackButton(binding.toolbar);
        setTitle(getString(R.string.language));

        currentLanguage = GeneralPreferences.getLanguage(this);
        ArrayList<Language> languageList = (ArrayList<Language>) getIntent().getSerializableExtra("languagesList");
        showLanguages(languageList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home takes the same path as the back key, so a selection is saved here too.
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
