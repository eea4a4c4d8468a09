package com.fenvilia.services.posprinter;

import com.fenvilia.BXLConst;
import com.fenvilia.services.CommonProperties;

import jpos.POSPrinterConst;

/**
 * The POSPrinter properties. Only the receipt station is present; the model classes fill in
 * the line settings and the printer fills in the descriptions.
 */
public class POSPrinterProperties extends CommonProperties {

	private static final String TAG = POSPrinterProperties.class.getSimpleName();

	/**
	 * The BXLConst CS_ ids that Printer.getCharacterSetData accepts.
	 */
	private static final String CHARACTER_SET_LIST = "437,737,775,850,852,855,857,858,860,862,863,864,865,866,928,1250,1251,1252,1253,1254,1255,1256,1257,1258,"
			+ "7065,7565,7572,8411,8414,8416,8418,8442,5601,6605,2312,8374,3031,3032";

	/**
	 * AsyncMode is one of the few mutable fields. It starts false, so output is synchronous until
	 * setAsyncMode changes it.
	 */
	private boolean asyncMode = false;
	/**
	 * CapCharacterSet is final at ASCII. It does not follow characterSet or CHARACTER_SET_LIST,
	 * and setCharacterSet changes neither.
	 */
	private final int capCharacterSet = POSPrinterConst.PTR_CCS_ASCII;
	private final boolean capConcurrentJrnRec = false;
	private final boolean capConcurrentJrnSlp = false;
	private final boolean capConcurrentPageMode = false;
	private final boolean capConcurrentRecSlp = false;
	private final boolean capCoverSensor = true;
	/**
	 * The journal fields are final with zero, false or empty values because only the receipt
	 * station is present. With no setters, they read the same for the life of the object.
	 */
	private final int capJrnCartridgeSensor = 0;
	private final int capJrnColor = 0;
	private final boolean capJrn2Color = false;
	private final boolean capJrnBold = false;
	private final boolean capJrnDhigh = false;
	private final boolean capJrnDwide = false;
	private final boolean capJrnDwideDhigh = false;
	private final boolean capJrnEmptySensor = false;
	private final boolean capJrnItalic = false;
	private final boolean capJrnNearEndSensor = false;
	private final boolean capJrnPresent = false;
	private final boolean capJrnUnderline = false;
	private final boolean capMapCharacterSet = false;
	private final int capRecCartridgeSensor = 0;
	/**
	 * Receipt color is primary only. This matches RecCurrentCartridge and CapRec2Color being
	 * false.
	 */
	private final int capRecColor = POSPrinterConst.PTR_COLOR_PRIMARY;
	private final int capRecMarkFeed = 0;
	private final int capRecRuledLine = 0;
	private final boolean capRec2Color = false;
	private final boolean capRecBarCode = true;
	private final boolean capRecBitmap = true;
	private final boolean capRecBold = true;
	private final boolean capRecDhigh = true;
	private final boolean capRecDwide = true;
	private final boolean capRecDwideDhigh = true;
	/**
	 * The receipt empty and near-end sensors are reported present. This is why recEmpty and
	 * recNearEnd below are mutable while the journal and slip ones are final.
	 */
	private final boolean capRecEmptySensor = true;
	private final boolean capRecItalic = false;
	private final boolean capRecLeft90 = false;
	private final boolean capRecNearEndSensor = true;
	/**
	 * Page mode exists only on the receipt. PageModeStation and PageModeDescriptor below have to
	 * stay consistent with this.
	 */
	private final boolean capRecPageMode = true;
	private final boolean capRecPapercut = true;
	private final boolean capRecPresent = true;
	private final boolean capRecRight90 = false;
	/**
	 * All rotation capabilities are false. That is why both receipt rotation lists hold just "0"
	 * and the receipt sideways maxima are 0.
	 */
	private final boolean capRecRotate180 = false;
	private final boolean capRecStamp = false;
	private final boolean capRecUnderline = true;
	/**
	 * The slip fields mirror the journal ones: fixed values for a station that is absent, down to
	 * PTR_PS_UNKNOWN for SlpPrintSide and PTR_CART_UNKNOWN for its cartridge state.
	 */
	private final int capSlpCartridgeSensor = 0;
	private final int capSlpColor = 0;
	private final int capSlpRuledLine = 0;
	private final boolean capSlp2Color = false;
	private final boolean capSlpBarCode = false;
	private final boolean capSlpBitmap = false;
	private final boolean capSlpBold = false;
	private final boolean capSlpBothSidesPrint = false;
	private final boolean capSlpDhigh = false;
	private final boolean capSlpDwide = false;
	private final boolean capSlpDwideDhigh = false;
	private final boolean capSlpEmptySensor = false;
	private final boolean capSlpFullslip = false;
	private final boolean capSlpItalic = false;
	private final boolean capSlpLeft90 = false;
	private final boolean capSlpNearEndSensor = false;
	private final boolean capSlpPageMode = false;
	private final boolean capSlpPresent = false;
	private final boolean capSlpRight90 = false;
	private final boolean capSlpRotate180 = false;
	private final boolean capSlpUnderline = false;
	private final boolean capTransaction = true;
	/**
	 * CartridgeNotify is final at disabled. This fits the cartridge sensor capabilities, which are
	 * 0 for every station.
	 */
	private final int cartridgeNotify = POSPrinterConst.PTR_CN_DISABLED;
	/**
	 * CharacterEncoding and CharacterSet can be changed through their setters. They start at ASCII
	 * and at the first id in CHARACTER_SET_LIST.
	 */
	private int characterEncoding = BXLConst.CE_ASCII;
	private int characterSet = BXLConst.CS_437_USA_STANDARD_EUROPE;
	/**
	 * This is a comma-separated list of decimal ids with no spaces, kept in the written order
	 * rather than sorted. It must stay in step with what Printer.getCharacterSetData accepts.
	 */
	private final String characterSetList = CHARACTER_SET_LIST;
	/**
	 * CoverOpen starts false and changes only through setCoverOpen.
	 */
	private boolean coverOpen = false;
	/**
	 * The error properties are final, with no setters: ErrorLevel none, ErrorStation 0 and an
	 * empty ErrorString. They never change in this class, and FlagWhenIdle stays false in the same
	 * way.
	 */
	private final int errorLevel = POSPrinterConst.PTR_EL_NONE;
	private final int errorStation = 0;
	private final String errorString = "";
	private final boolean flagWhenIdle = false;
	private final String fontTypefaceList = "";
	private final int jrnCartridgeState = POSPrinterConst.PTR_CART_UNKNOWN;
	private final int jrnCurrentCartridge = 0;
	private final boolean jrnEmpty = false;
	private final boolean jrnLetterQuality = false;
	private final int jrnLineChars = 0;
	private final String jrnLineCharsList = "";
	private final int jrnLineHeight = 0;
	private final int jrnLineSpacing = 0;
	private final int jrnLineWidth = 0;
	private final boolean jrnNearEnd = false;
	private final boolean mapCharacterSet = false;
	/**
	 * MapMode is final at dots with no setter, so the page mode areas and positions stored below
	 * are always in printer dots.
	 */
	private final int mapMode = POSPrinterConst.PTR_MM_DOTS;
	/**
	 * Farsi text is reordered right-to-left by default. setOptReorderForFarsi stores any int
	 * without a check.
	 */
	private int optReorderForFarsi = BXLConst.OPT_REORDER_FARSI_RTL;
	private int outputID = 0;
	/**
	 * PageModeArea starts empty, but PageModePrintArea starts null. Code that reads both has to
	 * handle the two different unset values.
	 */
	private String pageModeArea = "";
	/**
	 * The descriptor holds only the bitmap and bar code flags, without PTR_PM_ASCII, so page mode
	 * reports no text support.
	 */
	private final int pageModeDescriptor = POSPrinterConst.PTR_PM_BITMAP | POSPrinterConst.PTR_PM_BARCODE;
	private int pageModeHorizontalPosition = 0;
	private String pageModePrintArea = null;
	private int pageModePrintDirection = -1;
	/**
	 * PageModeStation is fixed to the receipt, the only station present.
	 */
	private final int pageModeStation = POSPrinterConst.PTR_S_RECEIPT;
	private int pageModeVerticalPosition = 0;
	private final int printerStatus = 0;
	private final String recBarCodeRotationList = "0";
	private final String recBitmapRotationList = "0";
	private final int recCartridgeState = POSPrinterConst.PTR_CART_UNKNOWN;
	private final int recCurrentCartridge = POSPrinterConst.PTR_COLOR_PRIMARY;
	private boolean recEmpty = false;
	private final boolean recLetterQuality = false;
	/**
	 * The receipt line settings start at 0 or empty, apart from the height, which starts at
	 * FONT_A_HEIGHT. The model classes fill them in through the setters.
	 */
	private int recLineChars = 0;
	private String recLineCharsList = "";
	private int recLineHeight = BXLConst.FONT_A_HEIGHT;
	/**
	 * RecLineSpacing is final with no setter. It stays at DEFAULT_LINE_SPACING even after a model
	 * class changes RecLineHeight.
	 */
	private final int recLineSpacing = BXLConst.DEFAULT_LINE_SPACING;
	private int recLineWidth = 0;
	private final int recLinesToPaperCut = 0;
	private boolean recNearEnd = false;
	private final int recSidewaysMaxChars = 0;
	private final int recSidewaysMaxLines = 0;
	private final int rotateSpecial = POSPrinterConst.PTR_RP_NORMAL;
	/**
	 * The slip rotation lists are empty, not "0" like the receipt ones, since there is no slip
	 * station to rotate on.
	 */
	private final String slpBarCodeRotationList = "";
	private final String slpBitmapRotationList = "";
	private final int slpCartridgeState = POSPrinterConst.PTR_CART_UNKNOWN;
	private final int slpCurrentCartridge = 0;
	private final boolean slpEmpty = false;
	private final boolean slpLetterQuality = false;
	private final int slpLineChars = 0;
	private final String slpLineCharsList = "";
	private final int slpLineHeight = 0;
	private final int slpLineSpacing = 0;
	private final int slpLineWidth = 0;
	private final int slpLinesNearEndToEnd = 0;
	private final int slpMaxLines = 0;
	private final boolean slpNearEnd = false;
	private final int slpPrintSide = POSPrinterConst.PTR_PS_UNKNOWN;
	private final int slpSidewaysMaxChars = 0;
	private final int slpSidewaysMaxLines = 0;

