package com.fenvilia.printer.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * The Cyrillic code page 1251 of the printer. The JDK's windows-1251 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Windows1251 extends Charset {
    private static final String TAG = Windows1251.class.getSimpleName();

    private static final Charset CODING = Charset.forName("windows-1251");

    /**
     * Creates the charset under the JDK's name and aliases for windows-1251.
     */
    public Windows1251() {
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
