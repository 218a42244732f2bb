/*
 * Wraps one Language for a list row, exposing its name and an observable checked flag, and
 * forwards taps to a listener along with the language code.
 */
package unnamed;

import android.databinding.ObservableBoolean;

public class LanguageItem {

    private final Language language;
    private final OnSelectListener listener;
    public ObservableBoolean checked = new ObservableBoolean(false);

    public LanguageItem(final Language language, final OnSelectListener listener, final boolean checked) {
        this.language = language;
        this.listener = listener;
        this.checked.set(checked);
    }

    public String getLanguageName() {
        return language.getName();
    }

    public void select() {
        // The local flag flips first; the listener may then rebind the row from its own selection.
        checked.set(!checked.get());
        listener.onSelect(language.getCode());
    }

    public interface OnSelectListener {
        void onSelect(String languageCode);
    }
}
