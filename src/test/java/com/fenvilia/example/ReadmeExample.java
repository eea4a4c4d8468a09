package com.fenvilia.example;

import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.standin.PrinterStandIn;

import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService114;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: an app prints a receipt to the printer stand-in on 127.0.0.1 (port
 * {@code -Dstandin.port}, default 9100) and shows what the printer received and the events that
 * came back. Not part of the plain test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

	/**
	 * ESC followed by "|" starts each UnifiedPOS escape sequence in the print data below.
	 */
	private static final String ESC = "\u001b|";

	/** Prints each event as it comes. */
	private static final EventCallbacks CALLBACKS = new EventCallbacks() {
		public void fireDataEvent(DataEvent e) { show(e, "status " + e.getStatus()); }
		public void fireDirectIOEvent(DirectIOEvent e) { show(e, "number " + e.getEventNumber()); }
		public void fireErrorEvent(ErrorEvent e) { show(e, "code " + e.getErrorCode() + ", extended " + e.getErrorCodeExtended()); }
		public void fireOutputCompleteEvent(OutputCompleteEvent e) { show(e, "output ID " + e.getOutputID()); }
		public void fireStatusUpdateEvent(StatusUpdateEvent e) { show(e, "status " + e.getStatus()); }
		// The callbacks only print, so they name no event source.
		public jpos.BaseControl getEventSource() { return null; }
	};

	private static void show(JposEvent event, String what) {
		System.out.println("event: " + event.getClass().getSimpleName() + ", " + what);
	}

	@Test
	public void printReceipt() throws Exception {
		PrinterStandIn standIn = new PrinterStandIn("SPP-R215");
		// start returns the port actually bound. That is -Dstandin.port when given, otherwise the
		// default.
		int port = standIn.start(Integer.getInteger("standin.port", PrinterStandIn.DEFAULT_PORT));
		try {
			// 1. Describe the printer in jpos.xml.
			BXLConfigLoader loader = new BXLConfigLoader(RuntimeEnvironment.getApplication());
			loader.newFile();
			loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER,
					BXLConfigLoader.PRODUCT_NAME_SPP_R215, BXLConfigLoader.DEVICE_BUS_ETHERNET, "127.0.0.1:" + port);
			loader.saveFile();

			// 2. The JavaPOS loader creates the service through ServiceInstanceFactory.
			JposServiceConnection connection = JposServiceLoader.findService("printer");
			connection.connect();
			POSPrinterService114 printer = (POSPrinterService114) connection.getService();
			System.out.println("service: " + printer.getClass().getName());

			// 3. Open, claim, enable and print.
			printer.open("printer", CALLBACKS);
			printer.claim(5000);
			printer.setDeviceEnabled(true);
			System.out.println("device: " + printer.getPhysicalDeviceName());
			// The pause and clear drop what claim and enable sent, so the dump shows only the
			// receipt.
			Thread.sleep(500);
			standIn.clearReceived();

			printer.printNormal(POSPrinterConst.PTR_S_RECEIPT,
					ESC + "cA" + ESC + "bC" + ESC + "2CSHOP\n" + ESC + "N" + "Coffee 1\n\n");
			printer.printImmediate(POSPrinterConst.PTR_S_RECEIPT, ESC + "lATotal" + ESC + "rA9.99");
			printer.cutPaper(90);
			Thread.sleep(500);
			printer.release();
			printer.close();

			// 4. What the printer received after the claim.
			byte[] received = standIn.getReceived();
			System.out.println("received " + received.length + " bytes:");
			// 16 bytes a row. For example, 40 bytes give rows 0000, 0010 and 0020, and the last
			// row holds 8 bytes.
			for (int i = 0; i < received.length; i += 16) {
				StringBuilder hex = new StringBuilder();
				StringBuilder text = new StringBuilder();
				for (int j = i; j < Math.min(i + 16, received.length); j++) {
					hex.append(String.format("%02X ", received[j] & 0xFF));
					// Only 0x20..0x7E print as text. Bytes of 0x80 and up are negative as Java
					// bytes, so they show as '.' too.
					text.append(received[j] >= 0x20 && received[j] < 0x7F ? (char) received[j] : '.');
				}
				// %-48s pads the hex to 16 × 3 columns so the text column lines up on a short last
				// row.
				System.out.println(String.format("%04X  %-48s %s", i, hex, text));
			}
		} finally {
			standIn.close();
		}
	}
}
