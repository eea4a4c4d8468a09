package com.fenvilia.printer.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * The Arabic code page 1256 of the printer. The JDK's windows-1256 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Windows1256 extends Charset {
    private static final String TAG = Windows1256.class.getSimpleName();

    private static final Charset CODING = Charset.forName("windows-1256");

    /**
     * Creates the charset under the JDK's name and aliases for windows-1256.
     */
    public Windows1256() {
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

    @Override
    public CharsetEncoder newEncoder() {
        return CODING.newEncoder();
    }
}
