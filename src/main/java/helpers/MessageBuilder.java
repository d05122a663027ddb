package helpers;

/**
 * Builds messages, names and SQL fragments from parts.
 */
public class MessageBuilder {

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(String.valueOf(first));
    }

    public static StringBuilder start(String first) {
        return newBuilder(first);
    }

    public static StringBuilder builderOf(String first) {
        return newBuilder(first);
    }

    public static StringBuilder builderOfParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String first, String second) {
        return builderOfParts(first, second).toString();
    }

    /**
     * wrap("'", "abc", "'") gives "'abc'".
     */
    public static String wrap(String prefix, String value, String suffix) {
        return builderOfParts(prefix, value, suffix).toString();
    }

    /**
     * Appends prefix, value and suffix to the builder and returns its whole text.
     */
    public static String appendWrapped(StringBuilder builder, String prefix, String value, String suffix) {
        return builder.append(prefix).append(value).append(suffix).toString();
    }
}
