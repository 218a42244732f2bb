/*
 * Binds one language list row to a LanguageItem. The text view shows the language name, and the
 * item's checked flag both switches the text to the medium font and toggles the image view through
 * ViewUtils.setInvisible. dirtyFlags records what changed: bit 1 for item.checked, bit 2 for a new
 * item and bit 4 for a full invalidation. executeBindings applies only the parts those bits touch.
 * Tapping the root layout calls item.select() through handleClick.
 */
package unnamed;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView textView;
    // variables
    @Nullable
    private LanguageItem item;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener selectClickListener;

    @NonNull
    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public ItemBinding(
            @NonNull final DataBindingComponent bindingComponent,
            @NonNull final View root) {
        // One observable slot, local id 0, used for item.checked.
        super(bindingComponent, root, 1);
        // Three slots: 0 is the root layout, 1 the text view and 2 the image view. Each one's tag
        // is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        this.imageView = (ImageView) bindings[2];
        this.imageView.setTag(null);
        setRootTag(root);
        // listeners
        this.selectClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Called when the registered item.checked changes. Field id 0 sets bit 1 and returns true so
     * the change is acted on; other field ids are ignored.
     */
    private boolean onChangeItemChecked(final ObservableBoolean itemChecked, final int fieldId) {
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

    /**
     * With no item set, a tap is ignored.
     */
    @Override
    public final void handleClick(final int sourceId, @Nullable final android.view.View callbackArg_0) {
        // item
        final LanguageItem item = this.item;
        // item != null
        boolean variableHasValue = item != null;
        // item != null
        if (variableHasValue) {
            // callback: select()
            item.select();
        }
    }
    /**
     * Bit 2 makes the next executeBindings refresh the name as well as the checked state.
     */
    public void setItem(@Nullable final LanguageItem item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    /**
     * Variable id 1 is the one notifyPropertyChanged reports for setItem.
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        if (variableId == 1) {
            setItem((LanguageItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId,
            @Nullable final Object object, final int fieldId) {
        switch (localFieldId) {
        case 0: {
            return onChangeItemChecked((ObservableBoolean)object, fieldId);
        }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a change arriving during the bind sets
        // them again for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final LanguageItem item = this.item;
        String itemLanguageName = null;
        ObservableBoolean itemChecked = null;
        boolean itemCheckedGet = false;

        // For example, after only item.checked changes the flags are 1, so the name is not reread
        // and only the font and image update. A new item gives 2 and refreshes both.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {
                    if (item != null) {
                        // read item.getLanguageName()
                        itemLanguageName = item.getLanguageName();
                    }
            }
            if ((dirtyFlags & 0x7L) != 0) {

                    if (item != null) {
                        // read item.checked
                        itemChecked = item.checked;
                    }
                    // Moves the slot 0 observation onto the current item's checked field, or drops
                    // it when the item or the field is null.
                    updateRegistration(0, itemChecked);


                    if (itemChecked != null) {
                        // read item.checked.get()
                        itemCheckedGet = itemChecked.get();
                    }
            }
        }
        // Only a full invalidation attaches the listener. It reads this.item at tap time, so it
        // never needs reattaching for a new item.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(this.selectClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.textView, itemLanguageName);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ViewUtils.setMediumFont(this.textView, itemCheckedGet);
            ViewUtils.setInvisible(this.imageView, itemCheckedGet);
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
            // Replaces rather than ORs the flags; bit 4 alone satisfies every mask in
            // executeBindings.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
