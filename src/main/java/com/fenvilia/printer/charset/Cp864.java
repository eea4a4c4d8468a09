package com.fenvilia.printer.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The Arabic code page 864 of the printer. The JDK's IBM864 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Cp864 extends JdkCodePage {
    private static final String TAG = Cp864.class.getSimpleName();

    /**
     * Creates the charset under the JDK's name and aliases for IBM864.
     */
    public Cp864() {
        super("IBM864");
    }

    /**
     * {@inheritDoc} The JDK's IBM864 has the Arabic percent sign at 0x25 and no '%', so '%'
     * (in text, or a size byte of the builders) goes as 0x25 too.
     */
    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1, 1) {
            private final CharsetEncoder encoder = coding.newEncoder();

            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                // Every '%' becomes U+066A before IBM864 sees it, because IBM864 puts the Arabic
                // percent sign at 0x25 and has no '%'. So "50%" gives the bytes of "50" followed
                // by 0x25.
                CharBuffer chars = CharBuffer.wrap(in.toString().replace('%', '\u066a'));
                CoderResult result = encoder.encode(chars, out, false);
                // The swap is one char for one char, so the inner encoder's position on the copy
                // moves the caller's buffer by the same amount.
                in.position(in.position() + chars.position());
                return result;
            }
        };
    }
}
