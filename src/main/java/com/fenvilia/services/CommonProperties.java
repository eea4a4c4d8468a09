package com.fenvilia.services;

import com.fenvilia.BXLConst;

import jpos.JposConst;

/**
 * The properties that every device category has, with their UnifiedPOS initial values.
 */
public abstract class CommonProperties {

    private static final String TAG = CommonProperties.class.getSimpleName();

    /**
     * A new object starts closed, unclaimed and disabled, the UnifiedPOS initial state.
     */
    private int state = JposConst.JPOS_S_CLOSED;
    private boolean claimed = false;
    private boolean deviceEnabled = false;
    /**
     * Final fields have no setter, so FreezeEvents, DataCount, DeviceServiceVersion, PowerNotify
     * and the Cap flags keep these values for the object's whole life.
     */
    private final boolean freezeEvents = false;
    private boolean autoDisable = false;
    private boolean dataEventEnabled = false;
    private final int dataCount = 0;
    /**
     * The description and text fields start empty, not null, so their getters never return null
     * until a setter is given null.
     */
    private String checkHealthText = "";
    private String deviceControlDescription = "";
    private String deviceServiceDescription = "";
    /**
     * Every device category reports the same version, taken from BXLConst.
     */
    private final int deviceServiceVersion = BXLConst.DEVICE_SERVICE_VERSION;
    private String physicalDeviceDescription = "";
    private String physicalDeviceName = "";
    /**
     * Standard power reporting is claimed, but notification stays disabled because PowerNotify has
     * no setter.
     */
    private final int capPowerReporting = JposConst.JPOS_PR_STANDARD;
    private final int powerNotify = JposConst.JPOS_PN_DISABLED;
    /**
     * Unknown until a service sets it. CashDrawerBaseService sets online on claim and off-offline
     * on release.
     */
    private int powerState = JposConst.JPOS_PS_UNKNOWN;
    private final boolean capCompareFirmwareVersion = false;
    private final boolean capUpdateFirmware = false;
    private final boolean capStatisticsReporting = false;
    private final boolean capUpdateStatistics = false;

    /**
     * Gets the State property.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the State property.
     */
    public void setState(int state) {
        // The value is stored as given, with no check against the JposConst state codes.
        this.state = state;
    }

    /**
     * Gets the Claimed property.
     */
    public boolean isClaimed() {
        return claimed;
    }

    /**
     * Sets the Claimed property.
     */
    public void setClaimed(boolean claimed) {
        // Only the flag changes here. Connecting to the device and checking who holds it are up to
        // the service.
        this.claimed = claimed;
    }

    /**
     * Gets the DeviceEnabled property.
     */
    public boolean isDeviceEnabled() {
        return deviceEnabled;
    }

    /**
     * Sets the DeviceEnabled property.
     */
    public void setDeviceEnabled(boolean deviceEnabled) {
        // Only the flag changes here. CashDrawerBaseService.release clears it through
        // setDeviceEnabled before clearing Claimed.
        this.deviceEnabled = deviceEnabled;
    }

    /**
     * Gets the FreezeEvents property.
     */
    public boolean isFreezeEvents() {
        return freezeEvents;
    }

    /**
     * Gets the AutoDisable property.
     */
    public boolean isAutoDisable() {
        return autoDisable;
    }

    /**
     * Sets the AutoDisable property.
     */
    public void setAutoDisable(boolean autoDisable) {
        this.autoDisable = autoDisable;
    }

    /**
     * Gets the DataEventEnabled property.
     */
    public boolean isDataEventEnabled() {
        return dataEventEnabled;
    }

    /**
     * Sets the DataEventEnabled property.
     */
    public void setDataEventEnabled(boolean dataEventEnabled) {
        this.dataEventEnabled = dataEventEnabled;
    }

    /**
     * Gets the DataCount property.
     */
    public int getDataCount() {
        return dataCount;
    }

    /**
     * Gets the CheckHealthText property.
     */
    public String getCheckHealthText() {
        return checkHealthText;
    }

    /**
     * Sets the CheckHealthText property.
     */
    public void setCheckHealthText(String checkHealthText) {
        // The old text is replaced, not appended to. CashDrawerBaseService.checkHealth builds the
        // whole text each time.
        this.checkHealthText = checkHealthText;
    }

    /**
     * Sets the DeviceControlDescription property.
     */
    public void setDeviceControlDescription(String deviceControlDescription) {
        this.deviceControlDescription = deviceControlDescription;
    }

    /**
     * Gets the DeviceServiceDescription property.
     */
    public String getDeviceServiceDescription() {
        return deviceServiceDescription;
    }

    /**
     * Sets the DeviceServiceDescription property.
     */
    public void setDeviceServiceDescription(String deviceServiceDescription) {
        this.deviceServiceDescription = deviceServiceDescription;
    }

    /**
     * Gets the DeviceServiceVersion property.
     */
    public int getDeviceServiceVersion() {
        return deviceServiceVersion;
    }

    /**
     * Gets the PhysicalDeviceDescription property.
     */
    public String getPhysicalDeviceDescription() {
        return physicalDeviceDescription;
    }

    /**
     * Sets the PhysicalDeviceDescription property.
     */
    public void setPhysicalDeviceDescription(String physicalDeviceDescription) {
        this.physicalDeviceDescription = physicalDeviceDescription;
    }

    /**
     * Gets the PhysicalDeviceName property.
     */
    public String getPhysicalDeviceName() {
        return physicalDeviceName;
    }

    /**
     * Sets the PhysicalDeviceName property.
     */
    public void setPhysicalDeviceName(String physicalDeviceName) {
        this.physicalDeviceName = physicalDeviceName;
    }

    /**
     * Gets the CapPowerReporting property.
     */
    public int getCapPowerReporting() {
        return capPowerReporting;
    }

    /**
     * Gets the PowerNotify property.
     */
    public int getPowerNotify() {
        return powerNotify;
    }

    /**
     * Gets the PowerState property.
     */
    public int getPowerState() {
        return powerState;
    }

    /**
     * Sets the PowerState property.
     */
    public void setPowerState(int powerState) {
        // The value is stored as given, with no power event raised, since PowerNotify stays
        // disabled.
        this.powerState = powerState;
    }

    /**
     * Gets the CapCompareFirmwareVersion property.
     */
    public boolean isCapCompareFirmwareVersion() {
        return capCompareFirmwareVersion;
    }

    /**
     * Gets the CapUpdateFirmware property.
     */
    public boolean isCapUpdateFirmware() {
        return capUpdateFirmware;
    }

    /**
     * Gets the CapStatisticsReporting property.
     */
    public boolean isCapStatisticsReporting() {
        return capStatisticsReporting;
    }

    /**
     * Gets the CapUpdateStatistics property.
     */
    public boolean isCapUpdateStatistics() {
        return capUpdateStatistics;
    }
}
