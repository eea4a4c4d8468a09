package com.fenvilia.config.editor;

import android.content.Context;

import com.fenvilia.config.simple.editor.JposEntryManager;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import jpos.JavaPOSContext;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.util.JposEntryUtility;

/**
 * This class is for managing the "jpos.xml" file.
 */
public class BXLConfigLoader {

	/**
	 * getDeviceCategory returns these values and addEntry accepts them. getDeviceCategory also
	 * returns -1 when nothing matches, so -1 must not become a category value.
	 */
	public static final int DEVICE_CATEGORY_CASH_DRAWER = 0;
	public static final int DEVICE_CATEGORY_MSR = 1;
	public static final int DEVICE_CATEGORY_POS_PRINTER = 2;
	public static final int DEVICE_CATEGORY_SMART_CARD_RW = 3;

	/**
	 * Each value maps to a fixed string in the "deviceBus" property. getDeviceBusString,
	 * getDeviceBus and modifyEntry each hold this mapping, so all three must change together.
	 */
	public static final int DEVICE_BUS_BLUETOOTH = 0;
	public static final int DEVICE_BUS_ETHERNET = 1;
	public static final int DEVICE_BUS_USB = 2;
	public static final int DEVICE_BUS_WIFI = 3;
	public static final int DEVICE_BUS_WIFI_DIRECT = 4;
	public static final int DEVICE_BUS_BLUETOOTH_LE = 5;

	/**
	 * These exact strings select a description in getProductDescription. Any other non-null name
	 * is still accepted and gets the generic description.
	 */
	public static final String PRODUCT_NAME_SPP_R210 = "SPP-R210";
	public static final String PRODUCT_NAME_SPP_R215 = "SPP-R215";
	public static final String PRODUCT_NAME_SPP_R220 = "SPP-R220";
	public static final String PRODUCT_NAME_SPP_R200II = "SPP-R200II";
	public static final String PRODUCT_NAME_SPP_R200III = "SPP-R200III";
	public static final String PRODUCT_NAME_SPP_R300 = "SPP-R300";
	public static final String PRODUCT_NAME_SPP_R310 = "SPP-R310";
	public static final String PRODUCT_NAME_SPP_R318 = "SPP-R318";
	public static final String PRODUCT_NAME_SPP_R400 = "SPP-R400";
	public static final String PRODUCT_NAME_SPP_R410 = "SPP-R410";
	public static final String PRODUCT_NAME_SPP_R418 = "SPP-R418";
	public static final String PRODUCT_NAME_SRP_350III = "SRP-350III";
	public static final String PRODUCT_NAME_SRP_352III = "SRP-352III";
	public static final String PRODUCT_NAME_SRP_330II = "SRP-330II";
	public static final String PRODUCT_NAME_SRP_332II = "SRP-332II";
	public static final String PRODUCT_NAME_SRP_340II = "SRP-340II";
	public static final String PRODUCT_NAME_SRP_342II = "SRP-342II";
	public static final String PRODUCT_NAME_SRP_350PLUSIII = "SRP-350plusIII";
	public static final String PRODUCT_NAME_SRP_352PLUSIII = "SRP-352plusIII";
	public static final String PRODUCT_NAME_SRP_380 = "SRP-380";
	public static final String PRODUCT_NAME_SRP_382 = "SRP-382";
	public static final String PRODUCT_NAME_SRP_383 = "SRP-383";
	public static final String PRODUCT_NAME_SRP_S300 = "SRP-S300";
	public static final String PRODUCT_NAME_SRP_Q300 = "SRP-Q300";
	public static final String PRODUCT_NAME_SRP_Q302 = "SRP-Q302";
	public static final String PRODUCT_NAME_SRP_QE300 = "SRP-QE300";
	public static final String PRODUCT_NAME_SRP_QE302 = "SRP-QE302";
	public static final String PRODUCT_NAME_SRP_E300 = "SRP-E300";
	public static final String PRODUCT_NAME_SRP_E302 = "SRP-E302";
	public static final String PRODUCT_NAME_SRP_F310II = "SRP-F310II";
	public static final String PRODUCT_NAME_SRP_F312II = "SRP-F312II";
	public static final String PRODUCT_NAME_SRP_F313II = "SRP-F313II";
	public static final String PRODUCT_NAME_STP_103III = "STP-103III";
	public static final String PRODUCT_NAME_SRP_275III = "SRP-275III";
	public static final String PRODUCT_NAME_BK3_3 = "BK3-3";
	public static final String PRODUCT_NAME_CASH_DRAWER = "CashDrawer";
	public static final String PRODUCT_NAME_MSR = "MSR";
	public static final String PRODUCT_NAME_SMART_CARD_RW = "SmartCardRW";

	private static final String TAG = BXLConfigLoader.class.getSimpleName();

