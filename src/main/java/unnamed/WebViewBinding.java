/*
 * Binds a WebView screen to a WebViewModel. The model's loading flag shows or hides the progress
 * bar, its pageUrl goes to WebViewFragment.loadUrlIfPresent, and its createWebViewClient result is
 * installed with WebViewFragment.setClient. Three observables are tracked: loading at local id 0,
 * pageUrl at 1 and the model itself at 2. Each change sets its own dirty bit, so executeBindings
 * redoes only the dependent work, and setViewModel moves these observations onto the new model.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WebViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    public final WebView webView;
    // variables
    @Nullable
    private WebViewModel viewModel;

    @NonNull
    private final RelativeLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // No views are mapped by resource id.
        sViewsWithIds = null;
    }

    @SuppressWarnings("ConstantConditions")
    public WebViewBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // Three observable slots, matching the local ids handled in onFieldChange.
        super(bindingComponent, root, 3);
        // Slot 0 is the root layout, 1 the web view and 2 the progress bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.webView = (WebView) bindings[1];
        this.webView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field id 0 means the observable itself changed; any other id is ignored and returns false.
     */
    private boolean onChangeUrl(final ObservableField<String> UrlObservableField, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 2;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoading(final ObservableBoolean LoadingObservableBoolean, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 1;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(final WebViewModel ViewModel, final int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 4;
                }
                return true;
            }
        }
        return false;
    }

    public void setViewModel(@Nullable final WebViewModel viewModel) {
        // Registers the model at slot 2 before storing it, so later change notifications from the
        // model set bit 4.
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    /**
     * Variable id 1 is the one notifyPropertyChanged reports for setViewModel.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        if (variableId == 1) {
            setViewModel((WebViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId,
            @Nullable final Object object, final int fieldId) {
        switch (localFieldId) {
        case 0: {
            return onChangeLoading((ObservableBoolean)object, fieldId);
        }
        case 1: {
            return onChangeUrl((ObservableField<String>)object, fieldId);
        }
        case 2: {
            return onChangeViewModel((WebViewModel)object, fieldId);
        }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final WebViewModel viewModel = this.viewModel;
        boolean viewModelLoading = false;
        WebViewClient viewModelCreateWebViewClient = null;
        String viewModelPageUrlGet = null;
        ObservableField<String> viewModelPageUrl = null;
        ObservableBoolean viewModelLoading1 = null;

        // Worked example: loading.set(true) gives flags 1, which matches only mask 0xd, so only
        // the progress bar updates. A new pageUrl gives 2 and matches only 0xe. Bit 4 or 8 matches
        // all three masks.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xcL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.createWebViewClient()
                        viewModelCreateWebViewClient = viewModel.createWebViewClient();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading1 = viewModel.loading;
                    }
                    // Re-registers slot 0 on the current model's loading field, so replacing the
                    // model stops updates from the old one.
                    updateRegistration(0, viewModelLoading1);


                    if (viewModelLoading1 != null) {
                        // read viewModel.loading.get()
                        viewModelLoading = viewModelLoading1.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.pageUrl
                        viewModelPageUrl = viewModel.pageUrl;
                    }
                    // The same move for slot 1 and pageUrl.
                    updateRegistration(1, viewModelPageUrl);


                    if (viewModelPageUrl != null) {
                        // read viewModel.pageUrl.get()
                        viewModelPageUrlGet = viewModelPageUrl.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewUtils.setVisible(this.progressBar, viewModelLoading);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // With no model or no url, loadUrlIfPresent is still called, with a null url.
            WebViewFragment.loadUrlIfPresent(this.webView, viewModelPageUrlGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // createWebViewClient runs on every pass with bit 4 or 8, so each new model gets a
            // freshly created client; with no model, null is passed.
            WebViewFragment.setClient(this.webView, viewModelCreateWebViewClient);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone satisfies all three masks, so the first pass reads every value.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
