package com.fenvilia.config.editor;

import com.fenvilia.config.simple.editor.JposEntryManager;

import java.util.Enumeration;
import java.util.Iterator;

import jpos.config.CompositeRegPopulator;
import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.xml.XercesRegPopulator;
import jpos.loader.JposServiceLoader;

/**
 * This class is for setting the properties of print device.
 */
public final class PropertiesEditor {

	/**
	 * The class holds no state besides this instance, so one shared instance serves every
	 * BXLConfigLoader.
	 */
	private static final PropertiesEditor instance = new PropertiesEditor();

	/**
	 * Allows to get the instance of PropertiesEditor class.
	 * 
	 * @return The instance of PropertiesEditor class.
	 */
	static PropertiesEditor getInstance() {
		return instance;
	}

	/**
	 * Constructor of PropertiesEditor class.
	 */
	private PropertiesEditor() {
	}

	/**
	 * Allows to get the JposRegPopulator instance that manages the "jpos.xml"
	 * file.
	 * 
	 * @return The JposRegPopulator instance.
	 */
	JposRegPopulator getJposRegPopulator() {

		JposRegPopulator regPop = JposServiceLoader.getManager()
				.getRegPopulator();

		JposRegPopulator jposRegPop = null;
		// A populator that is not composite is not searched, and null is returned.
		if (regPop.isComposite()) {

			Iterator<?> populators = ((CompositeRegPopulator) regPop)
					.getPopulators();

			// The first populator is taken without checking its type. The loop then advances until
			// it reaches a XercesRegPopulator, so if there is none, the last populator in the
			// iteration is returned.
			jposRegPop = (JposRegPopulator) populators.next();
			while (populators.hasNext() && !(jposRegPop instanceof XercesRegPopulator)) {
				jposRegPop = (JposRegPopulator) populators.next();
			}
		}

		return jposRegPop;
	}

	/**
	 * Allows to verify the logical name of the device.
	 * 
	 * @param jposEntryManager
	 *            JposEntryManager instance.
	 * @param logicalName
	 *            The logical name of the device.
	 * @throws IllegalArgumentException
	 *             The "logicalName" is wrong.
	 */
	void verifyLogicalName(final JposEntryManager jposEntryManager,
			String logicalName) throws IllegalArgumentException {

		// Null and empty names are rejected with the same message as duplicates, so a caller
		// cannot tell the cases apart from the exception.
		if (logicalName == null || logicalName.length() == 0) {
			throw new IllegalArgumentException("Invalid logical name.");
		}

		Enumeration<JposEntry> entries = jposEntryManager.getJposEntryList()
				.getEntries();
		while (entries.hasMoreElements()) {
			JposEntry entry = entries.nextElement();
			// The comparison is exact and case-sensitive, so "Printer1" and "printer1" can both
			// exist.
			if (entry.getLogicalName().equals(logicalName)) {
				throw new IllegalArgumentException("Invalid logical name.");
			}
		}
	}

	/**
	 * Allows to set JavaPOS standard properties of the device.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 * @param deviceCategory
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_CASH_DRAWER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_MSR},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_POS_PRINTER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_SMART_CARD_RW}
	 * @param productName
	 *            The product name of the device.
	 * @throws IllegalArgumentException
	 *             Thrown when "deviceCategory" or "productName" is wrong.
	 */
	void setStandardProperties(JposEntry jposEntry, int deviceCategory,
			String productName) throws IllegalArgumentException {

		// Order matters here. setCreationProperties checks the category first, so an unknown
		// category throws before any other property is written. The product name is checked last,
		// after the category and vendor properties are already on the entry.
		setCreationProperties(jposEntry, deviceCategory);
		setJavaPOSProperties(jposEntry, deviceCategory);
		setVendorProperties(jposEntry);
		setProductProperties(jposEntry, productName);
	}

