/*
 * Holds the views of the language settings screen: a StyleableToolbar and the RecyclerView with id
 * languages_list, both public. The layout has no variables or observables, so executeBindings only
 * clears dirtyFlags and every variable id is refused.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lamiaapp.comune_roncofreddo.R;
import com.cynenix.yourapp.theme_based_layouts.StyleableToolbar;

public class LanguageSettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final StyleableToolbar toolbar;

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    static {
        // Views found by resource id and the slot each fills: the toolbar in 1 and the language
        // list in 2. Slot 0 is the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.languages_list, 2);
    }

    @SuppressWarnings("ConstantConditions")
    public LanguageSettingsBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // No observable fields are tracked.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (StyleableToolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }


    /**
     * The layout declares no variables.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId,
            @Nullable final Object object, final int fieldId) {
        // Nothing is registered, so no field change is handled.
        switch (localFieldId) {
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
            // Any nonzero value keeps hasPendingBindings true until the next executeBindings
            // clears it.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
