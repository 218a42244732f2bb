package unnamed;

import android.databinding.BaseObservable;

/**
 * Observable base of the view models that a binding registers as a whole.
 */
public class BaseViewModel extends BaseObservable {
}
