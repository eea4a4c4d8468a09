package com.fenvilia.services.smartcardrw;

import com.fenvilia.BXLConst;
import com.fenvilia.services.CommonProperties;

import jpos.SmartCardRWConst;

/**
 * The SmartCardRW properties. InsertCard tells whether a card is known to be in the reader;
 * InsertionMode and RemovalMode are set between begin and end of an insertion or removal.
 */
public class SmartCardRWProperties extends CommonProperties {

	private static final String TAG = SmartCardRWProperties.class.getSimpleName();

	/**
	 * The Cap* fields and interfaceMode, transactionInProgress and transmissionProtocol are final:
	 * only the fields with setters change at run time.
	 */
	private final boolean capCardErrorDetection = false;
	private final int capInterfaceMode = SmartCardRWConst.SC_CMODE_APDU;
	/**
	 * ISO and EMV are OR'd as bit flags, so both modes are reported while isoEmvMode starts at ISO
	 * alone.
	 */
	private final int capIsoEmvMode = SmartCardRWConst.SC_CMODE_ISO | SmartCardRWConst.SC_CMODE_EMV;
	private final int capSCPresentSensor = BXLConst.SMART_CARD_SLOT1;
	/**
	 * A bit mask of three slots, while scSlot starts at slot 1; setSCSlot checks nothing against
	 * this mask.
	 */
	private final int capSCSlots = BXLConst.SMART_CARD_SLOT1 | BXLConst.SMART_CARD_SLOT2 | BXLConst.SMART_CARD_SLOT3;
	private final int capTransmissionProtocol = SmartCardRWConst.SC_CTRANS_PROTOCOL_T0 | SmartCardRWConst.SC_CTRANS_PROTOCOL_T1;
	/**
	 * All three state flags start false, so before any insertion or removal no card is known to be
	 * present.
	 */
	private boolean insertCard = false;
	private boolean insertionMode = false;
	/**
	 * Fixed at APDU, the only mode capInterfaceMode reports.
	 */
	private final int interfaceMode = SmartCardRWConst.SC_MODE_APDU;
	private int isoEmvMode = SmartCardRWConst.SC_MODE_ISO;
	private int outputID = 0;
	private boolean removalMode = false;
	/**
	 * Stays 0 until setSCPresentSensor is called.
	 */
	private int scPresentSensor = 0;
	private int scSlot = BXLConst.SMART_CARD_SLOT1;
	/**
	 * Final, so isTransactionInProgress always returns false.
	 */
	private final boolean transactionInProgress = false;
	/**
	 * Fixed at T0 even though capTransmissionProtocol also reports T1; there is no setter.
	 */
	private final int transmissionProtocol = SmartCardRWConst.SC_TRANS_PROTOCOL_T0;

	/**
	 * Gets the CapCardErrorDetection property.
	 */
	public boolean isCapCardErrorDetection() {
		return capCardErrorDetection;
	}

	/**
	 * Gets the CapInterfaceMode property.
	 */
	public int getCapInterfaceMode() {
		return capInterfaceMode;
	}

	/**
	 * Gets the CapIsoEmvMode property.
	 */
	public int getCapIsoEmvMode() {
		return capIsoEmvMode;
	}

	/**
	 * Gets the CapSCPresentSensor property.
	 */
	public int getCapSCPresentSensor() {
		return capSCPresentSensor;
	}

	/**
	 * Gets the CapSCSlots property.
	 */
	public int getCapSCSlots() {
		return capSCSlots;
	}

	/**
	 * Gets the CapTransmissionProtocol property.
	 */
	public int getCapTransmissionProtocol() {
		return capTransmissionProtocol;
	}

	/**
	 * Gets the InsertCard property.
	 */
	public boolean getInsertCard() {
		return insertCard;
	}

	/**
	 * Sets the InsertCard property.
	 */
	public void setInsertCard(boolean insertCard) {
		this.insertCard = insertCard;
	}

	/**
	 * Gets the InsertionMode property.
	 */
	public boolean getInsertionMode() {
		return insertionMode;
	}

	/**
	 * Sets the InsertionMode property.
	 */
	public void setInsertionMode(boolean insertionMode) {
		this.insertionMode = insertionMode;
	}

	/**
	 * Gets the InterfaceMode property.
	 */
	public int getInterfaceMode() {
		return interfaceMode;
	}

	/**
	 * Gets the IsoEmvMode property.
	 */
	public int getIsoEmvMode() {
		return isoEmvMode;
	}

	/**
	 * Sets the IsoEmvMode property.
	 */
	public void setIsoEmvMode(int isoEmvMode) {
		this.isoEmvMode = isoEmvMode;
	}

	/**
	 * Gets the OutputID property.
	 */
	public int getOutputID() {
		return outputID;
	}

	/**
	 * Sets the OutputID property.
	 */
	public void setOutputID(int outputID) {
		this.outputID = outputID;
	}

	/**
	 * Gets the RemovalMode property.
	 */
	public boolean getRemovalMode() {
		return removalMode;
	}

	/**
	 * Sets the RemovalMode property.
	 */
	public void setRemovalMode(boolean removalMode) {
		this.removalMode = removalMode;
	}

	/**
	 * Gets the SCPresentSensor property.
	 */
	public int getSCPresentSensor() {
		return scPresentSensor;
	}

	/**
	 * Sets the SCPresentSensor property.
	 */
	public void setSCPresentSensor(int scPresentSensor) {
		this.scPresentSensor = scPresentSensor;
	}

	/**
	 * Gets the SCSlot property.
	 */
	public int getSCSlot() {
		return scSlot;
	}

	/**
	 * Sets the SCSlot property.
	 */
	public void setSCSlot(int scSlot) {
		this.scSlot = scSlot;
	}

	/**
	 * Gets the TransactionInProgress property.
	 */
	public boolean isTransactionInProgress() {
		return transactionInProgress;
	}

	/**
	 * Gets the TransmissionProtocol property.
	 */
	public int getTransmissionProtocol() {
		return transmissionProtocol;
	}
}
