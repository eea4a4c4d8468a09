/*
 * Shared constants for the printer, configuration and UnifiedPOS service code, declared in an
 * interface with no methods, so every field is implicitly public static final and is read by
 * simple name from any class that implements or imports it. The values fall into build flags,
 * packed version numbers, configuration keys, bus and model names, device categories, paper and
 * font geometry in dots, code pages held as numeric ids and as names, smart card ids and slot
 * masks, service class names, and message texts. Every field here is a primitive or String
 * compile-time constant, so javac copies its value into each class that uses it. After changing a
 * value, every dependent class must be recompiled, or it keeps the old value. Because the
 * DEBUG-style booleans are constant false, javac may also drop code guarded by them.
 */
package com.fenvilia;

/**
 * This class contains definitions of constants for BXLConfig and BXLPrinter classes.
 * 
 */
public interface BXLConst {
	// ==========================================================
	// Release information fields
	// ==========================================================

	// The flag to use/not use debug logging.
	public static final boolean DEBUG = false;

	// The flag to use/not use log-read data.
	public static final boolean DEBUG_READ_DATA = false;

	// The flag to use/not use save binary.
	public static final boolean SAVE_BINARY = false;

	// The flag to use/not use remove model check.
	public static final boolean RemobeModelCheck = false;

	/**
	 * The SDK version is display text with a leading V. It is not in the packed integer form that
	 * the device and service versions below use. In that form a version is major*1000000 +
	 * minor*1000 + build, so 1.14.0 is 1014000 and DEVICE_SERVICE_VERSION 1014110 reads as
	 * 1.14.110. While minor and build stay below 1000, plain integer comparison orders versions
	 * correctly.
	 */
	public static final String SDK_VERSION = "V1.3.0";

	// ==========================================================
	// Device version fields
	// ==========================================================

	//Device Version 1.2.0
	public static final int DEVICE_VERSION12 = 1002000;
	//Device Version 1.3.0
	public static final int DEVICE_VERSION13 = 1003000;
	//Device Version 1.4.0
	public static final int DEVICE_VERSION14 = 1004000;
	//Device Version 1.5.0
	public static final int DEVICE_VERSION15 = 1005000;
    //Device Version 1.6.0
    public static final int DEVICE_VERSION16 = 1006000;
    //Device Version 1.7.0
    public static final int DEVICE_VERSION17 = 1007000;
    //Device Version 1.8.0
    public static final int DEVICE_VERSION18 = 1008000;
    //Device Version 1.9.0
    public static final int DEVICE_VERSION19 = 1009000;
    //Device Version 1.10.0
    public static final int DEVICE_VERSION110 = 1010000;
    //Device Version 1.11.0
    public static final int DEVICE_VERSION111 = 1011000;
    //Device Version 1.12.0
    public static final int DEVICE_VERSION112 = 1012000;
    //Device Version 1.13.0
    public static final int DEVICE_VERSION113 = 1013000;
	//Device Version 1.14.0
	public static final int DEVICE_VERSION114 = 1014000;


	// ==========================================================
	// Service version fields
	// ==========================================================

	//Service Version Number
	public static final int DEVICE_SERVICE_VERSION = 1014110;

	// ==========================================================
	// Config Properties fields
	// ==========================================================

	// For all devices
	public static final String ADDRESS_PROP_NAME = "address";
	
    // For ethernet and wifi connected device
	public static final String SECURE_PROP_NAME = "secure";
	
    // For wifi direct connected device
	public static final String WIFI_DIRECT_PINCODE = "pincode";

	// ==========================================================
	// Device Bus fields
	// ==========================================================
	public static final String DEVICE_BUS_BLUETOOTH = "Bluetooth";   // "Bluetooth"
	/**
	 * "Wi-Fi" is a leading substring of DEVICE_BUS_WIFI_DIRECT, and DEVICE_BUS_BLUETOOTH is a
	 * leading substring of DEVICE_BUS_BLUETOOTH_LE. A startsWith or contains test must therefore
	 * check the longer name first, or else compare whole strings.
	 */
	public static final String DEVICE_BUS_WIFI = "Wi-Fi";            // "Wi-Fi"
	public static final String DEVICE_BUS_WIFI_DIRECT = "Wi-Fi Direct";   // "Wi-Fi Direct"
	public static final String DEVICE_BUS_ETHERNET = "Ethernet";     // "Ethernet"
	public static final String DEVICE_BUS_USB = "USB";               // "USB"
	public static final String DEVICE_BUS_BLUETOOTH_LE = "Bluetooth Low Energy"; // "Bluetooth Low Energy"

