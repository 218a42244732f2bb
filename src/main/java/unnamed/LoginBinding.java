/*
 * Wires the login screen's buttons to a LoginViewModel. The constructor maps ten views into fields
 * and creates one click listener per action, each carrying a source id. executeBindings attaches
 * the listeners on the first pass after invalidateAll, and handleClick turns a source id into the
 * matching view-model call. The view model is read at tap time, so setViewModel can come before or
 * after binding, and a tap with no view model does nothing.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.theme_based_layouts.PrimaryColorButton;
import com.cynenix.yourapp.theme_based_layouts.PrimaryColorTextView;
import com.cynenix.yourapp.theme_based_layouts.StyleableToolbar;

public class LoginBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    public final TextInputEditText emailInput;
    @NonNull
    public final TextView forgotPasswordText;
    @NonNull
    public final PrimaryColorTextView signupText;
    @NonNull
    public final PrimaryColorButton loginButton;
    @NonNull
    public final TextInputEditText passwordInput;
    @NonNull
    public final TextView skipText;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final StyleableToolbar toolbar;
    // variables
    @Nullable
    private LoginViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener loginButtonClickListener;
    @Nullable
    private final android.view.View.OnClickListener skipClickListener;
    @Nullable
    private final android.view.View.OnClickListener signupClickListener;
    @Nullable
    private final android.view.View.OnClickListener forgotPasswordClickListener;

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Views found by resource id and the slot each fills: 5 is the toolbar, 6 and 7 the email
        // layout and field, 8 and 9 the password layout and field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.til_email, 6);
        sViewsWithIds.put(R.id.email, 7);
        sViewsWithIds.put(R.id.til_password, 8);
        sViewsWithIds.put(R.id.password, 9);
    }

    @SuppressWarnings("ConstantConditions")
    public LoginBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Ten slots: 0 is the root; 1 to 4 are the login button, forgot-password text, signup text
        // and skip text; 5 to 9 are the views from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.emailInput = (TextInputEditText) bindings[7];
        this.forgotPasswordText = (TextView) bindings[2];
        // Only views in slots 0 to 4 have their tags cleared; the views found by id keep theirs.
        this.forgotPasswordText.setTag(null);
        this.signupText = (PrimaryColorTextView) bindings[3];
        this.signupText.setTag(null);
        this.loginButton = (PrimaryColorButton) bindings[1];
        this.loginButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordInput = (TextInputEditText) bindings[9];
        this.skipText = (TextView) bindings[4];
        this.skipText.setTag(null);
        this.emailLayout = (TextInputLayout) bindings[6];
        this.passwordLayout = (TextInputLayout) bindings[8];
        this.toolbar = (StyleableToolbar) bindings[5];
        setRootTag(root);
        // listeners
        this.skipClickListener = new OnClickListener(this, 4);
        this.signupClickListener = new OnClickListener(this, 3);
        this.forgotPasswordClickListener = new OnClickListener(this, 2);
        this.loginButtonClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }


    @Override
    public final void handleClick(final int sourceId, @Nullable final android.view.View callbackArg_0) {
        boolean variableHasValue = false;
        switch(sourceId) {
            // Sends the current text of both fields. An unknown source id falls through the switch
            // and does nothing.
            case 1: {
                // viewModel
                final LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                variableHasValue = viewModel != null;
                // viewModel != null
                if (variableHasValue) {
                    // callback: login(email, password)
                    viewModel.login(emailInput.getText().toString(), passwordInput.getText().toString());
                }
                break;
            }
            case 2: {
                // viewModel
                final LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                variableHasValue = viewModel != null;
                // viewModel != null
                if (variableHasValue) {
                    // callback: onForgotPassword()
                    viewModel.onForgotPassword();
                }
                break;
            }
            case 3: {
                // viewModel
                final LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                variableHasValue = viewModel != null;
                // viewModel != null
                if (variableHasValue) {
                    // callback: onSignup()
                    viewModel.onSignup();
                }
                break;
            }
            case 4: {
                // viewModel
                final LoginViewModel viewModel = this.viewModel;
                // viewModel != null
                variableHasValue = viewModel != null;
                // viewModel != null
                if (variableHasValue) {
                    // callback: onCancel()
                    viewModel.onCancel();
                }
                break;
            }
        }
    }
    public void setViewModel(@Nullable final LoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Only bit 1 is set. executeBindings attaches nothing for it, since the listeners already
        // read this.viewModel on each tap.
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    /**
     * Variable id 1 is the one notifyPropertyChanged reports for setViewModel.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        if (variableId == 1) {
            setViewModel((LoginViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * No observables are registered, so no field change is handled.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId,
            @Nullable final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen under the lock, so a flag set by a concurrent setViewModel is kept
        // for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final LoginViewModel viewModel = this.viewModel;
        // Only invalidateAll sets bit 2, and the constructor calls it; flags of 1 from
        // setViewModel alone skip this block.
        if ((dirtyFlags & 0x2L) != 0) {
            this.forgotPasswordText.setOnClickListener(this.forgotPasswordClickListener);
            this.signupText.setOnClickListener(this.signupClickListener);
            this.loginButton.setOnClickListener(this.loginButtonClickListener);
            this.skipText.setOnClickListener(this.skipClickListener);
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
            // Assigns rather than ORs, so a pending bit 1 is dropped; this loses nothing because
            // bit 1 triggers no work.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
