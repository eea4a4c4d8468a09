package com.fenvilia.services.cashdrawer;

import com.fenvilia.services.CommonProperties;

/**
 * The CashDrawer properties. DrawerOpened follows the drawer bit of the printer's automatic
 * status back.
 */
public class CashDrawerProperties extends CommonProperties {

	private static final String TAG = CashDrawerProperties.class.getSimpleName();

	/**
	 * Both are fixed: drawer state is reported, and detection across several drawers is not.
	 */
	private final boolean capStatus = true;
	private final boolean capStatusMultiDrawerDetect = false;
	/**
	 * False until the service sets it from the drawer bit of the status back.
	 */
	private boolean drawerOpened = false;

	/**
	 * Gets the CapStatus property.
	 */
	public boolean isCapStatus() {
		return capStatus;
	}

	/**
	 * Gets the CapStatusMultiDrawerDetect property.
	 */
	public boolean isCapStatusMultiDrawerDetect() {
		return capStatusMultiDrawerDetect;
	}

	/**
	 * Gets the DrawerOpened property.
	 */
	public boolean isDrawerOpened() {
		return drawerOpened;
	}

	/**
	 * Sets the DrawerOpened property.
	 */
	public void setDrawerOpened(boolean drawerOpened) {
		this.drawerOpened = drawerOpened;
	}
}
