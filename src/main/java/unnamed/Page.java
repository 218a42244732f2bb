/*
 * Serializable tree node for one screen of the app, holding display text, a type, a hidden flag,
 * child pages, media and contact actions. createFragment picks the fragment class from the type
 * and passes the whole page as the serialized argument "pagina". For that reason every field type
 * must be serializable.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class representing a page of the APP
 */
public class Page implements Serializable {

    public enum PageType {detail, list, list_news, contacts, wifi, form}

    private String parentId;
    private int id;
    private String descriptionHtml, webviewUrl, navbarTitle, title;
    private PageType type;
    private long timestamp;
    /**
     * Pages are shown unless setHidden(true) is called.
     */
    private boolean hidden = false;
    /**
     * The three lists start empty, but their setters store whatever is passed, including null.
     */
    private ArrayList<Page> children = new ArrayList<>();
    private ArrayList<MediaItem> media = new ArrayList<>();
    private ArrayList<ContactInfo> contacts = new ArrayList<>();

    public static Fragment createFragment(final Page page) {
        final Fragment fragment;
        // type must be set, because a switch on a null enum throws NullPointerException. Both list
        // types share NewsListFragment, and wifi uses DetailFragment like detail does.
        switch (page.getType()) {
            case detail:
                fragment = new DetailFragment();
                break;
            case list:
                fragment = new NewsListFragment();
                break;
            case list_news:
                fragment = new NewsListFragment();
                break;
            case contacts:
                fragment = new ContactsFragment();
                break;
            case wifi:
                fragment = new DetailFragment();
                break;
            case form:
                fragment = new WebViewFragment();
                break;
            default:
                fragment = new DetailFragment();
        }
        // The capacity is one because the page is the only argument.
        final Bundle args = new Bundle(1);
        args.putSerializable("pagina", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the live list, so changes made by callers show up in this page.
     */
    public ArrayList<MediaItem> getMedia() {
        return this.media;
    }

    public void setChildren(final ArrayList<Page> children) {
        this.children = children;
    }

    public void setDescriptionHtml(final String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public void setType(final PageType type) {
        this.type = type;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<Page> getChildren() {
        return this.children;
    }

    public void setParentId(final String parentId) {
        this.parentId = parentId;
    }

    public void setContacts(final ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<ContactInfo> getContacts() {
        return this.contacts;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMedia(final ArrayList<MediaItem> media) {
        this.media = media;
    }

    public int getId() {
        return this.id;
    }

    public void setNavbarTitle(final String navbarTitle) {
        this.navbarTitle = navbarTitle;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setWebviewUrl(final String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public String getNavbarTitle() {
        return this.navbarTitle;
    }

    public PageType getType() {
        return this.type;
    }

    public String getDescriptionHtml() {
        return this.descriptionHtml;
    }

    public String getTitle() {
        return this.title;
    }

    public String getWebviewUrl() {
        return this.webviewUrl;
    }
}
