/*
 * Shows a Page's web URL in a WebView bound to a WebViewModel, with JavaScript, DOM storage and
 * cookies enabled, including third-party cookies from Lollipop on. The model's timer calls
 * onRefresh every second. onRefresh posts to the handler's thread and runs a JavaScript URL that
 * hands the page's global ajaxStatus to JsBridge, which the page sees as "Android". A non-empty
 * status stops the timer and is shown by MainActivity.
 */
package unnamed;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.MainActivity;

public class WebViewFragment extends Fragment implements WebViewModel.RefreshListener {

    private WebViewModel viewModel;
    private WebViewBinding binding;
    /**
     * Bound to the looper of the thread that creates the fragment; onRefresh uses it to move the
     * WebView call off the timer's thread.
     */
    private Handler handler = new Handler();

    public static void setClient(WebView view, WebViewClient client) {
        view.setWebViewClient(client);
    }

    /**
     * A null URL leaves the view as it is.
     */
    public static void loadUrlIfPresent(WebView view, String pageUrl) {
        if (pageUrl != null)
            view.loadUrl(pageUrl);
    }

    private void setupWebView() {
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Get the default cookie manager
        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, the CookieSyncManager must be created before cookies are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        // Enable the use of cookies
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and exists only from Lollipop.
            cookieManager.setAcceptThirdPartyCookies(binding.webView, true);
        }
        webSettings.setDomStorageEnabled(true);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        binding.webView.addJavascriptInterface(new JsBridge((MainActivity) getActivity()), "Android");

    }

    @Override
    public void onRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The page must define a global ajaxStatus; if it does not, the script fails, the
                // bridge is not called and polling continues.
                binding.webView.loadUrl("javascript:Android.getAjaxStatus(ajaxStatus);");
            }
        });
    }

    public class JsBridge {
        MainActivity activity;

        JsBridge(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs on a WebView background thread, hence runOnUiThread for the activity call. A null
         * or empty status is ignored, so polling continues.
         */
        @JavascriptInterface
        public void getAjaxStatus(final String status) {
            if (!TextUtils.isEmpty(status)) {
                viewModel.stopRefresh();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showAjaxStatus(status);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        setupWebView();
        // The arguments must hold the Page under "pagina"; without one, no view model is created
        // or bound.
        Page page = (Page) getArguments().getSerializable("pagina");
        if (page != null) {
            viewModel = new WebViewModel(getContext(), page, this);
            binding.setViewModel(viewModel);
        }
        return binding.getRoot();
    }
}
