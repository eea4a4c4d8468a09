package com.fenvilia.services.msr;

import com.fenvilia.services.CommonProperties;

import jpos.MSRConst;

/**
 * The MSR properties. The sentinel headers and tails are the start and end sentinels the
 * reader reports for each track when CapTransmitSentinels is true.
 */
public class MSRProperties extends CommonProperties {

	private static final String TAG = MSRProperties.class.getSimpleName();

	private String accountNumber = "";
	private byte[] additionalSecurityInformation = new byte[0];
	private final String capCardAuthentication = "";
	private final int capDataEncryption = MSRConst.MSR_DE_NONE;
	private final int capDeviceAuthentication = MSRConst.MSR_DA_NOT_SUPPORTED;
	private final boolean capISO = true;
	private final boolean capJISOne = false;
	private final boolean capJISTwo = false;
	private final boolean capTrackDataMasking = false;
	private boolean capTransmitSentinels = false;
	private final int capWritableTracks = MSRConst.MSR_TR_NONE;
	private byte[] cardAuthenticationData = new byte[0];
	private int cardAuthenticationDataLength = 0;
	private final String cardPropertyList = "";
	private String cardType = "";
	private final String cardTypeList = "";
	private int dataEncryptionAlgorithm = MSRConst.MSR_DE_NONE;
	private boolean decodeData = true;
	private final boolean deviceAuthenticated = false;
	private final int deviceAuthenticationProtocol = MSRConst.MSR_AP_NONE;
	private final int encodingMaxLength = 0;
	private int errorReportingType = MSRConst.MSR_ERT_CARD;
	private String expirationDate = "";
	private String firstName = "";
	private String middleInitial = "";
	private boolean parseDecodeData = false;
	private String serviceCode = "";
	private String suffix = "";
	private String surname = "";
	private String title = "";
	private byte[] track1Data = new byte[0];
	private byte[] track1DiscretionaryData = new byte[0];
	private byte[] track1EncryptedData = new byte[0];
	private int track1EncryptedDataLength = 0;
	private byte[] track1SentinelHeader = null;
	private byte[] track1SentinelTail = null;
	private byte[] track2Data = new byte[0];
	private byte[] track2DiscretionaryData = new byte[0];
	private byte[] track2EncryptedData = new byte[0];
	private int track2EncryptedDataLength = 0;
	private byte[] track2SentinelHeader = null;
	private byte[] track2SentinelTail = null;
	private byte[] track3Data = new byte[0];
	private byte[] track3EncryptedData = new byte[0];
	private int track3EncryptedDataLength = 0;
	private byte[] track3SentinelHeader = null;
	private byte[] track3SentinelTail = null;
	private byte[] track4Data = new byte[0];
	private byte[] track4EncryptedData = new byte[0];
	private int track4EncryptedDataLength = 0;
	private int tracksToRead = MSRConst.MSR_TR_1_2_3;
	private int tracksToWrite = MSRConst.MSR_TR_NONE;
	private boolean transmitSentinels = false;
	private String writeCardType = "";

	/**
	 * Gets the AccountNumber property.
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Sets the AccountNumber property.
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Gets the AdditionalSecurityInformation property.
	 */
	public byte[] getAdditionalSecurityInformation() {
		return additionalSecurityInformation;
	}

