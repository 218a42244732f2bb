/*
 * Carries the LoaderConfig that ImageLoader.init reads, built through a nested Builder.
 */
package unnamed;

/**
 * Options handed to ImageLoader.init.
 */
public class LoaderOptions {
    final LoaderConfig config;

    private LoaderOptions(Builder builder) {
        this.config = builder.config;
    }

    public static class Builder {
        /**
         * Without setConfig the options carry a config with the cache enabled.
         */
        private LoaderConfig config = new LoaderConfig.Builder().build();

        public Builder setConfig(LoaderConfig config) {
            this.config = config;
            return this;
        }

        public LoaderOptions build() {
            return new LoaderOptions(this);
        }
    }
}
