/*
 * Checks that BXLConfigLoader's entries survive a round trip through jpos.xml in the app's files
 * directory, under Robolectric. Every test starts from the two entries setUp adds: a printer on
 * Ethernet and a cash drawer on Bluetooth. saveAndOpen writes them out and reads them back through
 * a fresh loader, so each assertion after it sees only what the file kept. The checks cover the
 * loader's getters and the JavaPOS entry registry it fills, where services are found by logical
 * name.
 */
package com.fenvilia.config;

import static com.fenvilia.config.editor.BXLConfigLoader.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvilia.config.editor.BXLConfigLoader;

import java.io.File;
import java.nio.file.Files;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BXLConfigLoaderTest {

	private Context context;
	private BXLConfigLoader loader;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		loader = new BXLConfigLoader(context);
		// The loader's registry is static: start each test from an empty one.
		loader.newFile();
		loader.addEntry("printer", DEVICE_CATEGORY_POS_PRINTER, PRODUCT_NAME_SPP_R215,
				DEVICE_BUS_ETHERNET, "127.0.0.1");
		loader.addEntry("drawer", DEVICE_CATEGORY_CASH_DRAWER, PRODUCT_NAME_CASH_DRAWER,
				DEVICE_BUS_BLUETOOTH, "00:11:22:33:44:55");
	}

	/** Saves, then opens the file again as the app does when it starts anew. */
	private BXLConfigLoader saveAndOpen() throws Exception {
		loader.saveFile();
		// A new instance carries nothing over from the old one, so whatever it reports afterwards
		// comes from the file that openFile reads.
		loader = new BXLConfigLoader(context);
		loader.openFile();
		return loader;
	}

	@Test
	public void savedEntriesAreOpenedAndServedByTheLoader() throws Exception {
		saveAndOpen();

		// saveFile must have written the file under this exact name in the files directory, where
		// openFile reads it back.
		assertTrue(new File(context.getFilesDir(), "jpos.xml").isFile());
		assertEquals(DEVICE_CATEGORY_POS_PRINTER, loader.getDeviceCategory("printer"));
		assertEquals(PRODUCT_NAME_SPP_R215, loader.getProductName("printer"));
		assertEquals(DEVICE_BUS_ETHERNET, loader.getDeviceBus("printer"));
		assertEquals("127.0.0.1", loader.getAddress("printer"));
		assertEquals(DEVICE_CATEGORY_CASH_DRAWER, loader.getDeviceCategory("drawer"));
		assertEquals(PRODUCT_NAME_CASH_DRAWER, loader.getProductName("drawer"));
		assertEquals(DEVICE_BUS_BLUETOOTH, loader.getDeviceBus("drawer"));
		assertEquals("00:11:22:33:44:55", loader.getAddress("drawer"));

		// The registry holds exactly the two entries from setUp. Each entry names the service
		// class for its category, the factory class the JavaPOS loader creates that service
		// through, and version 1.14.
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
		assertEquals(2, registry.getSize());
		JposEntry printer = registry.getJposEntry("printer");
		assertEquals("com.fenvilia.services.posprinter.POSPrinterService",
				printer.getPropertyValue("serviceClass"));
		assertEquals("com.fenvilia.loader.ServiceInstanceFactory",
				printer.getPropertyValue("serviceInstanceFactoryClass"));
		assertEquals("1.14", printer.getPropertyValue("jposVersion"));
		assertEquals("com.fenvilia.services.cashdrawer.CashDrawerService",
				registry.getJposEntry("drawer").getPropertyValue("serviceClass"));
	}

	@Test
	public void modifiedEntriesSurviveSaveAndOpen() throws Exception {
		// The four-argument form also sets secure, while the three-argument form leaves it alone.
		// A name with no entry returns false and changes nothing.
		assertTrue(loader.modifyEntry("printer", DEVICE_BUS_WIFI, "127.0.0.1:9101", true));
		assertTrue(loader.modifyEntry("drawer", DEVICE_BUS_BLUETOOTH_LE, "66:55:44:33:22:11"));
		assertFalse(loader.modifyEntry("none", DEVICE_BUS_USB, "x"));
		saveAndOpen();

		// secure is stored as the string the services read.
		JposEntry printer = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("printer");
		assertEquals("true", (String) printer.getPropertyValue("secure"));
		assertEquals(DEVICE_BUS_WIFI, loader.getDeviceBus("printer"));
		assertEquals("127.0.0.1:9101", loader.getAddress("printer"));
		assertEquals(DEVICE_BUS_BLUETOOTH_LE, loader.getDeviceBus("drawer"));
		assertEquals("66:55:44:33:22:11", loader.getAddress("drawer"));

		// An unknown bus keeps the stored one; modifySecure false keeps secure.
		assertTrue(loader.modifyEntry("drawer", 99, "AA:BB:CC:DD:EE:FF", false, true));
		saveAndOpen();
		assertEquals(DEVICE_BUS_BLUETOOTH_LE, loader.getDeviceBus("drawer"));
		assertEquals("AA:BB:CC:DD:EE:FF", loader.getAddress("drawer"));
		// The drawer never had secure set, so it still reads "false" even though true was passed
		// with modifySecure false.
		assertEquals("false", JposServiceLoader.getManager().getEntryRegistry()
				.getJposEntry("drawer").getPropertyValue("secure"));
	}

	@Test
	public void removedEntriesStayRemovedAfterSaveAndOpen() throws Exception {
		assertTrue(loader.removeEntry("printer"));
		// Removing a name that is already gone returns false, so the result tells whether an entry
		// was dropped.
		assertFalse(loader.removeEntry("printer"));
		saveAndOpen();
		assertNull(loader.getProductName("printer"));
		// Only the drawer from setUp is left.
		assertEquals(1, loader.getEntries().size());

		loader.removeAllEntries();
		saveAndOpen();
		assertTrue(loader.getEntries().isEmpty());
	}

	@Test
	public void invalidEntriesThrowAndAddNothing() throws Exception {
		// Read by index, the five calls are: a null name, an empty name, the taken name printer,
		// category -1 and bus -1. Each call has one bad field and all its other arguments are
		// valid, so each throw comes from that single field.
		String[] names = { null, "", "printer", "new", "new" };
		int[] categories = { DEVICE_CATEGORY_MSR, DEVICE_CATEGORY_MSR, DEVICE_CATEGORY_MSR, -1, DEVICE_CATEGORY_MSR };
		int[] buses = { DEVICE_BUS_USB, DEVICE_BUS_USB, DEVICE_BUS_USB, DEVICE_BUS_USB, -1 };
		for (int i = 0; i < names.length; i++) {
			// The lambda needs an effectively final copy of the loop index.
			int n = i;
			assertThrows(IllegalArgumentException.class, () -> loader.addEntry(names[n],
					categories[n], PRODUCT_NAME_MSR, buses[n], "1"));
		}
		// No failed call left a partial entry behind. getDeviceCategory returns -1 for a name that
		// has no entry.
		assertEquals(2, loader.getEntries().size());
		assertEquals(-1, loader.getDeviceCategory("new"));
	}

	@Test
	public void openingAnUnreadableFileThrows() throws Exception {
		// The files dir has no jpos.xml yet.
		assertThrows(Exception.class, () -> loader.openFile());

		// The file now exists but is not XML, so openFile must fail on parsing as well as on a
		// missing file.
		Files.writeString(new File(context.getFilesDir(), "jpos.xml").toPath(), "not xml");
		assertThrows(Exception.class, () -> loader.openFile());
	}
}
