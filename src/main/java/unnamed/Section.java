package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder for a section. Items are typed as Language, and expanded is mutable state,
 * presumably for collapsible display.
 */
public class Section {
    /**
     * Id and text fields stay package-visible, so same-package code may read them without getters.
     */
    int id;
    /**
     * Starts empty rather than null. setItems can still replace it with null.
     */
    List<Language> items = new ArrayList();
    String name;
    String title;
    String subtitle;
    String body;
    String caption;
    String url;
    String icon;
    boolean enabled;
    boolean expanded;

    public String getName() {
        return name;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setItems(final List<Language> items) {
        this.items = items;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    public String getBody() {
        return body;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public List<Language> getItems() {
        return items;
    }

    public void setCaption(final String caption) {
        this.caption = caption;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