	/**
	 * Allows to set bus and port properties of the device.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 * @param deviceBus
	 *            {@link BXLConfigLoader#DEVICE_BUS_BLUETOOTH},
	 *            {@link BXLConfigLoader#DEVICE_BUS_ETHERNET},
	 *            {@link BXLConfigLoader#DEVICE_BUS_USB},
	 *            {@link BXLConfigLoader#DEVICE_BUS_WIFI},
	 *            {@link BXLConfigLoader#DEVICE_BUS_WIFI_DIRECT},
	 *            {@link BXLConfigLoader#DEVICE_BUS_BLUETOOTH_LE}
	 * @param address
	 *            The address of the device.
	 * @param secure
	 *            True : if the connection between the printer and the computer is
	 *            secured.<br>
	 *            False : if the connection between the printer and the computer is
	 *            not secured.
	 * @throws IllegalArgumentException
	 *             Thrown when "deviceBus" is wrong.
	 */
	void setBusProperties(JposEntry jposEntry, int deviceBus, String address,
			boolean secure) throws IllegalArgumentException {

		// The bus is checked first, so an unknown bus adds nothing to the entry.
		String deviceBusString = getDeviceBusString(deviceBus);
		if (deviceBusString == null) {
			throw new IllegalArgumentException("Invalid device bus.");
		}

		jposEntry.addProperty("deviceBus", deviceBusString);

		// Only Bluetooth buses get a "secure" property when the entry is created. It is stored as
		// the string "true" or "false".
		if (deviceBusString.equals("Bluetooth") || deviceBusString.equals("Bluetooth Low Energy")) {
			jposEntry.addProperty("secure", Boolean.toString(secure));
		}
		jposEntry.addProperty("address", address);
	}

