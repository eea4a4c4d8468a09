/*
 * Exposes the card reader's properties to the application by reading them from the object that
 * getProperties() returns, cast to MSRProperties for the reader-specific ones. Settings the reader
 * fixes for itself, and the write, authentication, key and card-property methods, throw
 * JPOS_E_ILLEGAL without touching any state. Of the setters, only three store a value:
 * AutoDisable, DataEventEnabled and TransmitSentinels, the last only when CapTransmitSentinels is
 * true. clearInput and clearInputProperties reset what a swipe left behind, the first in the
 * queues and the second in the track properties, and neither calls the other.
 */
package com.fenvilia.services.msr;

import jpos.JposConst;
import jpos.JposException;
import jpos.events.DataEvent;

/**
 * MSR service for UnifiedPOS version 1.14, for the card reader of a mobile printer. The claim,
 * checkHealth and the reader's queries are in MSRBaseService, the power, statistics and firmware
 * members in CommonService; a swiped card's tracks reach the properties through ReaderRunnable.
 */
public class MSRService114 extends MSRBaseService implements jpos.services.MSRService114 {

	private static final String TAG = MSRService114.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapISO() throws JposException {
		// The cast requires getProperties() to hand back an MSRProperties instance; any other type
		// fails here with a ClassCastException. Every reader-specific getter below relies on the
		// same cast.
		return ((MSRProperties) getProperties()).isCapISO();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapJISOne() throws JposException {
		// Read as stored; this service never changes the JIS-I capability.
		return ((MSRProperties) getProperties()).isCapJISOne();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapJISTwo() throws JposException {
		return ((MSRProperties) getProperties()).isCapJISTwo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAccountNumber() throws JposException {
		return ((MSRProperties) getProperties()).getAccountNumber();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getAutoDisable() throws JposException {
		// No cast is needed because AutoDisable lives on the type getProperties() already returns,
		// unlike the reader-specific properties.
		return getProperties().isAutoDisable();
	}

	/**
	 * {@inheritDoc}
	 * Stored only: while it is true, EventRunnable disables the device after it delivers a
	 * DataEvent.
	 */
	@Override
	public void setAutoDisable(boolean autoDisable) throws JposException {
		getProperties().setAutoDisable(autoDisable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataCount() throws JposException {
		// Returned as stored; clearInput below removes queued DataEvents but never writes this
		// count itself.
		return ((MSRProperties) getProperties()).getDataCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getDataEventEnabled() throws JposException {
		return ((MSRProperties) getProperties()).isDataEventEnabled();
	}

	/**
	 * {@inheritDoc}
	 * Stored only, with no enabled check.
	 */
	@Override
	public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
		((MSRProperties) getProperties()).setDataEventEnabled(dataEventEnabled);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getDecodeData() throws JposException {
		// Readable only, because the matching setter always throws.
		return ((MSRProperties) getProperties()).isDecodeData();
	}

	/**
	 * {@inheritDoc}
	 * The reader sends its tracks decoded, so this cannot be changed.
	 */
	@Override
	public void setDecodeData(boolean decodeData) throws JposException {
		// Throws even when decodeData equals the current DecodeData, so an application that sets
		// it back to its own value still gets JPOS_E_ILLEGAL.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getErrorReportingType() throws JposException {
		return ((MSRProperties) getProperties()).getErrorReportingType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setErrorReportingType(int errorReportingType) throws JposException {
		// The argument is never checked, so a valid and an invalid reporting type both get
		// JPOS_E_ILLEGAL, and ErrorReportingType keeps its stored value.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExpirationDate() throws JposException {
		// Returned as the properties object holds it; nothing here parses or formats the date.
		return ((MSRProperties) getProperties()).getExpirationDate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFirstName() throws JposException {
		return ((MSRProperties) getProperties()).getFirstName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMiddleInitial() throws JposException {
		return ((MSRProperties) getProperties()).getMiddleInitial();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getParseDecodeData() throws JposException {
		// Readable only; setParseDecodeData below rejects every value.
		return ((MSRProperties) getProperties()).isParseDecodeData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParseDecodeData(boolean parseDecodeData) throws JposException {
		// Same rule as setDecodeData: the call fails whatever the argument is.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServiceCode() throws JposException {
		return ((MSRProperties) getProperties()).getServiceCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSuffix() throws JposException {
		return ((MSRProperties) getProperties()).getSuffix();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSurname() throws JposException {
		return ((MSRProperties) getProperties()).getSurname();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle() throws JposException {
		return ((MSRProperties) getProperties()).getTitle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack1Data() throws JposException {
		// clearInputProperties stores a zero-length array here rather than null, so a caller after
		// a clear should test the length.
		return ((MSRProperties) getProperties()).getTrack1Data();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack1DiscretionaryData() throws JposException {
		// clearInputProperties does not reset the discretionary data, so after a clear this can
		// still hold bytes from the last swipe while Track1Data is empty.
		return ((MSRProperties) getProperties()).getTrack1DiscretionaryData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack2Data() throws JposException {
		return ((MSRProperties) getProperties()).getTrack2Data();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack2DiscretionaryData() throws JposException {
		return ((MSRProperties) getProperties()).getTrack2DiscretionaryData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack3Data() throws JposException {
		return ((MSRProperties) getProperties()).getTrack3Data();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTracksToRead() throws JposException {
		// Returns whatever mask the properties hold; setTracksToRead cannot change it.
		return ((MSRProperties) getProperties()).getTracksToRead();
	}

	/**
	 * {@inheritDoc}
	 * The tracks to read are the reader's own setting, queried at claim.
	 */
	@Override
	public void setTracksToRead(int tracksToRead) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 * Drops this service's DataEvents that wait in the event queue and any reply left in the
	 * response queue.
	 */
	@Override
	public void clearInput() throws JposException {
		// Matches on both source identity and type. Example: a queue of [DataEvent from this,
		// StatusUpdateEvent from this, DataEvent from another service] keeps the last two, so
		// status and error events survive a clearInput.
		eventQueue.removeIf(event -> event.getSource() == this && event instanceof DataEvent);
		getResponseQueue().clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapTransmitSentinels() throws JposException {
		return ((MSRProperties) getProperties()).isCapTransmitSentinels();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack4Data() throws JposException {
		// Emptied by clearInputProperties like tracks one to three.
		return ((MSRProperties) getProperties()).getTrack4Data();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getTransmitSentinels() throws JposException {
		return ((MSRProperties) getProperties()).isTransmitSentinels();
	}

	/**
	 * {@inheritDoc}
	 * Only a reader that reports sentinels per track (CapTransmitSentinels, queried at claim)
	 * lets the application choose.
	 */
	@Override
	public void setTransmitSentinels(boolean transmitSentinels) throws JposException {
		// The capability is read on every call, not cached, so the check follows whatever
		// CapTransmitSentinels holds at that moment.
		if (!((MSRProperties) getProperties()).isCapTransmitSentinels()) {
			// Thrown before the setter runs, so a rejected call leaves TransmitSentinels at its
			// prior value.
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified method is not supported by the UnifiedPOS Service.");
		}
		((MSRProperties) getProperties()).setTransmitSentinels(transmitSentinels);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCapWritableTracks() throws JposException {
		return ((MSRProperties) getProperties()).getCapWritableTracks();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getEncodingMaxLength() throws JposException {
		return ((MSRProperties) getProperties()).getEncodingMaxLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTracksToWrite() throws JposException {
		return ((MSRProperties) getProperties()).getTracksToWrite();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTracksToWrite(int tracksToWrite) throws JposException {
		// Rejects every mask, including zero.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 * Empties the track data that a swipe fills.
	 */
	@Override
	public void clearInputProperties() throws JposException {
		((MSRProperties) getProperties()).setTrack1Data(new byte[0]);
		((MSRProperties) getProperties()).setTrack2Data(new byte[0]);
		((MSRProperties) getProperties()).setTrack3Data(new byte[0]);
		((MSRProperties) getProperties()).setTrack4Data(new byte[0]);
	}

	/**
	 * {@inheritDoc}
	 * The reader only reads cards.
	 */
	@Override
	public void writeTracks(byte[][] data, int timeout) throws JposException {
		// The arguments are never inspected, so a null data array or a negative timeout gets the
		// same JPOS_E_ILLEGAL as valid input.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCapCardAuthentication() throws JposException {
		return ((MSRProperties) getProperties()).getCapCardAuthentication();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCapDataEncryption() throws JposException {
		return ((MSRProperties) getProperties()).getCapDataEncryption();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCapDeviceAuthentication() throws JposException {
		return ((MSRProperties) getProperties()).getCapDeviceAuthentication();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapTrackDataMasking() throws JposException {
		return ((MSRProperties) getProperties()).isCapTrackDataMasking();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getAdditionalSecurityInformation() throws JposException {
		return ((MSRProperties) getProperties()).getAdditionalSecurityInformation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getCardAuthenticationData() throws JposException {
		return ((MSRProperties) getProperties()).getCardAuthenticationData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCardAuthenticationDataLength() throws JposException {
		// Read as stored, not computed here from the length of getCardAuthenticationData.
		return ((MSRProperties) getProperties()).getCardAuthenticationDataLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCardPropertyList() throws JposException {
		return ((MSRProperties) getProperties()).getCardPropertyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCardType() throws JposException {
		return ((MSRProperties) getProperties()).getCardType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCardTypeList() throws JposException {
		return ((MSRProperties) getProperties()).getCardTypeList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDataEncryptionAlgorithm() throws JposException {
		return ((MSRProperties) getProperties()).getDataEncryptionAlgorithm();
	}

	/**
	 * {@inheritDoc}
	 * The encryption mode is the reader's own setting, queried at claim.
	 */
	@Override
	public void setDataEncryptionAlgorithm(int dataEncryptionAlgorithm) throws JposException {
		// Rejects any algorithm value; DataEncryptionAlgorithm stays as the properties hold it.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getDeviceAuthenticated() throws JposException {
		return ((MSRProperties) getProperties()).isDeviceAuthenticated();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDeviceAuthenticationProtocol() throws JposException {
		return ((MSRProperties) getProperties()).getDeviceAuthenticationProtocol();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack1EncryptedData() throws JposException {
		return ((MSRProperties) getProperties()).getTrack1EncryptedData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTrack1EncryptedDataLength() throws JposException {
		// Read as stored, like the other encrypted-data lengths, not counted from the matching
		// array.
		return ((MSRProperties) getProperties()).getTrack1EncryptedDataLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack2EncryptedData() throws JposException {
		return ((MSRProperties) getProperties()).getTrack2EncryptedData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTrack2EncryptedDataLength() throws JposException {
		return ((MSRProperties) getProperties()).getTrack2EncryptedDataLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack3EncryptedData() throws JposException {
		return ((MSRProperties) getProperties()).getTrack3EncryptedData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTrack3EncryptedDataLength() throws JposException {
		return ((MSRProperties) getProperties()).getTrack3EncryptedDataLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getTrack4EncryptedData() throws JposException {
		return ((MSRProperties) getProperties()).getTrack4EncryptedData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTrack4EncryptedDataLength() throws JposException {
		return ((MSRProperties) getProperties()).getTrack4EncryptedDataLength();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getWriteCardType() throws JposException {
		return ((MSRProperties) getProperties()).getWriteCardType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWriteCardType(String writeCardType) throws JposException {
		// Any card type, null included, is rejected before it could be stored.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void authenticateDevice(byte[] response) throws JposException {
		// Fails before the response bytes are read, so DeviceAuthenticated is never changed
		// through this service.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deauthenticateDevice(byte[] response) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void retrieveCardProperty(String name, String[] value) throws JposException {
		// The value array is left untouched; callers get no card property back, only the
		// exception.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void retrieveDeviceAuthenticationData(byte[] challenge) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateKey(String key, String keyName) throws JposException {
		// Neither key nor keyName is examined before the exception.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void retrieveDeviceAuthenticationData(byte[][] challenge) throws JposException {
		// The two-dimensional overload behaves like the single-array form: every challenge, null
		// or not, is rejected.
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}
}
