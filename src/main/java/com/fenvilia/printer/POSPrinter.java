package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.fenvilia.printer.charset.Cp864;
import com.fenvilia.printer.charset.Farsi;
import com.fenvilia.printer.charset.Windows1251;
import com.fenvilia.printer.charset.Windows1256;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import jpos.POSPrinterConst;

/**
 * The ESC/POS receipt printers: text in the current code page, cut, page mode, character set,
 * customer display, self test and drawer kick.
 */
public abstract class POSPrinter extends Printer implements POSCommand {

    /**
     * tag
     */
    private static final String TAG = POSPrinter.class.getSimpleName();

    /**
     * The character sets (BXLConst CS_ ids) the printers have; the entries of the arrays below
     * with the same index belong to it.
     */
    private static final int[] CHARACTER_SETS = {
            BXLConst.CS_437_USA_STANDARD_EUROPE, BXLConst.CS_737_GREEK, BXLConst.CS_775_BALTIC,
            BXLConst.CS_850_MULTILINGUAL, BXLConst.CS_852_LATIN2, BXLConst.CS_855_CYRILLIC,
            BXLConst.CS_857_TURKISH, BXLConst.CS_858_EURO, BXLConst.CS_860_PORTUGUESE,
            BXLConst.CS_862_HEBREW_DOS_CODE, BXLConst.CS_863_CANADIAN_FRENCH,
            BXLConst.CS_864_ARABIC, BXLConst.CS_865_NORDIC, BXLConst.CS_866_CYRILLIC2,
            BXLConst.CS_928_GREEK, BXLConst.CS_1250_CZECH, BXLConst.CS_1251_CYRILLIC,
            BXLConst.CS_1252_LATIN1, BXLConst.CS_1253_GREEK, BXLConst.CS_1254_TURKISH,
            BXLConst.CS_1255_HEBREW_NEW_CODE, BXLConst.CS_1256_ARABIC, BXLConst.CS_1257_BALTIC,
            BXLConst.CS_1258_VIETNAM, BXLConst.CS_FARSI, BXLConst.CS_KATAKANA,
            BXLConst.CS_KHMER_CAMBODIA, BXLConst.CS_THAI11, BXLConst.CS_THAI14,
            BXLConst.CS_THAI16, BXLConst.CS_THAI18, BXLConst.CS_THAI42, BXLConst.CS_KS5601,
            BXLConst.CS_BIG5, BXLConst.CS_GB2312, BXLConst.CS_SHIFT_JIS, BXLConst.CS_TCVN_3_1,
            BXLConst.CS_TCVN_3_2 };

    /**
     * The code page names the printers report
     */
    private static final String[] CODE_PAGES = {
            BXLConst.CODE_PAGE_437_USA_STANDARD_EUROPE, BXLConst.CODE_PAGE_737_GREEK,
            BXLConst.CODE_PAGE_775_BALTIC, BXLConst.CODE_PAGE_850_MULTILINGUAL,
            BXLConst.CODE_PAGE_852_LATIN2, BXLConst.CODE_PAGE_855_CYRILLIC,
            BXLConst.CODE_PAGE_857_TURKISH, BXLConst.CODE_PAGE_858_EURO,
            BXLConst.CODE_PAGE_860_PORTUGUESE, BXLConst.CODE_PAGE_862_HEBREW_DOS_CODE,
            BXLConst.CODE_PAGE_863_CANADIAN_FRENCH, BXLConst.CODE_PAGE_864_ARABIC,
            BXLConst.CODE_PAGE_865_NORDIC, BXLConst.CODE_PAGE_866_CYRILLIC2,
            BXLConst.CODE_PAGE_928_GREEK, BXLConst.CODE_PAGE_1250_CZECH,
            BXLConst.CODE_PAGE_1251_CYRILLIC, BXLConst.CODE_PAGE_1252_LATIN1,
            BXLConst.CODE_PAGE_1253_GREEK, BXLConst.CODE_PAGE_1254_TURKISH,
            BXLConst.CODE_PAGE_1255_HEBREW_NEW_CODE, BXLConst.CODE_PAGE_1256_ARABIC,
            BXLConst.CODE_PAGE_1257_BALTIC, BXLConst.CODE_PAGE_1258_VIETNAM,
            BXLConst.CODE_PAGE_FARSI, BXLConst.CODE_PAGE_KATAKANA,
            BXLConst.CODE_PAGE_KHMER_CAMBODIA, BXLConst.CODE_PAGE_THAI11,
            BXLConst.CODE_PAGE_THAI14, BXLConst.CODE_PAGE_THAI16, BXLConst.CODE_PAGE_THAI18,
            BXLConst.CODE_PAGE_THAI42, BXLConst.CODE_PAGE_KS5601, BXLConst.CODE_PAGE_BIG5,
            BXLConst.CODE_PAGE_GB2312, BXLConst.CODE_PAGE_SHIFT_JIS, BXLConst.CODE_PAGE_TCVN3_1,
            BXLConst.CODE_PAGE_TCVN3_2 };

