package com.cynenix.yourapp.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.SplashScreen;

import java.util.ArrayList;

import unnamed.AdminCode;
import unnamed.AppApi;
import unnamed.ArticleListAdapter;
import unnamed.FileCallback;
import unnamed.GeneralPreferences;
import unnamed.OnItemSelectedListener;
import unnamed.Section;
import unnamed.SectionWrapper;

/**
 * The apps of the remembered CMS account, in pages of 10 loaded as the list reaches its end. A
 * pick opens that app through the splash.
 */
public class ListaAppActivity extends AppCompatActivity implements OnItemSelectedListener {

    private static final int PAGE_SIZE = 10;

    private ArticleListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Apps loaded so far, the offset of the next page.
     */
    private int offset = 0;
    private boolean loading = false;
    /**
     * Set by an empty or failed page: nothing more is asked.
     */
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.admin_apps_title);

        RecyclerView recyclerView = findViewById(R.id.apps_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleListAdapter(this, this);
        recyclerView.setAdapter(adapter);

        // Also called after a layout with dx = dy = 0, so a first page shorter than the screen
        // asks for the next one.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });

        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || lastPage)
            return;
        loading = true;
        adapter.addItem(new SectionWrapper(null));

        AppApi.loadAppsList(this, offset, PAGE_SIZE, null, null, new FileCallback<ArrayList<Section>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<Section> sections) {
                loading = false;
                adapter.removeLoadingItem();
                if (sections == null || sections.isEmpty()) {
                    lastPage = true;
                    if (sections == null && offset == 0 && !isFinishing()) {
                        new AlertDialog.Builder(ListaAppActivity.this)
                                .setMessage(R.string.generic_error)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                    return;
                }
                for (Section section : sections) {
                    adapter.addItem(new SectionWrapper(section));
                }
                offset += sections.size();
            }
        });
    }

    /**
     * The splash downloads the picked app's content, in its default language, and opens it; back
     * from it returns here.
     */
    @Override
    public void onItemSelected(Object item) {
        Section section = (Section) item;
        AdminCode.saveCode(this, section.getCode());
        if (!TextUtils.isEmpty(section.getDefaultLanguage())) {
            GeneralPreferences.setLanguage(this, section.getDefaultLanguage());
        }
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }
}
