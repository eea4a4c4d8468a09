package com.fenvilia.printer;

import com.fenvilia.BXLConst;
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
        this.codePage = getCodePageName(codePage);

        printerProperties.setDeviceControlDescription(
                String.format(BXLConst.DEVICE_CONTROL_DESCRYPTION, BXLConst.POS_PRINTER));
        printerProperties.setDeviceServiceDescription(
                String.format(BXLConst.DEVICE_SERVICE_DESCRIPTION, deviceName));
        printerProperties.setPhysicalDeviceDescription(
                String.format(BXLConst.PHYSICAL_DEVICE_DESCRYPTION, deviceName, this.codePage));
        printerProperties.setPhysicalDeviceName(
                String.format(BXLConst.PHYSICAL_DEVICE_NAME, deviceName, bluetoothDeviceName));
    }

    /**
     * The code page name in a code page reply: the text after a leading '_' up to the first
     * NUL. No reply gives PC437.
     */
    private static String getCodePageName(String reply) {
        if (reply == null) {
            return BXLConst.CODE_PAGE_437_USA_STANDARD_EUROPE;
        }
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
