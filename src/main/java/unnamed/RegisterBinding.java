/*
 * Maps the registration form's views into public fields and sends its text fields to a
 * RegisterViewModel. The constructor finds fifteen views by resource id, plus the register button
 * and root by slot. invalidateAll then sets bit 2, so the first executeBindings attaches the
 * register listener. handleClick reads this.viewModel at tap time, so a view model set later is
 * used without rebinding, and with none set a tap is ignored.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.theme_based_layouts.CustomClickableTextView;
import com.cynenix.yourapp.theme_based_layouts.PrimaryColorButton;
import com.cynenix.yourapp.theme_based_layouts.StyleableToolbar;

/**
 * Binding for the registration screen. Only the register button is wired, and it calls
 * viewModel.signup() with the form's fields.
 */
public class RegisterBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    public final TextInputEditText emailInput;
    @NonNull
    public final TextInputEditText nameInput;
    @NonNull
    public final TextInputEditText passwordInput;
    @NonNull
    public final TextInputEditText phoneInput;
    @NonNull
    public final CheckBox privacyPolicyCheckBox;
    @NonNull
    public final CustomClickableTextView privacyPolicyText;
    @NonNull
    public final TextInputEditText repeatPasswordInput;
    @NonNull
    public final PrimaryColorButton registerButton;
    @NonNull
    public final TextInputEditText surnameInput;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextInputLayout nameLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextInputLayout phoneLayout;
    @NonNull
    public final TextInputLayout repeatPasswordLayout;
    @NonNull
    public final TextInputLayout surnameLayout;
    @NonNull
    public final StyleableToolbar toolbar;
    // variables
    @Nullable
    private RegisterViewModel viewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener registerButtonClickListener;

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Slot per resource id: 2 is the toolbar. Each input layout and its field follow in pairs,
        // from 3 and 4 for name to 13 and 14 for repeat password. 15 is the privacy check box and
        // 16 its text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.til_name, 3);
        sViewsWithIds.put(R.id.name, 4);
        sViewsWithIds.put(R.id.til_surname, 5);
        sViewsWithIds.put(R.id.surname, 6);
        sViewsWithIds.put(R.id.til_email, 7);
        sViewsWithIds.put(R.id.email, 8);
        sViewsWithIds.put(R.id.til_phone, 9);
        sViewsWithIds.put(R.id.phone, 10);
        sViewsWithIds.put(R.id.til_password, 11);
        sViewsWithIds.put(R.id.password, 12);
        sViewsWithIds.put(R.id.til_repeat_password, 13);
        sViewsWithIds.put(R.id.repeat_password, 14);
        sViewsWithIds.put(R.id.privacy_policy_checkbox, 15);
        sViewsWithIds.put(R.id.privacy_policy_text, 16);
    }

    @SuppressWarnings("ConstantConditions")
    public RegisterBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Seventeen slots: 0 is the root, 1 the register button, and 2 to 16 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.emailInput = (TextInputEditText) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInput = (TextInputEditText) bindings[4];
        this.passwordInput = (TextInputEditText) bindings[12];
        this.phoneInput = (TextInputEditText) bindings[10];
        this.privacyPolicyCheckBox = (CheckBox) bindings[15];
        this.privacyPolicyText = (CustomClickableTextView) bindings[16];
        this.repeatPasswordInput = (TextInputEditText) bindings[14];
        this.registerButton = (PrimaryColorButton) bindings[1];
        // Only the root and the register button have their tags cleared.
        this.registerButton.setTag(null);
        this.surnameInput = (TextInputEditText) bindings[6];
        this.emailLayout = (TextInputLayout) bindings[7];
        this.nameLayout = (TextInputLayout) bindings[3];
        this.passwordLayout = (TextInputLayout) bindings[11];
        this.phoneLayout = (TextInputLayout) bindings[9];
        this.repeatPasswordLayout = (TextInputLayout) bindings[13];
        this.surnameLayout = (TextInputLayout) bindings[5];
        this.toolbar = (StyleableToolbar) bindings[2];
        setRootTag(root);
        // listeners
        this.registerButtonClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }


    /**
     * sourceId is not checked. Field texts are read at the moment of the tap; repeatPasswordInput
     * and privacyPolicyCheckBox are not read here.
     */
    @Override
    public final void handleClick(final int sourceId, @Nullable final android.view.View callbackArg_0) {
        // viewModel
        final RegisterViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean variableHasValue = viewModel != null;
        // viewModel != null
        if (variableHasValue) {
            // callback: signup(name, surname, email, phone, password)
            viewModel.signup(nameInput.getText().toString(), surnameInput.getText().toString(),
                    emailInput.getText().toString(), phoneInput.getText().toString(),
                    passwordInput.getText().toString());
        }
    }
    public void setViewModel(@Nullable final RegisterViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // A new view model needs no view work, since bit 1 triggers nothing in executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    /**
     * Variable id 1 is the one notifyPropertyChanged reports for setViewModel.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        if (variableId == 1) {
            setViewModel((RegisterViewModel) variable);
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
        // Copy and clear happen under the lock, so a flag set during the bind survives for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final RegisterViewModel viewModel = this.viewModel;
        // Bit 2 comes only from invalidateAll; the constructor's call makes the first pass attach
        // the listener.
        if ((dirtyFlags & 0x2L) != 0) {
            this.registerButton.setOnClickListener(this.registerButtonClickListener);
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
            // Assigned, not ORed. Dropping a pending bit 1 loses nothing, since it triggers no
            // work.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
