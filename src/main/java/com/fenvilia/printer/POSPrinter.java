package com.fenvilia.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.fenvilia.printer.builder.RunLengthEncoder;
import com.fenvilia.printer.charset.Cp864;
import com.fenvilia.printer.charset.Farsi;
import com.fenvilia.printer.charset.Windows1251;
import com.fenvilia.printer.charset.Windows1256;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jpos.JavaPOSContext;
import jpos.POSPrinterConst;

/**
 * The ESC/POS receipt printers: text in the current code page, cut, page mode, character set,
 * customer display, self test, drawer kick, bar codes and raster images.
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
        // The super constructor runs first, so this.codePage already holds the reply without its
        // leading '_' and trailing NUL when the lookup below reads it.
        super(deviceName, printerProperties, codePage, bluetoothDeviceName);

        // Index 0 is PC437, so a code page that matches no entry keeps PC437. CODE_PAGES,
        // CHARACTER_SETS, CODE_TABLES and CHARSET_NAMES are read by the same index and must keep
        // the same length and order.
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
        // Each CS_ id whose CHARSET_NAMES entry is null must have a case here, because
        // Charset.forName throws IllegalArgumentException for a null name.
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
        // The property is set on every call, so a change to it applies to the next text.
        EscapeSequenceBuilder.setOptReorderForFarsi(printerProperties.getOptReorderForFarsi());
        return EscapeSequenceBuilder.build(data, charset, charset.name(), null, false);
    }

    /**
     * {@inheritDoc} A single-byte code page is FS . (double-byte mode off) and ESC t n; a
     * double-byte one is FS &amp;.
     */
    @Override
    public byte[] getCharacterSetData(int characterSet) {
        // An id that is not in the table leaves the charset as it was and returns null.
        for (int i = 0; i < CHARACTER_SETS.length; i++) {
            if (CHARACTER_SETS[i] == characterSet) {
                charset = getCharset(i);
                if (CODE_TABLES[i] < 0) {
                    // The charset was already switched above; ESC t has no table for these code
                    // pages.
                    return SELECT_KANJI_CHARACTER_MODE.clone();
                }
                // FS . comes first, so leaving a double-byte code page turns that mode off before
                // ESC t.
                return concat(CANCEL_KANJI_CHARACTER_MODE, SELECT_CHARACTER_CODE_TABLE,
                        new byte[] { (byte) CODE_TABLES[i] });
            }
        }
        return null;
    }

    @Override
    public byte[] getCutPaperData(int percentage) {
        // Only PTR_CP_FULLCUT gives a full cut. Both cuts first feed the paper to the cutting
        // position.
        if (percentage == POSPrinterConst.PTR_CP_FULLCUT) {
            return SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS.clone();
        }
        return SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS.clone();
    }

    @Override
    public byte[] getOpenDrawerData() {
        // The constants are arrays that a caller could change, so each command goes out as a copy
        // and the constants stay as they are.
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
                // The flag changes when the command is built, not when it reaches the printer.
                pageMode = true;
                return SELECT_PAGE_MODE.clone();
            case POSPrinterConst.PTR_PM_PRINT_SAVE:
                // ESC FF keeps page mode, so the flag stays true.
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
        // Fewer than four values throw ArrayIndexOutOfBoundsException, and a value that is not a
        // number throws NumberFormatException. Only the low 16 bits of each value are sent:
        // "0,0,576,2400" gives 0 0 0 0 64 2 96 9 after ESC W.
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
        // Characters the charset can't code become its replacement bytes, as String.getBytes does.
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

    /**
     * {@inheritDoc} The one-dimensional symbologies go as GS k (UPC-A, UPC-E, EAN-13, EAN-8,
     * Code 39, ITF, Codabar, Code 93, Code 128) after GS H, GS h and GS w; PDF417, QR Code,
     * MaxiCode and Data Matrix as GS ( k with the module size (MaxiCode has a fixed size), the
     * data in UTF-8, and the print function. Code 128 data that names no code set ({A, {B or {C)
     * goes as code set B. The alignment is ESC a, or for a dot offset GS L until the code is
     * printed.
     */
    @Override
    public byte[] getBarCodeData(String data, int symbology, int height, int width, int alignment,
            int textPosition) {
        // GS k m of the one-dimensional symbologies, GS ( k cn of the two-dimensional ones
        int type;
        // The default, used by the two-dimensional symbols, takes any text of at least one
        // character, newlines included.
        String pattern = "(?s).+";
        switch (symbology) {
            case POSPrinterConst.PTR_BCS_UPCA:
                type = 65;
                pattern = "\\d{11,12}";
                break;
            case POSPrinterConst.PTR_BCS_UPCE:
                type = 66;
                pattern = "\\d{6,8}|\\d{11,12}";
                break;
            case POSPrinterConst.PTR_BCS_EAN13:
                type = 67;
                pattern = "\\d{12,13}";
                break;
            case POSPrinterConst.PTR_BCS_EAN8:
                type = 68;
                pattern = "\\d{7,8}";
                break;
            case POSPrinterConst.PTR_BCS_Code39:
                type = 69;
                pattern = "[0-9A-Z $%*+\\-./]+";
                break;
            case POSPrinterConst.PTR_BCS_ITF:
                type = 70;
                pattern = "(\\d\\d)+";
                break;
            case POSPrinterConst.PTR_BCS_Codabar:
                type = 71;
                pattern = "[A-Da-d][0-9$+\\-./:]+[A-Da-d]";
                break;
            case POSPrinterConst.PTR_BCS_Code93:
                type = 72;
                pattern = "[\\x00-\\x7F]+";
                break;
            case POSPrinterConst.PTR_BCS_Code128:
                type = 73;
                pattern = "[\\x00-\\x7F]+";
                break;
            case POSPrinterConst.PTR_BCS_PDF417:
                type = 48;
                break;
            case POSPrinterConst.PTR_BCS_QRCODE:
                type = 49;
                break;
            case POSPrinterConst.PTR_BCS_MAXICODE:
                type = 50;
                break;
            case POSPrinterConst.PTR_BCS_DATAMATRIX:
                type = 54;
                break;
            default:
                throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_SYMBOLOGY);
        }
        // The two-dimensional cn values 48 to 54 are all below the GS k values 65 to 73.
        boolean twoDimensional = type < 65;

        // matches tests the whole string, so null and empty data both throw.
        if (data == null || !data.matches(pattern)) {
            throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_DATA);
        }
        // Data that already starts with '{' is sent as given, with its own code set. "ABC123"
        // becomes "{BABC123", 8 bytes.
        if (type == 73 && !data.startsWith("{")) {
            data = "{B" + data;
        }
        // The one-dimensional patterns allow only ASCII. UTF-8 can take more bytes than
        // characters, so the limit below is on bytes.
        byte[] bytes = data.getBytes(
                twoDimensional ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII);
        // GS k takes a one-byte length, GS ( k two bytes for the data and the 3 bytes before it
        if (bytes.length > (twoDimensional ? 0xFFFF - 3 : 0xFF)) {
            throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_DATA);
        }

        // Module width: up to 6 dots for GS w, 8 for PDF417, 16 for the other symbols
        int maxWidth = !twoDimensional ? 6 : type == 48 ? 8 : 16;
        // The height is checked for every symbology, though only GS h of the one-dimensional ones
        // sends it.
        if (height < 1 || height > 0xFF || width < 1 || width > maxWidth) {
            throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH);
        }

        // 64 bytes hold the commands around the data; more commands than that would make put throw
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 64);
        switch (alignment) {
            case POSPrinterConst.PTR_BC_LEFT:
                buffer.put(LEFT_ALIGNMENT);
                break;
            case POSPrinterConst.PTR_BC_CENTER:
                buffer.put(CENTER_ALIGNMENT);
                break;
            case POSPrinterConst.PTR_BC_RIGHT:
                buffer.put(RIGHT_ALIGNMENT);
                break;
            default:
                if (alignment < 0 || alignment >= printerProperties.getRecLineWidth()) {
                    throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_ALIGNMENT);
                }
                // ESC a left comes first, so the GS L offset counts from the left edge.
                buffer.put(LEFT_ALIGNMENT).put(SET_LEFT_MARGIN);
                buffer.put((byte) (alignment & 0xFF)).put((byte) ((alignment >> 8) & 0xFF));
        }

        int hri;
        switch (textPosition) {
            case POSPrinterConst.PTR_BC_TEXT_NONE:
                hri = 0;
                break;
            case POSPrinterConst.PTR_BC_TEXT_ABOVE:
                hri = 1;
                break;
            case POSPrinterConst.PTR_BC_TEXT_BELOW:
                hri = 2;
                break;
            default:
                throw new IllegalArgumentException(BXLConst.ERROR_BAR_CODE_TEXT_POSITION);
        }

        if (twoDimensional) {
            // Function 67: module size; 80: store the data; 81: print the symbol
            if (type != 50) {
                buffer.put(SET_UP_TWO_DIMENSIONAL_CODE)
                        .put(new byte[] { 3, 0, (byte) type, 67, (byte) width });
            }
            // The length also counts the 3 bytes before the data: cn, the function 80 and m 48. So
            // 20 data bytes give 23, sent as 23 0.
            int length = bytes.length + 3;
            buffer.put(SET_UP_TWO_DIMENSIONAL_CODE).put(new byte[] {
                    (byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF), (byte) type, 80, 48 });
            buffer.put(bytes);
            buffer.put(SET_UP_TWO_DIMENSIONAL_CODE).put(new byte[] { 3, 0, (byte) type, 81, 48 });
        } else {
            buffer.put(SELECT_PRINT_POSITION_OF_HRI_CHARACTERS).put((byte) hri);
            buffer.put(SET_BAR_CODE_HEIGHT).put((byte) height);
            buffer.put(SET_BAR_CODE_WIDTH).put((byte) width);
            buffer.put(PRINT_BAR_CODE).put((byte) type).put((byte) bytes.length).put(bytes);
        }

        // The PTR_BC_ alignment constants are negative, so only a dot offset set GS L above. This
        // sets the margin back to 0; otherwise it would shift what prints next.
        if (alignment >= 0) {
            buffer.put(SET_LEFT_MARGIN).put((byte) 0).put((byte) 0);
        }
        buffer.put(LEFT_ALIGNMENT);
        // The buffer is larger than what was written, so only the written part is returned.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * {@inheritDoc} A missing file throws with ERROR_BITMAP_FILE_NAME.
     */
    @Override
    public byte[] getBitmapData(String fileName, int width, int alignment, int brightness,
            int compress) {
        // A file that holds no image decodes to null, which the bitmap overload returns as null.
        if (fileName == null || !new File(fileName).isFile()) {
            throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_FILE_NAME);
        }
        return getBitmapData(BitmapFactory.decodeFile(fileName), width, alignment, brightness, compress);
    }

    /**
     * {@inheritDoc} The bitmap is scaled to the width (the image's own width for PTR_BM_ASIS,
     * within RecLineWidth), its height in proportion, and placed by blank dots on its left: GS v 0,
     * or the run-length compressed raster of {@link RunLengthEncoder}.
     */
    @Override
    public byte[] getBitmapData(Bitmap bitmap, int width, int alignment, int brightness,
            int compress) {
        if (bitmap == null) {
            return null;
        }
        int lineWidth = printerProperties.getRecLineWidth();
        if (width == POSPrinterConst.PTR_BM_ASIS) {
            // The image's own width is cut to the line width, so a wider image is scaled down.
            width = Math.min(bitmap.getWidth(), lineWidth);
        } else if (width < 1 || width > lineWidth) {
            throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_WIDTH);
        }

        int offset;
        switch (alignment) {
            case POSPrinterConst.PTR_BM_LEFT:
                offset = 0;
                break;
            case POSPrinterConst.PTR_BM_CENTER:
                // With a line of 576 dots and a width of 400, this leaves 88 blank dots on the
                // left.
                offset = (lineWidth - width) / 2;
                break;
            case POSPrinterConst.PTR_BM_RIGHT:
                offset = lineWidth - width;
                break;
            default:
                if (alignment < 0 || alignment + width > lineWidth) {
                    throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_ALIGNMENT);
                }
                offset = alignment;
        }

        // The height keeps the proportion and is at least 1: an 800 by 600 image at width 400
        // gives 300 rows.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        // A row holds the offset dots and the image, rounded up to whole bytes: offset 88 and
        // width 400 give 61 bytes.
        int widthBytes = (offset + width + 7) / 8;
        byte[] raster = getRasterData(bitmap, width, height, offset, brightness);
        if (compress != 0) {
            // The encoder gets the row width in dots as whole bytes, padding included.
            return RunLengthEncoder.encode(raster, widthBytes * 8, height, null);
        }
        return concat(PRINT_RASTER_BIT_IMAGE, new byte[] { (byte) (widthBytes & 0xFF),
                (byte) ((widthBytes >> 8) & 0xFF), (byte) (height & 0xFF),
                (byte) ((height >> 8) & 0xFF) }, raster);
    }

    /**
     * {@inheritDoc} A name of digits that is not a file is a resource id of the app whose context
     * JavaPOSContext holds; another name that is not a file throws with ERROR_BITMAP_FILE_NAME.
     */
    @Override
    public byte[] getBitmapData(String fileNameOrResId, int width, int alignment,
            jpos.POSPrinter.BitmapOptions bitmapOptions) throws ClassNotFoundException {
        Bitmap bitmap;
        // A file is tried first, so an existing file named only with digits is read as a file. A
        // digit string too large for an int throws NumberFormatException.
        if (new File(fileNameOrResId).isFile()) {
            bitmap = BitmapFactory.decodeFile(fileNameOrResId);
        } else if (fileNameOrResId.matches("\\d+")) {
            // As printPDF does with its renderer, the class is loaded first, so that a missing
            // JavaPOS library is a ClassNotFoundException instead of an Error.
            Class.forName("jpos.JavaPOSContext");
            bitmap = BitmapFactory.decodeResource(
                    JavaPOSContext.getInstance().getContext().getResources(),
                    Integer.parseInt(fileNameOrResId));
        } else {
            throw new IllegalArgumentException(BXLConst.ERROR_BITMAP_FILE_NAME);
        }
        if (bitmap == null) {
            return null;
        }
        // Null options take the BitmapOptions defaults, and compress true is passed on as 1.
        jpos.POSPrinter.BitmapOptions options =
                bitmapOptions != null ? bitmapOptions : new jpos.POSPrinter.BitmapOptions();
        return getBitmapData(bitmap, width, alignment, options.brightness, options.compress ? 1 : 0);
    }

    /**
     * {@inheritDoc} ESC = 2, US ( s with the image number, the size and the rows, ESC = 1.
     */
    @Override
    public byte[] getDisplayBitmapData(Bitmap bitmap, int width, int height, int imageNumber) {
        if (bitmap == null || width < 1 || height < 1 || imageNumber < 1) {
            return null;
        }
        // The image number takes one byte. The raster is built with no offset and brightness 50.
        return concat(SELECT_PERIPHERAL_DISPLAY, DISPLAY_STORE_IMAGE, new byte[] { (byte) imageNumber,
                (byte) (width & 0xFF), (byte) ((width >> 8) & 0xFF), (byte) (height & 0xFF),
                (byte) ((height >> 8) & 0xFF) }, getRasterData(bitmap, width, height, 0, 50),
                SELECT_PERIPHERAL_PRINTER);
    }

    @Override
    public byte[] getDisplayBitmapData(String fileName, int width, int height, int imageNumber) {
        if (fileName == null || !new File(fileName).isFile()) {
            return null;
        }
        return getDisplayBitmapData(BitmapFactory.decodeFile(fileName), width, height, imageNumber);
    }

    /**
     * The bitmap scaled to width by height dots after offset blank dots: rows of whole bytes, one
     * bit a dot, the leftmost dot in the high bit. A dot prints when its luminance, over white,
     * is below 255 * (100 - brightness) / 100; brightness outside 1 to 100 is 50.
     */
    private static byte[] getRasterData(Bitmap bitmap, int width, int height, int offset,
            int brightness) {
        if (brightness < 1 || brightness > 100) {
            brightness = 50;
        }
        // Brightness 50 gives 255 * 50 / 100 = 127. Brightness 100 gives 0, so nothing prints.
        // Brightness 1 gives 252, so everything but near-white prints.
        int threshold = 255 * (100 - brightness) / 100;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int widthBytes = (offset + width + 7) / 8;
        // A new array is all zero, so the offset dots and the padding up to the byte boundary stay
        // blank.
        byte[] raster = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = scaled.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                // These are the BT.601 luma weights 0.299, 0.587 and 0.114, scaled by 1000. Pure
                // red gives 299 * 255 / 1000 = 76.
                int luminance = (299 * Color.red(pixel) + 587 * Color.green(pixel)
                        + 114 * Color.blue(pixel)) / 1000;
                // The pixel is blended over white by its alpha, so a fully transparent pixel
                // counts as 255 and never prints. Black at alpha 128 gives 255 * 127 / 255 = 127,
                // which stays blank at brightness 50 (threshold 127).
                if ((luminance * alpha + 255 * (255 - alpha)) / 255 < threshold) {
                    // The dot at offset + x goes in byte (offset + x) / 8 of its row, high bit
                    // first: with offset 3, x 0 lands in byte 0 with mask 0x10.
                    raster[y * widthBytes + (offset + x) / 8] |= (byte) (0x80 >> ((offset + x) % 8));
                }
            }
        }
        return raster;
    }
}
