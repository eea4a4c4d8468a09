package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.msr.MSRProperties;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * The mobile printers: a POSPrinter that may carry a magnetic stripe reader and a smart card
 * reader.
 */
public abstract class MobilePrinter extends POSPrinter implements MobileCommand {

    /**
     * tag
     */
    private static final String TAG = MobilePrinter.class.getSimpleName();

    /**
     * Constructor
     */
    public MobilePrinter(String deviceName, POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(deviceName, printerProperties, codePage, bluetoothDeviceName);
    }

    /**
     * Adds the printer's magnetic stripe reader: fills the descriptions of its properties.
     */
    public void addMSR(MSRProperties msrProperties) {
        // Uses the codePage this printer was constructed with.
        setDescriptions(msrProperties, BXLConst.MSR, codePage);
    }

    /**
     * The query of the MSR encryption mode
     */
    public byte[] getEncryptionMode() {
        // Array constants in an interface are shared and writable, so each query returns a copy
        // that callers may change.
        return MSR_TRANSMIT_ENCRYPTION_MODE.clone();
    }

    /**
     * The query of the MSR sentinel option
     */
    public byte[] getSentinelMode() {
        // Returns a copy for the same reason as getEncryptionMode.
        return MSR_TRANSMIT_SENTINEL_MODE.clone();
    }

    /**
     * The query of a track's sentinels, for track 1; a new array each call, since the caller
     * writes the track digit into index 6.
     */
    public byte[] getSentinelValue() {
        return MSR_TRANSMIT_SENTINEL_VALUE.clone();
    }

    /**
     * The query of the MSR read setting (the tracks read)
     */
    public byte[] getMSRSettingValueData() {
        // Returns a copy so the shared constant stays as declared.
        return MSR_TRANSMIT_SETTING_VALUE.clone();
    }
}
