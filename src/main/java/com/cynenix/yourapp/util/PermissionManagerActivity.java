/*
 * Wraps runtime permission checks. checkPermissionWithMessage and checkPermissionWithText return
 * true at once when the permission is held; otherwise they request it or show a rationale dialog,
 * and return false. Four permissions each map to their own request code.
 * onRequestPermissionsResult routes each result by that code to one of four empty hook methods
 * that subclasses override. In the rationale dialog, the positive button opens the app's system
 * settings page rather than asking again, and the cancel button reports onPermissionDenied.
 */
package com.cynenix.yourapp.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import android.support.v4.content.ContextCompat;

public abstract class PermissionManagerActivity extends AppCompatActivity {

    /**
     * These codes must agree with both permissionCode and the switch in
     * onRequestPermissionsResult; changing one means changing the others.
     */
    private static final int WRITE_STORAGE_PERMISSION_CODE = 1;
    private static final int READ_STORAGE_PERMISSION_CODE = 2;
    private static final int LOCATION_PERMISSION_CODE = 3;
    private static final int FINE_LOCATION_PERMISSION_CODE = 4;

    /**
     * Every hook here is empty by default, and a subclass overrides only the ones it needs.
     */
    public void onWriteStoragePermission(boolean isGranted) {
    }

    public void onReadStoragePermission(boolean isGranted) {
    }

    public void onCoarseLocationPermission(boolean isGranted) {
    }

    public void onFineLocationPermission(boolean isGranted) {
    }

    public void onPermissionDenied(String permission) {
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resolves both string resource ids, the rationale dialog's title and its message.
     */
    public boolean checkPermissionWithMessage(String permission, int title, int message) {
        return checkPermissionWithText(permission, getString(title), getString(message));
    }

    /**
     * True only when the permission is already held; false means a request or dialog is pending,
     * and the caller should wait for the matching hook.
     */
    public boolean checkPermissionWithText(String permission, String title, String message) {
        if (hasPermission(permission)) return true;
        requestPermissionWithRationale(permission, permissionCode(permission), title, message);
        return false;
    }

    /**
     * Any other permission gets code 0, which no case in onRequestPermissionsResult handles, so
     * its result reaches no hook.
     */
    private int permissionCode(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return WRITE_STORAGE_PERMISSION_CODE;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return READ_STORAGE_PERMISSION_CODE;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return LOCATION_PERMISSION_CODE;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return FINE_LOCATION_PERMISSION_CODE;
        }

        return 0;
    }

    private void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private void requestPermissionWithRationale(final String permission,
                                                final int code,
                                                String title,
                                                String message) {
        // Checked again so that this method does nothing when the permission is already granted.
        if (hasPermission(permission)) return;

        // The rationale is shown when the system says the user has declined before; otherwise the
        // system permission dialog is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showRationaleDialog(permission, title, message);
        } else {
            requestPermission(permission, code);
        }
    }

    private void showRationaleDialog(final String permission, String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onPermissionDenied(permission);
                            }
                        })
                .setPositiveButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        })
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is read, which fits because each request asks for a single
        // permission; an empty result array counts as denied.
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case WRITE_STORAGE_PERMISSION_CODE:
                onWriteStoragePermission(isGranted);
                break;
            case READ_STORAGE_PERMISSION_CODE:
                onReadStoragePermission(isGranted);
                break;
            case LOCATION_PERMISSION_CODE:
                onCoarseLocationPermission(isGranted);
                break;
            case FINE_LOCATION_PERMISSION_CODE:
                onFineLocationPermission(isGranted);
                break;
        }
    }
}
