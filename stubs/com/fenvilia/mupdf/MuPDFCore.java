package com.fenvilia.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in for the MuPDF PDF renderer (its Android MuPDFCore class and native library), which no
 * package registry serves. It offers the members POSPrinterService114 uses and hands the work to
 * PDFBox: the document is read with PDFBox's Loader and each page is drawn with PDFRenderer into
 * a java.awt BufferedImage whose pixels are copied into the android Bitmap.
 */
public class MuPDFCore {

    private static final String TAG = MuPDFCore.class.getSimpleName();

    private final PDDocument document;
    private final PDFRenderer renderer;

    /**
     * Opens a PDF file.
     *
     * @param context The app's context (not needed to read a file by its path)
     * @param filename Path of the PDF file
     * @throws Exception "Cannot open file: " and the path, when the file cannot be read or is not a PDF
     */
    public MuPDFCore(Context context, String filename) throws Exception {
        try {
            // The whole file is read into memory, so no file stays open while the core lives.
            document = Loader.loadPDF(Files.readAllBytes(new File(filename).toPath()));
        } catch (IOException e) {
            throw new Exception("Cannot open file: " + filename, e);
        }
        renderer = new PDFRenderer(document);
    }

    /**
     * @return The number of pages of the document
     */
    public int countPages() {
        return document.getNumberOfPages();
    }

    /**
     * Size of a page in points (1/72 inch), as it is shown: width and height are swapped for a
     * page rotated by 90 or 270 degrees.
     *
     * @param page Page index, from 0
     * @return The page's width in x and its height in y
     */
    public PointF getPageSize(int page) {
        PDPage pdPage = document.getPage(page);
        PDRectangle box = pdPage.getCropBox();
        if (pdPage.getRotation() % 180 != 0) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    /**
     * Draws a patch of a page into the bitmap. The page is scaled to pageW x pageH pixels; the
     * patch (patchX, patchY, patchW, patchH) of that scaled page goes to the bitmap's top left
     * corner on a white background, clipped to the bitmap's size. The rest of the bitmap is left
     * as it is.
     *
     * @param bm Bitmap to draw into
     * @param page Page index, from 0
     * @param pageW Width of the whole scaled page in pixels
     * @param pageH Height of the whole scaled page in pixels
     * @param patchX Left of the patch in the scaled page
     * @param patchY Top of the patch in the scaled page
     * @param patchW Width of the patch
     * @param patchH Height of the patch
     * @param cookie Cookie of this drawing
     * @throws IllegalStateException when PDFBox cannot render the page
     */
    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
            Cookie cookie) {
        // The cookie is never read, so unlike MuPDF, a drawing here cannot be aborted through it.
        int width = Math.min(patchW, bm.getWidth());
        int height = Math.min(patchH, bm.getHeight());
        if (width <= 0 || height <= 0) {
            return;
        }

        PointF size = getPageSize(page);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            // PDFRenderer clears the page's area with the background color before drawing.
            graphics.setBackground(Color.WHITE);
            graphics.translate(-patchX, -patchY);
            renderer.renderPageToGraphics(page, graphics, pageW / size.x, pageH / size.y);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + page + ": " + e.getMessage(), e);
        } finally {
            graphics.dispose();
        }

        // Both hold ARGB ints, row by row.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bm.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Releases the document. The core is not used after this.
     */
    public void onDestroy() {
        try {
            document.close();
        } catch (IOException e) {
            // nothing is left to release
        }
    }

    /**
     * The cookie of one drawPage call. In MuPDF it lets a drawing be watched and aborted and holds
     * native memory; PDFBox draws synchronously and holds nothing for it.
     */
    public class Cookie {

        /**
         * Releases the cookie. There is nothing to free here.
         */
        public void destroy() {
        }
    }
}