    /**
     * The ESC t table numbers; -1 for the double-byte code pages, which FS &amp; selects
     */
    private static final int[] CODE_TABLES = {
            0, 14, 33, 2, 18, 34, 13, 19, 3, 36, 4, 37, 5, 17, 15, 45, 46, 16, 47, 48, 49, 50,
            51, 52, 41, 1, 54, 21, 23, 24, 26, 20, -1, -1, -1, -1, 30, 31 };

    /**
     * The JDK charsets that code the text; null where a class of printer.charset does. The
     * JDK has no Khmer or TCVN-3 charset, so their text goes as ISO-8859-1.
     */
    private static final String[] CHARSET_NAMES = {
            "IBM437", "x-IBM737", "IBM775", "IBM850", "IBM852", "IBM855", "IBM857", "IBM00858",
            "IBM860", "IBM862", "IBM863", null, "IBM865", "IBM866", "ISO-8859-7",
            "windows-1250", null, "windows-1252", "windows-1253", "windows-1254",
            "windows-1255", null, "windows-1257", "windows-1258", null, "JIS_X0201",
            "ISO-8859-1", "TIS-620", "TIS-620", "TIS-620", "TIS-620", "TIS-620", "EUC-KR",
            "Big5", "GB2312", "Shift_JIS", "ISO-8859-1", "ISO-8859-1" };

    /**
     * Charset of the text
     */
    private Charset charset;

    /**
     * true from the page mode command until the page is printed for good or cancelled
     */
    private boolean pageMode = false;

    /**
     * Constructor: the code page the printer reported selects the charset of the text and the
     * CharacterSet property; an unknown one gives PC437.
     */
    public POSPrinter(String deviceName, POSPrinterProperties printerProperties, String codePage,
            String bluetoothDeviceName) {
        super(deviceName, printerProperties, codePage, bluetoothDeviceName);

        int index = 0;
        for (int i = 0; i < CODE_PAGES.length; i++) {
            if (CODE_PAGES[i].equals(this.codePage)) {
                index = i;
                break;
            }
        }
        charset = getCharset(index);
        printerProperties.setCharacterSet(CHARACTER_SETS[index]);
    }

    /**
     * The charset of the code page at this index of the tables
     */
    private static Charset getCharset(int index) {
        switch (CHARACTER_SETS[index]) {
            case BXLConst.CS_864_ARABIC:
                return new Cp864();
            case BXLConst.CS_1251_CYRILLIC:
                return new Windows1251();
            case BXLConst.CS_1256_ARABIC:
                return new Windows1256();
            case BXLConst.CS_FARSI:
                return new Farsi();
            default:
                return Charset.forName(CHARSET_NAMES[index]);
        }
    }