	/**
	 * Gets the AsyncMode property.
	 */
	public boolean isAsyncMode() {
		return asyncMode;
	}

	/**
	 * Sets the AsyncMode property.
	 */
	public void setAsyncMode(boolean asyncMode) {
		this.asyncMode = asyncMode;
	}

	/**
	 * Gets the CapCharacterSet property.
	 */
	public int getCapCharacterSet() {
		return capCharacterSet;
	}

	/**
	 * Gets the CapConcurrentJrnRec property.
	 */
	public boolean isCapConcurrentJrnRec() {
		return capConcurrentJrnRec;
	}

	/**
	 * Gets the CapConcurrentJrnSlp property.
	 */
	public boolean isCapConcurrentJrnSlp() {
		return capConcurrentJrnSlp;
	}

	/**
	 * Gets the CapConcurrentPageMode property.
	 */
	public boolean isCapConcurrentPageMode() {
		return capConcurrentPageMode;
	}

	/**
	 * Gets the CapConcurrentRecSlp property.
	 */
	public boolean isCapConcurrentRecSlp() {
		return capConcurrentRecSlp;
	}

	/**
	 * Gets the CapCoverSensor property.
	 */
	public boolean isCapCoverSensor() {
		return capCoverSensor;
	}

	/**
	 * Gets the CapJrnCartridgeSensor property.
	 */
	public int getCapJrnCartridgeSensor() {
		return capJrnCartridgeSensor;
	}

