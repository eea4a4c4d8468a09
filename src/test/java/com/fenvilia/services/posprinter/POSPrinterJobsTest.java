/*
 * Tests the printer service's output jobs end to end. claim writes a printer entry for the given
 * model, then opens, claims and enables the service. It waits until the standIn has status
 * reporting on, then clears the received bytes, so each test sees only its own output. Many checks
 * compare what the standIn received with what the shared Printer from CommonService builds for the
 * same arguments. Refusals are checked through assertRejected, while async output and status
 * changes are followed through the shared Callbacks event list.
 */
package com.fenvilia.services.posprinter;

import static com.fenvilia.printer.Bytes.join;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvilia.BXLConst;
import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.StandInTestSupport;
import com.fenvilia.services.runnable.EventRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The printer's output jobs through the service the loader creates, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class POSPrinterJobsTest extends StandInTestSupport {

	/**
	 * Gives each test a fresh directory for its PNG, PDF, text and firmware files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects the service's events, and tests clear the list before waiting so that older events
	 * do not match.
	 */
	private final Callbacks callbacks = new Callbacks();

	private POSPrinterService114 claim(String model) throws Exception {
		startStandIn(model);
		loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, model,
				BXLConfigLoader.DEVICE_BUS_ETHERNET, address);
		loader.saveFile();
		POSPrinterService114 service = open("printer", callbacks);
		service.claim(3000);
		service.setDeviceEnabled(true);
		// Waiting before clearing keeps the traffic sent while enabling out of each test's
		// received bytes.
		assertTrue(waitFor(standIn::isStatusBackEnabled));
		standIn.clearReceived();
		return service;
	}

	private static Printer printer() {
		return CommonService.getPrinter();
	}

	/**
	 * Every refusal here must carry JPOS_E_ILLEGAL. A null message skips the text check.
	 */
	private static void assertRejected(String message, ThrowingRunnable call) {
		JposException e = assertThrows(JposException.class, call::run);
		assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode());
		if (message != null) {
			assertEquals(message, e.getMessage());
		}
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	/**
	 * A 16 by 2 white image with the first 8 pixels of row 0 gray. It is used both for printing
	 * and for stored display images.
	 */
	private static Bitmap bitmap() {
		Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		for (int x = 0; x < 8; x++) {
			bitmap.setPixel(x, 0, Color.GRAY);
		}
		return bitmap;
	}

	@Test
	public void barCodesAndBitmaps() throws Exception {
		POSPrinterService114 service = claim("SPP-R215");
		service.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "490123456789", POSPrinterConst.PTR_BCS_EAN13, 80, 3,
				POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
		// The EAN-13 output must equal Printer's encoding for the same data, symbology, height,
		// width, alignment and text position.
		assertTrue(received(printer().getBarCodeData("490123456789", POSPrinterConst.PTR_BCS_EAN13, 80, 3,
				POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW)));
		service.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "https://127.0.0.1/", POSPrinterConst.PTR_BCS_QRCODE, 4, 4,
				POSPrinterConst.PTR_BC_LEFT, POSPrinterConst.PTR_BC_TEXT_NONE);
		// For the QR code, only a fixed prefix and the URL's bytes are checked, not the whole
		// sequence.
		assertTrue(received(join(0x1D, 0x28, 0x6B)));
		assertTrue(received("https://127.0.0.1/".getBytes()));
		// Symbology 9999 is refused.
		assertRejected(null, () -> service.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "123", 9999, 80, 3,
				POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_NONE));

		// Station 0x00280102: brightness 40 and compression on, for the file and the Bitmap
		Bitmap bitmap = bitmap();
		File png = folder.newFile("logo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// In 0x00280100 | PTR_S_RECEIPT, 0x28 in the third byte gives brightness 40 and the 0x01
		// byte gives compression 1, as the expected getBitmapData arguments show. The 0x00280000
		// below gives 40 and 0.
		service.printBitmap(0x00280100 | POSPrinterConst.PTR_S_RECEIPT, png.getPath(), 16, POSPrinterConst.PTR_BM_LEFT);
		assertTrue(received(printer().getBitmapData(png.getPath(), 16, POSPrinterConst.PTR_BM_LEFT, 40, 1)));
		// Clearing keeps the next check from matching bytes left over from the file print.
		standIn.clearReceived();
		service.printBitmap(0x00280000 | POSPrinterConst.PTR_S_RECEIPT, bitmap, 16, POSPrinterConst.PTR_BM_RIGHT);
		assertTrue(received(printer().getBitmapData(bitmap, 16, POSPrinterConst.PTR_BM_RIGHT, 40, 0)));
		// The options give the same brightness and compression as the packed station value, so the
		// expected data uses 40 and 1 again.
		POSPrinter.BitmapOptions options = new POSPrinter.BitmapOptions();
		options.brightness = 40;
		options.compress = true;
		service.printBitmap(POSPrinterConst.PTR_S_RECEIPT, png.getPath(), 16, POSPrinterConst.PTR_BM_CENTER, options);
		assertTrue(received(printer().getBitmapData(png.getPath(), 16, POSPrinterConst.PTR_BM_CENTER, 40, 1)));
		// A path with no file behind it is refused with BXLConst.ERROR_BITMAP_FILE_NAME as the
		// message.
		assertRejected(BXLConst.ERROR_BITMAP_FILE_NAME, () -> service.printBitmap(POSPrinterConst.PTR_S_RECEIPT,
				png.getPath() + ".none", 16, POSPrinterConst.PTR_BM_LEFT));
	}

	@Test
	public void pdfPages() throws Exception {
		POSPrinterService114 service = claim("SPP-R215");
		File pdf = folder.newFile("doc.pdf");
		// Two pages of different heights, 16 and 24 points, let the raster header show which page
		// was printed.
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage(new PDRectangle(64, 16)));
			document.addPage(new PDPage(new PDRectangle(64, 24)));
			document.save(pdf);
		}
		assertEquals(2, service.getCountPDFPages(pdf.getPath()));
		service.printPDF(POSPrinterConst.PTR_S_RECEIPT, pdf.getPath(), 64, POSPrinterConst.PTR_BM_LEFT, 1, 50);
		// Compressed raster of 64 dots by the page's height (page 1: 24, page 0: 16)
		byte[] header = { 0x08, 0x43, 0x52, 0, 0, 0, 0, 0, 64, 0 };
		assertTrue(received(join(header, 24, 0)));
		standIn.clearReceived();
		// Pages 0 through 5 are accepted although the file has only two, and both pages come out.
		service.printPDF(POSPrinterConst.PTR_S_RECEIPT, pdf.getPath(), 64, POSPrinterConst.PTR_BM_LEFT, 0, 5, 50);
		assertTrue(received(join(header, 16, 0)) && received(join(header, 24, 0)));
		assertEquals(3, service.getOutputID());
		// the whole black page is drawn, then scaled to 32 dots: 8 rows of 4 black bytes
		File black = folder.newFile("black.pdf");
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage(new PDRectangle(64, 16));
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.addRect(0, 0, 64, 16);
				content.fill();
			}
			document.save(black);
		}
		// The raster header is expected to carry width 32 and height 8, and the closing 32 matches
		// 8 rows times 4 bytes.
		service.printPDF(POSPrinterConst.PTR_S_RECEIPT, black.getPath(), 32, POSPrinterConst.PTR_BM_LEFT, 0, 50);
		assertTrue(received(join(0x08, 0x43, 0x52, 0, 0, 0, 0, 0, 32, 0, 8, 0, 0xFF, 32)));

		File text = folder.newFile("doc.txt");
		assertRejected("Invalid file name.", () -> service.getCountPDFPages(text.getPath()));
		assertRejected("Invalid file name.", () -> service.printPDF(POSPrinterConst.PTR_S_RECEIPT, text.getPath(), 64,
				POSPrinterConst.PTR_BM_LEFT, 0, 50));
		// Page indexes start at 0, so index 2 of a two-page file is refused, even though a range
		// ending at 5 was accepted.
		assertRejected("Invalid selected page number.", () -> service.printPDF(POSPrinterConst.PTR_S_RECEIPT,
				pdf.getPath(), 64, POSPrinterConst.PTR_BM_LEFT, 2, 50));
		File broken = folder.newFile("broken.pdf");
		// broken.pdf is as empty as doc.txt but passes the name check, so it fails later, with a
		// message the test leaves open.
		assertRejected(null, () -> service.getCountPDFPages(broken.getPath()));
	}

	@Test
	public void cutCharacterSetAndRawData() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		// A cut of 100 percent must send the full-cut command.
		service.cutPaper(100);
		assertTrue(received(POSCommand.SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS));
		service.setCharacterSet(BXLConst.CS_1252_LATIN1);
		assertEquals(BXLConst.CS_1252_LATIN1, service.getCharacterSet());
		// é goes out as the single Latin-1 byte 0xE9, after the selection bytes checked first.
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "caf\u00e9\n");
		assertTrue(received(join(0x1C, 0x2E, 0x1B, 0x74, 16)));
		assertTrue(received(join("caf", 0xE9)));
		service.printRawData("raw\n");
		assertTrue(received("raw\n".getBytes()));
	}

	@Test
	public void transactionAndAsyncOutput() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		// In transaction mode, printNormal holds the text. The 300 ms pause shows that nothing
		// arrives until PTR_TP_NORMAL ends the transaction.
		service.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "held\n");
		Thread.sleep(300);
		assertFalse(new String(standIn.getReceived()).contains("held"));
		service.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
		assertTrue(received("held\n".getBytes()));
		// The completion event for the transaction carries the service's current output ID.
		OutputCompleteEvent event = callbacks.await(OutputCompleteEvent.class);
		assertNotNull(event);
		assertEquals(service.getOutputID(), event.getOutputID());

		callbacks.events.clear();
		// In async mode, each printNormal returns with its own output ID, consecutive here, and
		// the two completion events arrive in call order.
		service.setAsyncMode(true);
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "one\n");
		int first = service.getOutputID();
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "two\n");
		assertTrue(waitFor(() -> callbacks.events.size() == 2));
		assertEquals(first, ((OutputCompleteEvent) callbacks.events.get(0)).getOutputID());
		assertEquals(first + 1, ((OutputCompleteEvent) callbacks.events.get(1)).getOutputID());
		assertTrue(received("one\n".getBytes()) && received("two\n".getBytes()));
	}

	@Test
	public void pageMode() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		// In page mode, nothing is sent while the page is built, as the empty receive buffer after
		// 200 ms shows.
		service.pageModePrint(POSPrinterConst.PTR_PM_PAGE_MODE);
		service.setPageModePrintArea("0,0,512,256");
		service.setPageModePrintDirection(POSPrinterConst.PTR_RP_RIGHT90);
		service.clearPrintArea();
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "page\n");
		Thread.sleep(200);
		assertEquals(0, standIn.getReceived().length);
		// Leaving page mode sends the whole page at once. The area 0,0,512,256 appears as
		// low-byte-first pairs (512 as 0,2 and 256 as 0,1), followed by the direction, the text
		// and a last byte.
		service.pageModePrint(POSPrinterConst.PTR_PM_NORMAL);
		assertTrue(received(join(0x1B, 0x4C, 0x1B, 0x57, 0, 0, 0, 0, 0, 2, 0, 1, 0x1B, 0x54, 3, 0x18, "page\n", 0x0C)));
		// An area needs four comma-separated numbers, so three fields or a letter are both
		// refused.
		assertRejected("Invalid parameter", () -> service.setPageModePrintArea("0,0,512"));
		assertRejected("Invalid parameter", () -> service.setPageModePrintArea("0,0,x,1"));
	}

	@Test
	public void checkHealthAndDirectIO() throws Exception {
		POSPrinterService114 service = claim("SPP-R215");
		// Waiting for the cover event makes sure the service has taken in the new status before
		// the health check.
		standIn.setPaperNearEnd(true);
		standIn.setCoverOpen(true);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OPEN));
		// The internal check lists the open cover before the low paper.
		service.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertEquals("Internal HCheck: Complete\nThe printer cover is open.\nThe receipt paper is low.\n",
				service.getCheckHealthText());
		standIn.setCoverOpen(false);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OK));
		// With the cover closed, the external check sends a test print and reports only the low
		// paper. The interactive check is refused.
		service.checkHealth(JposConst.JPOS_CH_EXTERNAL);
		assertEquals("External HCheck: Complete\nThe receipt paper is low.\n", service.getCheckHealthText());
		assertTrue(received(POSCommand.EXECUTE_TEST_PRINT));
		assertRejected(null, () -> service.checkHealth(JposConst.JPOS_CH_INTERACTIVE));

		service.directIO(0, null, "raw".getBytes());
		assertTrue(received("raw".getBytes()));
		// Command 3 takes the switch value from the int array. Here 5 is placed inside the
		// memory-switch sequence, while 91 below is refused.
		service.directIO(3, new int[] { 5 }, null);
		assertTrue(received(join(MobileCommand.MEMORY_SWITCH_CHANGE, 5, 0, 0, 0, 0, 0, "101",
				MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING)));
		// Commands 1, 2 and 4 answer through a DirectIOEvent whose event number equals the command
		// and whose object holds the reply bytes. Command 1 takes its query in the object.
		Object[][] replies = { { 1, PrinterCommand.TRANSMIT_PRINTER_ID_PRINTER_MODEL, "_SPP-R215\0" }, { 2, null, "4" },
				{ 4, null, "0" } };
		for (Object[] reply : replies) {
			callbacks.events.clear();
			service.directIO((Integer) reply[0], null, reply[1]);
			DirectIOEvent event = callbacks.await(DirectIOEvent.class);
			assertEquals(reply[0], event.getEventNumber());
			assertEquals(reply[2], new String((byte[]) event.getObject()));
		}
		// Command 5 is not accepted, and command 1 with an empty byte array is refused as well.
		assertRejected("Command is invalid", () -> service.directIO(5, null, null));
		assertRejected("Invalid parameter", () -> service.directIO(3, new int[] { 91 }, null));
		assertRejected("Invalid parameter", () -> service.directIO(1, null, new byte[0]));
	}

	@Test
	public void statusChangesHoldOutput() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		standIn.setPaperNearEnd(true);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
		assertTrue(service.getRecNearEnd());
		standIn.setCoverOpen(true);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OPEN));
		// The event comes before the print thread is told to hold output
		assertTrue(waitFor(EventRunnable::isBusy));
		assertTrue(service.getCoverOpen());
		// In async mode, printNormal returns while the cover is open, and the job stays held.
		service.setAsyncMode(true);
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "wait\n");
		Thread.sleep(300);
		// Each further fault arrives while the job is held. The offline status arrives as 53.
		standIn.setPaperEmpty(true);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_REC_EMPTY));
		assertTrue(service.getRecEmpty());
		standIn.setOffline(true);
		assertTrue(callbacks.awaitStatus(53));
		assertEquals(JposConst.JPOS_PS_OFFLINE, service.getPowerState());
		// Closing and reopening the cover makes a new cover-open change with the job still held.
		standIn.setCoverOpen(false);
		standIn.setCoverOpen(true);
		// Three ErrorEvents are expected, and their extended codes are compared in arrival order.
		assertTrue(waitFor(() -> callbacks.events.stream().filter(e -> e instanceof ErrorEvent).count() == 3));
		int[] errors = callbacks.events.stream().filter(e -> e instanceof ErrorEvent)
				.mapToInt(e -> ((ErrorEvent) e).getErrorCodeExtended()).toArray();
		assertArrayEquals(new int[] { POSPrinterConst.JPOS_EPTR_REC_EMPTY, 217, POSPrinterConst.JPOS_EPTR_COVER_OPEN },
				errors);

		// Clearing offline and both paper states does not release the job, because the cover is
		// still open and nothing arrives within a second.
		standIn.setOffline(false);
		standIn.setPaperEmpty(false);
		standIn.setPaperNearEnd(false);
		assertTrue(callbacks.awaitStatus(54) && callbacks.awaitStatus(POSPrinterConst.PTR_SUE_REC_PAPEROK));
		assertFalse(standIn.awaitReceived("wait\n".getBytes(), 1000));
		// Only closing the cover lets the held job through. Its completion event follows, and
		// every status flag is clear.
		standIn.setCoverOpen(false);
		assertTrue(received("wait\n".getBytes()));
		assertNotNull(callbacks.await(OutputCompleteEvent.class));
		assertFalse(service.getCoverOpen() || service.getRecEmpty() || service.getRecNearEnd());
	}

	@Test
	public void aSyncPrintReturnsOnceTheCoverCloses() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		// The cover is open and the print thread is holding before timing starts.
		standIn.setCoverOpen(true);
		assertTrue(callbacks.awaitStatus(POSPrinterConst.PTR_SUE_COVER_OPEN) && waitFor(EventRunnable::isBusy));
		long start = System.currentTimeMillis();
		// A separate thread closes the cover after 500 ms, while the synchronous printNormal below
		// blocks.
		new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Closed at once
			}
			standIn.setCoverOpen(false);
		}).start();
		service.printNormal(POSPrinterConst.PTR_S_RECEIPT, "sync\n");
		// The call must not return before the cover closes, 500 ms after the start.
		assertTrue(System.currentTimeMillis() - start >= 500);
		assertTrue(received("sync\n".getBytes()));
	}

	@Test
	public void displayAndFirmware() throws Exception {
		POSPrinterService114 service = claim("SRP-350III");
		File png = folder.newFile("image.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The standIn must receive each call's Printer encoding back to back, in call order.
		service.displayString("Hello");
		service.displayStringAtLine(50, "Line 2");
		service.clearScreen();
		service.storeImage(bitmap(), 16, 2, 1);
		service.storeImageFile(png.getPath(), 16, 2, 2);
		service.displayImage(1, 8, 0);
		service.clearImage(true, 1);
		assertTrue(received(join(printer().getDisplayData("Hello"), printer().getDisplayData(50, "Line 2"),
				printer().getDisplayClearData(), printer().getDisplayBitmapData(bitmap(), 16, 2, 1),
				printer().getDisplayBitmapData(png.getPath(), 16, 2, 2), printer().getDisplayImageData(1, 8, 0),
				printer().getDisplayImageClearData(true, 1))));

		File firmware = folder.newFile("firmware.bin");
		// The firmware bytes must reach the printer unchanged.
		Files.write(firmware.toPath(), new byte[] { 0x46, 0x57, 0x00, 0x01, 0x02 });
		service.updateFirmware(firmware.getPath());
		assertTrue(received(new byte[] { 0x46, 0x57, 0x00, 0x01, 0x02 }));
		File text = folder.newFile("firmware.txt");
		// A .txt file and a path with no file behind it are both refused with "Invalid parameter".
		assertRejected("Invalid parameter", () -> service.updateFirmware(text.getPath()));
		assertRejected("Invalid parameter", () -> service.updateFirmware(firmware.getPath() + ".bin"));
	}
}