    /**
     * Joins the byte arrays.
     */
    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] part : parts) {
            buffer.put(part);
        }
        return buffer.array();
    }

    /**
     * {@inheritDoc} The OptReorderForFarsi property chooses how Farsi text is ordered.
     */
    @Override
    public byte[] getNormalData(String data) {
        EscapeSequenceBuilder.setOptReorderForFarsi(printerProperties.getOptReorderForFarsi());
        return EscapeSequenceBuilder.build(data, charset, charset.name(), null, false);
    }

    /**
     * {@inheritDoc} A single-byte code page is FS . (double-byte mode off) and ESC t n; a
     * double-byte one is FS &amp;.
     */
    @Override
    public byte[] getCharacterSetData(int characterSet) {
        for (int i = 0; i < CHARACTER_SETS.length; i++) {
            if (CHARACTER_SETS[i] == characterSet) {
                charset = getCharset(i);
                if (CODE_TABLES[i] < 0) {
                    return SELECT_KANJI_CHARACTER_MODE.clone();
                }
                return concat(CANCEL_KANJI_CHARACTER_MODE, SELECT_CHARACTER_CODE_TABLE,
                        new byte[] { (byte) CODE_TABLES[i] });
            }
        }
        return null;
    }

    @Override
    public byte[] getCutPaperData(int percentage) {
        if (percentage == POSPrinterConst.PTR_CP_FULLCUT) {
            return SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS.clone();
        }
        return SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS.clone();
    }

    @Override
    public byte[] getOpenDrawerData() {
        return GENERATE_PULSE.clone();
    }

    @Override
    public byte[] getSelfTestData() {
        return EXECUTE_TEST_PRINT.clone();
    }

    @Override
    public boolean isPageMode() {
        return pageMode;
    }

    /**
     * {@inheritDoc} PTR_PM_PAGE_MODE: ESC L; PTR_PM_PRINT_SAVE: ESC FF (the page stays);
     * PTR_PM_NORMAL: FF; PTR_PM_CANCEL: CAN and ESC S.
     */
    @Override
    public byte[] getPageModePrintData(int control) {
        switch (control) {
            case POSPrinterConst.PTR_PM_PAGE_MODE:
                pageMode = true;
                return SELECT_PAGE_MODE.clone();
            case POSPrinterConst.PTR_PM_PRINT_SAVE:
                return PRINT_DATA_IN_PAGE_MODE.clone();
            case POSPrinterConst.PTR_PM_NORMAL:
                pageMode = false;
                return PRINT_AND_RETURN_TO_STANDARD_MODE.clone();
            case POSPrinterConst.PTR_PM_CANCEL:
                pageMode = false;
                return concat(CANCEL_PRINT_DATA_IN_PAGE_MODE, SELECT_STANDARD_MODE);
            default:
                return null;
        }
    }

    /**
     * {@inheritDoc} The property is "x,y,width,height" in dots: ESC W with each two bytes low
     * first.
     */
    @Override
    public byte[] getPageModePrintArea() {
        String area = printerProperties.getPageModePrintArea();
        if (area == null) {
            return null;
        }
        String[] values = area.split(",");
        ByteBuffer buffer = ByteBuffer.allocate(SET_PRINT_AREA_IN_PAGE_MODE.length + 8);
        buffer.put(SET_PRINT_AREA_IN_PAGE_MODE);
        for (int i = 0; i < 4; i++) {
            int value = Integer.parseInt(values[i].trim());
            buffer.put((byte) (value & 0xFF));
            buffer.put((byte) ((value >> 8) & 0xFF));
        }
        return buffer.array();
    }

    /**
     * {@inheritDoc} PTR_RP_NORMAL: ESC T 0, PTR_RP_LEFT90: 1, PTR_RP_ROTATE180: 2,
     * PTR_RP_RIGHT90: 3.
     */
    @Override
    public byte[] getPageModePrintDirection() {
        int direction;
        switch (printerProperties.getPageModePrintDirection()) {
            case POSPrinterConst.PTR_RP_NORMAL:
                direction = 0;
                break;
            case POSPrinterConst.PTR_RP_LEFT90:
                direction = 1;
                break;
            case POSPrinterConst.PTR_RP_ROTATE180:
                direction = 2;
                break;
            case POSPrinterConst.PTR_RP_RIGHT90:
                direction = 3;
                break;
            default:
                return null;
        }
        return concat(SELECT_PRINT_DIRECTION_IN_PAGE_MODE, new byte[] { (byte) direction });
    }

    @Override
    public byte[] getClearPrintAreaData() {
        return CANCEL_PRINT_DATA_IN_PAGE_MODE.clone();
    }

    /**
     * {@inheritDoc} The text goes in the current code page between ESC = 2 and ESC = 1.
     */
    @Override
    public byte[] getDisplayData(String data) {
        return concat(SELECT_PERIPHERAL_DISPLAY, data.getBytes(charset), SELECT_PERIPHERAL_PRINTER);
    }

    /**
     * {@inheritDoc} US $ 1 line moves the cursor to the start of the line, CAN clears it.
     */
    @Override
    public byte[] getDisplayData(int line, String data) {
        return concat(SELECT_PERIPHERAL_DISPLAY, DISPLAY_MOVE_CURSOR,
                new byte[] { 0x01, (byte) (line - '0') }, DISPLAY_CLEAR_LINE,
                data.getBytes(charset), SELECT_PERIPHERAL_PRINTER);
    }

    @Override
    public byte[] getDisplayClearData() {
        return concat(SELECT_PERIPHERAL_DISPLAY, DISPLAY_CLEAR_SCREEN, SELECT_PERIPHERAL_PRINTER);
    }

    @Override
    public byte[] getDisplayImageData(int imageNumber, int xPos, int yPos) {
        return concat(SELECT_PERIPHERAL_DISPLAY, DISPLAY_IMAGE,
                new byte[] { (byte) imageNumber, (byte) (xPos & 0xFF), (byte) ((xPos >> 8) & 0xFF),
                        (byte) (yPos & 0xFF), (byte) ((yPos >> 8) & 0xFF) },
                SELECT_PERIPHERAL_PRINTER);
    }

    /**
     * {@inheritDoc} Image number 0 stands for all images.
     */
    @Override
    public byte[] getDisplayImageClearData(boolean isAll, int imageNumber) {
        return concat(SELECT_PERIPHERAL_DISPLAY, DISPLAY_IMAGE_CLEAR,
                new byte[] { (byte) (isAll ? 0 : imageNumber) }, SELECT_PERIPHERAL_PRINTER);
    }
}