	// ==========================================================
	// Device Product Name fields
	// ==========================================================
    public static final String SPP_R200 = "SPP-R200";
    /**
     * Model names are independent String values with no enum or set binding them together. The
     * compiler cannot show that a check covers every model, and a new model is only a name until
     * code refers to it.
     */
    public static final String SPP_R210 = "SPP-R210";
    public static final String SPP_R215 = "SPP-R215";
    public static final String SPP_R220 = "SPP-R220";
    public static final String SPP_R200II = "SPP-R200II";
    public static final String SPP_R200III = "SPP-R200III";
    
    public static final String SPP_R310 = "SPP-R310";
    public static final String SPP_R318 = "SPP-R318";
    
    public static final String SPP_R300 = "SPP-R300";
    
    public static final String SPP_R400 = "SPP-R400";
    public static final String SPP_R410 = "SPP-R410";
    public static final String SPP_R418 = "SPP-R418";

    public static final String SRP_350III = "SRP-350III";
    public static final String SRP_352III = "SRP-352III";
    /**
     * These two names spell "plus" in lowercase, unlike every other model here. Code that builds
     * or matches names by exact text must keep that spelling.
     */
    public static final String SRP_350PLUSIII = "SRP-350plusIII";
    public static final String SRP_352PLUSIII = "SRP-352plusIII";
    public static final String STP_103III = "STP-103III";
    
    public static final String SRP_380 = "SRP-380";
    public static final String SRP_382 = "SRP-382";
    public static final String SRP_383 = "SRP-383";

    public static final String SRP_340II = "SRP-340II";
    public static final String SRP_342II = "SRP-342II";

    public static final String SRP_Q300 = "SRP-Q300";
    public static final String SRP_Q302 = "SRP-Q302";
    public static final String SRP_QE300 = "SRP-QE300";
    public static final String SRP_QE302 = "SRP-QE302";

    public static final String SRP_E300 = "SRP-E300";
    public static final String SRP_E302 = "SRP-E302";
	    
    public static final String SRP_330II = "SRP-330II";
    public static final String SRP_332II = "SRP-332II";
    
    public static final String SRP_S300 = "SRP-S300";
    
    public static final String SRP_F310II = "SRP-F310II";
    public static final String SRP_F312II = "SRP-F312II";
    public static final String SRP_F313II = "SRP-F313II";
    
    public static final String SRP_275III = "SRP-275III";

    public static final String BK3_3 = "BK3-3";

    // ==========================================================
    // Device Category fields
    // ==========================================================
    public static final String CASH_DRAWER = "CashDrawer";
    /**
     * The categories are plain text. The SERVICE_CLASS_ fields further down list one class per
     * category in the same order: cash drawer, MSR, POS printer, smart card reader/writer.
     */
    public static final String MSR = "MSR";
    public static final String POS_PRINTER = "POSPrinter";
	public static final String SMART_CARD_RW = "SmartCardRW";

	// ==========================================================
    // Printer Line width fields
    // ==========================================================
    /**
     * 2 inches paper
     */
    public static final int LINE_WIDTH_2INCH = 384;
    /**
     * 3 inches paper
     */
    public static final int LINE_WIDTH_3INCH_180DPI = 512;
    /**
     * Widths are dots per printed line, and dividing by the resolution gives printable inches. For
     * example, 576/203 ≈ 2.84, 864/300 = 2.88, 512/180 ≈ 2.84 and 832/203 ≈ 4.10. The 604-dot
     * width at 203 dpi spans about 2.98 inches.
     */
    public static final int LINE_WIDTH_3INCH_203DPI = 576;
    public static final int LINE_WIDTH_3INCH_300DPI = 864;
    public static final int LINE_WIDTH_3INCH_203DPI_604DOT = 604;
    /**
     * 4 inches paper
     */
    public static final int LINE_WIDTH_4INCH = 832;
    /**
     * 3 inches paper
     */
    public static final int LINE_WIDTH_3INCH_80DPI = 400;

