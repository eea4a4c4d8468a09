package com.fenvilia.printer.charset;

import com.fenvilia.printer.builder.FarsiBuilder;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

/**
 * The printer's Farsi code page (Iran System). Encoding goes through FarsiBuilder, which shapes
 * the letters and writes the text right to left, so it takes all the text it is given at once.
 * The bytes hold shaped glyphs in visual order, which have no single reading back: only ASCII
 * decodes.
 */
public class Farsi extends Charset {
    private static final String TAG = Farsi.class.getSimpleName();

    /**
     * Creates the Farsi charset.
     */
    public Farsi() {
        super("Farsi", null);
    }

    @Override
    public boolean contains(Charset cs) {
        return cs instanceof Farsi || StandardCharsets.US_ASCII.equals(cs);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new CharsetDecoder(this, 1, 1) {
            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    // The byte is read without consuming it, so an unmappable byte stays in the
                    // buffer for the error action to handle.
                    byte b = in.get(in.position());
                    // Bytes 0x80 and up are shaped glyphs in visual order, with no single reading
                    // back. Only ASCII decodes.
                    if (b < 0) {
                        return CoderResult.unmappableForLength(1);
                    }
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    out.put((char) in.get());
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1, 1) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                // All the remaining text is built at once, because a letter's shape and the line's
                // order depend on the text around it.
                byte[] bytes = FarsiBuilder.UnicodeToIran(in.toString());
                // On overflow nothing is consumed, so the caller can retry with a larger buffer.
                // The text is then built again from the start.
                if (bytes.length > out.remaining()) {
                    return CoderResult.OVERFLOW;
                }
                // Input is marked used only once the bytes are known to fit.
                in.position(in.limit());
                out.put(bytes);
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
