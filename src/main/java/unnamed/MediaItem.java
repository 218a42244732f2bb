package unnamed;

import java.io.Serializable;

/**
 * Serializable so whole lists can be put in Intent extras, as ThumbPagerAdapter does.
 */
public class MediaItem implements Serializable {
    /**
     * les type du media item qui peut etre une image ou une video
     */
    public enum MediaType {
        image, video
    }

    private MediaType type;
    /**
     * Images: source is a URL or a local file name. Videos: source is the YouTube id. Both have a
     * thumbnail.
     */
    private String source;
    private String thumbnail;

    public MediaType getType() {
        return type;
    }

    public void setType(final MediaType type) {
        this.type = type;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setThumbnail(final String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
