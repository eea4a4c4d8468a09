/*
 * Tests the printer service's claim, printing and factory rules against a standIn. openPrinter
 * always writes the entry as an SPP-R215, while the standIn may run another model, and returns the
 * opened but unclaimed service. The receipt test compares every byte received after enabling with
 * what the shared Printer builds for the expected lines.
 */
package com.fenvilia.services.posprinter;

import static com.fenvilia.config.editor.BXLConfigLoader.DEVICE_BUS_ETHERNET;
import static com.fenvilia.config.editor.BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER;
import static com.fenvilia.config.editor.BXLConfigLoader.PRODUCT_NAME_SPP_R215;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvilia.loader.ServiceInstanceFactory;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.StandInTestSupport;
import com.fenvilia.standin.PrinterStandIn;

import java.io.ByteArrayOutputStream;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POSPrinterServiceTest extends StandInTestSupport {

	private static final String ESC = "\u001b|";
	private static final int REC = POSPrinterConst.PTR_S_RECEIPT;
	private final Callbacks callbacks = new Callbacks();

	private POSPrinterService114 openPrinter(String standInModel) throws Exception {
		startStandIn(standInModel);
		loader.addEntry("printer", DEVICE_CATEGORY_POS_PRINTER, PRODUCT_NAME_SPP_R215, DEVICE_BUS_ETHERNET, address);
		loader.saveFile();
		return open("printer", callbacks);
	}

	@Test
	public void printsAReceiptOverEthernet() throws Exception {
		POSPrinterService114 service = openPrinter("SPP-R215");
		service.claim(5000);
		service.setDeviceEnabled(true);
		assertTrue(callbacks.awaitStatus(JposConst.JPOS_SUE_POWER_ONLINE));
		assertTrue(service.getPhysicalDeviceName().contains("SPP-R215"));
		// Clearing after status reporting is on leaves only the receipt's bytes for the exact
		// comparison below.
		assertTrue(waitFor(standIn::isStatusBackEnabled));
		standIn.clearReceived();

		String receipt = ESC + "cA" + ESC + "bC" + ESC + "2CSHOP\n" + ESC + "N" + "Coffee 1\n\n";
		service.printNormal(REC, receipt);
		service.printImmediate(REC, ESC + "lATotal" + ESC + "rA9.99");
		// 50 left columns leave 8, too many for the 40 on the right: those end the next row
		service.printImmediate(REC, ESC + "lA" + "L".repeat(50) + ESC + "rA" + "R".repeat(40));
		service.cutPaper(90);

		Printer printer = CommonService.getPrinter();
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(printer.getNormalData(receipt));
		// "Total" (5) plus 33 spaces plus "9.99" (4) makes 42, so left and right text share one
		// 42-column row.
		expected.write(printer.getNormalData("Total" + " ".repeat(33) + "9.99\n"));
		// 50 + 36 + 40 = 126, which is three 42-column rows, with the R's ending the third.
		expected.write(printer.getNormalData("L".repeat(50) + " ".repeat(36) + "R".repeat(40) + "\n"));
		expected.write(printer.getCutPaperData(90));
		assertTrue(received(expected.toByteArray()));
		// The exact match shows that nothing else was sent after the clear.
		assertArrayEquals(expected.toByteArray(), standIn.getReceived());

		service.release();
		service.close();
		assertFalse(service.getClaimed());
	}

	@Test
	public void failedClaimLeavesTheServiceUnclaimed() throws Exception {
		// The entry says SPP-R215 but the standIn answers as SRP-350III, and that claim fails. A
		// claim with nothing listening on the port fails too.
		POSPrinterService114 service = openPrinter("SRP-350III");
		int port = standIn.getPort();
		assertThrows(JposException.class, () -> service.claim(1000));
		assertFalse(service.getClaimed());

		standIn.close();
		assertThrows(JposException.class, () -> service.claim(1000));
		assertFalse(service.getClaimed());

		// A matching model on the same port lets the same service instance claim, so the failed
		// attempts left it claimable.
		standIn = new PrinterStandIn("SPP-R215");
		standIn.start(port);
		service.claim(5000);
		assertTrue(service.getClaimed());
	}

	@Test
	public void printingNeedsEnabledDeviceAndText() throws Exception {
		POSPrinterService114 service = openPrinter("SPP-R215");
		service.claim(5000);
		// Claimed but not enabled, the service refuses both printing and cutting. Once enabled, it
		// refuses empty text.
		assertThrows(JposException.class, () -> service.printNormal(REC, "text\n"));
		assertThrows(JposException.class, () -> service.cutPaper(90));
		service.setDeviceEnabled(true);
		assertThrows(JposException.class, () -> service.printNormal(REC, ""));
	}

	@Test
	public void factoryNeedsAServiceClass() {
		// Each step must fail: first no service class, then a class that does not exist, then a
		// class that exists but is not a service.
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.JPOS_VERSION_PROP_NAME, "1.14");
		ServiceInstanceFactory factory = new ServiceInstanceFactory();
		assertThrows(JposException.class, () -> factory.createInstance("printer", entry));
		entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, "com.fenvilia.services.posprinter.NoSuchService");
		assertThrows(JposException.class, () -> factory.createInstance("printer", entry));
		entry.modifyPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME, "java.lang.String");
		assertThrows(JposException.class, () -> factory.createInstance("printer", entry));
	}
}
