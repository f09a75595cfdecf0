package pulse.utils;

public class StringUtils {
    public static String toHtml(String valueToHtml) {
        if (valueToHtml == null) {
            return "";
        }

        return valueToHtml
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\n", "<br>");
    }
    
    public static String removeLeadingZeros(String s) {
        return s.replaceAll("^0*", "");
    }

    /**
     * <p>Capitalises all the whitespace separated words in a String.
     * Only the first letter of each word is changed.</p>
     *
     * <p>Whitespace is defined by {@link Character#isWhitespace(char)}.
     * A <code>null</code> input String returns <code>null</code>.</p>
     *
     * @param str  the String to capitalize, may be null
     * @return capitalized String, <code>null</code> if null String input
     */
    public static String capitalize(String str) {
        return capitalize(str, null);
    }


    /**
     * <p>Capitalises all the delimiter separated words in a String.
     * Only the first letter of each word is changed.</p>
     *
     * <p>The delimiters represent a set of characters understood to separate words.
     * The first string character and the first non-delimiter character after a
     * delimiter will be capitalized. An empty delimiter array leaves the
     * String unchanged.</p>
     *
     * <p>A <code>null</code> input String returns <code>null</code>.
     * Capitalisation uses the Unicode title case, normally equivalent to
     * upper case.</p>
     * 
     * @param str  the String to capitalize, may be null
     * @param delimiters  set of characters to determine capitalization, null means whitespace
     * @return capitalized String, <code>null</code> if null String input
     */
    public static String capitalize(String str, char[] delimiters) {
        int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);
            
            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }


    /**
     * Is the character a delimiter.
     *
     * @param ch  the character to check
     * @param delimiters  the delimiters, null means whitespace
     * @return true if it is a delimiter
     */
    private static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        
        return false;
    }    
    
    /**
     * Returns a string of the given number of spaces.
     * 
     * @param level - amount of spaces to insert.
     */
    public static String insertSpaces(int level){
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < level; i++) {
            sb.append(" ");
        }
        
        return sb.toString();
    }
    
    /**
     * Returns a string of the given number of HTML non-breaking spaces (&nbsp;).
     * 
     * @param level - amount of spaces to insert.
     */
    public static String insertHtmlNonBreakingSpaces(int level) {
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < level; i++) {
            sb.append("&nbsp;");
        }
        
        return sb.toString();
    }
    
    public static int getNumberOfLeadingSpaces(String value) {
        int result = 0;
        
        if (value.startsWith(" ")) {
            for (char c : value.toCharArray()) {
                if (c == ' ') {
                    result++;
                }
                else {
                    break;
                }
            }
        }
        
        return result;
    }
}
