package com.fenvilia.services.cashdrawer;

import jpos.JposException;

/**
 * CashDrawerService for UnifiedPOS version 1.14: what versions 1.3 to 1.14 add to
 * CashDrawerService12 (the power, statistics and firmware members are in CommonService). The
 * drawer is driven through the claimed printer.
 */
public class CashDrawerService114 extends CashDrawerService12 implements jpos.services.CashDrawerService114 {

	private static final String TAG = CashDrawerService114.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapStatusMultiDrawerDetect() throws JposException {
		// Always false, because CashDrawerProperties holds this as a final field with no setter.
		return ((CashDrawerProperties) getProperties()).isCapStatusMultiDrawerDetect();
	}
}
