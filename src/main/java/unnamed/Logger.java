/*
 * log accepts a tag and a message and does nothing with them, so its calls produce no output.
 */
package unnamed;

public class Logger {

    public static void log(String tag, String message) {
    }
}