	/**
	 * Every lookup below scans this manager's entry list from the start, matching on logical name.
	 */
	private final JposEntryManager jposEntryManager = new JposEntryManager();

	/**
	 * Constructor of BXLConfigLoader class
	 * 
	 * @param context
	 *            The context of BXLConfigLoader.
	 */
	public BXLConfigLoader(Context context) {
		// The context is passed to JavaPOSContext.getInstance() rather than kept in this object.
		// It is set before any file operation on this loader can run.
		JavaPOSContext.getInstance().setContext(context);
	}

	/**
	 * Allows to open the "jpos.xml" file.
	 * 
	 * @throws Exception
	 *             Thrown when failed to open the file.
	 */
	public void openFile() throws Exception {
		jposEntryManager.openFile();
	}

	/**
	 * Allows to create new the "jpos.xml" file.
	 */
	public void newFile() {
		jposEntryManager.newFile();
	}

	/**
	 * Allows to save the "jpos.xml" file.
	 * 
	 * @throws Exception
	 *             Thrown when failed to save the file.
	 */
	public void saveFile() throws Exception {
		jposEntryManager.saveFile();
	}

	/**
	 * Allows to get the device category.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @return {@link #DEVICE_CATEGORY_CASH_DRAWER},
	 *         {@link #DEVICE_CATEGORY_MSR}, {@link #DEVICE_CATEGORY_POS_PRINTER},
	 *         {@link #DEVICE_CATEGORY_SMART_CARD_RW}
	 */
	public int getDeviceCategory(String logicalName) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			// Matching is exact and case-sensitive. verifyLogicalName rejects duplicate names on
			// add, so normally at most one entry matches, and the first one found wins.
			if (entry.getLogicalName().equals(logicalName)) {
				String deviceCategory = (String) entry
						.getPropertyValue("deviceCategory");
				// The stored category text is compared against the product-name constants because
				// they are spelled the same as the values setJavaPOSProperties writes
				// ("CashDrawer", "MSR", "SmartCardRW"). The printer category has no such constant,
				// so its text is written out as "POSPrinter".
				if (deviceCategory.equals(PRODUCT_NAME_CASH_DRAWER)) {
					return DEVICE_CATEGORY_CASH_DRAWER;
				} else if (deviceCategory.equals(PRODUCT_NAME_MSR)) {
					return DEVICE_CATEGORY_MSR;
				} else if (deviceCategory.equals("POSPrinter")) {
					return DEVICE_CATEGORY_POS_PRINTER;
				} else if (deviceCategory.equals(PRODUCT_NAME_SMART_CARD_RW)) {
					return DEVICE_CATEGORY_SMART_CARD_RW;
				}
			}
		}

		// -1 is returned both for an unknown logical name and for a stored category outside the
		// four known strings.
		return -1;
	}

	/**
	 * Allows to get the product name.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @return The product name of the device. If failed to get the product
	 *         name, null will be returned.
	 */
	public String getProductName(String logicalName) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {
				return (String) entry
						.getPropertyValue("productName");
			}
		}

		// Null means that no entry has this logical name.
		return null;
	}

	/**
	 * Allows to get the device bus to communicate between the computer and the
	 * device.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @return {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *         {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *         {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 */
	public int getDeviceBus(String logicalName) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {

				String deviceBus = (String) entry.getPropertyValue("deviceBus");
				if (deviceBus.equals("Bluetooth")) {
					return DEVICE_BUS_BLUETOOTH;
				} else if (deviceBus.equals("Bluetooth Low Energy")) {
					return DEVICE_BUS_BLUETOOTH_LE;
				} else if (deviceBus.equals("Ethernet")) {
					return DEVICE_BUS_ETHERNET;
				} else if (deviceBus.equals("USB")) {
					return DEVICE_BUS_USB;
				} else if (deviceBus.equals("Wi-Fi")) {
					return DEVICE_BUS_WIFI;
				} else if (deviceBus.equals("Wi-Fi Direct")) {
					return DEVICE_BUS_WIFI_DIRECT;
				}
			}
		}

		// -1 is returned both for an unknown logical name and for a stored bus string outside the
		// six known values.
		return -1;
	}

	/**
	 * Allows to get the device address.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @return
	 * 
	 *         <p>
	 *         For USB, the address is a combination of product code and serial
	 *         number.<br>
	 *         <em>e.g.</em> "parallel" device instance id =
	 *         Win32_PnPEntity.DeviceID -a013 Serial number =
	 *         Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 * 
	 *         <p>
	 *         For WiFi and Ethernet, the IP address of the device will be returned.
	 */
	public String getAddress(String logicalName) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {
				return (String) entry.getPropertyValue("address");
			}
		}

		// Null means that no entry has this logical name.
		return null;
	}

	/**
	 * Allows to get the access information about the device such as device
	 * bus, address, etc.
	 * 
	 * @return JposEntry List of devices set in the {@link #jposEntryManager}
	 *         class.
	 */
	public List<JposEntry> getEntries() throws Exception {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		// A new list is built on each call, so adding or removing list elements does not touch the
		// manager. The JposEntry objects in it are the same ones the manager holds, so editing
		// them edits the configuration.
		List<JposEntry> jposEntryList = new LinkedList<JposEntry>();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			jposEntryList.add(entry);
		}

		return jposEntryList;
	}

	/**
	 * Allows to add a device to the "jpos.xml" file.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @param deviceCategory
	 *            {@link #DEVICE_CATEGORY_CASH_DRAWER},
	 *            {@link #DEVICE_CATEGORY_MSR},
	 *            {@link #DEVICE_CATEGORY_POS_PRINTER},
	 *            {@link #DEVICE_CATEGORY_SMART_CARD_RW}
	 * @param productName
	 *            The product name of the device.
	 * @param deviceBus
	 *            {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *            {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *            {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 *            <p>
	 *            For USB, the address is a combination of product code and
	 *            serial number.<br>
	 *            <em>e.g.</em> "parallel" device instance id =
	 *            Win32_PnPEntity.DeviceID -a013 Serial number =
	 *            Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 *            <p>
	 *            For WiFi and Ethernet, the IP address of the device. <em>e.g.</em>
	 *            203.0.113.10
	 * 
	 * @throws IllegalArgumentException
	 *             The "logicalName" is wrong.
	 */
	public void addEntry(String logicalName, int deviceCategory,
			String productName, int deviceBus, String address)
			throws IllegalArgumentException {
		// This delegates with secure = false. For Bluetooth and Bluetooth Low Energy, that stores
		// "false" as the secure property.
		addEntry(logicalName, deviceCategory, productName, deviceBus, address,
				false);
	}

	/**
	 * Allows to add a device to the "jpos.xml" file.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @param deviceCategory
	 *            {@link #DEVICE_CATEGORY_CASH_DRAWER},
	 *            {@link #DEVICE_CATEGORY_MSR},
	 *            {@link #DEVICE_CATEGORY_POS_PRINTER},
	 *            {@link #DEVICE_CATEGORY_SMART_CARD_RW}
	 * @param productName
	 *            The product name of the device.
	 * @param deviceBus
	 *            {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *            {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *            {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 *            <p>
	 *            For USB, the address is a combination of product code and
	 *            serial number.<br>
	 *            <em>e.g.</em> "parallel" device instance id =
	 *            Win32_PnPEntity.DeviceID -a013 Serial number =
	 *            Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 *            <p>
	 *            For WiFi and Ethernet, the IP address of the device. <em>e.g.</em>
	 *            203.0.113.10
	 * @param secure
	 *            True : if the connection between the printer and the computer is
	 *            secured.<br>
	 *            False : if the connection between the printer and the computer is
	 *            not secured.
	 * 
	 * @throws IllegalArgumentException
	 *             The "logicalName" is wrong.
	 */
	public void addEntry(String logicalName, int deviceCategory,
			String productName, int deviceBus, String address, boolean secure)
			throws IllegalArgumentException {

		PropertiesEditor propsEditor = PropertiesEditor.getInstance();

		// This runs first, so a null, empty or already used logical name throws before any entry
		// is built, and the manager is left unchanged.
		propsEditor.verifyLogicalName(jposEntryManager, logicalName);

		// The populator comes from getJposRegPopulator. It is null when the service manager's
		// populator is not composite.
		JposEntry jposEntry = new SimpleEntry(logicalName,
				propsEditor.getJposRegPopulator());

		// This throws for an unknown category or a null product name. The partly built entry has
		// not been handed to the manager yet, so nothing is left behind.
		propsEditor.setStandardProperties(jposEntry, deviceCategory,
				productName);

		// This throws for an unknown bus value, again before the entry reaches the manager.
		propsEditor.setBusProperties(jposEntry, deviceBus, address, secure);

		// This runs after every property above is set, so only required properties that are still
		// absent are filled in.
		JposEntryUtility.addMissingRequiredProps(jposEntry);

		// The entry is handed over only once it is fully built. Any exception above leaves the
		// manager's entry list as it was.
		jposEntryManager.addJposEntry(jposEntry);
	}

	/**
	 * Allows to delete a device from the "jpos.xml" file.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @return True : if the deleting result is successful.
	 */
	public boolean removeEntry(String logicalName) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {
				jposEntryManager.removeJposEntry(entry);
				// Only the first entry with this name is removed, because the method returns right
				// away.
				return true;
			}
		}

		return false;
	}

	/**
	 * Allows to delete all devices from the "jpos.xml" file.
	 */
	public void removeAllEntries() {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			jposEntryManager.removeJposEntry(entry);
		}
	}

	/**
	 * Allows to change the device address.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @param deviceBus
	 *            {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *            {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *            {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 *            <p>
	 *            For USB, the address is a combination of product code and
	 *            serial number.<br>
	 *            <em>e.g.</em> "parallel" device instance id =
	 *            Win32_PnPEntity.DeviceID -a013 Serial number =
	 *            Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 *            <p>
	 *            For WiFi and Ethernet, the IP address of the device. <em>e.g.</em>
	 *            203.0.113.10
	 * 
	 * @return True : if changing device address is successful.
	 */
	public boolean modifyEntry(String logicalName, int deviceBus, String address) {
		// modifySecure is false here, so any stored secure value is left as it is.
		return modifyEntry(logicalName, deviceBus, address, false, false);
	}

	/**
	 * Allows to change the device address.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @param deviceBus
	 *            {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *            {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *            {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 *            <p>
	 *            For USB, the address is a combination of product code and
	 *            serial number.<br>
	 *            <em>e.g.</em> "parallel" device instance id =
	 *            Win32_PnPEntity.DeviceID -a013 Serial number =
	 *            Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 *            <p>
	 *            For WiFi and Ethernet, the IP address of the device. <em>e.g.</em>
	 *            203.0.113.10
	 * @param secure
	 *            True : if the connection between the printer and the computer is
	 *            secured.<br>
	 *            False : if the connection between the printer and the computer is
	 *            not secured.
	 * 
	 * @return True : if changing device address is successful.
	 */
	public boolean modifyEntry(String logicalName, int deviceBus,
			String address, boolean secure) {
		// This always overwrites the secure property, even for buses other than Bluetooth.
		return modifyEntry(logicalName, deviceBus, address, true, secure);
	}

	/**
	 * Allows to change the device address.
	 * 
	 * @param logicalName
	 *            The logical name of the device.
	 * @param deviceBus
	 *            {@link #DEVICE_BUS_BLUETOOTH}, {@link #DEVICE_BUS_ETHERNET},
	 *            {@link #DEVICE_BUS_USB}, {@link #DEVICE_BUS_WIFI},
	 *            {@link #DEVICE_BUS_WIFI_DIRECT}, {@link #DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 *            <p>
	 *            For USB, the address is a combination of product code and
	 *            serial number.<br>
	 *            <em>e.g.</em> "parallel" device instance id =
	 *            Win32_PnPEntity.DeviceID -a013 Serial number =
	 *            Win32_PnPEntity.DeviceID *741?5&21e3a4b?c0000000
	 *            <p>
	 *            For WiFi and Ethernet, the IP address of the device. <em>e.g.</em>
	 *            203.0.113.10
	 * @param modifySecure
	 *            True : if the "Secure" option is changed by the method calling.
	 * @param secure
	 *            True : if the connection between the printer and the computer is
	 *            secured.<br>
	 *            False : if the connection between the printer and the computer is
	 *            not secured.
	 * 
	 * @return True : if changing device address is successful.
	 */
	public boolean modifyEntry(String logicalName, int deviceBus,
			String address, boolean modifySecure, boolean secure) {

		Enumeration<?> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {

				// These strings must stay identical to those returned by getDeviceBusString and to
				// the ones getDeviceBus compares against. Otherwise a modified entry would no
				// longer map back to its bus constant.
				switch (deviceBus) {
					case DEVICE_BUS_BLUETOOTH:
						entry.modifyPropertyValue("deviceBus",
								"Bluetooth");
						break;
					case DEVICE_BUS_BLUETOOTH_LE:
						entry.modifyPropertyValue("deviceBus",
								"Bluetooth Low Energy");
						break;
					case DEVICE_BUS_ETHERNET:
						entry.modifyPropertyValue("deviceBus",
								"Ethernet");
						break;
					case DEVICE_BUS_USB:
						entry.modifyPropertyValue("deviceBus",
								"USB");
						break;
					case DEVICE_BUS_WIFI:
						entry.modifyPropertyValue("deviceBus",
								"Wi-Fi");
						break;
					case DEVICE_BUS_WIFI_DIRECT:
						entry.modifyPropertyValue("deviceBus",
								"Wi-Fi Direct");
						break;
					// An unknown deviceBus leaves the stored bus string unchanged, but the address
					// below is still replaced and true is still returned.
					default:
						break;
				}
				entry.modifyPropertyValue("address", address);

				if (modifySecure) {
					// Unlike setBusProperties, which writes "secure" only for Bluetooth and
					// Bluetooth Low Energy, this writes it for any bus whenever modifySecure is
					// true, as the string "true" or "false" that setBusProperties stores.
					entry.addProperty("secure", Boolean.toString(secure));
				}

				// True means only that an entry with this logical name was found. It does not mean
				// the bus value was recognised.
				return true;
			}
		}
		return false;
	}
}
