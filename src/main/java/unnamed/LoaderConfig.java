package unnamed;

/**
 * Image loading settings; with the cache disabled every image is fetched again.
 */
public class LoaderConfig {
    final boolean cacheEnabled;

    private LoaderConfig(Builder builder) {
        this.cacheEnabled = builder.cacheEnabled;
    }

    public static class Builder {
        private boolean cacheEnabled = true;

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(this);
        }
    }
}
