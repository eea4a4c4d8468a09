package com.fenvilia.services.msr;

import com.fenvilia.services.CommonProperties;

import jpos.MSRConst;

/**
 * The MSR properties. The sentinel headers and tails are the start and end sentinels the
 * reader reports for each track when CapTransmitSentinels is true.
 */
public class MSRProperties extends CommonProperties {

	private static final String TAG = MSRProperties.class.getSimpleName();

	/**
	 * Final fields have no setter. The parsed, encrypted, authentication and write fields keep
	 * these empty, zero or NONE values for the object's life.
	 */
	private final String accountNumber = "";
	private final byte[] additionalSecurityInformation = new byte[0];
	private final String capCardAuthentication = "";
	private final int capDataEncryption = MSRConst.MSR_DE_NONE;
	private final int capDeviceAuthentication = MSRConst.MSR_DA_NOT_SUPPORTED;
	private final boolean capISO = true;
	private final boolean capJISOne = false;
	private final boolean capJISTwo = false;
	private final boolean capTrackDataMasking = false;
	/**
	 * Unlike the other Cap fields this one has a setter, so the service can report sentinel
	 * support after creation.
	 */
	private boolean capTransmitSentinels = false;
	private final int capWritableTracks = MSRConst.MSR_TR_NONE;
	private final byte[] cardAuthenticationData = new byte[0];
	/**
	 * Each length stays 0, matching the empty array it goes with.
	 */
	private final int cardAuthenticationDataLength = 0;
	private final String cardPropertyList = "";
	private final String cardType = "";
	private final String cardTypeList = "";
	/**
	 * Settable, though CapDataEncryption stays MSR_DE_NONE; it starts at that same value.
	 */
	private int dataEncryptionAlgorithm = MSRConst.MSR_DE_NONE;
	/**
	 * DecodeData is fixed true and ParseDecodeData fixed false, so the name, account, date and
	 * service code fields stay empty.
	 */
	private final boolean decodeData = true;
	private final boolean deviceAuthenticated = false;
	private final int deviceAuthenticationProtocol = MSRConst.MSR_AP_NONE;
	/**
	 * Zero, since no track is writable.
	 */
	private final int encodingMaxLength = 0;
	/**
	 * Errors are reported per card, not per track.
	 */
	private final int errorReportingType = MSRConst.MSR_ERT_CARD;
	private final String expirationDate = "";
	private final String firstName = "";
	private final String middleInitial = "";
	private final boolean parseDecodeData = false;
	private final String serviceCode = "";
	private final String suffix = "";
	private final String surname = "";
	private final String title = "";
	/**
	 * Track data starts as an empty array, never null, so an unread track reads back with length
	 * zero. The setters accept any array, null included.
	 */
	private byte[] track1Data = new byte[0];
	private final byte[] track1DiscretionaryData = new byte[0];
	private final byte[] track1EncryptedData = new byte[0];
	private final int track1EncryptedDataLength = 0;
	/**
	 * Sentinel fields start null, unlike the track data, and stay so until the service sets them.
	 */
	private byte[] track1SentinelHeader = null;
	private byte[] track1SentinelTail = null;
	private byte[] track2Data = new byte[0];
	private final byte[] track2DiscretionaryData = new byte[0];
	private final byte[] track2EncryptedData = new byte[0];
	private final int track2EncryptedDataLength = 0;
	private byte[] track2SentinelHeader = null;
	private byte[] track2SentinelTail = null;
	private byte[] track3Data = new byte[0];
	private final byte[] track3EncryptedData = new byte[0];
	private final int track3EncryptedDataLength = 0;
	private byte[] track3SentinelHeader = null;
	private byte[] track3SentinelTail = null;
	private byte[] track4Data = new byte[0];
	private final byte[] track4EncryptedData = new byte[0];
	private final int track4EncryptedDataLength = 0;
	/**
	 * Tracks 1, 2 and 3 by default. Track 4 has a data field but is left out of this default.
	 */
	private int tracksToRead = MSRConst.MSR_TR_1_2_3;
	/**
	 * Writing is off: TracksToWrite and CapWritableTracks are both NONE and neither has a setter.
	 */
	private final int tracksToWrite = MSRConst.MSR_TR_NONE;
	/**
	 * Starts false and is set separately from CapTransmitSentinels. Neither setter checks the
	 * other.
	 */
	private boolean transmitSentinels = false;
	private final String writeCardType = "";

	/**
	 * Gets the AccountNumber property.
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Gets the AdditionalSecurityInformation property.
	 */
	public byte[] getAdditionalSecurityInformation() {
		// This and the other array getters return the stored array itself, so a caller changing it
		// changes the property.
		return additionalSecurityInformation;
	}

	/**
	 * Gets the CapCardAuthentication property.
	 */
	public String getCapCardAuthentication() {
		return capCardAuthentication;
	}