	/**
	 * Sets the AdditionalSecurityInformation property.
	 */
	public void setAdditionalSecurityInformation(byte[] additionalSecurityInformation) {
		this.additionalSecurityInformation = additionalSecurityInformation;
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
	 * Sets the CardAuthenticationData property.
	 */
	public void setCardAuthenticationData(byte[] cardAuthenticationData) {
		this.cardAuthenticationData = cardAuthenticationData;
	}

	/**
	 * Gets the CardAuthenticationDataLength property.
	 */
	public int getCardAuthenticationDataLength() {
		return cardAuthenticationDataLength;
	}

	/**
	 * Sets the CardAuthenticationDataLength property.
	 */
	public void setCardAuthenticationDataLength(int cardAuthenticationDataLength) {
		this.cardAuthenticationDataLength = cardAuthenticationDataLength;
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
	 * Sets the CardType property.
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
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
	 * Sets the DecodeData property.
	 */
	public void setDecodeData(boolean decodeData) {
		this.decodeData = decodeData;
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
	 * Sets the ErrorReportingType property.
	 */
	public void setErrorReportingType(int errorReportingType) {
		this.errorReportingType = errorReportingType;
	}

	/**
	 * Gets the ExpirationDate property.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Sets the ExpirationDate property.
	 */
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Gets the FirstName property.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the FirstName property.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Gets the MiddleInitial property.
	 */
	public String getMiddleInitial() {
		return middleInitial;
	}

	/**
	 * Sets the MiddleInitial property.
	 */
	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	/**
	 * Gets the ParseDecodeData property.
	 */
	public boolean isParseDecodeData() {
		return parseDecodeData;
	}

	/**
	 * Sets the ParseDecodeData property.
	 */
	public void setParseDecodeData(boolean parseDecodeData) {
		this.parseDecodeData = parseDecodeData;
	}

	/**
	 * Gets the ServiceCode property.
	 */
	public String getServiceCode() {
		return serviceCode;
	}

	/**
	 * Sets the ServiceCode property.
	 */
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * Gets the Suffix property.
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * Sets the Suffix property.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Gets the Surname property.
	 */
	public String getSurname() {
		return surname;
	}

	/**
	 * Sets the Surname property.
	 */
	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * Gets the Title property.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the Title property.
	 */
	public void setTitle(String title) {
		this.title = title;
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
		this.track1Data = track1Data;
	}

	/**
	 * Gets the Track1DiscretionaryData property.
	 */
	public byte[] getTrack1DiscretionaryData() {
		return track1DiscretionaryData;
	}

	/**
	 * Sets the Track1DiscretionaryData property.
	 */
	public void setTrack1DiscretionaryData(byte[] track1DiscretionaryData) {
		this.track1DiscretionaryData = track1DiscretionaryData;
	}

	/**
	 * Gets the Track1EncryptedData property.
	 */
	public byte[] getTrack1EncryptedData() {
		return track1EncryptedData;
	}

	/**
	 * Sets the Track1EncryptedData property.
	 */
	public void setTrack1EncryptedData(byte[] track1EncryptedData) {
		this.track1EncryptedData = track1EncryptedData;
	}

	/**
	 * Gets the Track1EncryptedDataLength property.
	 */
	public int getTrack1EncryptedDataLength() {
		return track1EncryptedDataLength;
	}

	/**
	 * Sets the Track1EncryptedDataLength property.
	 */
	public void setTrack1EncryptedDataLength(int track1EncryptedDataLength) {
		this.track1EncryptedDataLength = track1EncryptedDataLength;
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
	 * Sets the Track2DiscretionaryData property.
	 */
	public void setTrack2DiscretionaryData(byte[] track2DiscretionaryData) {
		this.track2DiscretionaryData = track2DiscretionaryData;
	}

	/**
	 * Gets the Track2EncryptedData property.
	 */
	public byte[] getTrack2EncryptedData() {
		return track2EncryptedData;
	}

	/**
	 * Sets the Track2EncryptedData property.
	 */
	public void setTrack2EncryptedData(byte[] track2EncryptedData) {
		this.track2EncryptedData = track2EncryptedData;
	}

	/**
	 * Gets the Track2EncryptedDataLength property.
	 */
	public int getTrack2EncryptedDataLength() {
		return track2EncryptedDataLength;
	}

	/**
	 * Sets the Track2EncryptedDataLength property.
	 */
	public void setTrack2EncryptedDataLength(int track2EncryptedDataLength) {
		this.track2EncryptedDataLength = track2EncryptedDataLength;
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
	 * Sets the Track3EncryptedData property.
	 */
	public void setTrack3EncryptedData(byte[] track3EncryptedData) {
		this.track3EncryptedData = track3EncryptedData;
	}

	/**
	 * Gets the Track3EncryptedDataLength property.
	 */
	public int getTrack3EncryptedDataLength() {
		return track3EncryptedDataLength;
	}

	/**
	 * Sets the Track3EncryptedDataLength property.
	 */
	public void setTrack3EncryptedDataLength(int track3EncryptedDataLength) {
		this.track3EncryptedDataLength = track3EncryptedDataLength;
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
	 * Sets the Track4EncryptedData property.
	 */
	public void setTrack4EncryptedData(byte[] track4EncryptedData) {
		this.track4EncryptedData = track4EncryptedData;
	}

	/**
	 * Gets the Track4EncryptedDataLength property.
	 */
	public int getTrack4EncryptedDataLength() {
		return track4EncryptedDataLength;
	}

	/**
	 * Sets the Track4EncryptedDataLength property.
	 */
	public void setTrack4EncryptedDataLength(int track4EncryptedDataLength) {
		this.track4EncryptedDataLength = track4EncryptedDataLength;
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
		this.tracksToRead = tracksToRead;
	}

	/**
	 * Gets the TracksToWrite property.
	 */
	public int getTracksToWrite() {
		return tracksToWrite;
	}

	/**
	 * Sets the TracksToWrite property.
	 */
	public void setTracksToWrite(int tracksToWrite) {
		this.tracksToWrite = tracksToWrite;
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

	/**
	 * Sets the WriteCardType property.
	 */
	public void setWriteCardType(String writeCardType) {
		this.writeCardType = writeCardType;
	}
}
