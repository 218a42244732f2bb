/*
 * Pages through a list of media items, with one inflated view per page showing the item's picture,
 * plus a play icon and a YouTube link for videos. Remote pictures load through Glide with a
 * placeholder, and local ones are read from app storage with the same placeholder as fallback.
 * Each page view is its own key object, so the pager adds and removes those views directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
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

import java.io.File;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    final List<MediaItem> items;
    Context context;

    public GalleryPagerAdapter(final Context context, final List<MediaItem> items) {
        this.context = context;
        this.items = items;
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
        // The view is inflated without a parent, so it is attached by the addView call at the end
        // of this method.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_gallery, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_thumb);
        imageView.setAdjustViewBounds(true);
        final ImageView playIcon = (ImageView) view.findViewById(R.id.play);
        playIcon.setVisibility(item.getType() == MediaItem.MediaType.video ? View.VISIBLE : View.GONE);
        // A thumbnail starting with "http" means a remote item, loaded by Glide. Anything else is
        // read from local storage.
        if (item.getThumbnail().startsWith("http")) {
            final RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder_grande_2x)
                    .error(R.drawable.placeholder_grande_2x);

            // For an image the URL is in source. For a video the thumbnail is used, and source
            // holds the clip id.
            Glide.with(context).load(item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail())
                    .apply(options)
                    .into(imageView);
        } else {
            // The path is the files directory, then the admin code folder, then the image's source
            // name or the video's thumbnail name; it is used only to log a missing file.
            final File file = new File(FileUtils.getFilesDirPath(context), AdminCode.getCode(context) + "/" + (item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail()));
            if (!file.exists()) {
                Log.d("FullImageAdapter", "il file nel percorso " + file.getPath() + " di nome " + file.getName() + " non esiste");
            }
            // The actual load goes through FileUtils.loadImage with the bare name, and a null
            // result shows the placeholder.
            Drawable drawable = FileUtils.loadImage(context, item.getType() == MediaItem.MediaType.image ? item.getSource() : item.getThumbnail());
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, R.drawable.placeholder_grande_2x);
            }
            imageView.setImageDrawable(drawable);
        }

        // Only videos get a click listener, so tapping an image page does nothing.
        if (item.getType() == MediaItem.MediaType.video) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The clip id in source is appended to the YouTube app scheme when that app is
                    // installed, and otherwise to the web watch address.
                    final Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((PackageUtils.isPackageInstalled(context, "com.google.android.youtube") ? "vnd.youtube://www.youtube.com/watch?v=" : "https://www.youtube.com/watch?v=") + item.getSource()));
                    context.startActivity(appIntent);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // The key returned by instantiateItem is the view itself, so comparing identity is enough;
        // destroyItem relies on the same fact to remove it.
        return view == object;
    }
}
