package unnamed;

import android.content.Intent;

/**
 * One row of the drawer menu. Which fields are set decides the row kind in CategoryAdapter: a
 * page, the social-links row (contacts), a plain name, a section header, or the version footer.
 * The intent is what a page-less entry such as the language row launches.
 */
public class CategoryItem {
    public Page page;
    public ContactsBinder contacts;
    public String name;
    public String section;
    public Intent intent;
    public String footer;

    public CategoryItem(Page page, ContactsBinder contacts, String name, String section, Intent intent, String footer) {
        this.page = page;
        this.contacts = contacts;
        this.name = name;
        this.section = section;
        this.intent = intent;
        this.footer = footer;
    }
}
