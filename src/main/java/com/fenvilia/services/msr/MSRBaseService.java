/*
 * Claims and checks a magnetic stripe reader attached to a mobile printer by sending it query jobs
 * over the shared input queue and reading its replies from a private response queue. claim hands
 * that queue to the reader thread, then validateDevice runs three query steps in order: encryption
 * mode, sentinel option and track setting. Each step waits for the stored claim timeout, or
 * indefinitely when that timeout is zero or less. The answers fill MSRProperties, which are then
 * registered with the printer; release clears the queue and takes the device offline.
 */
package com.fenvilia.services.msr;

import com.fenvilia.printer.MobilePrinter;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;

public abstract class MSRBaseService extends CommonService {
	private static final String TAG = MSRBaseService.class.getSimpleName();
	private int timeOut = 0;
	private final LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();
	private boolean validatingDevice = false;
	
	@Override
	public void claim(int timeout) throws JposException {
		// Stored before the claimed check so every validation wait uses it; values of zero or less
		// make the waits block until a reply arrives.
		this.timeOut = timeout;
		if (getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"This device is already claimed");
		}
		
		// deviceBus, address Check
		if (isOnOpenConnection()) {
			// Routes the reader thread's replies into responseQueue for the validation queries; on
			// failure the reader is detached again.
			readerRunnable.setMSRService(this, responseQueue);
			// Exposed through isValidatingDevice; it is reset only after a successful validation.
			validatingDevice = true;
			if (validateDevice()) {
				getProperties().setClaimed(true);
				getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
				validatingDevice = false;
			} else {
				readerRunnable.setMSRService(null, null);
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"This device cannot be claimed for exclusive access.");
			}
		} else {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"This device cannot be claimed for exclusive access.");
		}
	}
	
	@Override
	public void checkHealth(int level) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		} else {
			// Only the internal level is supported; the text is a completion header followed by a
			// line describing tracksToRead, so a value matching no case yields just the header.
			if (level == JposConst.JPOS_CH_INTERNAL) {
				StringBuffer buffer = new StringBuffer();
				switch (((MSRProperties)getProperties()).getTracksToRead()) {
            	case 0:
            		buffer.append("Track 1, 2 and 3 read mode command");
            		break;
            	case MSRConst.MSR_TR_1:
            		buffer.append("Obtain track 1.");
            		break;
            	case MSRConst.MSR_TR_2:
            		buffer.append("Obtain track 2.");
            		break;
            	case MSRConst.MSR_TR_1_2:
            		buffer.append("Obtain track 1 and 2.");
            		break;
            	case MSRConst.MSR_TR_3:
            		buffer.append("Obtain track 3.");
            		break;
            	case MSRConst.MSR_TR_2_3:
            		buffer.append("Obtain track 2 and 3.");
            		break;
            	case MSRConst.MSR_TR_1_2_3:
            		buffer.append("Obtain track 1, 2 and 3.");
            		break;
				}
				buffer.insert(0, "Internal HCheck: Complete\n");
				getProperties().setCheckHealthText(buffer.toString());
			} else {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"The specified health check level is not supported by the UnifiedPOS Service.");
			}
		}
	}
	
	@Override
	public void release() throws JposException {
		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The application does not have exclusive access to the device.");
		}
		// Dropping pending replies keeps stale bytes from being read as answers during the next
		// claim's validation.
		responseQueue.clear();
		setDeviceEnabled(false);
		getProperties().setClaimed(false);
		getProperties().setPowerState(JposConst.JPOS_PS_OFF_OFFLINE);
	}

	/**
	 * Internal validation.
	 */
	@Override
	protected boolean validateDevice() {
		// Any other printer type or product name fails validation; the three checks must succeed
		// in this order before the properties are registered with the printer.
		if ((getPrinter() instanceof MobilePrinter) && getProductName().equals("MSR")) {
			try {
				if (!checkEncryptionMode()) return false;
				if (!checkSentinelOption()) return false;
				if (!checkMSRSettingValue()) return false;
				((MobilePrinter)getPrinter()).addMSR((MSRProperties)getProperties());
				return true;
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Subclasses read device replies from the same queue the validation steps use.
	 */
	protected BlockingQueue<byte[]> getResponseQueue() {
		return responseQueue;
	}
	
	private boolean checkEncryptionMode() throws InterruptedException {
		inputQueue.put(new PrintJob(-1,
				((MobilePrinter)getPrinter()).getEncryptionMode()));
		byte[] response = null;
		if (timeOut > 0) {
			response = responseQueue.poll(timeOut, TimeUnit.MILLISECONDS);
		} else {
			response = responseQueue.take();
		}
		if (response == null) return false;
		
		// Only a first reply byte of 0x01 selects 3DEA DUKPT; any other value means no encryption.
		if (response[0] == 0x01) {
			((MSRProperties) getProperties()).setDataEncryptionAlgorithm(MSRConst.MSR_DE_3DEA_DUKPT);
		} else {
			((MSRProperties) getProperties()).setDataEncryptionAlgorithm(MSRConst.MSR_DE_NONE);
		}
		return true;
	}
	
	private boolean checkSentinelOption() throws InterruptedException {
		inputQueue.put(new PrintJob(-1,
				((MobilePrinter)getPrinter()).getSentinelMode()));
		byte[] response = null;
		ByteBuffer buffer = ByteBuffer.allocate(20);
		// A reply may arrive in several chunks, so chunks are appended until more than 10 bytes
		// are held; a timed-out poll fails the check.
		while (true) {
			if (timeOut > 0) {
				response = responseQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			} else {
				response = responseQueue.take();
			}
			if (response == null) return false;
			buffer.put(response);
			if (buffer.position() > 10) break;
		}
		// Bytes 3 and 4 both 0x30 turn sentinel transmission off, and any other pair turns it on;
		// 0x30 0x31 also clears CapTransmitSentinels, while 0x31 0x30 sets it and reads the
		// per-track sentinel values.
		if (!(buffer.get(3) == (byte)0x30 && buffer.get(4) == (byte)0x30)) {
			((MSRProperties)getProperties()).setTransmitSentinels(true);
			if (buffer.get(3) == (byte)0x30 && buffer.get(4) == (byte)0x31) {
				((MSRProperties)getProperties()).setCapTransmitSentinels(false);
			} else if (buffer.get(3) == (byte)0x31 && buffer.get(4) == (byte)0x30) {
				((MSRProperties)getProperties()).setCapTransmitSentinels(true);
				getDynamicSentinelValue();
			}
		} else {
			((MSRProperties)getProperties()).setTransmitSentinels(false);
		}
		return true;
	}
	
	/**
	 * Queries tracks 1 to 3 in order and stops at the first that fails.
	 */
	private boolean getDynamicSentinelValue() throws InterruptedException {
		if (!getDynamicSentinelTrack(1)) return false;	// track1
		if (!getDynamicSentinelTrack(2)) return false;	// track2
		if (!getDynamicSentinelTrack(3)) return false;	// track3
		return true;
	}

	private boolean getDynamicSentinelTrack(final int trackNumber) {
		try {
			final byte[] readSentinel = ((MobilePrinter)getPrinter()).getSentinelValue();
			byte[] response = null;
			ByteBuffer buffer = ByteBuffer.allocate(128);
			// Byte 6 of the query selects the track: 48 + trackNumber gives 49, 50 or 51 for
			// tracks 1 to 3.
			readSentinel[6] = (byte) (48 + trackNumber);
			inputQueue.put(new PrintJob(-1, readSentinel));
			while (true) {
				if (timeOut > 0) {
					response = responseQueue.poll(timeOut, TimeUnit.MILLISECONDS);
				} else {
					response = responseQueue.take();
				}
				if (response == null) return false;
				buffer.put(response);
				if (buffer.position() > 10) break;
			}
			// A reply not starting 0x37 0x81 with the same track byte leaves that track's
			// sentinels untouched and still counts as success.
			if (!(buffer.get(0) == (byte)0x37 && buffer.get(1) == (byte)0x81
					&& buffer.get(2) == readSentinel[6])) {
				return true;
			}
			
			// split the response at the 0x1F separator into start and end sentinels
			int startSentinelLength = 0;
			int endSentinelLength = 0;
			byte[] startSentinel = null;
			byte[] endSentinel = null;
			// Example: with 12 bytes held and the separator at index 5, the header is bytes 3 and
			// 4 and the tail has 12 - 2 - 5 = 5 bytes, indices 6 to 10; the final byte is never
			// part of either, and with no separator both stay null.
			for (int i = 3; i < buffer.position() - 1; i++) {
				if (buffer.get(i) == (byte) 0x1f) {
					startSentinelLength = i - 3;
					endSentinelLength = buffer.position() - startSentinelLength - 5;
					startSentinel = new byte[startSentinelLength];
					endSentinel = new byte[endSentinelLength];
					System.arraycopy(buffer.array(), 3, startSentinel, 0, startSentinelLength);
					System.arraycopy(buffer.array(), startSentinelLength + 4, endSentinel, 0, endSentinelLength);
					break;
				}
			}
			
			switch (trackNumber) {
			case 1:
				((MSRProperties) getProperties()).setTrack1SentinelHeader(startSentinel);
				((MSRProperties) getProperties()).setTrack1SentinelTail(endSentinel);
				break;
			case 2:
				((MSRProperties) getProperties()).setTrack2SentinelHeader(startSentinel);
				((MSRProperties) getProperties()).setTrack2SentinelTail(endSentinel);
				break;
			case 3:
				((MSRProperties) getProperties()).setTrack3SentinelHeader(startSentinel);
				((MSRProperties) getProperties()).setTrack3SentinelTail(endSentinel);
				break;
			default:
				break;
			}
			
		} catch (InterruptedException e) {
			// kept for the next wait, which then fails the claim
			Thread.currentThread().interrupt();
			return false;
		}
		return true;
	}
	
	private boolean checkMSRSettingValue() throws InterruptedException {
		inputQueue.put(new PrintJob(-1,
				((MobilePrinter)getPrinter()).getMSRSettingValueData()));
		byte[] response = null;
		if (timeOut > 0) {
			response = responseQueue.poll(timeOut, TimeUnit.MILLISECONDS);
		} else {
			response = responseQueue.take();
		}
		if (response == null) return false;
		// Byte 2 of the reply maps 0x42 to 0x47 onto the track combinations; any other value keeps
		// the current tracksToRead and still returns true.
		switch (response[2]) {
		case (byte) 0x42:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_1);
			break;
		case (byte) 0x43:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_2);
			break;
		case (byte) 0x44:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_3);
			break;
		case (byte) 0x45:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_1_2);
			break;
		case (byte) 0x46:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_2_3);
			break;
		case (byte) 0x47:
			((MSRProperties) getProperties()).setTracksToRead(MSRConst.MSR_TR_1_2_3);
			break;
		}
		return true;
	}

	public boolean isValidatingDevice() {
		return validatingDevice;
	}
}