	// ==========================================================
    // Printer font size fields
    // ==========================================================
    public static final int FONT_A_WIDTH = 12;
    /**
     * Font cells are in dots, and characters per line is line width divided by cell width. At the
     * 576-dot width, font A gives 576/12 = 48 columns and font B gives 576/9 = 64. At the 384-dot
     * width, font A gives 384/12 = 32. Font C has font B's 9-dot width but font A's 24-dot height.
     */
    public static final int FONT_A_HEIGHT = 24;
    public static final int FONT_B_WIDTH = 9;
    public static final int FONT_B_HEIGHT = 17;    
    public static final int FONT_C_WIDTH = 9;
    public static final int FONT_C_HEIGHT = 24;
    
    /**
     * At the 864-dot 300 dpi width, font A gives 864/18 = 48 columns and font B gives 864/12 = 72.
     * Font A keeps the 48 columns it has at 203 dpi, while font B grows from 64 to 72.
     */
    public static final int FONT_A_WIDTH_300DPI = 18;
    public static final int FONT_A_HEIGHT_300DPI = 32;
    public static final int FONT_B_WIDTH_300DPI = 12;
    public static final int FONT_B_HEIGHT_300DPI = 24;
    
    /**
     * The alignment codes are consecutive from 0 to 2, so a range check of 0 <= value <= 2 accepts
     * exactly these three.
     */
    public static final int ALIGNMENT_LEFT=0;
    public static final int ALIGNMENT_CENTER=1;
    public static final int ALIGNMENT_RIGHT=2;
    
    // Default LineSpacingValue
    /**
     * Default line spacingValue
     */
    public static final int DEFAULT_LINE_SPACING = 30;
    
    
	// ==========================================================
    // Control --> BXL Service fields
    // ==========================================================
    public static final String DEVICE_CONTROL_DESCRYPTION = "%s UnifiedPOS compatible Control, (C) 2014 POSVENDOR";
    /**
     * These are String.format templates. The two description templates above take one argument
     * each, while the physical device description and name take two. String.format throws
     * MissingFormatArgumentException when given fewer arguments than %s markers, and it ignores
     * extra arguments.
     */
    public static final String DEVICE_SERVICE_DESCRIPTION = "%s Printer UnifiedPOS Compatible Service Driver, (c) 2014 POSVENDOR";
    public static final String PHYSICAL_DEVICE_DESCRYPTION = "POSVENDOR %s Printer, %s Version";
    public static final String PHYSICAL_DEVICE_NAME = "POSVENDOR %s Printer, %s";
    
    
	// ==========================================================
    // Code Page fields
    // ==========================================================
	public static final int CS_437_USA_STANDARD_EUROPE = 437;
	/**
	 * For PC and Windows pages, the id equals the number in the name. For example,
	 * CS_850_MULTILINGUAL is 850 and corresponds to CODE_PAGE_850_MULTILINGUAL, "PC850". The CS_
	 * ints and CODE_PAGE_ strings are linked only by their shared name suffix, so adding a page
	 * means adding both fields.
	 */
	public static final int CS_737_GREEK = 737;
	public static final int CS_775_BALTIC = 775;
	public static final int CS_850_MULTILINGUAL = 850;
	public static final int CS_852_LATIN2 = 852;
	public static final int CS_855_CYRILLIC = 855;
	public static final int CS_857_TURKISH = 857;
	public static final int CS_858_EURO = 858;
	public static final int CS_860_PORTUGUESE = 860;
	public static final int CS_862_HEBREW_DOS_CODE = 862;
	public static final int CS_863_CANADIAN_FRENCH = 863;
	public static final int CS_864_ARABIC = 864;
	public static final int CS_865_NORDIC = 865;
	public static final int CS_866_CYRILLIC2 = 866;
	public static final int CS_928_GREEK = 928;
	public static final int CS_1250_CZECH = 1250;
	public static final int CS_1251_CYRILLIC = 1251;
	public static final int CS_1252_LATIN1 = 1252;
	public static final int CS_1253_GREEK = 1253;
	public static final int CS_1254_TURKISH = 1254;
	public static final int CS_1255_HEBREW_NEW_CODE = 1255;
	public static final int CS_1256_ARABIC = 1256;
	public static final int CS_1257_BALTIC = 1257;
	public static final int CS_1258_VIETNAM = 1258;