	/**
	 * Gets the CapJrnColor property.
	 */
	public int getCapJrnColor() {
		return capJrnColor;
	}

	/**
	 * Gets the CapJrn2Color property.
	 */
	public boolean isCapJrn2Color() {
		return capJrn2Color;
	}

	/**
	 * Gets the CapJrnBold property.
	 */
	public boolean isCapJrnBold() {
		return capJrnBold;
	}

	/**
	 * Gets the CapJrnDhigh property.
	 */
	public boolean isCapJrnDhigh() {
		return capJrnDhigh;
	}

	/**
	 * Gets the CapJrnDwide property.
	 */
	public boolean isCapJrnDwide() {
		return capJrnDwide;
	}

	/**
	 * Gets the CapJrnDwideDhigh property.
	 */
	public boolean isCapJrnDwideDhigh() {
		return capJrnDwideDhigh;
	}

	/**
	 * Gets the CapJrnEmptySensor property.
	 */
	public boolean isCapJrnEmptySensor() {
		return capJrnEmptySensor;
	}

	/**
	 * Gets the CapJrnItalic property.
	 */
	public boolean isCapJrnItalic() {
		return capJrnItalic;
	}

	/**
	 * Gets the CapJrnNearEndSensor property.
	 */
	public boolean isCapJrnNearEndSensor() {
		return capJrnNearEndSensor;
	}

