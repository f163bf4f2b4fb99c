package tormelor.WC;

/**
 * Words a public room may not be named, since every player sees public room names in the list.
 */
public class NameFilter {
    private static final String[] RESERVED = {"admin", "server", "lobby", "system", "moderator", "null"};

    /** True when the name is one of the reserved words, in any letter case. */
    public static boolean isBlocked(String name) {
        for (String word : RESERVED) {
            if (word.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
