/*
 * Tests a magnetic-card reader that works through a mobile printer's connection. openMSR writes
 * printer and MSR entries at the standIn's address, opens both and can claim the printer. The
 * MSR's claim then queries the reader, and the answers set the sentinel capability and the tracks
 * read. swipe enables the claimed MSR, clears the shared Callbacks list and waits for the
 * DataEvent, so the track getters afterwards hold that swipe's data. The standIn's sentinel mode,
 * set before a claim, decides whether sentinels are sent and whether the application may change
 * that.
 */
package com.fenvilia.services.msr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.services.StandInTestSupport;

import java.nio.charset.StandardCharsets;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.services.POSPrinterService114;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card reader of a mobile printer, through the stand-in: the claim's queries, a swipe, and the
 * rules of the claim, the sentinels and AutoDisable.
 */
@RunWith(RobolectricTestRunner.class)
public class MSRServiceTest extends StandInTestSupport {

	/**
	 * TRACK1 has 34 characters and TRACK2 has 24, and the DataEvent status check depends on these
	 * lengths.
	 */
	private static final String TRACK1 = "B4111111111111111^DOE/JOHN^2512101";
	private static final String TRACK2 = "4111111111111111=2512101";

	/**
	 * One Callbacks instance serves the MSR for a whole test, so its list is cleared before each
	 * wait.
	 */
	private final Callbacks events = new Callbacks();
	private MSRService114 msr;
	private POSPrinterService114 printer;

	/** Opens a SPP-R210 printer and its MSR at the stand-in's address; claims the printer. */
	private void openMSR(boolean claimPrinter) throws Exception {
		startStandIn("SPP-R210");
		loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, "SPP-R210",
				BXLConfigLoader.DEVICE_BUS_ETHERNET, address);
		loader.addEntry("msr", BXLConfigLoader.DEVICE_CATEGORY_MSR, BXLConfigLoader.PRODUCT_NAME_MSR,
				BXLConfigLoader.DEVICE_BUS_ETHERNET, address);
		loader.saveFile();
		printer = open("printer", new Callbacks());
		if (claimPrinter) {
			printer.claim(3000);
		}
		msr = open("msr", events);
	}

	/** Enables the claimed MSR, swipes tracks 1 and 2 and waits for the DataEvent. */
	private DataEvent swipe() throws Exception {
		msr.setDeviceEnabled(true);
		msr.setDataEventEnabled(true);
		// Clearing first keeps an earlier swipe's DataEvent from satisfying the wait.
		events.events.clear();
		standIn.swipeCard(TRACK1, TRACK2);
		return events.await(DataEvent.class);
	}

	/**
	 * ISO-8859-1 turns each character below 256 into one byte, so the expected track arrays match
	 * the text character for character.
	 */
	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	public void claimsAndReadsASwipedCard() throws Exception {
		openMSR(true);
		msr.claim(5000);
		// The last query went out; the answers: fixed sentinels ("01"), tracks 1 and 2
		assertTrue(received(MobileCommand.MSR_TRANSMIT_SETTING_VALUE));
		assertTrue(msr.getTransmitSentinels());
		assertFalse(msr.getCapTransmitSentinels());
		assertEquals(MSRConst.MSR_TR_1_2, msr.getTracksToRead());

		DataEvent event = swipe();
		assertNotNull(event);
		byte[] track1 = bytes("%" + TRACK1 + "?");
		byte[] track2 = bytes(";" + TRACK2 + "?");
		assertArrayEquals(track1, msr.getTrack1Data());
		assertArrayEquals(track2, msr.getTrack2Data());
		assertEquals(0, msr.getTrack3Data().length);
		// Shift binds tighter than |. With sentinels, track 1 is 36 bytes and track 2 is 26, so
		// the status is 36 | 26 << 8 = 6692.
		assertEquals(track1.length | track2.length << 8, event.getStatus());

		msr.checkHealth(JposConst.JPOS_CH_INTERNAL);
		assertEquals("Internal HCheck: Complete\nObtain track 1 and 2.", msr.getCheckHealthText());
	}

	@Test
	public void claimNeedsTheClaimedPrinterAndAnAnswer() throws Exception {
		openMSR(false);
		// Without a claimed printer, the MSR claim is refused.
		assertThrows(JposException.class, () -> msr.claim(500));

		printer.claim(3000);
		// With the reader reported absent, the claim fails and the MSR stays unclaimed.
		standIn.setMsrPresent(false);
		assertThrows(JposException.class, () -> msr.claim(300));
		assertFalse(msr.getClaimed());
	}

	@Test
	public void sentinelsFollowTransmitSentinels() throws Exception {
		openMSR(true);
		// The mode is read during the claim, so it has to be set before claiming.
		standIn.setSentinelMode("10");
		msr.claim(5000);
		assertTrue(msr.getCapTransmitSentinels());
		swipe();
		assertArrayEquals(bytes("<T1>" + TRACK1 + "</T1>"), msr.getTrack1Data());
		assertArrayEquals(bytes("<T2>" + TRACK2 + "</T2>"), msr.getTrack2Data());
		// Turning sentinels off takes the <T1> and <T2> tags out of the next swipe's data.
		msr.setTransmitSentinels(false);
		swipe();
		assertArrayEquals(bytes(TRACK1), msr.getTrack1Data());
		assertArrayEquals(bytes(TRACK2), msr.getTrack2Data());

		// Fixed sentinels ("01"): the application may not turn them off
		msr.release();
		standIn.setSentinelMode("01");
		msr.claim(5000);
		assertFalse(msr.getCapTransmitSentinels());
		assertThrows(JposException.class, () -> msr.setTransmitSentinels(false));
		assertTrue(msr.getTransmitSentinels());

		msr.release();
		// Mode "00" leaves sentinels off after the claim.
		standIn.setSentinelMode("00");
		msr.claim(5000);
		assertFalse(msr.getTransmitSentinels());
	}

	@Test
	public void autoDisableAfterADataEvent() throws Exception {
		openMSR(true);
		msr.claim(5000);
		msr.setAutoDisable(true);
		assertNotNull(swipe());
		// The service clears the enabled flag after the DataEvent, and the test polls for it
		// rather than expecting it at once.
		assertTrue(waitFor(() -> !msr.getProperties().isDeviceEnabled()));
		events.events.clear();
		standIn.swipeCard(TRACK1, TRACK2);
		// A second swipe while disabled must bring no event within a second, and checkHealth is
		// refused on the disabled device.
		Thread.sleep(1000);
		assertTrue(events.events.isEmpty());
		assertThrows(JposException.class, () -> msr.checkHealth(JposConst.JPOS_CH_INTERNAL));
	}
}
