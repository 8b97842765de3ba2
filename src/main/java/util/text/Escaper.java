/*
 * Backslash-escapes text for a JavaScript string literal: backslash, both quotes, newline and
 * carriage return get escape forms, other characters are copied as they are, and null gives an
 * empty string.
 */
package util.text;

/** Escapes text for a single-quoted JavaScript string literal; HTML is left as it is. */
public final class Escaper {

    private Escaper() {
    }

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Each character is handled once, so an added escape is never escaped again: it's
                // becomes it\'s.
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
