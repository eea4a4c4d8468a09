package com.fenvilia.printer.charset;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * The Arabic code page 1256 of the printer. The JDK's windows-1256 does the coding;
 * the type tells the builders which code page the text is in.
 */
public class Windows1256 extends JdkCodePage {
    private static final String TAG = Windows1256.class.getSimpleName();

    /**
     * Creates the charset under the JDK's name and aliases for windows-1256.
     */
    public Windows1256() {
        super("windows-1256");
    }

    /**
     * {@inheritDoc} EscapeSequenceBuilder hands over Arabic text shaped and in visual order, as
     * IBM864 reads it: the shaped glyphs go as their letters (a lam-alef as alef, lam), the
     * Arabic percent sign as '%'. It takes all the text it is given at once.
     */
    @Override
    public CharsetEncoder newEncoder() {
        // Up to two bytes per char, because unshaping splits a lam-alef glyph into two letters.
        return new CharsetEncoder(this, 1, 2) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                // This reverses the '%' swap Cp864 makes, so the Arabic percent sign leaves as the
                // plain '%' of windows-1256.
                String text = in.toString().replace('\u066a', '%');
                try {
                    // Unshaping turns presentation forms back into base letters, which
                    // windows-1256 can code. With LAMALEF_RESIZE each lam-alef becomes two chars,
                    // so the text can grow.
                    text = new ArabicShaping(ArabicShaping.LETTERS_UNSHAPE
                            | ArabicShaping.LAMALEF_RESIZE
                            | ArabicShaping.TEXT_DIRECTION_VISUAL_LTR).shape(text);
                } catch (ArabicShapingException e) {
                    // keep the text as it is
                }
                // Charset.encode replaces unmappable chars instead of failing, so this step always
                // yields bytes.
                ByteBuffer bytes = coding.encode(text);
                // On overflow nothing is consumed, so the caller retries with a bigger buffer and
                // the text is shaped again.
                if (bytes.remaining() > out.remaining()) {
                    return CoderResult.OVERFLOW;
                }
                in.position(in.limit());
                out.put(bytes);
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
