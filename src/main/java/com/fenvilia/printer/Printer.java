package com.fenvilia.printer;

import android.graphics.Bitmap;

import com.fenvilia.BXLConst;
import com.fenvilia.services.CommonProperties;
import com.fenvilia.services.cashdrawer.CashDrawerProperties;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.smartcardrw.SmartCardRWProperties;

/**
 * A printer model: builds the bytes that the printer receives for each job of the services.
 */
public abstract class Printer implements PrinterCommand {

    /**
     * tag
     */
    private static final String TAG = Printer.class.getSimpleName();

    /**
     * Product name, e.g. "SPP-R215"
     */
    protected final String deviceName;

    /**
     * Code page the printer reported at claim, without the leading '_' and the trailing NUL of
     * its reply, e.g. "PC437"
     */
    protected final String codePage;

    /**
     * Properties of the POSPrinter service
     */
    protected final POSPrinterProperties printerProperties;

    /**
     * Properties of the SmartCardRW service, once a model with a reader has added it
     */
    protected SmartCardRWProperties smartCardRWProperties;

    /**
     * Constructor: fills the descriptions of the printer's properties.
     *
     * @param deviceName product name
     * @param printerProperties properties of the POSPrinter service
     * @param codePage code page reply of the printer, e.g. "_PC437" + NUL
     * @param bluetoothDeviceName name of the device on its link, for the PhysicalDeviceName
     */
    public Printer(String deviceName, POSPrinterProperties printerProperties, String codePage,
            String bluetoothDeviceName) {
        this.deviceName = deviceName;
        this.printerProperties = printerProperties;
        // The code page is parsed before setDescriptions, because its PhysicalDeviceDescription
        // reads this.codePage; deviceName must also be set before that call.
        this.codePage = getCodePageName(codePage);
        // setDescriptions is overridable and is called from this constructor. An override
        // therefore runs before the subclass's field initialisers and constructor body, and sees
        // those fields unset.
        setDescriptions(printerProperties, BXLConst.POS_PRINTER, bluetoothDeviceName);
    }

    /**
     * Adds the cash drawer kicked by this printer: fills the descriptions of its properties.
     */
    public void addCashDrawer(CashDrawerProperties cashDrawerProperties) {
        // The cash drawer's PhysicalDeviceName takes the code page as the part after the product
        // name, where the printer's takes the Bluetooth device name.
        setDescriptions(cashDrawerProperties, BXLConst.CASH_DRAWER, codePage);
    }

    /**
     * Fills the descriptions of a device of this printer from the BXLConst templates.
     *
     * @param properties properties of the device's service
     * @param category the device category, e.g. BXLConst.MSR
     * @param name what the PhysicalDeviceName gives after the product name
     */
    protected void setDescriptions(CommonProperties properties, String category, String name) {
        // Each BXLConst template is filled by String.format, so its placeholders must match the
        // arguments passed here in number and order.
        properties.setDeviceControlDescription(
                String.format(BXLConst.DEVICE_CONTROL_DESCRYPTION, category));
        properties.setDeviceServiceDescription(
                String.format(BXLConst.DEVICE_SERVICE_DESCRIPTION, deviceName));
        properties.setPhysicalDeviceDescription(
                String.format(BXLConst.PHYSICAL_DEVICE_DESCRYPTION, deviceName, codePage));
        // The product name is filled in first, then the name passed in: the Bluetooth device name
        // for the printer, the code page for the cash drawer.
        properties.setPhysicalDeviceName(
                String.format(BXLConst.PHYSICAL_DEVICE_NAME, deviceName, name));
    }

