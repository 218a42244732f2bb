/*
 * Hosts the app's main screen: a navigation drawer listing the configured pages, settings entries
 * and a version footer, with the selected page's fragment shown in the container. onCreate, and
 * onResume after a language change, call initUi, which inflates the layout, builds the drawer
 * through buildMenu and shows a first or restored page. A drawer choice goes through
 * onItemSelected, which stores a fragment in currentFragment, and then the drawer's close
 * callback, which displays it via showFragment. Intents flagged as notifications open the news
 * list page. Public static fields hold the live instance, its visibility and the current page id.
 */
package com.cynenix.yourapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.languages.view.LanguagesActivity;
import com.cynenix.yourapp.util.BaseActivity;

import java.util.ArrayList;

import unnamed.AppApi;
import unnamed.AppSettings;
import unnamed.AdminCode;
import unnamed.CategoryAdapter;
import unnamed.CategoryItem;
import unnamed.ConfigData;
import unnamed.ContactsBinder;
import android.support.v4.content.ContextCompat;
import unnamed.DividerDecoration;
import unnamed.DrawableUtils;
import unnamed.FileUtils;
import unnamed.GeneralPreferences;
import unnamed.Language;
import unnamed.NetworkUtils;
import unnamed.OnItemSelectedListener;
import unnamed.Page;
import unnamed.Sharer;
import unnamed.AppTheme;
import unnamed.DialogUtils;

