/*
 * Wraps a single Section in a public mutable field.
 */
package unnamed;

public class SectionWrapper {
    public Section section;

    public SectionWrapper(Section section) {
        this.section = section;
    }
}
