/*
 * Provides small string checks for emptiness and video file suffixes, plus a prefix comparison of
 * int arrays.
 */
package org.android.study.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        // The text "null" in any letter case also counts as empty, as do null and the zero-length
        // string.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isVideo(String str) {
        if (isEmpty(str))
            return false;
        final String[] suffixArray = {
                ".mp4", ".3gp", ".mov"
        };
        // The string is lower-cased first so that suffixes such as .MP4 also match.
        str = str.toLowerCase();
        for (String suffix : suffixArray) {
            if (str.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(int[] num1, int[] num2) {
        // Only the first min(length) elements are compared, so {1, 2} and {1, 2, 3} give true.
        // Null arrays throw.
        final int size = num1.length < num2.length ? num1.length : num2.length;
        for (int i = 0; i != size; i++) {
            if (num1[i] != num2[i]) {
                return false;
            }
        }
        return true;
    }
}
