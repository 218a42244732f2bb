package unnamed;

/**
 * Something that knows a file system path, or null when it has none.
 */
interface PathSource {
    String getPath();
}
