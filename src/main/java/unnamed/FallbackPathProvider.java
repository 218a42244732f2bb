/*
 * Supplies a path from PathUtils.resolvePath, looked up once per instance and cached, and falls
 * back to an optional PathSource whenever that lookup gave null.
 */
package unnamed;

import android.content.Context;

class FallbackPathProvider implements PathSource {
    private final PathSource fallback;
    private final Context context;

    public FallbackPathProvider(Context context, PathSource fallback) {
        this.context = context;
        this.fallback = fallback;
    }

    private boolean resolved = false;
    private String cachedPath;

    @Override
    public String getPath() {
        // Resolve once and cache the result, even when it is null
        if (!resolved) {
            cachedPath = PathUtils.resolvePath(context);
            resolved = true;
        }

        if (cachedPath != null) {
            return cachedPath;
        }

        // The fallback is asked again on every call, since its answer is not cached here.
        if (fallback != null) {
            return fallback.getPath();
        }

        return null;
    }
}
