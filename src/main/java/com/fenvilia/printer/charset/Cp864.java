package com.fenvilia.printer.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The Arabic code page 864 of the printer. The JDK's IBM864 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Cp864 extends Charset {
    private static final String TAG = Cp864.class.getSimpleName();

    private static final Charset CODING = Charset.forName("IBM864");

    /**
     * Creates the charset under the JDK's name and aliases for IBM864.
     */
    public Cp864() {
        super(CODING.name(), CODING.aliases().toArray(new String[0]));
    }

    @Override
    public boolean contains(Charset cs) {
        return CODING.contains(cs);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return CODING.newDecoder();
    }

    /**
     * {@inheritDoc} The JDK's IBM864 has the Arabic percent sign at 0x25 and no '%', so '%'
     * (in text, or a size byte of the builders) goes as 0x25 too.
     */
    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1, 1) {
            private final CharsetEncoder coding = CODING.newEncoder();

            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                CharBuffer chars = CharBuffer.wrap(in.toString().replace('%', '\u066a'));
                CoderResult result = coding.encode(chars, out, false);
                in.position(in.position() + chars.position());
                return result;
            }
        };
    }
}
