/*
 * Base activity that adds a toolbar back arrow tinted with the theme's primary text color, plus a
 * flow to download and open PDFs. downloadPdf stores the requested ContactInfo in document and
 * asks for write-storage permission; on a grant, onWriteStoragePermission replays the same
 * download. The download compares the server's ETag with the one saved in the "pdf" preferences. A
 * match opens the existing file from the app folder. A difference downloads the file, saves the
 * new ETag only on success, and opens it through a FileProvider URI and a chooser.
 */
package com.cynenix.yourapp.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.lamiaapp.comune_roncofreddo.R;

import java.io.File;

import unnamed.AdminCode;
import unnamed.AppApi;
import unnamed.AppSettings;
import unnamed.ContactInfo;
import android.support.v4.content.ContextCompat;
import unnamed.FileCallback;
import unnamed.AppTheme;
import unnamed.ToolbarTinter;

public abstract class BaseActivity extends PermissionManagerActivity {
    /**
     * Last document passed to downloadPdf, kept so the download can be retried once the permission
     * result arrives; it is null until the first call.
     */
    ContactInfo document;

    @Override
    public void onWriteStoragePermission(boolean isGranted) {
        super.onWriteStoragePermission(isGranted);
        // Only a grant with a pending document starts the retry; a denial does nothing beyond the
        // superclass call.
        if (isGranted) {
            if (document != null) {
                downloadPdf(document);
            }
        }
    }

    /**
     * Needs a support action bar already set on the activity. The theme's primary text color goes
     * through Color.parseColor, so it must be a format that method accepts, such as "#RRGGBB".
     */
    public void setBackButton(Toolbar toolbar) {
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        upArrow.setColorFilter(Color.parseColor(AppTheme.getInstance(this).getPrimaryTextColor()),
                PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        ToolbarTinter.tintToolbar(toolbar, Color.parseColor(AppTheme.getInstance(this).getPrimaryTextColor()),
                this);
    }

    /**
     * Rebuilds the same folder path that downloadPdf uses, the external storage root plus the
     * AdminCode folder, so a file saved earlier is found by its name.
     */
    private void openDownloadedPdf(String fileName) {
        openPdfFile(new File(Environment.getExternalStorageDirectory() +"/"+ AdminCode.getCode(this),
                fileName));
    }

    public void downloadPdf(final ContactInfo info) {
        // Stored before the permission check so that the retry in onWriteStoragePermission can
        // reach it.
        document = info;
        // Without the permission this returns false after starting the request or showing the
        // rationale dialog, and the download then resumes from the permission callback.
        if (!checkPermissionWithMessage(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.Titolo_permesso_obbligatorio, R.string.Messaggio_permesso_storage)) {
            return;
        }
        //Make app folder
        String repository = Environment.getExternalStorageDirectory() +"/"+ AdminCode.getCode(this);
        File appFolder = new File(repository);
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        //Get file name
        String link;
        // An empty file name falls back to the last path segment of the URL.
        if (info.getFileName().length() != 0) {
            link = info.getFileName();
        } else {
            link = AppSettings.lastPathSegment(info.getValue());
        }

        final String finalName;
        // Example: "report" becomes "report.pdf" and "report.pdf" stays as is; the check is
        // case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
        if (!link.endsWith(".pdf")){
            finalName = link + ".pdf";
        } else {
            finalName = link;
        }

        final SharedPreferences prefs = getSharedPreferences("pdf", Context.MODE_PRIVATE);
        // One preference key holds a single ETag value, shared by every document downloaded
        // through this method.
        final String etag = prefs.getString("EtagPdf", "");

        // The ETag lookup runs off the UI thread. The result is the new ETag to download, or null
        // when the saved file was opened or an error occurred.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {

                    // Any failure here, including a null ETag, is caught, told to the user and ends
                    // with null, so no download starts.
                    String mEtag = AppApi.fetchEtag(info.getValue(), "");
                    if (mEtag.equals(etag)) {
                        //File already downloaded
                        openDownloadedPdf(finalName);
                    } else {
                        //Download file
                        return mEtag;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseActivity.this, R.string.generic_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(final String s) {
                super.onPostExecute(s);
                // An empty ETag is also treated as nothing to download.
                if (s != null && ! s.isEmpty()) {
                    AppApi.downloadFile(BaseActivity.this, repository, finalName, info, new FileCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            // A failed download (null file) saves no ETag, so a later call downloads again.
                            if (file == null) return;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("EtagPdf", s);
                            editor.commit();
                            openPdfFile(file);
                        }
                    });
                }

            }
        }.execute(null, null, null);

    }

    private void openPdfFile(File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider the
        // app declares. The read-grant flag lets the chosen viewer open the content URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");

        Intent chooser = Intent.createChooser(intent, null);
        // When no installed app handles PDFs, the exception is caught and nothing is shown.
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException e) {
        }
    }
}