	/**
	 * These ids do not follow the page-number pattern. Treat them as opaque values that pair by
	 * suffix with CODE_PAGE_FARSI, CODE_PAGE_KATAKANA and CODE_PAGE_KHMER_CAMBODIA.
	 */
	public static final int CS_FARSI = 7065;   
	public static final int CS_KATAKANA = 7565;  
	public static final int CS_KHMER_CAMBODIA = 7572; 
 
	/**
	 * Each Thai id ends in the same two digits as its name. For example, CS_THAI42 is 8442 and
	 * pairs with "THAI42".
	 */
	public static final int CS_THAI11 = 8411; 
	public static final int CS_THAI14 = 8414; 
	public static final int CS_THAI16 = 8416; 
	public static final int CS_THAI18 = 8418; 
	public static final int CS_THAI42 = 8442; 

	
	/**
	 * CS_TCVN_3_1 and CS_TCVN_3_2 pair with "TCVN-3(1)" and "TCVN-3(2)", whose hyphen and
	 * parentheses belong to the names. CS_GB2312 and CS_KS5601 follow the number-in-name pattern,
	 * while CS_BIG5 and CS_SHIFT_JIS do not.
	 */
	public static final int CS_KS5601 = 5601;
	public static final int CS_BIG5 = 6605;
	public static final int CS_GB2312 = 2312;
	public static final int CS_SHIFT_JIS = 8374;
	public static final int CS_TCVN_3_1 = 3031;
	public static final int CS_TCVN_3_2 = 3032;
	
	/**
	 * Encoding selectors are separate from code page ids. Their values 0 to 2 coincide with the
	 * alignment codes, and both are plain ints, so the type system cannot stop one being passed
	 * where the other is expected.
	 */
	public static final int CE_ASCII = 0;
	public static final int CE_UTF8 = 1;
	public static final int CE_UTF16BE = 2;

	/**
	 * Names start with PC for the DOS-style pages and with WPC for the Windows pages. The number
	 * after the prefix matches the CS_ id with the same suffix.
	 */
	public static final String CODE_PAGE_437_USA_STANDARD_EUROPE = "PC437";
	public static final String CODE_PAGE_737_GREEK = "PC737";
	public static final String CODE_PAGE_775_BALTIC = "PC775";
	public static final String CODE_PAGE_850_MULTILINGUAL = "PC850";
	public static final String CODE_PAGE_852_LATIN2 = "PC852";
	public static final String CODE_PAGE_855_CYRILLIC = "PC855";
	public static final String CODE_PAGE_857_TURKISH = "PC857";
	public static final String CODE_PAGE_858_EURO = "PC858";
	public static final String CODE_PAGE_860_PORTUGUESE = "PC860";
	public static final String CODE_PAGE_862_HEBREW_DOS_CODE = "PC862";
	public static final String CODE_PAGE_863_CANADIAN_FRENCH = "PC863";
	public static final String CODE_PAGE_864_ARABIC = "PC864";
	public static final String CODE_PAGE_865_NORDIC = "PC865";
	public static final String CODE_PAGE_866_CYRILLIC2 = "PC866";
	public static final String CODE_PAGE_928_GREEK = "PC928";
	public static final String CODE_PAGE_1250_CZECH = "WPC1250";
	public static final String CODE_PAGE_1251_CYRILLIC = "WPC1251";
	public static final String CODE_PAGE_1252_LATIN1 = "WPC1252";
	public static final String CODE_PAGE_1253_GREEK = "WPC1253";
	public static final String CODE_PAGE_1254_TURKISH = "WPC1254";
	public static final String CODE_PAGE_1255_HEBREW_NEW_CODE = "WPC1255";
	public static final String CODE_PAGE_1256_ARABIC = "WPC1256";
	public static final String CODE_PAGE_1257_BALTIC = "WPC1257";
	public static final String CODE_PAGE_1258_VIETNAM = "WPC1258";
	
	public static final String CODE_PAGE_FARSI = "FARSI";  
	public static final String CODE_PAGE_KATAKANA = "KATAKANA";  
	public static final String CODE_PAGE_KHMER_CAMBODIA = "KHMER";
	