	/**
	 * Gets the CapDataEncryption property.
	 */
	public int getCapDataEncryption() {
		return capDataEncryption;
	}

	/**
	 * Gets the CapDeviceAuthentication property.
	 */
	public int getCapDeviceAuthentication() {
		return capDeviceAuthentication;
	}

	/**
	 * Gets the CapISO property.
	 */
	public boolean isCapISO() {
		return capISO;
	}

	/**
	 * Gets the CapJISOne property.
	 */
	public boolean isCapJISOne() {
		return capJISOne;
	}

	/**
	 * Gets the CapJISTwo property.
	 */
	public boolean isCapJISTwo() {
		return capJISTwo;
	}

	/**
	 * Gets the CapTrackDataMasking property.
	 */
	public boolean isCapTrackDataMasking() {
		return capTrackDataMasking;
	}

	/**
	 * Gets the CapTransmitSentinels property.
	 */
	public boolean isCapTransmitSentinels() {
		return capTransmitSentinels;
	}

	/**
	 * Sets the CapTransmitSentinels property.
	 */
	public void setCapTransmitSentinels(boolean capTransmitSentinels) {
		this.capTransmitSentinels = capTransmitSentinels;
	}

	/**
	 * Gets the CapWritableTracks property.
	 */
	public int getCapWritableTracks() {
		return capWritableTracks;
	}

	/**
	 * Gets the CardAuthenticationData property.
	 */
	public byte[] getCardAuthenticationData() {
		return cardAuthenticationData;
	}

	/**
	 * Gets the CardAuthenticationDataLength property.
	 */
	public int getCardAuthenticationDataLength() {
		return cardAuthenticationDataLength;
	}

	/**
	 * Gets the CardPropertyList property.
	 */
	public String getCardPropertyList() {
		return cardPropertyList;
	}

	/**
	 * Gets the CardType property.
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * Gets the CardTypeList property.
	 */
	public String getCardTypeList() {
		return cardTypeList;
	}

	/**
	 * Gets the DataEncryptionAlgorithm property.
	 */
	public int getDataEncryptionAlgorithm() {
		return dataEncryptionAlgorithm;
	}

	/**
	 * Sets the DataEncryptionAlgorithm property.
	 */
	public void setDataEncryptionAlgorithm(int dataEncryptionAlgorithm) {
		this.dataEncryptionAlgorithm = dataEncryptionAlgorithm;
	}

	/**
	 * Gets the DecodeData property.
	 */
	public boolean isDecodeData() {
		return decodeData;
	}

	/**
	 * Gets the DeviceAuthenticated property.
	 */
	public boolean isDeviceAuthenticated() {
		return deviceAuthenticated;
	}

	/**
	 * Gets the DeviceAuthenticationProtocol property.
	 */
	public int getDeviceAuthenticationProtocol() {
		return deviceAuthenticationProtocol;
	}

	/**
	 * Gets the EncodingMaxLength property.
	 */
	public int getEncodingMaxLength() {
		return encodingMaxLength;
	}

	/**
	 * Gets the ErrorReportingType property.
	 */
	public int getErrorReportingType() {
		return errorReportingType;
	}

	/**
	 * Gets the ExpirationDate property.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Gets the FirstName property.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Gets the MiddleInitial property.
	 */
	public String getMiddleInitial() {
		return middleInitial;
	}

	/**
	 * Gets the ParseDecodeData property.
	 */
	public boolean isParseDecodeData() {
		return parseDecodeData;
	}

	/**
	 * Gets the ServiceCode property.
	 */
	public String getServiceCode() {
		return serviceCode;
	}

	/**
	 * Gets the Suffix property.
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Gets the Surname property.
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * Gets the Title property.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets the Track1Data property.
	 */
	public byte[] getTrack1Data() {
		return track1Data;
	}

	/**
	 * Sets the Track1Data property.
	 */
	public void setTrack1Data(byte[] track1Data) {
		// The array is stored as given, not copied. The other array setters do the same.
		this.track1Data = track1Data;
	}

	/**
	 * Gets the Track1DiscretionaryData property.
	 */
	public byte[] getTrack1DiscretionaryData() {
		return track1DiscretionaryData;
	}

	/**
	 * Gets the Track1EncryptedData property.
	 */
	public byte[] getTrack1EncryptedData() {
		return track1EncryptedData;
	}

	/**
	 * Gets the Track1EncryptedDataLength property.
	 */
	public int getTrack1EncryptedDataLength() {
		return track1EncryptedDataLength;
	}

	/**
	 * Gets the Track1SentinelHeader property.
	 */
	public byte[] getTrack1SentinelHeader() {
		return track1SentinelHeader;
	}

	/**
	 * Sets the Track1SentinelHeader property.
	 */
	public void setTrack1SentinelHeader(byte[] track1SentinelHeader) {
		// null is accepted here and is also the initial value.
		this.track1SentinelHeader = track1SentinelHeader;
	}

