package text;

public final class StringBuilders {
    /**
     * Appends both parts and returns the whole string.
     */
    public static String concat(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
