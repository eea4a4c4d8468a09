/*
 * Implements the UnifiedPOS 1.9 additions of the POSPrinter service on top of the 1.8 service.
 * Capability and page-mode getters read the shared POSPrinterProperties object returned by
 * getProperties(). Methods that reach the printer build command bytes through getPrinter() and
 * queue them with inputData. Print area and print direction are held as pending values in the
 * properties: if the printer is already in page mode they are sent at once, and otherwise
 * pageModePrint sends and clears them once page mode is on. Firmware update reads a whole file
 * into memory and queues it through the same inputData path.
 */
package com.fenvilia.services.posprinter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.9
 * 
 */
public class POSPrinterService19 extends POSPrinterService18 implements jpos.services.POSPrinterService19 {

    private final static String TAG = POSPrinterService19.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        // This getter and the ones below cast getProperties() to POSPrinterProperties, so they
        // rely on the service having been set up with that properties type; any other type fails
        // with ClassCastException.
        return ((POSPrinterProperties) getProperties()).isCapCompareFirmwareVersion();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapConcurrentPageMode() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapConcurrentPageMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapRecPageMode() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapRecPageMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapSlpPageMode() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapSlpPageMode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapUpdateFirmware() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapUpdateFirmware();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPageModeArea() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPageModeArea();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageModeDescriptor() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPageModeDescriptor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageModeHorizontalPosition() throws JposException {
        // Horizontal and vertical position setters only store the value in the properties and send
        // nothing to the printer, unlike the print area and direction setters.
        return ((POSPrinterProperties) getProperties()).getPageModeHorizontalPosition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageModeHorizontalPosition(int PageModeHorizontalPosition) throws JposException {
        ((POSPrinterProperties) getProperties()).setPageModeHorizontalPosition(PageModeHorizontalPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPageModePrintArea() throws JposException {
        // Holds the pending area, which becomes null once it has been sent to a printer in page
        // mode.
        return ((POSPrinterProperties) getProperties()).getPageModePrintArea();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageModePrintArea(String PageModePrintArea) throws JposException {
        // Check the argument.
        String area[] = PageModePrintArea.split(",");
        // The value must split into exactly four comma-separated parts. For example "0,0,512,600"
        // gives 4 and passes, while "0,0,512" gives 3 and is rejected. String.split drops trailing
        // empty parts, so "1,2,3," also gives 3. A null argument is not checked and makes split
        // throw NullPointerException.
        if (area.length != 4) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
        }
        try {
            for (int i = 0; i < area.length; i++) {
                // The parsed value is discarded; this call only checks that each part is a plain
                // decimal int. "-5" passes, but " 5" or "5px" throws NumberFormatException and is
                // reported as JPOS_E_ILLEGAL.
                Integer.valueOf(area[i]);
            }
        } catch (NumberFormatException e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
        }
        // Set the property.
        ((POSPrinterProperties) getProperties()).setPageModePrintArea(PageModePrintArea);
        // In page mode the area command is queued now and the pending value is cleared to null, so
        // pageModePrint will not send it a second time. Outside page mode the value stays pending
        // until pageModePrint runs.
        if (getPrinter().isPageMode()) {
            inputData(getPrinter().getPageModePrintArea(), false, false);
            ((POSPrinterProperties) getProperties()).setPageModePrintArea(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageModePrintDirection() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPageModePrintDirection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageModePrintDirection(int PageModePrintDirection) throws JposException {
        // Set the property.
        ((POSPrinterProperties) getProperties()).setPageModePrintDirection(PageModePrintDirection);
        // Same pattern as the print area, but here -1 marks that no direction is pending.
        if (getPrinter().isPageMode()) {
            inputData(getPrinter().getPageModePrintDirection(), false, false);
            ((POSPrinterProperties) getProperties()).setPageModePrintDirection(-1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageModeStation() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPageModeStation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageModeStation(int PageModeStation) throws JposException {
        // Always throws, so the station cannot be changed through this service.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageModeVerticalPosition() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPageModeVerticalPosition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPageModeVerticalPosition(int PageModeVerticalPosition) throws JposException {
        // Set the property.
        ((POSPrinterProperties) getProperties()).setPageModeVerticalPosition(PageModeVerticalPosition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearPrintArea() throws JposException {
        // Check the device is enabled.
        if (!this.getDeviceEnabled()) {
            // A disabled device is rejected before anything is queued.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        inputData(getPrinter().getClearPrintAreaData(), false, false);
    }

    /**
     * {@inheritDoc}
     */
    public void compareFirmwareVersion(String FirmwareFileName, int[] pResult) throws JposException {
        // Always throws; pResult is left untouched.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void pageModePrint(int Control) throws JposException {
        // Check the device is enabled.
        if (!this.getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        // The control command is queued first, and only then are pending area and direction
        // settings checked.
        inputData(getPrinter().getPageModePrintData(Control), false, false);

        if (getPrinter().isPageMode()) {
            // Each pending value is queued after the control command and then cleared, so it goes
            // to the printer only once. If the printer is not in page mode, both values stay
            // pending.
            if (((POSPrinterProperties) getProperties()).getPageModePrintArea() != null) {
                inputData(getPrinter().getPageModePrintArea(), false, false);
                ((POSPrinterProperties) getProperties()).setPageModePrintArea(null);
            }
            if (((POSPrinterProperties) getProperties()).getPageModePrintDirection() != -1) {
                inputData(getPrinter().getPageModePrintDirection(), false, false);
                ((POSPrinterProperties) getProperties()).setPageModePrintDirection(-1);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void updateFirmware(String FirmwareFileName) throws JposException {
        // Check the device is enabled.
        if (!this.getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        // Check FirmwareFileName.
        if ((FirmwareFileName == null) || (FirmwareFileName.length() == 0)
                || ((!FirmwareFileName.endsWith(".fls") && (!FirmwareFileName.endsWith(".bin"))))) {
            // Reached for a null or empty name, or for a name that does not end in .fls or .bin.
            // endsWith is case-sensitive, so "fw.BIN" is rejected.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
        }

        // Get the file.
        File file = new File(FirmwareFileName);
        // This checks only that the path exists, so a directory passes here. It is rejected below
        // only when File.length reports zero for it.
        if (!file.exists()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
        }

        // Input the firmware data.
        long length = file.length();
        // An empty file, or any path whose length is reported as 0, falls through to the else
        // branch and throws.
        if (length > 0) {
            byte[] fileData = new byte[(int) length];

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // readFully either fills the whole array or throws EOFException, which is an
                // IOException; in that case nothing is queued. The third inputData argument is
                // true here, unlike every other inputData call in this class.
                new DataInputStream(inputStream).readFully(fileData);
                inputData(fileData, false, true);
            } catch (IOException e) {
                // Abnormal termination.
                throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
            } finally {
                // The stream is closed whether or not the read succeeded. A failure to close is
                // swallowed, so it never replaces the JposException thrown above.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            // Abnormal termination.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "File does not exist or File is a directory.");
        }
    }
}
