package unnamed;

import java.io.Serializable;

/**
 * One action of a page. The type picks the action, the label is the shown text, the value its
 * target (address, number, place or PDF URL) and fileName the name a PDF is saved under.
 */
public class ContactInfo implements Serializable {
    private ContactType type;
    private String label;
    private String fileName;
    private String value;

    public String getFileName() {
        return fileName;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setType(final ContactType type) {
        this.type = type;
    }

    public ContactType getType() {
        return type;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getValue() {
        return value;
    }

    public enum ContactType {
        email, phone, directions, pdf
    }
}
