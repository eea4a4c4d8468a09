/*
 * Tests a cash drawer that is driven through a printer's connection. The drawer entry shares the
 * printer's address, and the printer must be claimed before the drawer can be claimed. The tests
 * check the kick bytes the printer receives and the status events that follow the standIn's drawer
 * state.
 */
package com.fenvilia.services.cashdrawer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.StandInTestSupport;

import jpos.CashDrawerConst;
import jpos.JposException;
import jpos.services.POSPrinterService114;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cash drawer on the printer stand-in's kick connector, loaded and driven as an app does.
 */
@RunWith(RobolectricTestRunner.class)
public class CashDrawerServiceTest extends StandInTestSupport {

	/** Writes the printer and drawer entries at the stand-in's address, and one drawer elsewhere. */
	private void writeEntries() throws Exception {
		startStandIn("SRP-350III");
		loader.addEntry("printer", BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER, "SRP-350III",
				BXLConfigLoader.DEVICE_BUS_ETHERNET, address);
		loader.addEntry("drawer", BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER,
				BXLConfigLoader.PRODUCT_NAME_CASH_DRAWER, BXLConfigLoader.DEVICE_BUS_ETHERNET, address);
		// Port 1 on the loopback host is not the standIn's address, so this drawer has no claimed
		// printer behind it.
		loader.addEntry("other", BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER,
				BXLConfigLoader.PRODUCT_NAME_CASH_DRAWER, BXLConfigLoader.DEVICE_BUS_ETHERNET, "127.0.0.1:1");
		loader.saveFile();
	}

	/**
	 * Drops the reference but leaves the printer claimed for the rest of the test, and the drawer
	 * claims below depend on that.
	 */
	private void claimPrinter() throws Exception {
		POSPrinterService114 printer = open("printer", new Callbacks());
		printer.claim(3000);
	}

	@Test
	public void openDrawerKicksAndStateFollows() throws Exception {
		writeEntries();
		claimPrinter();
		Callbacks events = new Callbacks();
		CashDrawerService114 drawer = open("drawer", events);
		drawer.claim(3000);
		drawer.setDeviceEnabled(true);

		drawer.openDrawer();
		// The kick must equal the bytes the shared Printer builds for opening the drawer.
		assertTrue(received(CommonService.getPrinter().getOpenDrawerData()));
		assertTrue(events.awaitStatus(CashDrawerConst.CASH_SUE_DRAWEROPEN));
		assertTrue(drawer.getDrawerOpened());

		// Closing the drawer on the standIn, with no call to the service, must raise the closed
		// status and turn getDrawerOpened back to false.
		standIn.setDrawerOpen(false);
		assertTrue(events.awaitStatus(CashDrawerConst.CASH_SUE_DRAWERCLOSED));
		assertFalse(drawer.getDrawerOpened());
	}

	@Test
	public void claimNeedsTheClaimedPrinterAndOpenNeedsEnabled() throws Exception {
		writeEntries();
		CashDrawerService114 drawer = open("drawer", new Callbacks());
		assertThrows(JposException.class, () -> drawer.claim(3000));

		claimPrinter();
		CashDrawerService114 other = open("other", new Callbacks());
		assertThrows(JposException.class, () -> other.claim(3000));

		drawer.claim(3000);
		// Claimed but not enabled, the drawer refuses openDrawer.
		assertThrows(JposException.class, drawer::openDrawer);
	}
}
