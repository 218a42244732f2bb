/*
 * Serializable description of one language with a numeric id, a code and a name; only the id has a
 * setter here.
 */
package unnamed;

import java.io.Serializable;

/**
 * A class representing a supported language
 */
public class Language implements Serializable {
    private long id;
    private String code;
    private String name;

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

}
