/*
 * Pages through media thumbnails in one of two modes fixed at construction. Tinted pages fit the
 * source image, which is loaded locally, and multiply it by the theme's primary color, with no
 * click action. Untinted pages crop to fill and load remote or local pictures with a placeholder.
 * On tap they open either the full gallery at that position or the video on YouTube. Each page's
 * view is its own pager key.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A generic adapter to instantiate a gallery of images
 */
public class ThumbPagerAdapter extends PagerAdapter {

    final boolean tinted;
    final ArrayList<MediaItem> items;
    Context context;

    public ThumbPagerAdapter(final Context context, final ArrayList<MediaItem> items, final boolean tinted) {
        this.context = context;
        this.items = items;
        this.tinted = tinted;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final MediaItem item = this.items.get(position);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.layout_thumb_gallery, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_thumb);
        imageView.setAdjustViewBounds(true);
        // Tinted images keep their whole outline visible, while untinted ones fill the frame and
        // are cropped.
        imageView.setScaleType(this.tinted ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        final ImageView playIcon = (ImageView) view.findViewById(R.id.play);
        playIcon.setVisibility(item.getType() == MediaItem.MediaType.video ? View.VISIBLE : View.GONE);
        if (this.tinted) {
            // The tinted branch always reads source as a local file name, whatever the item type
            // and even when it starts with http.
            Drawable drawable = FileUtils.loadImage(context, item.getSource());
            // MULTIPLY keeps dark pixels dark and tints light ones toward the primary color, which
            // must be a string that Color.parseColor accepts.
            drawable.setColorFilter(Color.parseColor(AppTheme.getInstance(context).getPrimaryColor()), PorterDuff.Mode.MULTIPLY);
            imageView.setImageDrawable(drawable);
        } else {
            // Same remote/local split as in GalleryPagerAdapter. Images use source and videos use
            // the thumbnail.
            if (item.getThumbnail().startsWith("http")) {
                final RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder_grande_2x)
                        .error(R.drawable.placeholder_grande_2x);

                Glide.with(context).load(item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail())
                        .apply(options)
                        .into(imageView);
            } else {
                // The file is built only to log a missing item; loading goes through
                // FileUtils.loadImage with the bare name, and a null result shows the placeholder.
                final File file = new File(FileUtils.getFilesDirPath(context), AdminCode.getCode(context) + "/" + (item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail()));
                if (!file.exists()) {
                    Log.d("ImageAdapter", "il file nel percorso " + file.getPath() + " di nome " + file.getName() + " non esiste");
                }
                Drawable drawable = FileUtils.loadImage(context, item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail());
                if (drawable == null) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.placeholder_grande_2x);
                }
                imageView.setImageDrawable(drawable);
            }
        }

        // Tinted pages stay inert; only untinted ones react to taps.
        if (!this.tinted) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (item.getType() == MediaItem.MediaType.image) {
                        final Intent intent = new Intent(context, GalleryActivity.class);
                        // The whole list and the tapped position are sent so the gallery can open
                        // at this item; putExtra accepts them because ArrayList and MediaItem are
                        // serializable.
                        intent.putExtra("media", items);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    } else if (item.getType() == MediaItem.MediaType.video) {
                        // The clip id in source goes after the YouTube app scheme if that app is
                        // installed, and otherwise after the web address.
                        final Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((PackageUtils.isPackageInstalled(context, "com.google.android.youtube") ? "vnd.youtube://www.youtube.com/watch?v=" : "https://www.youtube.com/watch?v=") + item.getSource()));
                        context.startActivity(appIntent);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Comparing identity works because instantiateItem returns the added view as the key.
        return view == object;
    }
}
