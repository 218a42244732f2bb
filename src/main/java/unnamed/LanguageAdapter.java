/*
 * Shows languages in a RecyclerView, binding each row to a fresh LanguageItem that reports taps
 * back to this adapter. The adapter keeps the selected code and marks the matching rows as
 * checked. On an accepted tap it redraws every row, so only rows with the tapped code stay
 * checked. Taps are ignored until setSelectable(true) is called.
 */
package unnamed;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lamiaapp.comune_roncofreddo.R;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> implements LanguageItem.OnSelectListener {

    private final ArrayList<Language> languages = new ArrayList<>();
    private String selectedLanguage;
    /**
     * Taps change the selection only while this is true.
     */
    private boolean selectable;

    public LanguageAdapter(final String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public long getItemId(final int position) {
        // Uses the language's own id as the row id; a null entry gets the default id instead.
        if (languages.get(position) != null) {
            return languages.get(position).getId();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public LanguageAdapter.LanguageHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageHolder holder, final int position) {
        final Language language = languages.get(position);
        // The checked state is rebuilt on every bind by comparing codes, so a null
        // selectedLanguage leaves every row unchecked.
        holder.getBinding().setItem(new LanguageItem(language, this, language.getCode().equals(selectedLanguage)));
        holder.getBinding().executePendingBindings();
    }

    @Override
    public void onSelect(final String languageCode) {
        // While the adapter is not selectable, the stored selection stays unchanged.
        if (!selectable) {
            return;
        }
        selectedLanguage = languageCode;
        // A full refresh is needed because the previously checked row must be rebound to clear its
        // mark.
        notifyDataSetChanged();
    }

    public void addItems(final ArrayList<Language> languages, final int position) {
        // position must be between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException.
        this.languages.addAll(position, languages);
        notifyDataSetChanged();
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    class LanguageHolder extends RecyclerView.ViewHolder {

        private ItemBinding binding;

        LanguageHolder(final View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        ItemBinding getBinding() {
            return binding;
        }
    }
}
