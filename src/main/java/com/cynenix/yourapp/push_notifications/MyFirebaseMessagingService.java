/*
 * Turns each incoming Firebase message into a system notification, whether or not it carries a
 * notification payload. onMessageReceived logs the sender and payloads, then sendNotification
 * builds the notification from the data map: its "title" entry becomes the text, and a numeric
 * "news_id" is attached to the intent that opens MainActivity. Tapping the notification starts
 * MainActivity with a "notification" flag. Each notification is posted under an id taken from
 * NotificationPreferences.nextId.
 */
package com.cynenix.yourapp.push_notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.MainActivity;

import java.util.Map;

import unnamed.NotificationPreferences;
import unnamed.AppTheme;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(RemoteMessage remoteMessage) {
       Map<String, String> data = remoteMessage.getData();
        String id = data.get("news_id");
        // The "title" entry is used as the body text; the title line of the notification is the
        // app name.
        String body = data.get("title");

        // Get an instance of NotificationManager
        NotificationManagerCompat mNotificationManager =
                NotificationManagerCompat.from(this);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("notification", true);
        Log.d("MessagingService", "NOTIFICATION");
        // A missing or empty news_id leaves idNews unset; a non-numeric one makes parseInt throw,
        // which is printed and likewise leaves it unset.
        if (id != null && !id.equals("")) {
            Log.d("MessagingService", "id non nullo");
            try {
                resultIntent.putExtra("idNews", Integer.parseInt(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String secondaryColor = AppTheme.getInstance(this).getSecondaryColor();
        // parseColor throws IllegalArgumentException if the theme value is not a color string it
        // understands, such as "#RRGGBB".
        int colorInt = Color.parseColor(secondaryColor);

        // CLEAR_TOP together with SINGLE_TOP hands the intent to a running MainActivity at the top
        // instead of stacking a new instance.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The news id is the request code, so each news keeps its own PendingIntent and extras.
        PendingIntent pi = PendingIntent.getActivity(this, resultIntent.getIntExtra("idNews", 0) /* Request code */, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // From Android 8 on, the notification is shown only if a channel with the id
        // "news_channel" exists.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "news_channel")
                        .setSmallIcon(R.mipmap.icona_notifica_2x)
                        .setLargeIcon(largeIconBitmap)
                        .setColor(colorInt)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(body))
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(pi);


        // Posting with an id that is already on screen replaces that notification instead of
        // adding one.
        mNotificationManager.notify(NotificationPreferences.nextId(this), mBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MessagingService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MessagingService", "Message data payload: " + remoteMessage.getData());
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Log.d("MessagingService", "Message Notification Body: " + notification.getBody());
        }
        // Runs for every message, also those with an empty data map, in which case the text is
        // null.
        sendNotification(remoteMessage);
    }

}
