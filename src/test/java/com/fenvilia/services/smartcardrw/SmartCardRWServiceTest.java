/*
 * Tests a smart card reader that works through a mobile printer's connection. entries writes
 * printer and reader entries at the standIn's address, plus a reader at another address. A reader
 * can be claimed only once the printer at its own address is claimed. The main test sets the slot
 * and mode, waits on card insertion and removal triggered later on the standIn, exchanges an APDU
 * through readData and directIO, and reads the health text. message turns a JposException into its
 * text so that refusals can be compared.
 */
package com.fenvilia.services.smartcardrw;

import static com.fenvilia.config.editor.BXLConfigLoader.*;
import static org.junit.Assert.*;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.services.StandInTestSupport;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.SmartCardRWConst;
import jpos.services.POSPrinterService114;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartCardRWServiceTest extends StandInTestSupport {

	/**
	 * The standIn answers SELECT with ANSWER once setCardResponse pairs them.
	 */
	private static final byte[] SELECT = { 0x00, (byte) 0xA4, 0x04, 0x00 };
	private static final byte[] ANSWER = { 0x6F, 0x10, (byte) 0x90, 0x00 };

	/** SPP-R210 stand-in, printer and reader entries at its address and one at another. */
	private void entries() throws Exception {
		startStandIn("SPP-R210");
		loader.addEntry("printer", DEVICE_CATEGORY_POS_PRINTER, PRODUCT_NAME_SPP_R210, DEVICE_BUS_ETHERNET, address);
		loader.addEntry("reader", DEVICE_CATEGORY_SMART_CARD_RW, PRODUCT_NAME_SMART_CARD_RW, DEVICE_BUS_ETHERNET, address);
		loader.addEntry("other", DEVICE_CATEGORY_SMART_CARD_RW, PRODUCT_NAME_SMART_CARD_RW, DEVICE_BUS_ETHERNET, "127.0.0.1:1");
		loader.saveFile();
	}

	private void claimPrinter() throws Exception {
		POSPrinterService114 printer = open("printer", new Callbacks());
		printer.claim(5000);
		printer.setDeviceEnabled(true);
	}

	private SmartCardRWService114 enabledReader() throws Exception {
		SmartCardRWService114 reader = open("reader", new Callbacks());
		reader.claim(5000);
		reader.setDeviceEnabled(true);
		return reader;
	}

	/**
	 * Changes the card state 700 ms later on the shared delayed executor, so the blocking begin
	 * call is already waiting.
	 */
	private void cardInsertedLater(boolean inserted) {
		CompletableFuture.runAsync(() -> standIn.setCardInserted(inserted),
				CompletableFuture.delayedExecutor(700, TimeUnit.MILLISECONDS));
	}

	/**
	 * Returns the exception's message, or null when the call succeeds. Other exception types pass
	 * through.
	 */
	private static String message(Call call) throws Exception {
		try {
			call.run();
		} catch (JposException e) {
			return e.getMessage();
		}
		return null;
	}

	private interface Call {
		void run() throws Exception;
	}

	@Test
	public void readsACardThroughThePrinter() throws Exception {
		entries();
		claimPrinter();
		SmartCardRWService114 reader = enabledReader();
		reader.setSCSlot(BXLConst.SMART_CARD_SLOT1);
		reader.setIsoEmvMode(2);
		// Setting the slot and the mode sends these commands to the device.
		assertTrue(received(MobileCommand.SCR_SELECT_SMART_CARD) && received(MobileCommand.SCR_SET_APDU_MODE));
		assertEquals(2, reader.getIsoEmvMode());

		cardInsertedLater(true);
		// With JPOS_FOREVER the call waits for the delayed insertion, and once insertion ends the
		// card is powered.
		reader.beginInsertion(JposConst.JPOS_FOREVER);
		reader.endInsertion();
		assertTrue(standIn.isCardPowered());

		standIn.setCardResponse(SELECT, ANSWER);
		int[] count = new int[1];
		// Cp437 maps every byte value to its own character, so the APDU survives the round trip
		// through the String parameter.
		String[] data = { new String(SELECT, "Cp437") };
		reader.readData(SmartCardRWConst.SC_READ_DATA, count, data);
		assertEquals(4, count[0]);
		assertArrayEquals(ANSWER, data[0].getBytes("Cp437"));
		byte[][] apdu = { SELECT };
		// directIO 0 exchanges the same APDU as raw bytes, replacing apdu[0] with the reply and
		// setting count to its length.
		reader.directIO(0, count, apdu);
		assertArrayEquals(ANSWER, apdu[0]);
		assertEquals(4, count[0]);

		reader.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertEquals("Power supply = 5V\nCard inserted", reader.getCheckHealthText());

		// Powered off, the card still in (status 0x08) is not taken as removed
		assertEquals("BeginRemoval Timeout", message(() -> reader.beginRemoval(0)));
		assertFalse(standIn.isCardPowered());
		cardInsertedLater(false);
		reader.beginRemoval(JposConst.JPOS_FOREVER);
		reader.endRemoval();

		// A reader status of 0xA2 makes the health check throw, with this text as the message.
		standIn.setReaderStatus(0xA2);
		assertEquals("The card is short-circuiting. The card is powered off",
				message(() -> reader.checkHealth(JposConst.JPOS_CH_INTERNAL)));
	}

	@Test
	public void claimAndParameterRules() throws Exception {
		entries();
		SmartCardRWService114 reader = open("reader", new Callbacks());
		// The same refusal text comes back for a reader without a claimed printer and for a reader
		// whose address has no claimed printer.
		String refused = "This device cannot be claimed for exclusive access.";
		assertEquals(refused, message(() -> reader.claim(1000)));
		claimPrinter();
		SmartCardRWService114 other = open("other", new Callbacks());
		assertEquals(refused, message(() -> other.claim(1000)));

		reader.claim(5000);
		reader.setDeviceEnabled(true);
		// Slot 0 and mode 3 are refused, and the mode keeps its value of 1.
		assertEquals("Invalid parameter", message(() -> reader.setSCSlot(0)));
		assertEquals("Invalid parameter", message(() -> reader.setIsoEmvMode(3)));
		assertEquals(1, reader.getIsoEmvMode());
		// a reader that does not answer fails the mode command
		standIn.close();
		// Runs on a pool thread with a 10-second limit, so a hang fails the get with a timeout
		// instead of stalling the test. The lambda catches Exception because message declares it.
		assertEquals("The response of SCR/W is invalid", CompletableFuture.supplyAsync(() -> {
			try {
				return message(() -> reader.setIsoEmvMode(2));
			} catch (Exception e) {
				return e.toString();
			}
		}).get(10, TimeUnit.SECONDS));
	}
}