	/**
	 * Gets the Track1SentinelTail property.
	 */
	public byte[] getTrack1SentinelTail() {
		return track1SentinelTail;
	}

	/**
	 * Sets the Track1SentinelTail property.
	 */
	public void setTrack1SentinelTail(byte[] track1SentinelTail) {
		this.track1SentinelTail = track1SentinelTail;
	}

	/**
	 * Gets the Track2Data property.
	 */
	public byte[] getTrack2Data() {
		return track2Data;
	}

	/**
	 * Sets the Track2Data property.
	 */
	public void setTrack2Data(byte[] track2Data) {
		this.track2Data = track2Data;
	}

	/**
	 * Gets the Track2DiscretionaryData property.
	 */
	public byte[] getTrack2DiscretionaryData() {
		return track2DiscretionaryData;
	}

	/**
	 * Gets the Track2EncryptedData property.
	 */
	public byte[] getTrack2EncryptedData() {
		return track2EncryptedData;
	}

	/**
	 * Gets the Track2EncryptedDataLength property.
	 */
	public int getTrack2EncryptedDataLength() {
		return track2EncryptedDataLength;
	}

	/**
	 * Gets the Track2SentinelHeader property.
	 */
	public byte[] getTrack2SentinelHeader() {
		return track2SentinelHeader;
	}

	/**
	 * Sets the Track2SentinelHeader property.
	 */
	public void setTrack2SentinelHeader(byte[] track2SentinelHeader) {
		this.track2SentinelHeader = track2SentinelHeader;
	}

	/**
	 * Gets the Track2SentinelTail property.
	 */
	public byte[] getTrack2SentinelTail() {
		return track2SentinelTail;
	}

	/**
	 * Sets the Track2SentinelTail property.
	 */
	public void setTrack2SentinelTail(byte[] track2SentinelTail) {
		this.track2SentinelTail = track2SentinelTail;
	}

	/**
	 * Gets the Track3Data property.
	 */
	public byte[] getTrack3Data() {
		return track3Data;
	}

	/**
	 * Sets the Track3Data property.
	 */
	public void setTrack3Data(byte[] track3Data) {
		this.track3Data = track3Data;
	}

	/**
	 * Gets the Track3EncryptedData property.
	 */
	public byte[] getTrack3EncryptedData() {
		return track3EncryptedData;
	}

	/**
	 * Gets the Track3EncryptedDataLength property.
	 */
	public int getTrack3EncryptedDataLength() {
		return track3EncryptedDataLength;
	}

	/**
	 * Gets the Track3SentinelHeader property.
	 */
	public byte[] getTrack3SentinelHeader() {
		return track3SentinelHeader;
	}

	/**
	 * Sets the Track3SentinelHeader property.
	 */
	public void setTrack3SentinelHeader(byte[] track3SentinelHeader) {
		this.track3SentinelHeader = track3SentinelHeader;
	}

	/**
	 * Gets the Track3SentinelTail property.
	 */
	public byte[] getTrack3SentinelTail() {
		return track3SentinelTail;
	}

	/**
	 * Sets the Track3SentinelTail property.
	 */
	public void setTrack3SentinelTail(byte[] track3SentinelTail) {
		this.track3SentinelTail = track3SentinelTail;
	}

	/**
	 * Gets the Track4Data property.
	 */
	public byte[] getTrack4Data() {
		return track4Data;
	}

	/**
	 * Sets the Track4Data property.
	 */
	public void setTrack4Data(byte[] track4Data) {
		this.track4Data = track4Data;
	}

	/**
	 * Gets the Track4EncryptedData property.
	 */
	public byte[] getTrack4EncryptedData() {
		return track4EncryptedData;
	}

	/**
	 * Gets the Track4EncryptedDataLength property.
	 */
	public int getTrack4EncryptedDataLength() {
		return track4EncryptedDataLength;
	}

	/**
	 * Gets the TracksToRead property.
	 */
	public int getTracksToRead() {
		return tracksToRead;
	}

	/**
	 * Sets the TracksToRead property.
	 */
	public void setTracksToRead(int tracksToRead) {
		// The value is stored as given, with no check against the MSR_TR_* codes.
		this.tracksToRead = tracksToRead;
	}

	/**
	 * Gets the TracksToWrite property.
	 */
	public int getTracksToWrite() {
		return tracksToWrite;
	}

	/**
	 * Gets the TransmitSentinels property.
	 */
	public boolean isTransmitSentinels() {
		return transmitSentinels;
	}

	/**
	 * Sets the TransmitSentinels property.
	 */
	public void setTransmitSentinels(boolean transmitSentinels) {
		this.transmitSentinels = transmitSentinels;
	}

	/**
	 * Gets the WriteCardType property.
	 */
	public String getWriteCardType() {
		return writeCardType;
	}
}
