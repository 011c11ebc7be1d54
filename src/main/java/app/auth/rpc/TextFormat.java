/*
 * Fills %s placeholders through Guava's lenientFormat, which tolerates a mismatched argument count
 * instead of throwing.
 */
package app.auth.rpc;

import com.google.common.base.Strings;

/**
 * Message formatting with %s placeholders.
 */
final class TextFormat {
    private TextFormat() {
    }

    static String format(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }
}