	/**
	 * Gets the CapJrnPresent property.
	 */
	public boolean isCapJrnPresent() {
		return capJrnPresent;
	}

	/**
	 * Gets the CapJrnUnderline property.
	 */
	public boolean isCapJrnUnderline() {
		return capJrnUnderline;
	}

	/**
	 * Gets the CapMapCharacterSet property.
	 */
	public boolean isCapMapCharacterSet() {
		return capMapCharacterSet;
	}

	/**
	 * Gets the CapRecCartridgeSensor property.
	 */
	public int getCapRecCartridgeSensor() {
		return capRecCartridgeSensor;
	}

	/**
	 * Gets the CapRecColor property.
	 */
	public int getCapRecColor() {
		return capRecColor;
	}

	/**
	 * Gets the CapRecMarkFeed property.
	 */
	public int getCapRecMarkFeed() {
		return capRecMarkFeed;
	}

	/**
	 * Gets the CapRecRuledLine property.
	 */
	public int getCapRecRuledLine() {
		return capRecRuledLine;
	}

	/**
	 * Gets the CapRec2Color property.
	 */
	public boolean isCapRec2Color() {
		return capRec2Color;
	}

	/**
	 * Gets the CapRecBarCode property.
	 */
	public boolean isCapRecBarCode() {
		return capRecBarCode;
	}

	/**
	 * Gets the CapRecBitmap property.
	 */
	public boolean isCapRecBitmap() {
		return capRecBitmap;
	}

	/**
	 * Gets the CapRecBold property.
	 */
	public boolean isCapRecBold() {
		return capRecBold;
	}

	/**
	 * Gets the CapRecDhigh property.
	 */
	public boolean isCapRecDhigh() {
		return capRecDhigh;
	}

	/**
	 * Gets the CapRecDwide property.
	 */
	public boolean isCapRecDwide() {
		return capRecDwide;
	}

	/**
	 * Gets the CapRecDwideDhigh property.
	 */
	public boolean isCapRecDwideDhigh() {
		return capRecDwideDhigh;
	}

	/**
	 * Gets the CapRecEmptySensor property.
	 */
	public boolean isCapRecEmptySensor() {
		return capRecEmptySensor;
	}

	/**
	 * Gets the CapRecItalic property.
	 */
	public boolean isCapRecItalic() {
		return capRecItalic;
	}

	/**
	 * Gets the CapRecLeft90 property.
	 */
	public boolean isCapRecLeft90() {
		return capRecLeft90;
	}

	/**
	 * Gets the CapRecNearEndSensor property.
	 */
	public boolean isCapRecNearEndSensor() {
		return capRecNearEndSensor;
	}

	/**
	 * Gets the CapRecPageMode property.
	 */
	public boolean isCapRecPageMode() {
		return capRecPageMode;
	}

	/**
	 * Gets the CapRecPapercut property.
	 */
	public boolean isCapRecPapercut() {
		return capRecPapercut;
	}

	/**
	 * Gets the CapRecPresent property.
	 */
	public boolean isCapRecPresent() {
		return capRecPresent;
	}

