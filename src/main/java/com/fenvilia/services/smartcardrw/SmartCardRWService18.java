/*
 * Implements the JavaPOS 1.8 smart card reader/writer interface on top of the shared
 * request-and-reply code in the base class. Property getters read straight from
 * SmartCardRWProperties. Commands that change the reader update a property only after the reader
 * replies with status 0. Card handling uses three flags: InsertionMode, RemovalMode and
 * InsertCard. beginInsertion polls the reader status until the card bit is set, and endInsertion
 * then powers the card up. beginRemoval powers the card down and polls until the bit clears, and
 * endRemoval confirms this with one more status query. Writing and statistics are rejected.
 */
package com.fenvilia.services.smartcardrw;

import com.fenvilia.BXLConst;
import com.fenvilia.services.PrintJob;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.SmartCardRWConst;

public class SmartCardRWService18 extends SmartCardRWBaseService implements jpos.services.SmartCardRWService18 {

	private static final String TAG = SmartCardRWService18.class.getSimpleName();

	@Override
	public boolean getCapCardErrorDetection() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isCapCardErrorDetection();
	}

	@Override
	public int getCapInterfaceMode() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapInterfaceMode();
	}

	@Override
	public int getCapIsoEmvMode() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapIsoEmvMode();
	}

	@Override
	public int getCapPowerReporting() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapPowerReporting();
	}

	@Override
	public int getCapSCPresentSensor() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapSCPresentSensor();
	}

	@Override
	public int getCapSCSlots() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapSCSlots();
	}

	@Override
	public boolean getCapStatisticsReporting() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isCapStatisticsReporting();
	}

	@Override
	public int getCapTransmissionProtocol() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getCapTransmissionProtocol();
	}

	@Override
	public boolean getCapUpdateStatistics() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isCapUpdateStatistics();
	}

	@Override
	public int getDataCount() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getDataCount();
	}

	@Override
	public boolean getDataEventEnabled() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isDataEventEnabled();
	}

	@Override
	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
		((SmartCardRWProperties) getProperties()).setDataEventEnabled(dataEventEnabled);
	}

	@Override
	public int getInterfaceMode() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getInterfaceMode();
	}

	/**
	 * Interface mode, power notification, clearOutput, writing and statistics all throw
	 * unconditionally, so these properties stay at whatever SmartCardRWProperties holds.
	 */
	@Override
	public void setInterfaceMode(int interfaceMode) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public int getIsoEmvMode() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getIsoEmvMode();
	}

	@Override
	public void setIsoEmvMode(int isoEmvMode) throws JposException {

		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		// A null command means the printer has no encoding for the requested mode, so the mode is
		// rejected before anything is sent.
		byte[] output = getPrinter().getSCIsoEmvModeData(isoEmvMode);
		if (output == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}
		try {
			inputQueue.put(new PrintJob(-1, output));

			// IsoEmvMode is stored only after the reader reports status 0. A failed or missing
			// reply leaves the old value in place.
			byte[] response = pollResponse();
			if (response[3] != 0x00) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, getResponseString(response[3] & 0xFF));
			}
			((SmartCardRWProperties) getProperties()).setIsoEmvMode(isoEmvMode);

		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}

	@Override
	public int getOutputID() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getOutputID();
	}

	@Override
	public int getPowerNotify() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getPowerNotify();
	}

	@Override
	public void setPowerNotify(int powerNotify) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public int getPowerState() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getPowerState();
	}

	@Override
	public int getSCPresentSensor() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getSCPresentSensor();
	}

	@Override
	public int getSCSlot() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getSCSlot();
	}

	@Override
	public void setSCSlot(int scSlot) throws JposException {

		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		// A null command means the printer has no encoding for the requested slot value.
		byte[] output = getPrinter().getSCSlotsData(scSlot);
		if (output == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}

		try {
			inputQueue.put(new PrintJob(-1, output));

			// Polls the queue directly instead of calling pollResponse. A missing reply after 3000
			// ms is therefore reported as "Invalid parameter" rather than as an invalid response.
			byte[] response = getResponseQueue().poll(3000, TimeUnit.MILLISECONDS);
			// The reply must carry a length byte of 1. For each slot bit set in scSlot, byte 3
			// must equal the matching constant: SC_SMART_CARD for slot 1, SC_SAM1 for slot 2 and
			// SC_SAM2 for slot 3.
			if (response == null
					|| response[2] != 0x01
					|| ((scSlot & BXLConst.SMART_CARD_SLOT1) == BXLConst.SMART_CARD_SLOT1 && response[3] != BXLConst.SC_SMART_CARD)
					|| ((scSlot & BXLConst.SMART_CARD_SLOT2) == BXLConst.SMART_CARD_SLOT2 && response[3] != BXLConst.SC_SAM1)
					|| ((scSlot & BXLConst.SMART_CARD_SLOT3) == BXLConst.SMART_CARD_SLOT3 && response[3] != BXLConst.SC_SAM2)) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
			}

		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}

		((SmartCardRWProperties) getProperties()).setSCSlot(scSlot);
		((SmartCardRWProperties) getProperties()).setSCPresentSensor(scSlot);
	}

	@Override
	public boolean getTransactionInProgress() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isTransactionInProgress();
	}

	@Override
	public int getTransmissionProtocol() throws JposException {
		return ((SmartCardRWProperties) getProperties()).getTransmissionProtocol();
	}

	@Override
	public void beginInsertion(int timeout) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		// Insertion and removal exclude each other, and neither may be started twice.
		if (((SmartCardRWProperties) getProperties()).getRemovalMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "RemovalMode is running");
		}
		if (((SmartCardRWProperties) getProperties()).getInsertionMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Already InsertionMode is running");
		}
		((SmartCardRWProperties) getProperties()).setInsertionMode(true);

		// InsertionMode is set before this early return, so a card already recorded as inserted
		// still leaves the service ready for endInsertion.
		if (((SmartCardRWProperties) getProperties()).getInsertCard()) {
			return;
		}

		long lStartTime = 0;
		long lEndTime = 0;
		int dataLen = 0;
		byte[] output = getPrinter().getSCStatusData();
		byte[] response = null;
		// get time in milliseconds
		lStartTime = System.currentTimeMillis();
		// Each round sends a status query, waits up to 500 ms for the reply and then sleeps 500
		// ms, so the reader is asked roughly once a second. As a do-while loop it always makes at
		// least one query. With a timeout of 0, the first round already takes at least 500 ms, and
		// the loop then ends. JPOS_FOREVER keeps polling until the card is seen or the thread is
		// interrupted.
		do {
			try {
				inputQueue.put(new PrintJob(-1, output));

				response = getResponseQueue().poll(500, TimeUnit.MILLISECONDS);

				if (response != null && response.length > 3) {
					dataLen = response[2];
					// The frame length must equal the length byte plus 4: three leading bytes, the
					// counted bytes and the trailing byte. For example, a length byte of 2
					// requires a 6-byte frame. The frame must also start with 0x02 0x80, carry
					// status 0 and have bit 3 of byte 4 set. A match breaks out before the sleep.
					if (dataLen + 4 == response.length && response[0] == 0x02 && response[1] == (byte) 0x80
							&& response[3] == 0x00 && (response[4] & 0x08) == 0x08) {
	
						((SmartCardRWProperties) getProperties()).setInsertCard(true);
						break;
					}
				}
				// The end time is taken only after the sleep, so the elapsed time compared against
				// the timeout includes the reply wait and the pause.
				Thread.sleep(500);
				lEndTime = System.currentTimeMillis();
			} catch (InterruptedException e) {
				((SmartCardRWProperties) getProperties()).setInsertionMode(false);
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
		} while (timeout == JposConst.JPOS_FOREVER || (lEndTime - lStartTime) <= timeout);

		// On timeout, InsertionMode is cleared so that beginInsertion can be called again, and the
		// call fails.
		if (((SmartCardRWProperties) getProperties()).getInsertCard()) {
			return;
		}
		((SmartCardRWProperties) getProperties()).setInsertionMode(false);

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "beginInsertion Timeout");
	}

	@Override
	public void beginRemoval(int timeout) throws JposException {

		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		if (((SmartCardRWProperties) getProperties()).getInsertionMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "InsertionMode is running");
		}
		if (((SmartCardRWProperties) getProperties()).getRemovalMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Already RemovalMode is running");
		}

		// If no card is recorded as inserted, the call returns without entering RemovalMode.
		if (!((SmartCardRWProperties) getProperties()).getInsertCard()) {
			return;
		}

		((SmartCardRWProperties) getProperties()).setRemovalMode(true);

		// The card is powered down before polling begins. A failed power-down is only printed, and
		// the removal wait still goes ahead.
		try {
			setPowerControl(false);
		} catch (JposException e) {
			e.printStackTrace();
		}

		long lStartTime = 0;
		long lEndTime = 0;
		int dataLen = 0;
		byte[] output = getPrinter().getSCStatusData();
		byte[] response = null;
		// get time in milliseconds
		lStartTime = System.currentTimeMillis();

		// Uses the same polling rounds and timing as beginInsertion, but waits for the card bit in
		// byte 4 to clear.
		do {
			try {
				inputQueue.put(new PrintJob(-1, output));

				response = getResponseQueue().poll(500, TimeUnit.MILLISECONDS);

				if (response != null && response.length > 3) {
					dataLen = response[2];
					// The card is gone once bit 3 of the status byte, the card-inserted bit, is clear.
					if (dataLen + 4 == response.length && response[0] == 0x02 && response[1] == (byte) 0x80
							&& response[3] == 0x00 && (response[4] & 0x08) == 0x00) {

						((SmartCardRWProperties) getProperties()).setInsertCard(false);
						break;
					}
				}
				Thread.sleep(500);
				lEndTime = System.currentTimeMillis();
			} catch (InterruptedException e) {
				((SmartCardRWProperties) getProperties()).setRemovalMode(false);
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
		} while (timeout == JposConst.JPOS_FOREVER || (lEndTime - lStartTime) <= timeout);

		// On success, RemovalMode stays true until endRemoval is called. On timeout it is cleared
		// and the call fails.
		if (!((SmartCardRWProperties) getProperties()).getInsertCard()) {
			return;
		}
		((SmartCardRWProperties) getProperties()).setRemovalMode(false);

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "BeginRemoval Timeout");
	}

	@Override
	public void clearInput() throws JposException {
		// Drops any replies still queued so that the next command's poll cannot pick up a stale
		// frame as its own reply.
		getResponseQueue().clear();
	}

	@Override
	public void clearOutput() throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public void endInsertion() throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		if (((SmartCardRWProperties) getProperties()).getRemovalMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "RemovalMode is running");
		}
		if (!((SmartCardRWProperties) getProperties()).getInsertionMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Insertion mode is false");
		}
		((SmartCardRWProperties) getProperties()).setInsertionMode(false);
		// InsertionMode is already cleared at this point. Unlike the power-down in beginRemoval, a
		// failed power-up here is rethrown to the caller.
		try {
			setPowerControl(true);
		} catch (JposException e) {
			e.printStackTrace();
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}

	}

	@Override
	public void endRemoval() throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		if (((SmartCardRWProperties) getProperties()).getInsertionMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "InsertionMode is running");
		}
		if (!((SmartCardRWProperties) getProperties()).getRemovalMode()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "RemovalMode is false. after call BeginRemoval");
		}

		int dataLen = 0;
		byte[] output = getPrinter().getSCStatusData();
		byte[] response = null;
		try {
			inputQueue.put(new PrintJob(-1, output));

			// Sends a single status query and waits up to 500 ms. A missing or malformed reply, or
			// an interrupt, leaves InsertCard unchanged.
			response = getResponseQueue().poll(500, TimeUnit.MILLISECONDS);

			if (response != null && response.length > 3) {
				dataLen = response[2];
				if (dataLen + 4 == response.length && response[0] == 0x02 && response[1] == (byte) 0x80
						&& response[3] == 0x00 && (response[4] & 0x08) == 0x00) {
					((SmartCardRWProperties) getProperties()).setInsertCard(false);
				}
			}
		} catch (InterruptedException e) {
		}

		((SmartCardRWProperties) getProperties()).setRemovalMode(false);

		// RemovalMode is cleared in every case. The call fails only if the card is still recorded
		// as present.
		if (!((SmartCardRWProperties) getProperties()).getInsertCard()) {
			return;
		}
		((SmartCardRWProperties) getProperties()).setRemovalMode(false);

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "Card is present in the SCR/W");

	}

	@Override
	public void readData(int action, int[] count, String[] data) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if (count == null || count.length == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The count value is not valid for the smart card present in the SCR/W.");
		}

		if (data == null || data.length == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}
		// Only SC_READ_DATA is handled. data[0] holds the command text on input and the reply text
		// on output.
		switch (action) {
		case SmartCardRWConst.SC_READ_DATA:
			try {
				// The command text is converted to bytes with Cp437 so that each character maps
				// to one byte. The decode at the end uses the same code page.
				inputQueue.put(new PrintJob(-1, getPrinter().getSCReadData(data[0].getBytes("Cp437"))));
				byte[] response = pollResponse();
				if (response[0] != 0x02 || response[1] != (byte) 0x80 || response[response.length - 1] != (byte) 0xFF) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
				}
				if (response[3] != 0x00) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL, getResponseString(response[3] & 0xFF));
				}
				// The length byte counts the status byte too, so one is subtracted. Example: a
				// length byte of 0x06 gives count[0] = 5, and bytes 4 to 8 are decoded.
				count[0] = (response[2] & 0xFF) - 1;
				byte[] temp = new byte[count[0]];
				System.arraycopy(response, 4, temp, 0, count[0]);
				data[0] = new String(temp, "Cp437");

			} catch (InterruptedException | UnsupportedEncodingException e) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
			break;

		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The action is not valid for the type of smart card present in the SCR/W.");
		}
	}

	@Override
	public void resetStatistics(String statisticsBuffer) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public void updateStatistics(String statisticsBuffer) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	@Override
	public void writeData(int action, int count, String data) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * Power to SAM unit.
	 * 
	 * @param power
	 *            Whether to turn the power on the SAM unit
	 * @throws JposException
	 *             If the SCR/W response is missing, invalid or reports an error
	 */
	public void setPowerControl(boolean power) throws JposException {
		// Called with false by beginRemoval and with true by endInsertion.
		try {
			byte[] output = power ? getPrinter().getSCPowerUpData() : getPrinter().getSCPowerDownData();

			inputQueue.put(new PrintJob(-1, output));

			// Waits up to 3000 ms for the power reply. A missing reply or one of 3 bytes or fewer
			// is treated as invalid.
			byte[] response = pollResponse();
			// The length check guarantees that byte 3, the status code, exists before it is read.
			if (response.length <= 3) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
			}
			if (response[3] != 0x00) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, getResponseString(response[3] & 0xFF));
			}
		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}
}