    /**
     * Line settings of a model with 203 dpi fonts: the line width in dots, the characters per
     * line of fonts A, B and C, and a page mode area of the line width by 2400 dots.
     *
     * @param lineWidth receipt line width in dots
     */
    protected void setLineSettings(int lineWidth) {
        printerProperties.setRecLineWidth(lineWidth);
        // The integer division counts whole characters only, so a part character at the end of the
        // line is dropped. The list below does the same for each font.
        printerProperties.setRecLineChars(lineWidth / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(lineWidth / BXLConst.FONT_A_WIDTH + "," +
                lineWidth / BXLConst.FONT_B_WIDTH + "," + lineWidth / BXLConst.FONT_C_WIDTH);
        // The page mode area is given as "width,height": the line width across and a fixed 2400
        // dots down.
        printerProperties.setPageModeArea(lineWidth + "," + "2400");
    }

    /**
     * The code page name in a code page reply: the text after a leading '_' up to the first
     * NUL.
     */
    private static String getCodePageName(String reply) {
        // "_PC437" + NUL gives "PC437". A reply without '_' or NUL is kept whole, and a null reply
        // throws NullPointerException.
        String name = reply.startsWith("_") ? reply.substring(1) : reply;
        int end = name.indexOf('\0');
        return end >= 0 ? name.substring(0, end) : name;
    }

    /**
     * Text with UnifiedPOS escape sequences (ESC '|' ...) as printer bytes, in the current code
     * page.
     */
    public abstract byte[] getNormalData(String data);

    /**
     * Selects a character set (BXLConst CS_ id) for the text that follows.
     *
     * @return the printer's command for it, or null if the printer has no such character set
     */
    public abstract byte[] getCharacterSetData(int characterSet);

    /**
     * Cut command: 100 percent is a full cut, anything else a partial cut.
     */
    public abstract byte[] getCutPaperData(int percentage);

    /**
     * Cash drawer kick command
     */
    public abstract byte[] getOpenDrawerData();

    /**
     * Self test command
     */
    public abstract byte[] getSelfTestData();

    /**
     * @return true from the page mode command until the page is printed for good or cancelled
     */
    public abstract boolean isPageMode();

    /**
     * Page mode command for a POSPrinterConst PTR_PM_ control, or null for another value.
     */
    public abstract byte[] getPageModePrintData(int control);

    /**
     * Page mode print area command for the PageModePrintArea property, or null if none is set.
     */
    public abstract byte[] getPageModePrintArea();

    /**
     * Page mode print direction command for the PageModePrintDirection property, or null for a
     * value the printer has not.
     */
    public abstract byte[] getPageModePrintDirection();

    /**
     * Command that clears the page mode print area
     */
    public abstract byte[] getClearPrintAreaData();

    /**
     * Text for the customer display, at its cursor
     */
    public abstract byte[] getDisplayData(String data);

    /**
     * Text for a line of the customer display, '1' (49) or '2' (50), which is cleared first
     */
    public abstract byte[] getDisplayData(int line, String data);

    /**
     * Command that clears the customer display
     */
    public abstract byte[] getDisplayClearData();

    /**
     * Command that shows a stored image on the customer display at x, y
     */
    public abstract byte[] getDisplayImageData(int imageNumber, int xPos, int yPos);

    /**
     * Command that clears a shown image, or all of them, from the customer display
     */
    public abstract byte[] getDisplayImageClearData(boolean isAll, int imageNumber);

    /**
     * Bar code command.
     *
     * @param data the bar code data
     * @param symbology a POSPrinterConst PTR_BCS_ symbology
     * @param height bar code height in dots, 1 to 255 (a two-dimensional symbol's height follows
     *        from its data)
     * @param width module width in dots
     * @param alignment PTR_BC_LEFT, PTR_BC_CENTER, PTR_BC_RIGHT or a dot offset from the left
     * @param textPosition PTR_BC_TEXT_NONE, PTR_BC_TEXT_ABOVE or PTR_BC_TEXT_BELOW
     * @throws IllegalArgumentException with a BXLConst ERROR_BAR_CODE_ text for a bad argument
     */
    public abstract byte[] getBarCodeData(String data, int symbology, int height, int width,
            int alignment, int textPosition);

    /**
     * Raster image command for an image file.
     *
     * @param fileName the image file
     * @param width width in dots, or PTR_BM_ASIS for the image's own width
     * @param alignment PTR_BM_LEFT, PTR_BM_CENTER, PTR_BM_RIGHT or a dot offset from the left
     * @param brightness 1 (darkest) to 100 (lightest); other values print as 50
     * @param compress not 0: the raster is run-length compressed
     * @return the command, or null if the file holds no image
     * @throws IllegalArgumentException with a BXLConst ERROR_BITMAP_ text for a bad argument
     */
    public abstract byte[] getBitmapData(String fileName, int width, int alignment, int brightness,
            int compress);

    /**
     * Raster image command for a bitmap; the arguments as in
     * {@link #getBitmapData(String, int, int, int, int)}.
     *
     * @return the command, or null for no bitmap
     */
    public abstract byte[] getBitmapData(Bitmap bitmap, int width, int alignment, int brightness,
            int compress);

    /**
     * Raster image command for an image file or an app resource id, printed with the options'
     * brightness and compression (the defaults of BitmapOptions for null).
     *
     * @return the command, or null if the image can't be decoded
     * @throws ClassNotFoundException if a resource id is given and the JavaPOS context class is
     *         missing
     * @throws IllegalArgumentException with a BXLConst ERROR_BITMAP_ text for a bad argument
     */
    public abstract byte[] getBitmapData(String fileNameOrResId, int width, int alignment,
            jpos.POSPrinter.BitmapOptions bitmapOptions) throws ClassNotFoundException;

    /**
     * Command that stores a bitmap, scaled to width by height dots, as a customer display image.
     *
     * @return the command, or null for no bitmap, a size below 1 or an image number below 1
     */
    public abstract byte[] getDisplayBitmapData(Bitmap bitmap, int width, int height,
            int imageNumber);

    /**
     * Command that stores an image file as a customer display image; as
     * {@link #getDisplayBitmapData(Bitmap, int, int, int)}, and null if the file holds no image.
     */
    public abstract byte[] getDisplayBitmapData(String fileName, int width, int height,
            int imageNumber);

    /**
     * Smart card APDU exchange command; null unless the model has a smart card reader.
     */
    public byte[] getSCReadData(byte[] data) {
        return null;
    }

    /**
     * Smart card slot select command for a BXLConst SMART_CARD_SLOT bit; null unless the model
     * has a smart card reader.
     */
    public byte[] getSCSlotsData(int scSlot) {
        return null;
    }

    /**
     * Smart card power up command; null unless the model has a smart card reader.
     */
    public byte[] getSCPowerUpData() {
        return null;
    }

    /**
     * Smart card power down command; null unless the model has a smart card reader.
     */
    public byte[] getSCPowerDownData() {
        return null;
    }

    /**
     * Smart card status command; null unless the model has a smart card reader.
     */
    public byte[] getSCStatusData() {
        return null;
    }

    /**
     * Smart card mode command (1: TPDU, 2: APDU); null unless the model has a smart card reader.
     */
    public byte[] getSCIsoEmvModeData(int isoEmvMode) {
        return null;
    }
}