	/**
	 * Gets the CapRecRight90 property.
	 */
	public boolean isCapRecRight90() {
		return capRecRight90;
	}

	/**
	 * Gets the CapRecRotate180 property.
	 */
	public boolean isCapRecRotate180() {
		return capRecRotate180;
	}

	/**
	 * Gets the CapRecStamp property.
	 */
	public boolean isCapRecStamp() {
		return capRecStamp;
	}

	/**
	 * Gets the CapRecUnderline property.
	 */
	public boolean isCapRecUnderline() {
		return capRecUnderline;
	}

	/**
	 * Gets the CapSlpCartridgeSensor property.
	 */
	public int getCapSlpCartridgeSensor() {
		return capSlpCartridgeSensor;
	}

	/**
	 * Gets the CapSlpColor property.
	 */
	public int getCapSlpColor() {
		return capSlpColor;
	}

	/**
	 * Gets the CapSlpRuledLine property.
	 */
	public int getCapSlpRuledLine() {
		return capSlpRuledLine;
	}

	/**
	 * Gets the CapSlp2Color property.
	 */
	public boolean isCapSlp2Color() {
		return capSlp2Color;
	}

	/**
	 * Gets the CapSlpBarCode property.
	 */
	public boolean isCapSlpBarCode() {
		return capSlpBarCode;
	}

	/**
	 * Gets the CapSlpBitmap property.
	 */
	public boolean isCapSlpBitmap() {
		return capSlpBitmap;
	}

	/**
	 * Gets the CapSlpBold property.
	 */
	public boolean isCapSlpBold() {
		return capSlpBold;
	}

	/**
	 * Gets the CapSlpBothSidesPrint property.
	 */
	public boolean isCapSlpBothSidesPrint() {
		return capSlpBothSidesPrint;
	}

	/**
	 * Gets the CapSlpDhigh property.
	 */
	public boolean isCapSlpDhigh() {
		return capSlpDhigh;
	}

	/**
	 * Gets the CapSlpDwide property.
	 */
	public boolean isCapSlpDwide() {
		return capSlpDwide;
	}

	/**
	 * Gets the CapSlpDwideDhigh property.
	 */
	public boolean isCapSlpDwideDhigh() {
		return capSlpDwideDhigh;
	}

	/**
	 * Gets the CapSlpEmptySensor property.
	 */
	public boolean isCapSlpEmptySensor() {
		return capSlpEmptySensor;
	}

	/**
	 * Gets the CapSlpFullslip property.
	 */
	public boolean isCapSlpFullslip() {
		return capSlpFullslip;
	}

	/**
	 * Gets the CapSlpItalic property.
	 */
	public boolean isCapSlpItalic() {
		return capSlpItalic;
	}

	/**
	 * Gets the CapSlpLeft90 property.
	 */
	public boolean isCapSlpLeft90() {
		return capSlpLeft90;
	}

	/**
	 * Gets the CapSlpNearEndSensor property.
	 */
	public boolean isCapSlpNearEndSensor() {
		return capSlpNearEndSensor;
	}

	/**
	 * Gets the CapSlpPageMode property.
	 */
	public boolean isCapSlpPageMode() {
		return capSlpPageMode;
	}

	/**
	 * Gets the CapSlpPresent property.
	 */
	public boolean isCapSlpPresent() {
		return capSlpPresent;
	}

	/**
	 * Gets the CapSlpRight90 property.
	 */
	public boolean isCapSlpRight90() {
		return capSlpRight90;
	}

	/**
	 * Gets the CapSlpRotate180 property.
	 */
	public boolean isCapSlpRotate180() {
		return capSlpRotate180;
	}

	/**
	 * Gets the CapSlpUnderline property.
	 */
	public boolean isCapSlpUnderline() {
		return capSlpUnderline;
	}

	/**
	 * Gets the CapTransaction property.
	 */
	public boolean isCapTransaction() {
		return capTransaction;
	}

	/**
	 * Gets the CartridgeNotify property.
	 */
	public int getCartridgeNotify() {
		return cartridgeNotify;
	}

