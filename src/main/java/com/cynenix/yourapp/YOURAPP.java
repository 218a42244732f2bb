/*
 * Sets up the image loader with caching off and, on Android 8 and later, registers the
 * high-importance "news_channel" notification channel.
 */
package com.cynenix.yourapp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.lamiaapp.comune_roncofreddo.R;

import unnamed.ImageLoader;
import unnamed.LoaderConfig;
import unnamed.LoaderOptions;

public class YOURAPP extends Application {
    private static String TAG = "Application";

    @Override
    public void onCreate() {
        super.onCreate();
        LoaderConfig config = new LoaderConfig.Builder()
                .setCacheEnabled(false).build();
        ImageLoader.init(this, new LoaderOptions.Builder().setConfig(config).build());

        // Notification channels exist only from API 26, and notifications posted to "news_channel"
        // need the channel registered first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.news_notifications_settings_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("news_channel", name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
