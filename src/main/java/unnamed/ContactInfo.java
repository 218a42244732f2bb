package unnamed;

import java.io.Serializable;

/**
 * One contact entry. The type picks the action, value is the shown text, link is the action
 * target, and label is a caption.
 */
public class ContactInfo implements Serializable {
    private ContactType type;
    private String value;
    private String link;
    private String label;

    public String getLink() {
        return link;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setType(final ContactType type) {
        this.type = type;
    }

    public ContactType getType() {
        return type;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public String getLabel() {
        return label;
    }

    public enum ContactType {
        email, phone, directions, pdf
    }
}
