/*
 * Stand-in for the program's string decoder. The program hides its own strings behind
 * decode(...), and the encoded texts in its calls were emptied; they stay hidden. This
 * decodes nothing: it hands back its argument unchanged.
 */
package unnamed;

public class StringDecoder {

    /**
     * Callers get back exactly the string they pass, null included.
     */
    public static String decode(final String encoded) {
        return encoded;
    }
}
