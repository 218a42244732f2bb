package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Sets up the app's image loading (Glide) once, at start. A config with the cache disabled
     * keeps images out of both the memory and the disk cache.
     */
    public static void init(Context context, LoaderOptions options) {
        boolean cache = options.config.cacheEnabled;
        RequestOptions defaults = new RequestOptions()
                .skipMemoryCache(!cache)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
        Glide.init(context, new GlideBuilder().setDefaultRequestOptions(defaults));
    }
}
