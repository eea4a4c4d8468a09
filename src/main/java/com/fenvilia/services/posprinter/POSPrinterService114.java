/*
 * Adds bitmap and PDF printing to the POSPrinter service. Each image, or each PDF page, is
 * converted to printer bytes by getPrinter().getBitmapData and queued with inputData, which
 * requests a new output ID and a wait for completion. The PDF methods check the extension, confirm
 * the MuPDFCore class can be loaded, open the document, and release it with onDestroy. The private
 * printPDF renders one page at a time into an ARGB bitmap, which is recycled after use.
 */
package com.fenvilia.services.posprinter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.fenvilia.mupdf.MuPDFCore;

import java.nio.ByteBuffer;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

/**
 * POSPrinter service adding bitmap and PDF printing.
 */
public class POSPrinterService114 extends POSPrinterService113 implements jpos.services.POSPrinterService114 {

    private static final String TAG = POSPrinterService114.class.getSimpleName();

    public void printBitmap(int station, Bitmap bitmapToPrint, int width, int alignment) throws JposException {
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }


        // Brightness and compression are packed into bytes 1 and 2 of the station value
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // putInt writes big-endian, so for station 0x00320102 the bytes are 00 32 01 02, giving
        // brightness 50 and compress 1. get returns signed bytes, so values of 0x80 and above come
        // out negative.
        buffer.putInt(station);

        final int brightness = buffer.get(1);
        final int compress = buffer.get(2);

        try {
            byte[] data = getPrinter().getBitmapData(bitmapToPrint, width, alignment, brightness, compress);
            // Like every print call here, this waits for completion unless async or page mode is
            // active or a transaction holds the job.
            inputData(data, true, true);
        } catch (IllegalArgumentException e) {
            // A conversion that rejects its arguments with IllegalArgumentException is reported as
            // a JposException with the same message.
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    public void printBitmap(int station, String fileNameOrResId, int width, int alignment,
            POSPrinter.BitmapOptions bitmapOptions) throws JposException {
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        try {
            // A null result from the options-based decoder is treated as failure.
            byte[] data = getPrinter().getBitmapData(fileNameOrResId, width, alignment, bitmapOptions);
            if (data == null) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Bitmap decoder failed.");
            }
            inputData(data, true, true);
        } catch (IllegalArgumentException | ClassNotFoundException e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
    }

    public void printPDF(int station, String fileNameOrResId, int width, int alignment, int startPage, int brightness) throws JposException {
        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        // Only the text after the last dot is checked; for example, "a.PDF" passes, while
        // "a.pdf.txt" and a name with no dot are rejected.
        int lastIndex = fileNameOrResId.lastIndexOf('.');
        if (lastIndex < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }
        String ext = fileNameOrResId.substring(lastIndex);

        if (!ext.equalsIgnoreCase(".pdf")) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }

        MuPDFCore core;
        try {
            // Loading the class first turns a missing class or a native library load failure into
            // a JposException before any document is opened.
            Class.forName("com.fenvilia.mupdf.MuPDFCore");
        } catch (ClassNotFoundException | UnsatisfiedLinkError e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }

        try {
            core = new MuPDFCore(JavaPOSContext.getInstance().getContext(), fileNameOrResId);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
        
        try {
            int pageCount = core.countPages();
            if (pageCount == 0) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Count pages failed.");
            } else if (startPage > pageCount - 1) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid selected page number.");
            }

            printPDF(core, startPage, width, alignment, brightness);
        } finally {
            // The document is released even when the page check or printing throws.
            core.onDestroy();
        }
    }

    public void printPDF(int station, String fileNameOrResId, int width, int alignment, int startPage, int endPage, int brightness) throws JposException {

        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        int lastIndex = fileNameOrResId.lastIndexOf('.');
        if (lastIndex < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }
        String ext = fileNameOrResId.substring(lastIndex);

        if (!ext.equalsIgnoreCase(".pdf")) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }

        MuPDFCore core;
        try {
            Class.forName("com.fenvilia.mupdf.MuPDFCore");
        } catch (ClassNotFoundException | UnsatisfiedLinkError e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }

        try {
            core = new MuPDFCore(JavaPOSContext.getInstance().getContext(), fileNameOrResId);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
        
        try {
            int pageCount = core.countPages();
            if (pageCount == 0) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Count pages failed.");
            } else if (pageCount - 1 < endPage) {
                endPage = pageCount - 1;
            }

            // Each page is a separate job and waits before the next one is queued, unless async or
            // page mode is active or a transaction holds the pages.
            for (int currPageIndex = startPage; currPageIndex <= endPage; currPageIndex++) {
                printPDF(core, currPageIndex, width, alignment, brightness);
            }
        } finally {
            core.onDestroy();
        }
    }

    private void printPDF(MuPDFCore core, int currPageIndex, int width, int alignment, int brightness) throws JposException {
        
        // The page size is truncated to whole pixels, and the bitmap is allocated at that size.
        PointF pageSize = core.getPageSize(currPageIndex);
        int pageWidth = (int) (pageSize.x);
        int pageHeight = (int) (pageSize.y);

        Bitmap bm = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);

        MuPDFCore.Cookie cookie = core.new Cookie();
        
        core.drawPage(bm, currPageIndex, pageWidth, pageHeight, 0, 0, pageWidth, pageHeight, cookie);
        cookie.destroy();

        try {
            // PDF pages use a fixed compression of 1, and the caller's brightness is passed
            // through directly rather than being unpacked from the station value.
            final int compress = 1;
            byte[] data = getPrinter().getBitmapData(bm, width, alignment, brightness, compress);
            if (data == null) {
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "");
            }
            inputData(data, true, true);
        } catch (IllegalArgumentException e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        } finally {
            // The page bitmap is recycled whether or not conversion and queuing succeed.
            bm.recycle();
            bm = null;
        }
    }

    /**
     * Applies the same enabled, extension and class checks as printPDF, then opens the document
     * only to count its pages. The document is released before the count is checked, and zero
     * pages is reported as an error.
     */
    public int getCountPDFPages(String fileNameOrResId) throws JposException {

        if (!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
        }

        int lastIndex = fileNameOrResId.lastIndexOf('.');
        if (lastIndex < 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }
        String ext = fileNameOrResId.substring(lastIndex);

        if (!ext.equalsIgnoreCase(".pdf")) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid file name.");
        }

        MuPDFCore core;
        try {
            Class.forName("com.fenvilia.mupdf.MuPDFCore");
        } catch (ClassNotFoundException | UnsatisfiedLinkError e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }

        try {
            core = new MuPDFCore(JavaPOSContext.getInstance().getContext(), fileNameOrResId);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
        }
        int pageCount = core.countPages();
        core.onDestroy();

        if (pageCount == 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Count PDF pages failed.");
        }

        return pageCount;
    }
}
