package com.fenvilia.services.cashdrawer;

import com.fenvilia.services.CommonService;

import jpos.JposConst;
import jpos.JposException;

/**
 * CashDrawer service base class. The drawer hangs off the claimed printer: it is opened through
 * the printer's queue and its state comes in the printer's automatic status back, which
 * ReaderRunnable hands to this service.
 */
public abstract class CashDrawerBaseService extends CommonService {

	private static final String TAG = CashDrawerBaseService.class.getSimpleName();

	/**
	 * Claims the drawer. The configured bus must match the claimed printer's and, on any bus
	 * other than USB, the address too; the printer's worker threads must be running.
	 */
	public void claim(int timeout) throws JposException {

		if (getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
		}

		// The timeout is stored before the checks, so it is kept even when the claim then fails.
		this.timeout = timeout;

		// The drawer has no connection of its own. The claimed printer's connection and worker
		// threads must already be up.
		if (!isOnOpenConnection()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
		}

		if (!validateDevice()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
		}

		// This runs only after both checks pass, so a failed claim leaves the printer and the
		// reader untouched.
		getPrinter().addCashDrawer((CashDrawerProperties) getProperties());
		// From here on the drawer bit of the status back reaches this service.
		readerRunnable.setCashDrawerService(this);

		// Claimed is set last, so any exception above leaves the drawer unclaimed.
		getProperties().setClaimed(true);
		getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
	}

	/**
	 * Only the internal check is supported; its text tells the drawer's state.
	 */
	public void checkHealth(int level) throws JposException {

		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if (level != JposConst.JPOS_CH_INTERNAL) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified health check level is not supported by the UnifiedPOS Service.");
		}

		// The state line is written first and the header inserted in front, giving e.g. "Internal
		// HCheck: Complete\nThe drawer is open."
		StringBuffer buffer = new StringBuffer();
		if (((CashDrawerProperties) getProperties()).isDrawerOpened()) {
			buffer.append("The drawer is open.");
		} else {
			buffer.append("The drawer is closed.");
		}
		buffer.insert(0, "Internal HCheck: Complete\n");
		getProperties().setCheckHealthText(buffer.toString());
	}

	@Override
	public void release() throws JposException {

		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The application does not have exclusive access to the device.");
		}
		// The drawer is detached from the reader before the flags are cleared, so no later status
		// back reaches a released service.
		readerRunnable.setCashDrawerService(null);

		// Releasing also disables the device, so a new claim must enable it again.
		setDeviceEnabled(false);
		getProperties().setClaimed(false);
		getProperties().setPowerState(JposConst.JPOS_PS_OFF_OFFLINE);
	}

	/**
	 * The entry must be a cash drawer, and the claimed printer must have a drawer kick command.
	 */
	@Override
	protected boolean validateDevice() {
		// The printer null check comes before getOpenDrawerData, so with no printer the result is
		// false, not an exception.
		return getProductName().equals("CashDrawer") && getPrinter() != null
				&& getPrinter().getOpenDrawerData() != null;
	}
}
