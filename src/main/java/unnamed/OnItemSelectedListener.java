package unnamed;

/**
 * Callback for an item selected in a list.
 */

public interface OnItemSelectedListener
{
    /**
     * The item type is up to the caller; NewsListFragment casts it to Page.
     */
    void onItemSelected(Object item);
}
