package com.fenvilia.util;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public final class BXLUtility {

    private static final String TAG = BXLUtility.class.getSimpleName();

    private BXLUtility() {
    }

    /**
     * Copies the bytes from index {@code from} (inclusive) to {@code to} (exclusive) into a new
     * array, as java.util.Arrays.copyOfRange does: bytes past the end of the source are 0.
     *
     * @param original source array
     * @param from first index to copy
     * @param to end index, exclusive; may lie past the end of the source
     * @return a new array of length {@code to - from}
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        // Arrays.copyOfRange throws NullPointerException for a null source,
        // IllegalArgumentException when from > to, and ArrayIndexOutOfBoundsException when from is
        // below 0 or past the source length.
        return Arrays.copyOfRange(original, from, to);
    }
}