	public static final String CODE_PAGE_THAI11 = "THAI11";
	public static final String CODE_PAGE_THAI14 = "THAI14";
	public static final String CODE_PAGE_THAI16 = "THAI16";
	public static final String CODE_PAGE_THAI18 = "THAI18";
	public static final String CODE_PAGE_THAI42 = "THAI42";
	
	public static final String CODE_PAGE_KS5601 = "KS5601";
	public static final String CODE_PAGE_BIG5 = "BIG5";
	public static final String CODE_PAGE_GB2312 = "GB2312";
	public static final String CODE_PAGE_SHIFT_JIS = "SHIFT-JIS";
	public static final String CODE_PAGE_TCVN3_1 = "TCVN-3(1)";
	public static final String CODE_PAGE_TCVN3_2 = "TCVN-3(2)";
    
	/**
	 * The Farsi reordering options are also plain ints with values 0 and 1, which overlap the
	 * encoding and alignment codes.
	 */
	public static final int OPT_REORDER_FARSI_RTL = 0;
	public static final int OPT_REORDER_FARSI_MIXED = 1;
    
    // Smart Card
    public static final int SC_SMART_CARD = 0x30;  //IC Card
    /**
     * The card ids are consecutive, from 0x30 to 0x32 (48 to 50 in decimal). Each id sits next to
     * the slot mask for the same card below.
     */
    public static final int SC_SAM1 = 0x31;        //SAM Card 1
    public static final int SC_SAM2 = 0x32;        //SAM Card 2
    /**
     * Each slot mask is a single bit (bits 31, 30 and 29), so masks can be combined:
     * SMART_CARD_SLOT1 | SMART_CARD_SLOT3 is 0xA0000000. SMART_CARD_SLOT1 is Integer.MIN_VALUE,
     * which is negative. Test it with (mask & SMART_CARD_SLOT1) != 0, never with a
     * greater-than-zero check.
     */
    public static final int SMART_CARD_SLOT1 = 0x80000000; // IC Card(Slot 1)
    public static final int SMART_CARD_SLOT2 = 0x40000000;// SAM Card 1(Slot 2)
    public static final int SMART_CARD_SLOT3 = 0x20000000; // SAM Card 2(Slot 3)    
    
    // checkHealth
	public static final String INTERNAL_CHECK_HEALTH_COMPLETE = "Internal HCheck: Complete";
	/**
	 * The internal and external texts differ only in their first word, so code that tells them
	 * apart must compare the whole string or that word.
	 */
	public static final String EXTERNAL_CHECK_HEALTH_COMPLETE = "External HCheck: Complete";
	    
	// ==========================================================
	// Service classes
	// ==========================================================
	public static final String SERVICE_CLASS_CASH_DRAWER = "com.fenvilia.services.cashdrawer.CashDrawerService";
	/**
	 * Class names are held as strings, so the compiler does not check that these classes exist.
	 * Moving or renaming a service class means updating its string here by hand.
	 */
	public static final String SERVICE_CLASS_MSR = "com.fenvilia.services.msr.MSRService";
	public static final String SERVICE_CLASS_POS_PRINTER = "com.fenvilia.services.posprinter.POSPrinterService";
	public static final String SERVICE_CLASS_SMART_CARD_RW = "com.fenvilia.services.smartcardrw.SmartCardRWService";

	/**
	 * This factory name is also unchecked text and has to follow any rename of that class.
	 */
	public static final String SERVICE_INSTANCE_FACTORY_CLASS = "com.fenvilia.loader.ServiceInstanceFactory";
    
	/**
	 * The "1.14" here matches the 14 in DEVICE_VERSION114 and in the minor part of
	 * DEVICE_SERVICE_VERSION. Changing one without the others leaves the reported versions out of
	 * step.
	 */
	public static final String JPOS_VERSION = "1.14";
	public static final String VENDOR_NAME = "POSVENDOR";
	public static final String VENDOR_URL = "http://www.posvendor.example";
    
	// ==========================================================
	// Error Messages
	// ==========================================================
    
