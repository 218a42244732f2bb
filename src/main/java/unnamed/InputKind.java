package unnamed;

/**
 * Set of types of input.
 */
public enum InputKind {
    /**
     * REPEAT_PASSWORD is a kind of its own, separate from PASSWORD.
     */
    STANDARD, EMAIL, PASSWORD, REPEAT_PASSWORD
}
