package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.smartcardrw.SmartCardRWProperties;

import java.nio.ByteBuffer;

/**
 * SPP-R210, with a smart card reader
 **/
public class SPP_R210 extends MobilePrinter {

    /**
     * Constructor
     */
    public SPP_R210(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.SPP_R210, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_2INCH);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }

    /**
     * Adds the printer's smart card reader: fills the descriptions of its properties.
     */
    public void addSmartCardRW(SmartCardRWProperties smartCardRWProperties) {
        this.smartCardRWProperties = smartCardRWProperties;
        setDescriptions(smartCardRWProperties, BXLConst.SMART_CARD_RW, codePage);
    }

    @Override
    public byte[] getSCReadData(byte[] data) {
        // command, data length, data
        int capacity = SCR_EXCHANGE_APDU.length + 1 + data.length;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        buffer.put(SCR_EXCHANGE_APDU);
        buffer.put((byte) data.length);
        buffer.put(data);
        // The buffer is sized exactly, so the array holds the command, the length byte and the
        // data with no trailing space.
        return buffer.array();
    }

    @Override
    public byte[] getSCSlotsData(int scSlot) {
        // smart card
        if ((scSlot & 0x80000000) == 0x80000000) {
            return SCR_SELECT_SMART_CARD;
        }
        // SAM1
        if ((scSlot & 0x40000000) == 0x40000000) {
            return SCR_SELECT_SAM1;
        }
        // SAM2
        if ((scSlot & 0x20000000) == 0x20000000) {
            return SCR_SELECT_SAM2;
        }
        // No slot bit set returns null, and callers must handle that.
        return null;
    }

    @Override
    public byte[] getSCPowerUpData() {
        return SCR_POWER_UP;
    }

    @Override
    public byte[] getSCPowerDownData() {
        return SCR_POWER_DOWN;
    }

    @Override
    public byte[] getSCStatusData() {
        return SCR_CARD_STATUS;
    }

    @Override
    public byte[] getSCIsoEmvModeData(int isoEmvMode) {
        switch (isoEmvMode) {
            case 1: // TPDU
                return SCR_SET_TPDU_MODE;
            case 2: // APDU
                return SCR_SET_APDU_MODE;
            // Any mode other than 1 or 2 returns null.
            default:
                return null;
        }
    }

}
