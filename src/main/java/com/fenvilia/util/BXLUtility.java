package com.fenvilia.util;

/**
 * Byte array helpers.
 */
public final class BXLUtility {

    private static final String TAG = BXLUtility.class.getSimpleName();

    private BXLUtility() {
    }

    /**
     * Copies the bytes from index {@code from} (inclusive) to {@code to} (exclusive) into a new
     * array. Bytes past the end of the source are 0, as with java.util.Arrays.copyOfRange.
     *
     * @param original source array
     * @param from first index to copy
     * @param to end index, exclusive; may lie past the end of the source
     * @return a new array of length {@code to - from}
     * @throws IllegalArgumentException if {@code from > to}
     * @throws ArrayIndexOutOfBoundsException if {@code from} is negative or past the end of the
     *             source
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        int newLength = to - from;
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        if (from < 0 || from > original.length) {
            throw new ArrayIndexOutOfBoundsException(from);
        }
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
        return copy;
    }
}
