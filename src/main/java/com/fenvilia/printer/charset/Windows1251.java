package com.fenvilia.printer.charset;

/**
 * The Cyrillic code page 1251 of the printer. The JDK's windows-1251 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Windows1251 extends JdkCodePage {
    private static final String TAG = Windows1251.class.getSimpleName();

    /**
     * Creates the charset under the JDK's name and aliases for windows-1251.
     */
    public Windows1251() {
        // Construction fails if the runtime has no windows-1251.
        super("windows-1251");
    }
}
