package com.fenvilia.printer.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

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

    @Override
    public CharsetEncoder newEncoder() {
        return CODING.newEncoder();
    }
}
