/*
 * Binds seven social buttons to links from AppSettings, hiding each button whose configured value
 * is empty. For Facebook and Twitter a click builds an app-specific URI when that app is
 * installed; Instagram pins its intent to the Instagram app. The other four simply open the stored
 * URL. An optional heading view is hidden when every button is hidden. Visibility is decided once
 * at bind time, while each click handler reads the settings again when it runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ContactsBinder {
    public static void bindContacts(final Context context, final View contactsLabel, final View facebookBtn, final View twitterBtn, final View instagramBtn, final View googleplusBtn, final View youtubeBtn, final View linkedinBtn, final View tripadvisorBtn) {
        // A value counts as empty only at length zero, so a value of only spaces still shows its
        // button; each getter must return a non-null string here.
        final boolean facebookEmpty = AppSettings.getInstance(context).getFacebookId().length() == 0;
        final boolean twitterEmpty = AppSettings.getInstance(context).getTwitterUrl().length() == 0;
        final boolean instagramEmpty = AppSettings.getInstance(context).getInstagramUrl().length() == 0;
        final boolean googleplusEmpty = AppSettings.getInstance(context).getGoogleplusUrl().length() == 0;
        final boolean youtubeEmpty = AppSettings.getInstance(context).getYoutubeUrl().length() == 0;
        final boolean linkedinEmpty = AppSettings.getInstance(context).getLinkedinUrl().length() == 0;
        final boolean tripadvisorEmpty = AppSettings.getInstance(context).getTripadvisorUrl().length() == 0;

        facebookBtn.setVisibility(facebookEmpty ? View.GONE : View.VISIBLE);
        twitterBtn.setVisibility(twitterEmpty ? View.GONE : View.VISIBLE);
        instagramBtn.setVisibility(instagramEmpty ? View.GONE : View.VISIBLE);
        googleplusBtn.setVisibility(googleplusEmpty ? View.GONE : View.VISIBLE);
        youtubeBtn.setVisibility(youtubeEmpty ? View.GONE : View.VISIBLE);
        linkedinBtn.setVisibility(linkedinEmpty ? View.GONE : View.VISIBLE);
        tripadvisorBtn.setVisibility(tripadvisorEmpty ? View.GONE : View.VISIBLE);

        // The heading is only ever hidden, never made visible again. contactsLabel may be null, in
        // which case only the buttons are updated.
        if (contactsLabel != null && facebookEmpty && twitterEmpty && instagramEmpty && googleplusEmpty && youtubeEmpty && linkedinEmpty && tripadvisorEmpty) {
            contactsLabel.setVisibility(View.GONE);
        }

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((PackageUtils.isPackageInstalled(context, "com.facebook.katana") ? "fb://page/" : "https://www.facebook.com/") + AppSettings.getInstance(context).getFacebookId())));
            }
        });
        twitterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The Twitter app receives only the last path segment of the configured URL as the
                // screen name; without the app the full URL is opened unchanged.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PackageUtils.isPackageInstalled(context, "com.twitter.android") ? "twitter://user?screen_name=" + AppSettings.lastPathSegment(AppSettings.getInstance(context).getTwitterUrl()) : AppSettings.getInstance(context).getTwitterUrl())));
            }
        });
        instagramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent instagramIntent;
                if (PackageUtils.isPackageInstalled(context, "com.instagram.android")) {
                    // The app path rebuilds an instagram.com "/_u/" link from the last path
                    // segment and pins the intent to the Instagram package so that no other
                    // handler picks it up.
                    instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + AppSettings.lastPathSegment(AppSettings.getInstance(context).getInstagramUrl())));
                    instagramIntent.setPackage("com.instagram.android");
                } else {
                    instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance(context).getInstagramUrl()));
                }
                // Only this handler catches a failed start, printing the error instead of letting
                // it propagate.
                try {
                    context.startActivity(instagramIntent);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        youtubeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // YouTube, Google+, LinkedIn and TripAdvisor open their configured URL as it is,
                // through whatever app handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance(context).getYoutubeUrl())));
            }
        });
        googleplusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance(context).getGoogleplusUrl())));
            }
        });
        linkedinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance(context).getLinkedinUrl())));
            }
        });
        tripadvisorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance(context).getTripadvisorUrl())));
            }
        });
    }
}