public class MainActivity extends BaseActivity implements OnItemSelectedListener {
    static String TAG = "MainActivity";
    RecyclerView recyclerView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    String[] settings;
    /**
     * Set in onCreate to the most recently created activity.
     */
    public static MainActivity instance;
    /**
     * True between onStart and onStop.
     */
    public static boolean visible;
    Context context;
    CategoryAdapter adapter;
    /**
     * Id of the page last shown. showFragment sets it, and initUi matches it against
     * Page.getId() when restoreSelection is true.
     */
    public static int currentPage;
    private String savedLanguage;
    /**
     * Fragment waiting to be shown. onItemSelected fills it, the drawer's close callback shows it,
     * and opening the drawer clears it, so closing the drawer without a choice keeps the current
     * page.
     */
    Fragment currentFragment;
    /**
     * When true, the next initUi reopens the page whose id equals currentPage instead of the
     * first page. initUi sets it back to false after one use.
     */
    public static boolean restoreSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        instance = this;
        savedLanguage = GeneralPreferences.getLanguage(this);
        // When FileUtils.data is null, DrawableUtils.getDarkerColor runs on a worker thread behind
        // a progress dialog, and the UI is built only after it returns, back on the UI thread.
        // Otherwise the UI is built at once.
        if (FileUtils.data == null) {
            final ProgressDialog progressDialog = DialogUtils.createProgressDialog(context, getString(R.string.Aggiornamento_configurazioni));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DrawableUtils.getDarkerColor(context);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            initUi(true);

                        }
                    });
                }
            }).start();
        } else {
            initUi(true);
        }
    }

    /**
     * Rebuilds the whole screen, so it can run again after a language change: a new layout,
     * adapter and drawer replace the old ones. start goes to AppApi.startUpdate; onCreate passes
     * true and onResume passes false.
     */
    private void initUi(boolean start) {
        setContentView(R.layout.activity_main);
        AppApi.startUpdate(this, start);
        settings = getResources().getStringArray(R.array.settings);
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new CategoryAdapter(this);
        recyclerView.setAdapter(adapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                currentFragment = null;
            }

            @Override
            public void onDrawerClosed(View view) {
                // Null when the drawer closed with no new selection, so the page is not replaced.
                if(currentFragment != null){
                    showFragment(currentFragment);
                }
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_white_24dp);
        icon.setColorFilter(Color.parseColor(AppTheme.getInstance(this).getPrimaryTextColor()), PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        final ArrayList<Page> pages = AppSettings.loadPages(this);
        buildMenu(pages);
        // A null or empty page list leaves the container without a fragment.
        if (pages != null && pages.size() > 0) {
            if (restoreSelection == false) {
                currentFragment = Page.createFragment(pages.get(0));
            } else {
                // Scans the drawer items for the page whose id equals currentPage. If several
                // pages match, the last match wins.
                ArrayList<CategoryItem> items = adapter.getItems();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Page page = items.get(i).page;
                    if (page != null) {
                        if (page.getId() == (currentPage)) {
                            currentFragment = Page.createFragment(page);
                        }
                    }
                }
                restoreSelection = false;
            }
            showFragment(currentFragment);
        }
        // Also handles the launch intent, so a notification that started the activity opens the
        // news page over the default one.
        onNewIntent(getIntent());
        FirebaseMessaging.getInstance().subscribeToTopic("android");
        // Keeps the push topic in step with the language. For example, last topic "it" and
        // language "en" unsubscribes from "it", subscribes to "en" and stores "en". An empty last
        // topic skips the unsubscribe.
        String newLanguage = GeneralPreferences.getLanguage(this);
        String oldLanguage = GeneralPreferences.getLastLanguageTopic(this);
        if (oldLanguage.equals(newLanguage) == false) {
            if (oldLanguage.isEmpty() == false)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldLanguage);
            FirebaseMessaging.getInstance().subscribeToTopic(newLanguage);
            GeneralPreferences.setLastLanguageTopic(this, newLanguage);
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            // Every fragment passed here comes from Page.createFragment, and its arguments must
            // hold the Page under "pagina". The page id becomes currentPage and its navbar title
            // becomes the activity title.
            Page page = (Page)fragment.getArguments().getSerializable("pagina");
            currentPage = page.getId();
            setTitle(page.getNavbarTitle());
            Log.d(TAG, "cambio fragment");
            // commitAllowingStateLoss lets the swap run even after the state has been saved, for
            // example from a drawer callback or a notification intent, but the change may then be
            // lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    private void cancelNotification() {
        // Cancels the notification with id 1, only when AppApi holds a manager.
        if (AppApi.notificationManager != null)
            AppApi.notificationManager.cancel(1);
    }

    /**
     * Fills the adapter in a fixed order: contacts row, "MENU" header, one row per page, settings
     * header, optional language row, one untyped page per settings string, then the version
     * footer. Any exception, such as a null page list or missing package info, is printed and ends
     * the build at that point, keeping the rows already added.
     */
    private void buildMenu(ArrayList<Page> pages) {
        try {
            adapter.addItem(new CategoryItem(null, new ContactsBinder(), null, null,null,null));
            adapter.addItem(new CategoryItem(null, null, null, getString(R.string.MENU),null,null));
            for (Page page : pages) {
                adapter.addItem(new CategoryItem(page, null, null, null,null,null));
            }
            adapter.addItem(new CategoryItem(null, null, null, getString(R.string.IMPOSTAZIONI),null,null));
            /*************** aggiunta item multilingua *********************/
            ArrayList<Language> languagesList = NetworkUtils.parseLanguages(ConfigData.getInstance());

            // The language entry appears only when there is more than one language. Ids are list
            // positions 0..n-1. The entry has no type, so onItemSelected dispatches it by
            // navbar title.
            if (languagesList != null && languagesList.size() > 1) {
                Page langPage = new Page();
                langPage.setNavbarTitle(getString(R.string.language));
                for(int i=0;i<languagesList.size();i++) {
                    languagesList.get(i).setId(i);
                }
                Intent intent = new Intent(this,LanguagesActivity.class);
                intent.putExtra("languagesList",languagesList);
                adapter.addItem(new CategoryItem(langPage, null, null, null, intent,null));
            }

            /************* fine aggiunta item multilingua ***********/
            for (String setting : settings) {
                // These are untyped pages. onItemSelected dispatches them by title, so these
                // strings must equal the resources it compares against.
                Page page = new Page();
                page.setNavbarTitle(setting);
                adapter.addItem(new CategoryItem(page, null, null, null,null,null));
            }

            // Joins the app name, the Versione string and the package's versionName with spaces.
            String version = getString(R.string.app_name) + " " + getString(R.string.Versione) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            adapter.addItem(new CategoryItem(null, null, null, null,null,version));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
        // A pending notification is cleared when the screen stops being visible, and again on
        // destroy.
        cancelNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;
        // Only intents with notification=true are handled. If the adapter does not exist yet, the
        // intent is ignored here, and initUi later replays getIntent().
        if (intent.getBooleanExtra("notification", false)) {
            if(adapter == null){
                return;
            }
            ArrayList<CategoryItem> items = adapter.getItems();
            // Every list_news page is selected and shown, with notification=true and idNews (0 if
            // absent) added to its arguments. The loop does not stop at the first match, so with
            // several such pages the last one ends up shown.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Page page = items.get(i).page;
                if (page != null) {
                    if (page.getType() == Page.PageType.list_news) {
                        adapter.setSelectedPosition(i);
                        Fragment fragment = Page.createFragment(page);
                        Bundle b = fragment.getArguments();
                        b.putBoolean("notification", true);
                        b.putInt("idNews", intent.getIntExtra("idNews", 0));
                        fragment.setArguments(b);
                        showFragment(fragment);
                    }
                }
            }

        }
    }

    @Override
    public void onItemSelected(Object item) {
        // A typed page becomes currentFragment and is shown when the drawer closes. An untyped
        // page is matched by its navbar title, which must equal one of these string resources
        // exactly.
        CategoryItem currentItem = (CategoryItem)item;
        Page page = currentItem.page;
        if (page.getType() != null) {
            currentFragment = Page.createFragment(page);
        } else {
            if(page.getNavbarTitle().equals(getString(R.string.Lascia_una_recensione))){
                openStorePage();
            }
            else if(page.getNavbarTitle().equals(getString(R.string.Condividi_l_app))){
                shareApp();
            }
            else if(page.getNavbarTitle().equals(getString(R.string.Credits))){
                openCredits();
            }
            else if(page.getNavbarTitle().equals(getString(R.string.language))){
                launchIntent(currentItem.intent);
            }
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this package's store listing in whichever app handles ACTION_VIEW for that URL.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
        startActivity(intent);
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Shows message in a dialog and, behind it, returns the screen to the first drawer item that
     * carries a page, selecting it in the adapter. Does nothing before the adapter has items.
     */
    public void showAjaxStatus(String message) {
        if(adapter == null || adapter.getItems().size() == 0){
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.yes), null).show();
        ArrayList<CategoryItem> items = adapter.getItems();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Page page = items.get(i).page;
            if (page != null) {
                adapter.setSelectedPosition(i);
                showFragment(Page.createFragment(page));
                break;
            }
        }
    }

    public void shareApp() {
        Sharer.share(this,"https://play.google.com/store/apps/details?id="+getPackageName(),null);
    }

    public void openCredits() {Intent intent = new Intent(this,CreditsActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_credits) {
            openCredits();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mutate gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.icona_nav_credits_2x);
        icon.mutate().setColorFilter(Color.parseColor(AppTheme.getInstance(this).getPrimaryTextColor()), PorterDuff.Mode.MULTIPLY);
        menu.findItem(R.id.action_credits).setIcon(icon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        /**
         * Resetto l'admin code alla backpress nell'app admin
         */
        super.onBackPressed();
        Log.d(TAG, "BackPress");
        if (AdminCode.isAdminApp()) {
            AdminCode.saveCode(this, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // savedLanguage is updated before the rebuild, so each language change triggers initUi only
        // once.
        if(savedLanguage.equals(GeneralPreferences.getLanguage(this)) == false){
            savedLanguage = GeneralPreferences.getLanguage(this);
            // false goes to AppApi.startUpdate, in place of the true that onCreate passes.
            initUi(false);
            }
    }
}
