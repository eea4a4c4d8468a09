package com.fenvilia.printer;

/**
 * Commands of the mobile printers: battery, Bluetooth Low Energy, memory switches, the magnetic
 * stripe reader (MSR_) and the smart card reader (SCR_). The vendor commands begin with ESC ~ and
 * a letter for the part they address (B: Bluetooth, P: power, M: MSR, S: smart card reader).
 */
public interface MobileCommand {

    /**
     * ESC ~ P "BAT": transmit the battery status
     */
    byte[] BATTERY_STATUS = { 0x1B, 0x7E, 0x50, 0x42, 0x41, 0x54 };

    /**
     * ESC ~ P "PWR": transmit the power (charger) status
     */
    byte[] BATTERY_POWER_STATUS = { 0x1B, 0x7E, 0x50, 0x50, 0x57, 0x52 };

    /**
     * ESC ~ B "INT": transmit the Bluetooth Low Energy interval; its last byte is the pause
     * between chunks in milliseconds
     */
    byte[] BLE_INTERVAL_TIME = { 0x1B, 0x7E, 0x42, 0x49, 0x4E, 0x54 };

    /**
     * ESC ~ B "DIS": the printer ends the Bluetooth Low Energy connection
     */
    byte[] BLE_DISCONNECT_BY_CMD = { 0x1B, 0x7E, 0x42, 0x44, 0x49, 0x53 };

    /**
     * GS ( E 3 0 1 "IN": start the user setting mode
     */
    byte[] MEMORY_SWITCH_START_SETTING = { 0x1D, 0x28, 0x45, 0x03, 0x00, 0x01, 0x49, 0x4E };

    /**
     * GS ( E 10 0 3: set a memory switch; its number and eight '0'/'1' bytes follow
     */
    byte[] MEMORY_SWITCH_CHANGE = { 0x1D, 0x28, 0x45, 0x0A, 0x00, 0x03 };

    /**
     * GS ( E 4 0 2 "OUT": end the user setting mode
     */
    byte[] MEMORY_SWITCH_TERMINATE_SETTING = { 0x1D, 0x28, 0x45, 0x04, 0x00, 0x02, 0x4F, 0x55, 0x54 };

    /**
     * ESC ~ M "ENC": transmit the MSR encryption mode; the reply's first byte is 1 when the
     * data are encrypted
     */
    byte[] MSR_TRANSMIT_ENCRYPTION_MODE = { 0x1B, 0x7E, 0x4D, 0x45, 0x4E, 0x43 };

    /**
     * ESC ~ M "SNT": transmit the MSR sentinel option; the reply's bytes 3 and 4 are "00" (no
     * sentinels), "01" (fixed sentinels) or "10" (sentinels per track)
     */
    byte[] MSR_TRANSMIT_SENTINEL_MODE = { 0x1B, 0x7E, 0x4D, 0x53, 0x4E, 0x54 };

    /**
     * ESC ~ M "TRK" n: transmit the sentinels of track n ('1' to '3', index 6); the reply is
     * 0x37 0x81 n, start sentinel, 0x1F, end sentinel, NUL
     */
    byte[] MSR_TRANSMIT_SENTINEL_VALUE = { 0x1B, 0x7E, 0x4D, 0x54, 0x52, 0x4B, 0x31 };

    /**
     * ESC ~ M "SET": transmit the MSR read setting; the reply's byte 2 is 'B' to 'G' for the
     * tracks read
     */
    byte[] MSR_TRANSMIT_SETTING_VALUE = { 0x1B, 0x7E, 0x4D, 0x53, 0x45, 0x54 };

    /**
     * ESC ~ S "PUP": power up the card
     */
    byte[] SCR_POWER_UP = { 0x1B, 0x7E, 0x53, 0x50, 0x55, 0x50 };

    /**
     * ESC ~ S "PDN": power down the card
     */
    byte[] SCR_POWER_DOWN = { 0x1B, 0x7E, 0x53, 0x50, 0x44, 0x4E };

    /**
     * ESC ~ S "STA": transmit the card status
     */
    byte[] SCR_CARD_STATUS = { 0x1B, 0x7E, 0x53, 0x53, 0x54, 0x41 };

    /**
     * ESC ~ S "SL0": select the smart card slot; the reply echoes '0'
     */
    byte[] SCR_SELECT_SMART_CARD = { 0x1B, 0x7E, 0x53, 0x53, 0x4C, 0x30 };

    /**
     * ESC ~ S "SL1": select the SAM 1 slot; the reply echoes '1'
     */
    byte[] SCR_SELECT_SAM1 = { 0x1B, 0x7E, 0x53, 0x53, 0x4C, 0x31 };

    /**
     * ESC ~ S "SL2": select the SAM 2 slot; the reply echoes '2'
     */
    byte[] SCR_SELECT_SAM2 = { 0x1B, 0x7E, 0x53, 0x53, 0x4C, 0x32 };

    /**
     * ESC ~ S "MD1": TPDU mode
     */
    byte[] SCR_SET_TPDU_MODE = { 0x1B, 0x7E, 0x53, 0x4D, 0x44, 0x31 };

    /**
     * ESC ~ S "MD2": APDU mode
     */
    byte[] SCR_SET_APDU_MODE = { 0x1B, 0x7E, 0x53, 0x4D, 0x44, 0x32 };

    /**
     * ESC ~ S "APD": exchange an APDU; the length byte and the APDU follow
     */
    byte[] SCR_EXCHANGE_APDU = { 0x1B, 0x7E, 0x53, 0x41, 0x50, 0x44 };
}
