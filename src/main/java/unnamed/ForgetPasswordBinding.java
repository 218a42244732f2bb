/*
 * Holds the views of a layout made of a root LinearLayout, a message text and an edit field, each
 * looked up once by id when the binding is constructed. The layout declares no variables, so the
 * binding cycle only tracks a dirty flag. The flag is set on construction and by invalidateAll,
 * cleared when executeBindings runs, and reported by hasPendingBindings.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;

public class ForgetPasswordBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots of the bindings array; slot 0 is left for the root, which is why
        // mapBindings is asked for three slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(R.id.forget_password_edit, 2);
    }

    public final AppCompatEditText forgetPasswordEdit;
    public final TextView message;
    private final LinearLayout rootLayout;
    // status bit flags
    private long dirtyFlags = -1;

    public ForgetPasswordBinding(DataBindingComponent bindingComponent, View setContentView) {
        super(bindingComponent, setContentView, 0);
        final Object[] bindings = mapBindings(bindingComponent, setContentView, 3, sIncludes, sViewsWithIds);
        this.forgetPasswordEdit = (AppCompatEditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.message = (TextView) bindings[1];
        setRootTag(setContentView);
        this.invalidateAll();
    }

    /**
     * The layout declares no variables.
     */
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the flags are only copied and reset; the lock keeps the reset
            // consistent with invalidateAll and hasPendingBindings on other threads.
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks work as pending; requestRebind then schedules
            // executeBindings, which clears it.
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

}
