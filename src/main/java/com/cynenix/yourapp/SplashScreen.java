/*
 * Starts the app: decides whether the downloaded configuration must be fetched again, fetches the
 * remote config and routes to the next screen. Control runs from onCreate to fetchRemoteConfig,
 * then to the fetch callback, which stores the login flags in AppSettings, then to
 * prepareLanguage, which picks a language on first run, and finally to navigateNext. When an
 * update is needed, navigateNext downloads the package and, on success, goes through the chain
 * once more with false. That second pass starts the admin, login or main activity and finishes the
 * splash.
 */
package com.cynenix.yourapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.account.view.UserLoginActivity;
import com.cynenix.yourapp.admin.ListaAppActivity;
import com.cynenix.yourapp.admin.LoginActivity;

import java.util.ArrayList;

import unnamed.AdminCode;
import unnamed.AppApi;
import unnamed.AppSettings;
import unnamed.AuthPreferences;
import unnamed.CacheCleaner;
import unnamed.ConfigData;
import unnamed.FileCallback;
import unnamed.FileUtils;
import unnamed.GeneralPreferences;
import unnamed.Language;
import unnamed.NetworkUtils;

public class SplashScreen extends AppCompatActivity {
    private ConfigData remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (AdminCode.isAdminApp()) {
            findViewById(R.id.root).setBackgroundColor(Color.WHITE);
        }
        // Records that the first launch has happened.
        SharedPreferences preferences = getSharedPreferences("yourapp",Context.MODE_PRIVATE);
        if (preferences.getBoolean("firstLaunch",true)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLaunch",false);
            editor.commit();
        }
        // An update is needed when loadJson(this, 0) returns null or the zip ETag stored for the
        // current admin code is empty. Keys join the prefix and the code, so code "abc" gives
        // "ETag_zip_abc". Both ETags are then blanked before the download.
        boolean needsUpdate = FileUtils.loadJson(this,0) == null;
        SharedPreferences headers = getSharedPreferences("header",Context.MODE_PRIVATE);
        needsUpdate = needsUpdate || (headers.getString("ETag_zip_"+AdminCode.getCode(this),"").isEmpty());
        if(needsUpdate){
            SharedPreferences.Editor editor = headers.edit();
            editor.putString("ETag_json_"+AdminCode.getCode(this),"");
            editor.putString("ETag_zip_"+AdminCode.getCode(this),"");
            editor.commit();
        }
        fetchRemoteConfig(needsUpdate);
        // Runs right after the fetch starts, so before its callback, and only when an admin code
        // is set.
        if(AdminCode.getCode(this) != null && AdminCode.getCode(this).length() > 0){
            CacheCleaner.clearAllCaches(this);
        }
    }

    private void fetchRemoteConfig(final boolean updateNeeded) {
        remoteConfig = ConfigData.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // cacheExpiration is set to 3600 seconds, or 60 minutes
        remoteConfig.fetch( 3600)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // activate runs only when the fetch succeeded. Either way the flags are
                        // then read and the chain continues, so a failed fetch does not stop
                        // startup.
                        if (task.isSuccessful()) {
                            remoteConfig.activate();
                        }
                        // setto l'indicazione per definire se ci troviamo con la
                        //top page richiedente login
                        boolean topPageAuth = remoteConfig.getBoolean("users_registration_enabled");
                        AppSettings.getInstance(SplashScreen.this).setLoginRequired(topPageAuth);
                        AppSettings.getInstance(SplashScreen.this).setCanSkipAuthentication(
                                remoteConfig.getBoolean("can_skip_authentication")
                        );
                        prepareLanguage(updateNeeded);
                    }
                });
    }

    private void prepareLanguage(boolean needsUpdate) {
        // Runs only while no language is stored. Online, the system locale's language code is
        // looked up in the remote list and stored if found; otherwise remote default_language is
        // stored. For example, system "de" with codes {it, en} stores default_language. Offline,
        // the default_language string resource is stored.
        if(GeneralPreferences.getLanguage(this) == null){
            /**                 configurazione prima apertura app
             * se l'app e' in una lingua supportata (sys-lang) la seleziono e segna codice in
             * sp
             * altrimenti selezione lingua default e segno la stringa.
             */
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();
            if(NetworkUtils.isNetworkAvailable(this)) {
                if(remoteConfig != null ) {
                    boolean found = false;
                    ArrayList<Language> list = NetworkUtils.parseLanguages(remoteConfig);
                    if(list != null && list.size() > 0) {
                        for(Language lang : list){
                            if(lang.getCode() != null && lang.getCode().equals(language)){
                                found = true;
                                language = lang.getCode();
                                GeneralPreferences.setLanguage(this,language);
                                break;
                            }
                        }
                    }
                    if(found == false){
                        language = remoteConfig.getString("default_language");
                        GeneralPreferences.setLanguage(this,language);
                    }
                }
            } else {
                language = getString(R.string.default_language);
                GeneralPreferences.setLanguage(this,language);
            }
        }
        navigateNext(needsUpdate);
    }

    private void navigateNext(boolean needsUpdate){
        // Shows a modal, non-cancelable 0–100 progress bar during the download. Success drops the
        // caches, so the new content is read, and re-enters through the (cached) remote config,
        // which sets the settings' flags again, with false to continue. Failure offers only a
        // retry, which restarts the full download.
        if(needsUpdate){
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setMessage(getString(R.string.Download___));
            progressDialog.show();
            CacheCleaner.clearAllCaches(this);
            /**
             * download configPackage
             */
            AppApi.checkForUpdate(this, false, progressDialog, new FileCallback() {
                @Override
                public void onCompleted(Exception e, final Object result) {
                    progressDialog.cancel();
                    if (e == null) {
                        CacheCleaner.clearAllCaches(SplashScreen.this);
                        fetchRemoteConfig(false);
                        return;
                    }
                    new AlertDialog.Builder(SplashScreen.this)
                            .setMessage(SplashScreen.this.getResources().getString(R.string.generic_error))
                            .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    navigateNext(true);
                                }
                            }).show();
                }
            });
        }else {
            // Admin builds without an update=true extra go to the app list when the account
            // preference loggato is set, and to the admin login otherwise. Other builds go to user
            // login when registration requires it and no user is logged in, and to MainActivity
            // otherwise.
            Intent intent = null;
            if(AdminCode.isAdminApp() && !getIntent().getBooleanExtra("update",false) ) {
                if (getSharedPreferences("account",Context.MODE_PRIVATE).getBoolean("loggato", false) ) {
                    intent = new Intent(SplashScreen.this, ListaAppActivity.class);
                } else {
                    intent = new Intent(SplashScreen.this, LoginActivity.class);
                }
            } else {
                if( AppSettings.getInstance(SplashScreen.this).isLoginRequired() &&
                        !AuthPreferences.isLogged(SplashScreen.this)) {
                    intent = new Intent(SplashScreen.this, UserLoginActivity.class);
                } else {
                    intent = new Intent(SplashScreen.this, MainActivity.class);
                }
            }
            startActivity(intent);
            // finish removes the splash from the back stack.
            finish();
        }
    }
}
