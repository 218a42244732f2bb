/*
 * Shows a swipeable gallery of media items handed over in the launching intent and lets the user
 * share the item on screen. onCreate loads the serialized "media" list and the start "position"
 * into the pager. The share menu item then branches: a video is shared as a YouTube watch link,
 * and any other item passes a storage permission check before shareCurrentMedia loads its bitmap
 * from local files or over the network. A later permission grant reaches onReadStoragePermission,
 * which repeats the share. The pager's current index picks the entry of mediaList, so the two must
 * describe the same list.
 */
package com.cynenix.yourapp.gallery;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.util.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import com.koushikdutta.ion.Ion;

import unnamed.AdminCode;
import unnamed.FileCallback;
import unnamed.FileUtils;
import unnamed.GalleryPagerAdapter;
import unnamed.MediaItem;
import unnamed.Sharer;
import unnamed.AppTheme;

public class GalleryActivity extends BaseActivity {

    /**
     * Its current item index selects the entry of mediaList that is shared.
     */
    ExtendedViewPager viewPager;
    ArrayList<MediaItem> mediaList = new ArrayList<>();
    /**
     * Set to this activity in onCreate; the Ion callback uses it to share once the download ends.
     */
    Context activity;

    /**
     * Always returns true, so the menu event counts as handled even when nothing gets shared.
     * Sources not starting with "http" are read from local storage; others are downloaded through
     * Ion and shared when the bitmap arrives.
     */
    private boolean shareCurrentMedia() {
        MediaItem currentMediaItem = mediaList.get(viewPager.getCurrentItem());
        final String value = currentMediaItem.getSource();
        if (!value.startsWith("http")) {
            // Local media sit in a subfolder named after the AdminCode value, e.g. <files
            // dir>/<code>/<source>.
            File localFile = new File(FileUtils.getFilesDirPath(activity), AdminCode.getCode(activity) + "/" + currentMediaItem.getSource());
            // A missing file is only logged; loadImage below still decides whether anything is
            // shared.
            if (!localFile.exists()) {
                Log.d("GalleryActivity", "il file nel percorso " + localFile.getPath() + " di nome " + localFile.getName() + " non esiste");
            }

            // Images are looked up by source, other types by thumbnail.
            String id = currentMediaItem.getType() == MediaItem.MediaType.image ? currentMediaItem.getSource() : currentMediaItem.getThumbnail();
            BitmapDrawable d = FileUtils.loadImage(activity, id);
            if (d == null) {
                return true;
            }
            Sharer.share(activity, null, d.getBitmap());
            return true;
        }
        // Sharing happens later, in the callback, and only if a bitmap arrived; a failed download
        // leaves bitmap null and nothing is shared.
        Ion.with(this)
                .load(value)
                .asBitmap()
                .setCallback(new FileCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap bitmap) {
                        if (bitmap != null) {
                            Sharer.share(activity, null, bitmap);
                        }
                    }
                });
        return true;
    }

    /**
     * Receives the outcome of a permission request; on a grant it shares whatever item the pager
     * shows at that moment.
     */
    @Override
    public void onReadStoragePermission(boolean isGranted) {
        super.onReadStoragePermission(isGranted);
        if (isGranted) {
            shareCurrentMedia();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_gallery);
        activity = this;

        Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setBackButton(toolbar);

        this.viewPager = findViewById(R.id.flipper_gallery);
        // Replaces the empty list set at field initialization with the list the caller put under
        // "media".
        this.mediaList = (ArrayList<MediaItem>) getIntent().getSerializableExtra("media");
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, mediaList);
        viewPager.setAdapter(adapter);
        // Opens on the "position" extra, or on the first item when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dettaglio_immagine, menu);

        MenuItem item = menu.findItem(R.id.share);
        Drawable shareIcon = item.getIcon();
        // mutate() gives this icon its own drawable state, so the theme tint does not spread to
        // other users of the same resource.
        shareIcon.mutate().setColorFilter(Color.parseColor(AppTheme.getInstance(this)
                .getPrimaryTextColor()), PorterDuff.Mode.MULTIPLY);
        item.setIcon(shareIcon);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.share:
                try {
                    MediaItem currentMediaItem = mediaList.get(viewPager.getCurrentItem());
                    // A video needs no file access: its source is used as the video id in a
                    // YouTube watch link.
                    if (currentMediaItem.getType() == MediaItem.MediaType.video) {
                        String linkToSend = "https://www.youtube.com/watch?v=" + currentMediaItem.getSource();
                        Sharer.share(activity, linkToSend, null);
                        return true;
                    }
                    // When this check returns false, nothing is shared here; a later grant shares
                    // through onReadStoragePermission.
                    if (checkPermissionWithMessage(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.Titolo_permesso_obbligatorio, R.string.Messaggio_permesso_storage)) {
                        return shareCurrentMedia();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
