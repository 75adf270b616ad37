/*
 * Builds log lines in two steps: builder() wraps the prefix, and log() appends an int and writes
 * the line at debug level under the tag.
 */
package util.debug;

import android.util.Log;

/**
 * Debug logging: a message is built with builder(), then log() appends a value and writes it.
 */
public class DebugLog {

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static void log(StringBuilder builder, int value, String tag) {
        // Changes the caller's builder in place, so a second call keeps adding to it. For example,
        // "n=" logged with 3 and then 4 writes "n=3" and then "n=34".
        builder.append(value);
        Log.d(tag, builder.toString());
    }
}
