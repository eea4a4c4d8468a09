package com.fenvilia.mupdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MuPDFCoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 200 x 100 point page, black on its left half, drawn at twice its size and from x 100. */
    @Test
    public void drawsThePatchOfTheScaledPage() throws Exception {
        File pdf = folder.newFile("page.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 100));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.addRect(0, 0, 100, 100);
                content.fill();
            }
            document.save(pdf);
        }

        MuPDFCore core = new MuPDFCore(null, pdf.getPath());
        assertEquals(1, core.countPages());
        PointF size = core.getPageSize(0);
        assertEquals(200f, size.x, 0f);
        assertEquals(100f, size.y, 0f);

        Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        MuPDFCore.Cookie cookie = core.new Cookie();
        core.drawPage(bm, 0, 400, 200, 100, 0, 300, 200, cookie);
        cookie.destroy();
        // The page's x 200 (scaled) is the bitmap's x 100: black before it, white after it.
        assertEquals(Color.BLACK, bm.getPixel(50, 100));
        assertEquals(Color.WHITE, bm.getPixel(150, 100));
        assertEquals(Color.WHITE, bm.getPixel(290, 10));
    }

    @Test
    public void aFileThatIsNotAPdfCannotBeOpened() throws Exception {
        File text = folder.newFile("note.pdf");
        Files.write(text.toPath(), "not a pdf".getBytes());
        assertThrows(Exception.class, () -> new MuPDFCore(null, text.getPath()));
        assertThrows(Exception.class, () -> new MuPDFCore(null, new File(folder.getRoot(), "none.pdf").getPath()));
    }
}
