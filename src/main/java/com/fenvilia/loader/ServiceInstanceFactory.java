package com.fenvilia.loader;

import com.fenvilia.services.CommonService;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Creates the service of a jpos.xml entry for the JavaPOS loader. Every entry written by
 * PropertiesEditor names this class as its serviceInstanceFactoryClass.
 */
public class ServiceInstanceFactory implements JposServiceInstanceFactory {

	private static final String TAG = ServiceInstanceFactory.class.getSimpleName();

	/**
	 * Creates the service whose class name is the entry's serviceClass followed by the digits of
	 * its jposVersion ("1.14" gives ...POSPrinterService114) and hands it the entry.
	 * 
	 * @param logicalName
	 *            Logical name of the entry
	 * @param entry
	 *            The JposEntry of the device
	 * @return The new service
	 * @throws JposException
	 *             JPOS_E_NOSERVICE when the entry lacks either property or the class cannot be
	 *             created
	 */
	public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
		// Both properties are checked first, so a missing one gives JPOS_E_NOSERVICE instead of a
		// NullPointerException below.
		if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"The JposEntry does not contain the 'serviceClass' property");
		}
		if (!entry.hasPropertyWithName(JposEntry.JPOS_VERSION_PROP_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"The JposEntry does not contain the 'jposVersion' property");
		}

		// Only the digits of the version are kept: "1.14" becomes "114".
		String serviceClassName = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME)
				+ ((String) entry.getPropertyValue(JposEntry.JPOS_VERSION_PROP_NAME)).replaceAll("[^0-9]", "");

		// A three-part version such as "1.14.1" makes the class name end in "1141".
		try {
			// The class needs a public no-argument constructor.
			CommonService service = (CommonService) Class.forName(serviceClassName).getConstructor().newInstance();
			// The entry is handed over before the loader gets the service.
			service.setJposEntry(entry);
			return service;
		} catch (Exception e) {
			// ClassNotFoundException, a failing constructor and a class that is not a service all
			// end here.
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"Could not create the service instance " + serviceClassName, e);
		}
	}
}
