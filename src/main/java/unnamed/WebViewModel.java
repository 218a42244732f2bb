/*
 * Holds the URL and loading flag that a layout binds to, and supplies the WebViewClient that ends
 * loading and starts polling. After the first page finishes, a timer calls the listener's
 * onRefresh every second on the timer's own thread, until stopRefresh cancels it.
 */
package unnamed;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewModel extends BaseViewModel {

    public ObservableField<String> pageUrl = new ObservableField<>();
    public ObservableBoolean loading = new ObservableBoolean(true);
    private Context context;
    /**
     * Created at most once per model; stopRefresh cancels it but leaves the field set.
     */
    private Timer refreshTimer;
    private RefreshListener listener;

    public WebViewModel(Context context, Page page, RefreshListener listener) {
        this.context = context;
        this.listener = listener;
        pageUrl.set(page.getWebviewUrl());
    }


    public WebViewClient createWebViewClient() {
        return new PageWebViewClient();
    }

    class PageWebViewClient extends WebViewClient {
        /**
         * Private, so instances come only from createWebViewClient.
         */
        private PageWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loading.set(false);
            // Later page loads only clear loading, and because the field stays set after
            // stopRefresh, polling never restarts. The first run is immediate, then every 1000 ms.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        listener.onRefresh();
                    }
                }, 0, 1000);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * A cancelled Timer cannot run new tasks; the non-null field keeps onPageFinished from making
     * another.
     */
    public void stopRefresh() {
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
