/*
 * Chooses how text is turned into printer bytes according to a stored encoding type. Type 0 uses
 * the parent class's code-page conversion. UTF-8, UTF-16BE and UTF-32BE build the bytes through
 * EscapeSequenceBuilder with the matching charset name. The type must be set through
 * setEncodingType before getNormalData runs for the new encoding to take effect.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.builder.EscapeSequenceBuilder;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * This class is for printers with Unicode support.
 */
public abstract class UnicodePOSPrinter extends POSPrinter {

    /**
     * tag
     */
    private static final String TAG = UnicodePOSPrinter.class.getSimpleName();

    /**
     * Constructor
     */
    public UnicodePOSPrinter(String deviceName,
                             POSPrinterProperties printerProperties,
                             String codePage,
                             String bluetoothDeviceName) {

        super(deviceName, printerProperties, codePage, bluetoothDeviceName);
    }

    /**
     * Encoding type
     *
     * 0: character code table (=default)
     * 1: UTF-8
     * 2: UTF-16BE
     * 4: UTF-32BE
     */
    private int encodingType = 0;

    @Override
    public byte[] getNormalData(final String data) {

        byte[] normalData = null;
        // A value that matches no case leaves normalData null, so null is returned. UTF-8 and
        // UTF-16BE are matched through BXLConst, while UTF-32BE uses the literal 4.
        switch (encodingType) {
            case 0: // character code table
                normalData = super.getNormalData(data);
                break;
            case BXLConst.CE_UTF8: // UTF-8
                normalData = EscapeSequenceBuilder.build(data, null, "UTF-8", null, true);
                break;
            case BXLConst.CE_UTF16BE: // UTF-16BE
                normalData = EscapeSequenceBuilder.build(data, null, "UTF-16BE", null, true);
                break;
            case 4: // UTF-32BE
                normalData = EscapeSequenceBuilder.build(data, null, "UTF-32BE", null, true);
                break;
        }

        return normalData;
    }

    /**
     * Any int is accepted without a range check. For example, 3 makes every later getNormalData
     * call return null.
     */
    public void setEncodingType(int encodingType) {
        this.encodingType = encodingType;
    }

    /**
     * The current encoding type
     *
     * See {@link #encodingType}
     */
    public int getEncodingType() {
        return this.encodingType;
    }
}