	// JposExceptionHandler
	public static final String ERROR_INVALID_LOGICCAL_NAME = "Invalid logical name.";
	/**
	 * All the messages in this section are fixed sentences with no format markers, so they carry
	 * no detail about the value that failed.
	 */
	public static final String ERROR_INVALID_DEVICE_BUS = "Invalid device bus.";
	public static final String ERROR_INVALID_DEVICE_CATEGORY = "Invalid device category.";
	public static final String ERROR_INVALID_PRODUCT_NAME = "Invalid product name.";
	public static final String ERROR_METHOD_NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";
	public static final String ERROR_CANNOT_BE_CLAIMED = "This device cannot be claimed for exclusive access.";
	public static final String ERROR_NOT_HAVE_EXCLUSIVE_ACCESS = "The application does not have exclusive access to the device.";
	/**
	 * The timeout wording refers to milliseconds, the unit the message attributes to the claim
	 * timeout.
	 */
	public static final String ERROR_CLAIM_TIMEOUT = "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.";
	public static final String ERROR_DEVICE_NOT_ENABLED = "The device is not enabled.";
	public static final String ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED = "The specified health check level is not supported by the UnifiedPOS Service.";
	
	// Print()
	public static final String ERROR_TEXT_NULL_OR_LENGTH_ZERO = "Specified text is null or length is zero";

	/**
	 * Each barcode message names a different parameter: data, height or width, symbology,
	 * alignment, and text position.
	 */
	public static final String ERROR_BAR_CODE_DATA = "Not all characters in data are supported by symbology";
	public static final String ERROR_BAR_CODE_HEIGHT_WIDTH = "Height or width is zero or too big";
	public static final String ERROR_BAR_CODE_SYMBOLOGY = "Symbology is not supported";
	public static final String ERROR_BAR_CODE_ALIGNMENT = "Alignment is invalid or too big";
	public static final String ERROR_BAR_CODE_TEXT_POSITION = "textPosition is invalid";

	/**
	 * ERROR_BITMAP_ALIGNMENT has the same text as ERROR_BAR_CODE_ALIGNMENT, so the message alone
	 * does not show whether a barcode or a bitmap call failed.
	 */
	public static final String ERROR_BITMAP_FILE_NAME =  "fileName was not found";
	public static final String ERROR_BITMAP_WIDTH =  "width parameter is invalid or too big";
	public static final String ERROR_BITMAP_ALIGNMENT =  "Alignment is invalid or too big";
	
	/**
	 * ERROR_INVALID_PARAMETER and ERROR_ILLEGAL_PARAMETER further down are worded differently.
	 * Code or tests that match message text must use the same constant that produced it.
	 */
	public static final String ERROR_INVALID_PARAMETER = "Invalid parameter";
	
	public static final String ERROR_COMMAND_INVALID =  "Command is invalid";
	
	public static final String ERROR_MSR_NOT_AUTO = "MSR setting value is not read mode AUTO trigger";
	
	/**
	 * The smart card reader/writer messages separate a bad count, an action the present card type
	 * does not allow, a short buffer, and an invalid response from the device.
	 */
	public static final String ERROR_SCR_NOT_VALID_COUNT =  "The count value is not valid for the smart card present in the SCR/W.";
	public static final String ERROR_SCR_NOT_VALID_ACTION =  "The action is not valid for the type of smart card present in the SCR/W.";
	public static final String ERROR_SCR_BUFFER_NOT_ENOUGH =  "Buffer not large enough";
	public static final String ERROR_SCR_RESPONSE_INVALID =  "The response of SCR/W is invalid";
	
	// ==========================================================
	// Other Messages
	// ==========================================================

	public static final String ERROR_FILE_NOT_EXIST_OR_DIRECTORY = "File does not exist or File is a directory.";
	
	public static final String ERROR_ILLEGAL_PARAMETER = "An invalid parameter value was used.";
	
	/**
	 * Colon is not a regular-expression metacharacter, so this delimiter can be passed to
	 * String.split without escaping.
	 */
	public static final String PORT_DELIMITER = ":";
	
	/**
	 * 9100 is the widely used port for raw TCP printing.
	 */
	public static final int DEFAULT_PORT = 9100;
	/**
	 * Vendor name prefixed with an underscore.
	 */
	public static final String MANUFACTURER = "_" + VENDOR_NAME;
}
