package com.fenvilia.printer.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A code page of the printer that a JDK charset codes, under that charset's name and aliases;
 * the type tells the builders which code page the text is in.
 */
abstract class JdkCodePage extends Charset {
    private static final String TAG = JdkCodePage.class.getSimpleName();

    /** The JDK charset that does the coding. */
    final Charset coding;

    JdkCodePage(String jdkName) {
        // Charset.forName throws if the runtime lacks this charset, so the subclass cannot be
        // created without it.
        this(Charset.forName(jdkName));
    }

    private JdkCodePage(Charset coding) {
        // The name and aliases are the JDK charset's, and Charset.equals compares names. An
        // instance therefore equals the JDK charset it wraps.
        super(coding.name(), coding.aliases().toArray(new String[0]));
        this.coding = coding;
    }

    @Override
    public boolean contains(Charset cs) {
        return coding.contains(cs);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return coding.newDecoder();
    }

    @Override
    public CharsetEncoder newEncoder() {
        return coding.newEncoder();
    }
}
