/*
 * Defines the SPP-R215 mobile printer, which pairs a 2-inch paper line with a smart card reader
 * and supplies the reader's command bytes from the SCR_ constants it returns. The protected
 * constructor lets another model reuse the same paper setup and reader commands under its own
 * device name. addSmartCardRW stores the reader's properties and fills their description strings
 * from the deviceName and codePage values held by the object.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.smartcardrw.SmartCardRWProperties;

import java.nio.ByteBuffer;

/**
 * SPP-R215
 **/
public class SPP_R215 extends MobilePrinter {

    public SPP_R215(POSPrinterProperties printerProperties,
                    String codePage, String bluetoothDeviceName) {
        this(BXLConst.SPP_R215, printerProperties, codePage, bluetoothDeviceName);
    }

    /**
     * Constructor for a model that shares this one's paper and smart card reader
     */
    protected SPP_R215(String deviceName, POSPrinterProperties printerProperties,
                    String codePage, String bluetoothDeviceName) {
        // The superclass must be set up first so that deviceName and codePage exist when the line
        // settings and later the reader descriptions use them.
        super(deviceName, printerProperties, codePage, bluetoothDeviceName);

        // printer properties: a 384-dot line, 32 or 42 characters, page mode area "384,2400"
        setLineSettings(BXLConst.LINE_WIDTH_2INCH);
    }

    /**
     * Keeps a reference to the given properties object and writes the descriptions into it, so the
     * caller's object is changed.
     */
    public void addSmartCardRW(SmartCardRWProperties smartCardRWProperties) {
        this.smartCardRWProperties = smartCardRWProperties;
        this.smartCardRWProperties.setDeviceControlDescription(
                String.format("%s UnifiedPOS compatible Control, (C) 2014 NORTHWIND", "SmartCardRW"));
        this.smartCardRWProperties.setDeviceServiceDescription(
                String.format("%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 NORTHWIND", deviceName));
        this.smartCardRWProperties.setPhysicalDeviceDescription(
                String.format("NORTHWIND %s Printer, %s Version", deviceName, codePage));
        this.smartCardRWProperties.setPhysicalDeviceName(
                String.format("NORTHWIND %s Printer, %s", deviceName, codePage));
    }

    /**
     * Frames an exchange command as the SCR_EXCHANGE_APDU prefix, then one length byte, then the
     * payload. For example, a 5-byte payload gives a buffer of prefix length + 6 bytes, with 0x05
     * as the length byte.
     */
    @Override
    public byte[] getSCReadData(byte[] data) {
        // command, data length, data
        ByteBuffer buffer = ByteBuffer.allocate(SCR_EXCHANGE_APDU.length + 1 + data.length);
        buffer.put(SCR_EXCHANGE_APDU);
        // The length is cast to one byte, so only the low 8 bits of data.length are kept.
        buffer.put((byte) data.length);
        buffer.put(data);
        return buffer.array();
    }

    /**
     * The slot bits are tested in a fixed order, so the first match wins. For example, SLOT1|SLOT3
     * returns the smart card selection. A value with none of the three bits returns null.
     */
    @Override
    public byte[] getSCSlotsData(int scSlot) {
        // smart card
        if ((scSlot & BXLConst.SMART_CARD_SLOT1) == BXLConst.SMART_CARD_SLOT1) {
            return SCR_SELECT_SMART_CARD;
        }
        // SAM1
        if ((scSlot & BXLConst.SMART_CARD_SLOT2) == BXLConst.SMART_CARD_SLOT2) {
            return SCR_SELECT_SAM1;
        }
        // SAM2
        if ((scSlot & BXLConst.SMART_CARD_SLOT3) == BXLConst.SMART_CARD_SLOT3) {
            return SCR_SELECT_SAM2;
        }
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
        // Only mode 1 (TPDU) and mode 2 (APDU) give a command, and any other value returns null.
        switch (isoEmvMode) {
            case 1: // TPDU
                return SCR_SET_TPDU_MODE;
            case 2: // APDU
                return SCR_SET_APDU_MODE;
            default:
                return null;
        }
    }

}