	/**
	 * Allows to set the creation properties of the device.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 * @param deviceCategory
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_CASH_DRAWER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_MSR},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_POS_PRINTER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_SMART_CARD_RW}
	 * @throws IllegalArgumentException
	 *             Thrown when "deviceCategory" is wrong.
	 */
	private void setCreationProperties(JposEntry jposEntry, int deviceCategory)
			throws IllegalArgumentException {

		// The service class chosen here must agree with the category that setJavaPOSProperties
		// writes for the same input.
		switch (deviceCategory) {
			case BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER:
				jposEntry.addProperty(
						"serviceClass",
						"com.fenvilia.services.cashdrawer.CashDrawerService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_MSR:
				jposEntry.addProperty("serviceClass",
						"com.fenvilia.services.msr.MSRService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER:
				jposEntry.addProperty("serviceClass",
						"com.fenvilia.services.posprinter.POSPrinterService");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_SMART_CARD_RW:
				jposEntry.addProperty("serviceClass",
						"com.fenvilia.services.smartcardrw.SmartCardRWService");
				break;
			default:
				throw new IllegalArgumentException("Invalid device category.");
		}
		// This is reached only for a valid category. All categories share the same factory class.
		jposEntry.addProperty("serviceInstanceFactoryClass",
				"com.fenvilia.loader.ServiceInstanceFactory");
	}

	/**
	 * Allows to set JavaPOS properties of the device.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 * @param deviceCategory
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_CASH_DRAWER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_MSR},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_POS_PRINTER},
	 *            {@link BXLConfigLoader#DEVICE_CATEGORY_SMART_CARD_RW}
	 * @throws IllegalArgumentException
	 *             Thrown when "deviceCategory" is wrong.
	 */
	private void setJavaPOSProperties(JposEntry jposEntry, int deviceCategory)
			throws IllegalArgumentException {

		// getDeviceCategory in BXLConfigLoader compares against these strings, so renaming one
		// breaks that lookup.
		switch (deviceCategory) {
			case BXLConfigLoader.DEVICE_CATEGORY_CASH_DRAWER:
				jposEntry.addProperty("deviceCategory", "CashDrawer");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_MSR:
				jposEntry.addProperty("deviceCategory", "MSR");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_POS_PRINTER:
				jposEntry.addProperty("deviceCategory", "POSPrinter");
				break;
			case BXLConfigLoader.DEVICE_CATEGORY_SMART_CARD_RW:
				jposEntry.addProperty("deviceCategory", "SmartCardRW");
				break;
			// This is not reached through setStandardProperties, because setCreationProperties has
			// already rejected the same value.
			default:
				throw new IllegalArgumentException("Invalid device category.");
		}

		jposEntry.addProperty("jposVersion", "1.14");
	}

	/**
	 * Allows to set vendor properties.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 */
	private void setVendorProperties(JposEntry jposEntry) {

		jposEntry.addProperty("vendorName", "Example Vendor");
		jposEntry.addProperty("vendorURL", "http://www.vendor.example");
	}

	/**
	 * Allows to set product properties.
	 * 
	 * @param jposEntry
	 *            The JposEntry instance of the device.
	 * @param productName
	 *            The product name of the device.
	 * @throws IllegalArgumentException
	 *             Thrown when "productName" is wrong.
	 */
	private void setProductProperties(JposEntry jposEntry, String productName)
			throws IllegalArgumentException {

		// Only null is rejected. An empty or unknown name is accepted and gets the generic
		// description.
		if (productName == null) {
			throw new IllegalArgumentException("Invalid product name.");
		}

		jposEntry.addProperty("productName", productName);
		jposEntry.addProperty("productURL", "http://www.vendor.example");
		jposEntry.addProperty("productDescription",
				getProductDescription(productName));
	}

	/**
	 * Allows to get the product description.
	 * 
	 * @param productName
	 *            The product name of the device.
	 * @return The product description of the device.
	 */
	private String getProductDescription(String productName) {

		// Matching is exact and case-sensitive. "SPP-R200" is accepted even though it has no
		// constant of its own.
		if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R210)
				|| productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R215)) {
			return "Slim yet Rugged 2 inch Thermal Mobile Portable Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R200II)
				|| productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R200III)
				|| productName.equals("SPP-R200")) {
			return "Compact yet Rugged 2 inch Thermal Mobile Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R300)
				|| productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R310)) {
			return "Handy yet Rugged 3 inch Thermal Mobile Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R400)) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R410)) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SPP_R418)) {
			return "Robust and Powerful 4 inch Thermal Mobile Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_350III)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_352III)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_380)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_382)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_383)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_Q300)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_Q302)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_QE300)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_QE302)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_E300)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_E302)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_S300)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_340II)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_342II)) {
			return "More Flexibility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_350PLUSIII)) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_352PLUSIII)) {
			return "Seamless Mobility 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_F310II)) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_F312II)) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_F313II)) {
			return "First Real Waterproof 3 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_STP_103III)) {
			return "2 inch Thermal POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SRP_275III)) {
			return "Drop-in 3 inch Impact Dot POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_BK3_3)) {
			return "Drop-in 3 inch Impact Dot POS Printer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_CASH_DRAWER)) {
			return "Cost-effective and Durable Cash Drawer";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_MSR)) {
			return "Optional integrated card reader (MSR)";
		} else if (productName.equals(BXLConfigLoader.PRODUCT_NAME_SMART_CARD_RW)) {
			return "Optional integrated card reader (SCR)";
		}
		// This is also returned for names that have a constant but no branch above: SPP-R220,
		// SPP-R318, SRP-330II and SRP-332II.
		return "POS Printers Products";
	}

	/**
	 * Allows to get the device bus.
	 * 
	 * @param deviceBus
	 *            {@link BXLConfigLoader#DEVICE_BUS_BLUETOOTH},
	 *            {@link BXLConfigLoader#DEVICE_BUS_ETHERNET},
	 *            {@link BXLConfigLoader#DEVICE_BUS_USB},
	 *            {@link BXLConfigLoader#DEVICE_BUS_WIFI},
	 *            {@link BXLConfigLoader#DEVICE_BUS_WIFI_DIRECT},
	 *            {@link BXLConfigLoader#DEVICE_BUS_BLUETOOTH_LE}
	 * @return The device bus, or null for an unknown value.
	 */
	private String getDeviceBusString(int deviceBus) {

		// This must return the same strings that getDeviceBus and modifyEntry in BXLConfigLoader
		// use.
		switch (deviceBus) {
			case BXLConfigLoader.DEVICE_BUS_BLUETOOTH:
				return "Bluetooth";
			case BXLConfigLoader.DEVICE_BUS_ETHERNET:
				return "Ethernet";
			case BXLConfigLoader.DEVICE_BUS_USB:
				return "USB";
			case BXLConfigLoader.DEVICE_BUS_WIFI:
				return "Wi-Fi";
			case BXLConfigLoader.DEVICE_BUS_WIFI_DIRECT:
				return "Wi-Fi Direct";
			case BXLConfigLoader.DEVICE_BUS_BLUETOOTH_LE:
				return "Bluetooth Low Energy";
		}
		// A null result here makes setBusProperties throw IllegalArgumentException.
		return null;
	}
}
