/*
 * Drives a smart card reader attached to an SPP_R210 printer through a request-and-reply exchange.
 * Each command is wrapped in a PrintJob and put on the shared inputQueue. The caller then blocks
 * on responseQueue, which claim hands to readerRunnable, until the reply frame arrives. The frames
 * this code checks carry a length in byte 2 and a status code in byte 3, and data starts at byte
 * 4. A nonzero status is turned into a message by getResponseString and thrown as a JposException.
 */
package com.fenvilia.services.smartcardrw;

import com.fenvilia.printer.SPP_R210;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;
import com.fenvilia.util.BXLUtility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;

/**
 * SmartCardRW service base class for SPP-R210
 * Contains operations which are common to both JavaPOS and UnifiedPOS.
 */
public abstract class SmartCardRWBaseService extends CommonService {

    private static final String TAG = SmartCardRWBaseService.class.getSimpleName();

	/**
	 * Responses received from the SCR/W.
	 */
	private final LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

	/**
	 * Checks run in this order: already claimed, then no open connection, then device validation.
	 * The timeout field is stored before any of the later checks can fail.
	 */
	public void claim(int timeout) throws JposException {

		if (getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
		}
		
		this.timeout = timeout;

		if (!isOnOpenConnection()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
		}

		// Hooks this service and its queue into the reader before validateDevice runs. If
		// validation fails, the hook is set back to null so that replies are not delivered to a
		// service that was never claimed.
		readerRunnable.setSmartCardRWService(this, responseQueue);

		if (!validateDevice()) {
			readerRunnable.setSmartCardRWService(null, null);
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
		}

		// Reaching this point marks the device as claimed and online. release reverses both
		// settings.
		getProperties().setClaimed(true);
		getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
	}

