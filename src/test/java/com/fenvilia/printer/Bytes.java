package com.fenvilia.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** Builds the bytes a test expects. */
public final class Bytes {

    private Bytes() {
    }

    /** Joins byte arrays, single bytes (Integer) and text (String, in the default charset). */
    public static byte[] join(Object... parts) {
        // The default charset varies by platform, so tests with non-ASCII text use the charset
        // overload.
        return join(Charset.defaultCharset(), parts);
    }

    /** Joins byte arrays, single bytes (Integer) and text (String, in the charset). */
    public static byte[] join(Charset charset, Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) {
                // Only the low 8 bits are written: 0xFF and -1 give the same byte, and 256 gives
                // 0.
                out.write((Integer) part);
            } else {
                // Anything other than Integer or String must be a byte array, or the cast throws.
                out.writeBytes(part instanceof String ? ((String) part).getBytes(charset) : (byte[]) part);
            }
        }
        return out.toByteArray();
    }
}