	/**
	 * Gets the CharacterEncoding property.
	 */
	public int getCharacterEncoding() {
		return characterEncoding;
	}

	/**
	 * Sets the CharacterEncoding property.
	 */
	public void setCharacterEncoding(int characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	/**
	 * Gets the CharacterSet property.
	 */
	public int getCharacterSet() {
		return characterSet;
	}

	/**
	 * Sets the CharacterSet property.
	 */
	public void setCharacterSet(int characterSet) {
		// This stores any int; nothing here checks it against CharacterSetList or updates
		// CapCharacterSet.
		this.characterSet = characterSet;
	}

	/**
	 * Gets the CharacterSetList property.
	 */
	public String getCharacterSetList() {
		return characterSetList;
	}

	/**
	 * Gets the CoverOpen property.
	 */
	public boolean isCoverOpen() {
		return coverOpen;
	}

	/**
	 * Sets the CoverOpen property.
	 */
	public void setCoverOpen(boolean coverOpen) {
		this.coverOpen = coverOpen;
	}

	/**
	 * Gets the ErrorLevel property.
	 */
	public int getErrorLevel() {
		return errorLevel;
	}

	/**
	 * Gets the ErrorStation property.
	 */
	public int getErrorStation() {
		return errorStation;
	}

	/**
	 * Gets the ErrorString property.
	 */
	public String getErrorString() {
		return errorString;
	}

	/**
	 * Gets the FlagWhenIdle property.
	 */
	public boolean isFlagWhenIdle() {
		return flagWhenIdle;
	}

	/**
	 * Gets the FontTypefaceList property.
	 */
	public String getFontTypefaceList() {
		return fontTypefaceList;
	}

	/**
	 * Gets the JrnCartridgeState property.
	 */
	public int getJrnCartridgeState() {
		return jrnCartridgeState;
	}

	/**
	 * Gets the JrnCurrentCartridge property.
	 */
	public int getJrnCurrentCartridge() {
		return jrnCurrentCartridge;
	}

	/**
	 * Gets the JrnEmpty property.
	 */
	public boolean isJrnEmpty() {
		return jrnEmpty;
	}

	/**
	 * Gets the JrnLetterQuality property.
	 */
	public boolean isJrnLetterQuality() {
		return jrnLetterQuality;
	}

	/**
	 * Gets the JrnLineChars property.
	 */
	public int getJrnLineChars() {
		return jrnLineChars;
	}

	/**
	 * Gets the JrnLineCharsList property.
	 */
	public String getJrnLineCharsList() {
		return jrnLineCharsList;
	}

	/**
	 * Gets the JrnLineHeight property.
	 */
	public int getJrnLineHeight() {
		return jrnLineHeight;
	}

	/**
	 * Gets the JrnLineSpacing property.
	 */
	public int getJrnLineSpacing() {
		return jrnLineSpacing;
	}

	/**
	 * Gets the JrnLineWidth property.
	 */
	public int getJrnLineWidth() {
		return jrnLineWidth;
	}

	/**
	 * Gets the JrnNearEnd property.
	 */
	public boolean isJrnNearEnd() {
		return jrnNearEnd;
	}

	/**
	 * Gets the MapCharacterSet property.
	 */
	public boolean isMapCharacterSet() {
		return mapCharacterSet;
	}

	/**
	 * Gets the MapMode property.
	 */
	public int getMapMode() {
		return mapMode;
	}

	/**
	 * Gets the OptReorderForFarsi property.
	 */
	public int getOptReorderForFarsi() {
		return optReorderForFarsi;
	}

	/**
	 * Sets the OptReorderForFarsi property.
	 */
	public void setOptReorderForFarsi(int optReorderForFarsi) {
		this.optReorderForFarsi = optReorderForFarsi;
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
	 * Gets the PageModeArea property.
	 */
	public String getPageModeArea() {
		return pageModeArea;
	}

	/**
	 * Sets the PageModeArea property.
	 */
	public void setPageModeArea(String pageModeArea) {
		// This stores the string as given, null included, with no parsing or range check against
		// the paper width.
		this.pageModeArea = pageModeArea;
	}

	/**
	 * Gets the PageModeDescriptor property.
	 */
	public int getPageModeDescriptor() {
		return pageModeDescriptor;
	}

	/**
	 * Gets the PageModeHorizontalPosition property.
	 */
	public int getPageModeHorizontalPosition() {
		return pageModeHorizontalPosition;
	}

	/**
	 * Sets the PageModeHorizontalPosition property.
	 */
	public void setPageModeHorizontalPosition(int pageModeHorizontalPosition) {
		this.pageModeHorizontalPosition = pageModeHorizontalPosition;
	}

	/**
	 * Gets the PageModePrintArea property.
	 */
	public String getPageModePrintArea() {
		return pageModePrintArea;
	}

	/**
	 * Sets the PageModePrintArea property.
	 */
	public void setPageModePrintArea(String pageModePrintArea) {
		this.pageModePrintArea = pageModePrintArea;
	}

	/**
	 * Gets the PageModePrintDirection property.
	 */
	public int getPageModePrintDirection() {
		return pageModePrintDirection;
	}

	/**
	 * Sets the PageModePrintDirection property.
	 */
	public void setPageModePrintDirection(int pageModePrintDirection) {
		// This stores any int, with no check that it is a PTR_PD_ direction constant.
		this.pageModePrintDirection = pageModePrintDirection;
	}

	/**
	 * Gets the PageModeStation property.
	 */
	public int getPageModeStation() {
		return pageModeStation;
	}

	/**
	 * Gets the PageModeVerticalPosition property.
	 */
	public int getPageModeVerticalPosition() {
		return pageModeVerticalPosition;
	}

	/**
	 * Sets the PageModeVerticalPosition property.
	 */
	public void setPageModeVerticalPosition(int pageModeVerticalPosition) {
		this.pageModeVerticalPosition = pageModeVerticalPosition;
	}

	/**
	 * Gets the PrinterStatus property.
	 */
	public int getPrinterStatus() {
		return printerStatus;
	}

	/**
	 * Gets the RecBarCodeRotationList property.
	 */
	public String getRecBarCodeRotationList() {
		return recBarCodeRotationList;
	}

	/**
	 * Gets the RecBitmapRotationList property.
	 */
	public String getRecBitmapRotationList() {
		return recBitmapRotationList;
	}

	/**
	 * Gets the RecCartridgeState property.
	 */
	public int getRecCartridgeState() {
		return recCartridgeState;
	}

	/**
	 * Gets the RecCurrentCartridge property.
	 */
	public int getRecCurrentCartridge() {
		return recCurrentCartridge;
	}

	/**
	 * Gets the RecEmpty property.
	 */
	public boolean isRecEmpty() {
		return recEmpty;
	}

	/**
	 * Sets the RecEmpty property.
	 */
	public void setRecEmpty(boolean recEmpty) {
		this.recEmpty = recEmpty;
	}

	/**
	 * Gets the RecLetterQuality property.
	 */
	public boolean isRecLetterQuality() {
		return recLetterQuality;
	}

	/**
	 * Gets the RecLineChars property.
	 */
	public int getRecLineChars() {
		return recLineChars;
	}

	/**
	 * Sets the RecLineChars property.
	 */
	public void setRecLineChars(int recLineChars) {
		// A model class sets this together with RecLineCharsList and RecLineWidth. Nothing here
		// keeps the three consistent with each other.
		this.recLineChars = recLineChars;
	}

	/**
	 * Gets the RecLineCharsList property.
	 */
	public String getRecLineCharsList() {
		return recLineCharsList;
	}

	/**
	 * Sets the RecLineCharsList property.
	 */
	public void setRecLineCharsList(String recLineCharsList) {
		this.recLineCharsList = recLineCharsList;
	}

	/**
	 * Gets the RecLineHeight property.
	 */
	public int getRecLineHeight() {
		return recLineHeight;
	}

	/**
	 * Sets the RecLineHeight property.
	 */
	public void setRecLineHeight(int recLineHeight) {
		this.recLineHeight = recLineHeight;
	}

	/**
	 * Gets the RecLineSpacing property.
	 */
	public int getRecLineSpacing() {
		return recLineSpacing;
	}

	/**
	 * Gets the RecLineWidth property.
	 */
	public int getRecLineWidth() {
		return recLineWidth;
	}

	/**
	 * Sets the RecLineWidth property.
	 */
	public void setRecLineWidth(int recLineWidth) {
		this.recLineWidth = recLineWidth;
	}

	/**
	 * Gets the RecLinesToPaperCut property.
	 */
	public int getRecLinesToPaperCut() {
		return recLinesToPaperCut;
	}

	/**
	 * Gets the RecNearEnd property.
	 */
	public boolean isRecNearEnd() {
		return recNearEnd;
	}

	/**
	 * Sets the RecNearEnd property.
	 */
	public void setRecNearEnd(boolean recNearEnd) {
		this.recNearEnd = recNearEnd;
	}

	/**
	 * Gets the RecSidewaysMaxChars property.
	 */
	public int getRecSidewaysMaxChars() {
		return recSidewaysMaxChars;
	}

	/**
	 * Gets the RecSidewaysMaxLines property.
	 */
	public int getRecSidewaysMaxLines() {
		return recSidewaysMaxLines;
	}

	/**
	 * Gets the RotateSpecial property.
	 */
	public int getRotateSpecial() {
		return rotateSpecial;
	}

	/**
	 * Gets the SlpBarCodeRotationList property.
	 */
	public String getSlpBarCodeRotationList() {
		return slpBarCodeRotationList;
	}

	/**
	 * Gets the SlpBitmapRotationList property.
	 */
	public String getSlpBitmapRotationList() {
		return slpBitmapRotationList;
	}

	/**
	 * Gets the SlpCartridgeState property.
	 */
	public int getSlpCartridgeState() {
		return slpCartridgeState;
	}

	/**
	 * Gets the SlpCurrentCartridge property.
	 */
	public int getSlpCurrentCartridge() {
		return slpCurrentCartridge;
	}

	/**
	 * Gets the SlpEmpty property.
	 */
	public boolean isSlpEmpty() {
		return slpEmpty;
	}

	/**
	 * Gets the SlpLetterQuality property.
	 */
	public boolean isSlpLetterQuality() {
		return slpLetterQuality;
	}

	/**
	 * Gets the SlpLineChars property.
	 */
	public int getSlpLineChars() {
		return slpLineChars;
	}

	/**
	 * Gets the SlpLineCharsList property.
	 */
	public String getSlpLineCharsList() {
		return slpLineCharsList;
	}

	/**
	 * Gets the SlpLineHeight property.
	 */
	public int getSlpLineHeight() {
		return slpLineHeight;
	}

	/**
	 * Gets the SlpLineSpacing property.
	 */
	public int getSlpLineSpacing() {
		return slpLineSpacing;
	}

	/**
	 * Gets the SlpLineWidth property.
	 */
	public int getSlpLineWidth() {
		return slpLineWidth;
	}

	/**
	 * Gets the SlpLinesNearEndToEnd property.
	 */
	public int getSlpLinesNearEndToEnd() {
		return slpLinesNearEndToEnd;
	}

	/**
	 * Gets the SlpMaxLines property.
	 */
	public int getSlpMaxLines() {
		return slpMaxLines;
	}

	/**
	 * Gets the SlpNearEnd property.
	 */
	public boolean isSlpNearEnd() {
		return slpNearEnd;
	}

	/**
	 * Gets the SlpPrintSide property.
	 */
	public int getSlpPrintSide() {
		return slpPrintSide;
	}

	/**
	 * Gets the SlpSidewaysMaxChars property.
	 */
	public int getSlpSidewaysMaxChars() {
		return slpSidewaysMaxChars;
	}

	/**
	 * Gets the SlpSidewaysMaxLines property.
	 */
	public int getSlpSidewaysMaxLines() {
		return slpSidewaysMaxLines;
	}

	/**
	 * The POS printer takes a firmware file through updateFirmware.
	 */
	@Override
	public boolean isCapUpdateFirmware() {
		// This returns true for every instance, with no backing field. It overrides
		// CommonProperties, so no setter can turn firmware update off for this device.
		return true;
	}
}
