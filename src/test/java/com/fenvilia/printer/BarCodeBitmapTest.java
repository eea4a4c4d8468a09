/*
 * Checks the bytes one printer object builds for bar codes, two-dimensional symbols, raster
 * bitmaps and display images, and the messages it gives for bad arguments. Each test compares a
 * getBarCodeData, getBitmapData or getDisplayBitmapData result with an array built by Bytes.join.
 * The bitmap tests use one small image twice: in memory, and as a PNG that setUp writes to a
 * temporary folder. Both overloads must therefore give identical bytes. The last test calls
 * RunLengthEncoder.encode directly to see where compressed bands end.
 */
package com.fenvilia.printer;

import static com.fenvilia.printer.Bytes.join;
import static com.fenvilia.printer.POSCommand.*;
import static com.fenvilia.printer.PrinterCommand.*;
import static jpos.POSPrinterConst.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.RunLengthEncoder;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Android Bitmap, Color and PNG compression calls in setUp run on the JVM through this runner.
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeBitmapTest {
    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; setUp writes logo.png
     * there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 576 dots a line */
    private final Printer printer = new SRP_350III(new POSPrinterProperties(), "_PC437\0", "350");
    /** 16 by 2 dots: the left half of row 0 and the right half of row 1 black */
    private Bitmap bitmap;
    /**
     * Path of a PNG with the same pixels as bitmap, so that file and in-memory calls can be
     * compared byte for byte.
     */
    private String png;

    /**
     * Requires an IllegalArgumentException from the call and compares its message with the
     * expected BXLConst text, so the wrong kind of rejection also fails.
     */
    private static void assertRejected(String message, Runnable call) {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, call::run);
        assertEquals(message, e.getMessage());
    }

    @Before
    public void setUp() throws Exception {
        bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Packing one bit per dot turns row 0 into the bytes 0xFF, 0 and row 1 into 0, 0xFF, so a
        // mirrored or shifted image would give different bytes.
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
            bitmap.setPixel(x + 8, 1, Color.BLACK);
        }
        File file = folder.newFile("logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes to the same black and white pixels as bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        png = file.getPath();
    }

    /**
     * Expects the HRI position byte 2 for text below and 1 for text above, the symbology byte, one
     * length byte before the data, and a return to left alignment after the code. The dot offset
     * 300 becomes the left-margin bytes 0x2C, 1 (44 + 256), and the margin is set back to 0, 0
     * afterwards.
     */
    @Test
    public void eachOneDimensionalSymbology() {
        assertArrayEquals(join(CENTER_ALIGNMENT, SELECT_PRINT_POSITION_OF_HRI_CHARACTERS, 2, SET_BAR_CODE_HEIGHT,
                80, SET_BAR_CODE_WIDTH, 3, PRINT_BAR_CODE, 67, 12, "490123456789", LEFT_ALIGNMENT),
                printer.getBarCodeData("490123456789", PTR_BCS_EAN13, 80, 3, PTR_BC_CENTER, PTR_BC_TEXT_BELOW));
        // Each row holds symbology, input, expected symbology byte and the data actually sent.
        // Code128 input without a code-set selector gets {B in front, so "ab1" is sent as "{Bab1"
        // with length 5, while input that already starts with {C is sent unchanged.
        Object[][] cases = { { PTR_BCS_UPCA, "01234567890", 65, "01234567890" },
                { PTR_BCS_UPCE, "0123456", 66, "0123456" }, { PTR_BCS_EAN8, "1234567", 68, "1234567" },
                { PTR_BCS_Code39, "AB-12 $", 69, "AB-12 $" }, { PTR_BCS_ITF, "1234", 70, "1234" },
                { PTR_BCS_Codabar, "A12:3B", 71, "A12:3B" }, { PTR_BCS_Code93, "ab{1", 72, "ab{1" },
                { PTR_BCS_Code128, "ab1", 73, "{Bab1" }, { PTR_BCS_Code128, "{C1234", 73, "{C1234" } };
        for (Object[] c : cases) {
            String data = (String) c[3];
            // The length byte is taken from the data sent, not from the input, which matters for
            // the Code128 rows.
            assertArrayEquals(data, join(LEFT_ALIGNMENT, SELECT_PRINT_POSITION_OF_HRI_CHARACTERS, 1,
                    SET_BAR_CODE_HEIGHT, 50, SET_BAR_CODE_WIDTH, 2, PRINT_BAR_CODE, c[2], data.length(), data,
                    LEFT_ALIGNMENT),
                    printer.getBarCodeData((String) c[1], (Integer) c[0], 50, 2, PTR_BC_LEFT, PTR_BC_TEXT_ABOVE));
        }
        // a dot offset is the left margin until the code is printed
        assertArrayEquals(join(LEFT_ALIGNMENT, SET_LEFT_MARGIN, 0x2C, 1, SELECT_PRINT_POSITION_OF_HRI_CHARACTERS, 0,
                SET_BAR_CODE_HEIGHT, 50, SET_BAR_CODE_WIDTH, 2, PRINT_BAR_CODE, 68, 8, "12345670",
                SET_LEFT_MARGIN, 0, 0, LEFT_ALIGNMENT),
                printer.getBarCodeData("12345670", PTR_BCS_EAN8, 50, 2, 300, PTR_BC_TEXT_NONE));
    }

    @Test
    public void eachTwoDimensionalSymbol() {
        // The data is sent as UTF-8, so Ü and ï take two bytes each, and the store command's
        // length field is 8: the three bytes 49, 80, 48 plus five data bytes. The module size byte
        // is the width argument 16, and the height 1 does not appear.
        byte[] qr = printer.getBarCodeData("Ünï", PTR_BCS_QRCODE, 1, 16, PTR_BC_RIGHT, PTR_BC_TEXT_NONE);
        assertArrayEquals(join(RIGHT_ALIGNMENT, SET_UP_TWO_DIMENSIONAL_CODE, 3, 0, 49, 67, 16,
                SET_UP_TWO_DIMENSIONAL_CODE, 8, 0, 49, 80, 48, 0xC3, 0x9C, "n", 0xC3, 0xAF,
                SET_UP_TWO_DIMENSIONAL_CODE, 3, 0, 49, 81, 48, LEFT_ALIGNMENT), qr);
        // PDF417 and Data Matrix send the same three commands with their own symbol bytes, 48 and
        // 54; the module size is the width 4, and the height 10 is not sent.
        for (int[] c : new int[][] { { PTR_BCS_PDF417, 48 }, { PTR_BCS_DATAMATRIX, 54 } }) {
            assertArrayEquals(join(LEFT_ALIGNMENT, SET_UP_TWO_DIMENSIONAL_CODE, 3, 0, c[1], 67, 4,
                    SET_UP_TWO_DIMENSIONAL_CODE, 5, 0, c[1], 80, 48, "ab", SET_UP_TWO_DIMENSIONAL_CODE, 3, 0, c[1],
                    81, 48, LEFT_ALIGNMENT),
                    printer.getBarCodeData("ab", c[0], 10, 4, PTR_BC_LEFT, PTR_BC_TEXT_BELOW));
        }
        // MaxiCode has no module size
        assertArrayEquals(join(LEFT_ALIGNMENT, SET_UP_TWO_DIMENSIONAL_CODE, 5, 0, 50, 80, 48, "ab",
                SET_UP_TWO_DIMENSIONAL_CODE, 3, 0, 50, 81, 48, LEFT_ALIGNMENT),
                printer.getBarCodeData("ab", PTR_BCS_MAXICODE, 10, 4, PTR_BC_LEFT, PTR_BC_TEXT_NONE));
    }

    @Test
    public void barCodeArgumentsRejected() {
        // AZTEC is refused with the symbology message before its data is examined.
        assertRejected(BXLConst.ERROR_BAR_CODE_SYMBOLOGY,
                () -> printer.getBarCodeData("1", PTR_BCS_AZTEC, 50, 2, PTR_BC_LEFT, PTR_BC_TEXT_NONE));
        // Each input differs from an accepted one above: five digits for UPC-A, a letter for
        // EAN-13, lowercase for Code39, three digits for ITF and Codabar, a non-ASCII or
        // 256-character Code93 string (one more than a single length byte can count), and empty or
        // null QR data.
        for (Object[] c : new Object[][] { { PTR_BCS_UPCA, "12345" }, { PTR_BCS_EAN13, "12345678901a" },
                { PTR_BCS_Code39, "abc" }, { PTR_BCS_ITF, "123" }, { PTR_BCS_Codabar, "123" },
                { PTR_BCS_Code93, "é" }, { PTR_BCS_Code93, "1".repeat(256) }, { PTR_BCS_QRCODE, "" },
                { PTR_BCS_QRCODE, null } }) {
            assertRejected(BXLConst.ERROR_BAR_CODE_DATA,
                    () -> printer.getBarCodeData((String) c[1], (Integer) c[0], 50, 2, PTR_BC_LEFT, PTR_BC_TEXT_NONE));
        }
        // Rows are symbology, height and width. EAN-8 rejects heights 0 and 256 and widths 0 and
        // 7. Two-dimensional symbols are checked against their own module-size limits: PDF417
        // rejects 9, and QR rejects 17 although it accepted 16 above.
        for (int[] c : new int[][] { { PTR_BCS_EAN8, 0, 2 }, { PTR_BCS_EAN8, 256, 2 }, { PTR_BCS_EAN8, 50, 0 },
                { PTR_BCS_EAN8, 50, 7 }, { PTR_BCS_PDF417, 50, 9 }, { PTR_BCS_QRCODE, 50, 17 } }) {
            assertRejected(BXLConst.ERROR_BAR_CODE_HEIGHT_WIDTH,
                    () -> printer.getBarCodeData("1234567", c[0], c[1], c[2], PTR_BC_LEFT, PTR_BC_TEXT_NONE));
        }
        // -4 is none of the left, centre and right constants, and 576 is the full line width, so
        // no code can start there.
        for (int alignment : new int[] { -4, 576 }) {
            assertRejected(BXLConst.ERROR_BAR_CODE_ALIGNMENT,
                    () -> printer.getBarCodeData("1234567", PTR_BCS_EAN8, 50, 2, alignment, PTR_BC_TEXT_NONE));
        }
        // 0 is none of the PTR_BC_TEXT constants.
        assertRejected(BXLConst.ERROR_BAR_CODE_TEXT_POSITION,
                () -> printer.getBarCodeData("1234567", PTR_BCS_EAN8, 50, 2, PTR_BC_LEFT, 0));
    }

    @Test
    public void bitmapFileAndBitmapAlignedScaledAndCompressed() {
        // Entry i belongs to calls[i]. Uncompressed entries give the width in bytes and the height
        // in rows, each as two bytes, low byte first, followed by the packed rows.
        byte[][] expected = {
                // left, as is
                join(PRINT_RASTER_BIT_IMAGE, 2, 0, 2, 0, 0xFF, 0, 0, 0xFF),
                // left, twice as wide and high
                join(PRINT_RASTER_BIT_IMAGE, 4, 0, 4, 0, 0xFF, 0xFF, 0, 0, 0xFF, 0xFF, 0, 0, 0, 0, 0xFF, 0xFF, 0, 0,
                        0xFF, 0xFF),
                // centred: 280 blank dots, 35 bytes
                join(0x08, 0x43, 0x52, 0, 0, 0, 0, 0, 0x28, 1, 2, 0, 0, 35, 0xFF, 1, 0, 37, 0xFF, 1,
                        0x08, 0x43, 0x52, 0xFF, 0),
                // right: 560 blank dots, 70 bytes
                join(0x08, 0x43, 0x52, 0, 0, 0, 0, 0, 0x40, 2, 2, 0, 0, 70, 0xFF, 1, 0, 72, 0xFF, 1,
                        0x08, 0x43, 0x52, 0xFF, 0),
                // a dot offset of 8
                join(PRINT_RASTER_BIT_IMAGE, 3, 0, 2, 0, 0, 0xFF, 0, 0, 0, 0xFF) };
        // Rows are width, alignment and compress flag. Width 32 doubles the 16-dot image, so each
        // dot becomes 2 by 2 and the header reads 4 bytes by 4 rows. PTR_BM_ASIS keeps 16.
        // Alignment 8 is a dot offset that puts one blank byte in front of each row.
        int[][] calls = { { 16, PTR_BM_LEFT, 0 }, { 32, PTR_BM_LEFT, 0 }, { PTR_BM_ASIS, PTR_BM_CENTER, 1 },
                { 16, PTR_BM_RIGHT, 1 }, { 16, 8, 0 } };
        for (int i = 0; i < calls.length; i++) {
            int[] c = calls[i];
            // 50 is the brightness; the PNG path and the in-memory path must produce the same
            // bytes for every call.
            assertArrayEquals(expected[i], printer.getBitmapData(png, c[0], c[1], 50, c[2]));
            assertArrayEquals(expected[i], printer.getBitmapData(bitmap, c[0], c[1], 50, c[2]));
        }
    }

    @Test
    public void brightnessSetsTheThreshold() {
        // Eight gray dots fill exactly one byte, so the whole result shows which side of the
        // threshold gray 128 falls on.
        Bitmap gray = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(128, 128, 128));
        // 50 (also for 0 and 101): dots below 127 print; 30: below 178; 70: below 76
        for (int[] c : new int[][] { { 50, 0 }, { 0, 0 }, { 101, 0 }, { 30, 0xFF }, { 70, 0 } }) {
            // 128 is not below 127, so brightness 50 gives 0; under brightness 30 the limit is
            // 178, so all eight dots print and give 0xFF.
            assertArrayEquals(join(PRINT_RASTER_BIT_IMAGE, 1, 0, 1, 0, c[1]),
                    printer.getBitmapData(gray, 8, PTR_BM_LEFT, c[0], 0));
        }
        // transparent is white
        gray.eraseColor(Color.TRANSPARENT);
        // Color.TRANSPARENT has zero RGB values, which would read as black if alpha were ignored;
        // the expected 0 shows that it is not.
        assertArrayEquals(join(PRINT_RASTER_BIT_IMAGE, 1, 0, 1, 0, 0), printer.getBitmapData(gray, 8, PTR_BM_LEFT, 99, 0));
    }

    @Test
    public void bitmapArgumentsRejected() {
        // A path to a file that does not exist gives the file-name message.
        assertRejected(BXLConst.ERROR_BITMAP_FILE_NAME,
                () -> printer.getBitmapData(png + ".none", 16, PTR_BM_LEFT, 50, 0));
        // Zero, a negative width and 577, one dot past the 576-dot line, are refused by both
        // overloads.
        for (int width : new int[] { 0, -5, 577 }) {
            assertRejected(BXLConst.ERROR_BITMAP_WIDTH, () -> printer.getBitmapData(png, width, PTR_BM_LEFT, 50, 0));
            assertRejected(BXLConst.ERROR_BITMAP_WIDTH, () -> printer.getBitmapData(bitmap, width, PTR_BM_LEFT, 50, 0));
        }
        // With a 16-dot image the largest offset that fits is 560, so 561 runs past dot 576; -4 is
        // none of the alignment constants.
        for (int alignment : new int[] { -4, 561 }) {
            assertRejected(BXLConst.ERROR_BITMAP_ALIGNMENT,
                    () -> printer.getBitmapData(bitmap, 16, alignment, 50, 0));
        }
    }

    @Test
    public void bitmapWithOptions() throws Exception {
        jpos.POSPrinter.BitmapOptions options = new jpos.POSPrinter.BitmapOptions();
        // With null options the result matches brightness 50 and no compression.
        assertArrayEquals(printer.getBitmapData(png, 16, PTR_BM_RIGHT, 50, 0),
                printer.getBitmapData(png, 16, PTR_BM_RIGHT, null));
        // The options overload declares ClassNotFoundException, so the lambda must catch it;
        // fail() treats it as unexpected, while the file-name rejection is still required.
        assertRejected(BXLConst.ERROR_BITMAP_FILE_NAME, () -> {
            try {
                printer.getBitmapData(png + ".none", 16, PTR_BM_LEFT, options);
            } catch (ClassNotFoundException e) {
                fail();
            }
        });
    }

    @Test
    public void displayImage() {
        // Image number 3, then the width 16 and height 2 as two bytes each, then the same four row
        // bytes the bitmap tests use, all between selecting the display and selecting the printer
        // again.
        byte[] expected = join(SELECT_PERIPHERAL_DISPLAY, DISPLAY_STORE_IMAGE, 3, 16, 0, 2, 0, 0xFF, 0, 0, 0xFF,
                SELECT_PERIPHERAL_PRINTER);
        assertArrayEquals(expected, printer.getDisplayBitmapData(bitmap, 16, 2, 3));
        assertArrayEquals(expected, printer.getDisplayBitmapData(png, 16, 2, 3));
        // no bitmap or file, a size or an image number below 1
        assertNull(printer.getDisplayBitmapData((Bitmap) null, 16, 2, 3));
        assertNull(printer.getDisplayBitmapData(png + ".none", 16, 2, 3));
        assertNull(printer.getDisplayBitmapData(bitmap, 0, 2, 3));
        assertNull(printer.getDisplayBitmapData(png, 16, 0, 3));
        assertNull(printer.getDisplayBitmapData(bitmap, 16, 2, 0));
    }

    @Test
    public void compressedBandsEndOnlyAtBlankRows() throws Exception {
        // 700 rows, each with a black first byte: no row is blank, so the first band is 600 rows
        byte[] raster = new byte[2 * 700];
        for (int row = 0; row < 700; row++) {
            raster[2 * row] = (byte) 0xFF;
        }
        // The band's row count sits in bytes 10 and 11, low byte first: 0x58, 2 is 88 + 512 = 600.
        byte[] encoded = RunLengthEncoder.encode(raster, 16, 700, null);
        assertArrayEquals(new byte[] { 0x58, 2 }, new byte[] { encoded[10], encoded[11] });
        // with rows 595 to 599 blank the band ends there
        java.util.Arrays.fill(raster, 2 * 595, 2 * 600, (byte) 0);
        encoded = RunLengthEncoder.encode(raster, 16, 700, null);
        // 0x55, 2 is 85 + 512 = 597, a row inside the blank rows 595 to 599.
        assertArrayEquals(new byte[] { 0x55, 2 }, new byte[] { encoded[10], encoded[11] });
        // a busy image past the buffer, or a raster shorter than width by height, fails
        byte[] busy = new byte[72 * 2400];
        java.util.Arrays.fill(busy, (byte) 0x55);
        // 72 bytes a row is the full 576-dot width.
        assertThrows(IllegalArgumentException.class, () -> RunLengthEncoder.encode(busy, 576, 2400, null));
        // raster holds 700 rows of 2 bytes, fewer than the 800 rows claimed.
        assertThrows(IllegalArgumentException.class, () -> RunLengthEncoder.encode(raster, 16, 800, null));
    }
}
