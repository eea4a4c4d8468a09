package com.fenvilia.config.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Network helper of the config tools: keeps the addresses of the devices found on the network.
 */
public class BXLNetwork {

	private static final String TAG = BXLNetwork.class.getSimpleName();

	// Addresses of the devices found, the connected one included
	private static Set<CharSequence> searchedAddress = new HashSet<CharSequence>();

	/**
	 * Sets the addresses of the devices found.
	 * 
	 * @param addressSet
	 *            The addresses, <em>e.g.</em> the address of the claimed device.
	 */
	public static void setSearchedAddress(Set<CharSequence> addressSet) {
		// The caller's set itself is kept, not a copy, so later changes to that set show here.
		searchedAddress = addressSet;
	}
}
