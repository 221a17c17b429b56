package com.valtadex.nexigoal.utils;

public class StringUtils {

    /**
     * Upper-cases the first letter of each space-separated word and leaves the rest as it is, e.g.
     * "blue sky" gives "Blue Sky". A null input gives null.
     */
    public static String CapitalizeWords(String s) {
        if (s == null) return null;
        StringBuilder builder = new StringBuilder(s.length());
        boolean wordStart = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = c == ' ';
        }
        return builder.toString();
    }
}