	public void checkHealth(int level) throws JposException {
		
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
		
		if (level != JposConst.JPOS_CH_INTERNAL) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified health check level is not supported by the UnifiedPOS Service.");
		}
		try {
			// Asks the reader for its status and waits up to 3000 ms through pollResponse. Byte 3
			// of the reply is the status code and byte 4 is the card status that becomes
			// CheckHealthText.
			inputQueue.put(new PrintJob(-1, getPrinter().getSCStatusData()));

			byte[] response = pollResponse();
			if (response[3] != 0x00) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, getResponseString(response[3] & 0xFF));
			}
			getProperties().setCheckHealthText(getCardStatusString(response[4]));

		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}

	/**
	 * Command 0 sends the bytes in byteData[0] as a read command. On success it replaces
	 * byteData[0] with the reply data and sets data[0] to its length. Any other command value is
	 * rejected.
	 */
	@Override
	public void directIO(int command, int[] data, Object object) throws JposException {
		switch (command) {
		case 0:
			if (!(object instanceof byte[][])) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
			}
			byte[][] byteData = (byte[][]) object;
			try {
				inputQueue.put(new PrintJob(-1, getPrinter().getSCReadData(byteData[0])));

				byte[] response = pollResponse();
				// A valid frame starts with 0x02 0x80 and ends with 0xFF; anything else is
				// rejected before the status byte is read.
				if (response[0] != 0x02 || response[1] != (byte) 0x80 || response[response.length - 1] != (byte) 0xFF) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
				}
				if (response[3] != 0x00) {
					throw new JposException(JposConst.JPOS_E_ILLEGAL, getResponseString(response[3] & 0xFF));
				}
				// The length byte counts the status byte together with the data, so one is
				// subtracted. Example: a length byte of 0x05 gives data[0] = 4, and bytes 4 to 7
				// are copied.
				data[0] = (response[2] & 0xFF) - 1;
				byteData[0] = BXLUtility.copyOfRange(response, 4, 4 + data[0]);

			} catch (InterruptedException e) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
			break;
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Command is invalid");
		}
	}

	@Override
	public void release() throws JposException {

		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The application does not have exclusive access to the device.");
		}
		// Disables the device before dropping the claim and setting the power state to
		// off-offline.
		setDeviceEnabled(false);
		getProperties().setClaimed(false);
		getProperties().setPowerState(JposConst.JPOS_PS_OFF_OFFLINE);
	}

	@Override
	protected boolean validateDevice() {

		// Accepts only a service whose product name is "SmartCardRW" on an SPP_R210 printer. It
		// registers this service's properties with that printer as a side effect.
		if (getProductName().equals("SmartCardRW") && getPrinter() instanceof SPP_R210) {
			SPP_R210 spp_r210 = (SPP_R210) getPrinter();
			spp_r210.addSmartCardRW((SmartCardRWProperties) getProperties());
			return true;
		}
		return false;
	}

	/**
	 * Get the response queue of the SCR/W.
	 * 
	 * @return SCR/W response queue
	 */
	protected BlockingQueue<byte[]> getResponseQueue() {
		// Subclasses poll this queue directly when they want a timeout other than 3000 ms or want
		// to fold a missing reply into another error.
		return responseQueue;
	}

	/**
	 * The reader's reply to the command just queued. A reader that does not answer within 3000 ms
	 * fails the command.
	 */
	protected byte[] pollResponse() throws JposException, InterruptedException {
		byte[] response = responseQueue.poll(3000, TimeUnit.MILLISECONDS);
		if (response == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The response of SCR/W is invalid");
		}
		return response;
	}

	/**
	 * Get the state string of SCR/W.
	 * 
	 * @param status
	 *            State of SCR/W
	 * @return State string of SCR/W
	 */
	private String getCardStatusString(int status) {

		// Example: a status of 0x09 has low bits 01 and bit 3 set, giving "Power supply = 5V\nCard
		// inserted". Low bits 00 add no power line.
		StringBuffer buffer = new StringBuffer();

		// Bits 0-1: power supply (01 = 5V, 10 = 3V, 11 = 1.8V), bit 3: card inserted
		if ((status & 0x03) == 0x01) {
			buffer.append("Power supply = 5V\n");
		} else if ((status & 0x03) == 0x02) {
			buffer.append("Power supply = 3V\n");
		} else if ((status & 0x03) == 0x03) {
			buffer.append("Power supply = 1.8V\n");
		}
		if ((status & 0x8) == 0x8) {
			buffer.append("Card inserted");
		} else {
			buffer.append("Card not inserted");
		}

		return buffer.toString();
	}

	/**
	 * Get the error message of the response of SCR/W.
	 * 
	 * @param response
	 *            The response of SCR/W
	 * @return The error message of the response of SCR/W
	 */
	protected String getResponseString(int response) {

		// Callers pass the status byte masked with 0xFF. Without the mask, codes such as 0xA2
		// would arrive as negative ints and fall through to "Unknown status".
		switch (response) {
		case 0x00:
			return "Command successful.";
		case 0x01:
			return "Wrong command length.";
		case 0x02:
			return "The reader detects an excessive current. The card is powered off.";
		case 0x03:
			return "The reader detects a defective voltage. The card is powered off.";
		case 0x7:
		case 0x8:
		case 0x9:
		case 0xA:
		case 0x15:
			return "The byte displayed is invalid.";
		case 0xA2:
			return "The card is short-circuiting. The card is powered off";
		case 0xA3:
			return "The ATR is too long (the number of bytes is greater than 33).";
		case 0xB0:
			return "The reader is in EMV mode and the T=1 message sent by the card is too long. The buffer is limited to 254 bytes under the T=1 protocol.";
		case 0xBB:
			return "The reader has encountered a protocol error in the EMV mode (for example, erroneous first byte of the ATR, bad checksum (TCK) character, parity error, timeout during reception of the ATR, ATR is not EMVcompliant).";
		case 0xBD:
			return "Card protocol error during a T=1 exchange.";
		case 0xBE:
			return "The APDU command length is wrong.";
		case 0xF7:
			return "The checksum byte (TCK) of the ATR is invalid (reader in PC/SC - ISO mode).";
		case 0xF8:
			return "The first byte (TS) of the ATR is invalid (reader in PC/SC - ISO mode).";
		case 0xFD:
			return "Parity error during a microprocessor exchange.";
		case 0xFE:
			return "The card is not present or it is mute.";
		default:
			return "Unknown status";
		}
	}
}
