/*
 * Implements the jpos POSPrinter 1.2 service on top of POSPrinterBaseService, with extra display
 * and image methods. Every property getter reads the shared POSPrinterProperties object from
 * getProperties(). A few setters write that object directly, and many setters and methods are
 * rejected outright. Output methods follow one sequence: check that the device is enabled,
 * validate the arguments, ask getPrinter() for a command byte array, then pass the bytes to
 * inputData. printImmediate first lays out lines that carry both a left and a right alignment
 * escape into 42-column rows, then hands the whole text to printNormal.
 */
package com.fenvilia.services.posprinter;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * The POSPrinterService12 is for POSPrinter device. Use jpos.POSPrinter with
 * version 1.2.
 * 
 */
public class POSPrinterService12 extends POSPrinterBaseService implements jpos.services.POSPrinterService12 {
	private static final String TAG = POSPrinterService12.class.getSimpleName();

	/**
	 * Every getter in this class follows this pattern: it casts getProperties() to
	 * POSPrinterProperties and returns the stored value, so no command goes to the printer. The
	 * cast assumes the base service was built with that properties type; any other type would
	 * throw ClassCastException on the first property read.
	 */
	public int getPrinterStatus() throws JposException {
		return ((POSPrinterProperties) getProperties()).getPrinterStatus();
	}

	public int getCapCharacterSet() throws JposException {
		return ((POSPrinterProperties) getProperties()).getCapCharacterSet();
	}

	public boolean getCapConcurrentJrnRec() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapConcurrentJrnRec();
	}

	public boolean getCapConcurrentJrnSlp() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapConcurrentJrnSlp();
	}

	public boolean getCapConcurrentRecSlp() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapConcurrentRecSlp();
	}

	public boolean getCapCoverSensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapCoverSensor();
	}

	public boolean getCapJrn2Color() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrn2Color();
	}

	public boolean getCapJrnBold() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnBold();
	}

	public boolean getCapJrnDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnDhigh();
	}

	public boolean getCapJrnDwide() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnDwide();
	}

	public boolean getCapJrnDwideDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnDwideDhigh();
	}

	public boolean getCapJrnEmptySensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnEmptySensor();
	}

	public boolean getCapJrnItalic() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnItalic();
	}

	public boolean getCapJrnNearEndSensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnNearEndSensor();
	}

	public boolean getCapJrnPresent() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnPresent();
	}

	public boolean getCapJrnUnderline() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapJrnUnderline();
	}

	public boolean getCapRec2Color() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRec2Color();
	}

	public boolean getCapRecBarCode() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecBarCode();
	}

	public boolean getCapRecBitmap() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecBitmap();
	}

	public boolean getCapRecBold() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecBold();
	}

	public boolean getCapRecDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecDhigh();
	}

	public boolean getCapRecDwide() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecDwide();
	}

	public boolean getCapRecDwideDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecDwideDhigh();
	}

	public boolean getCapRecEmptySensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecEmptySensor();
	}

	public boolean getCapRecItalic() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecItalic();
	}

	public boolean getCapRecLeft90() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecLeft90();
	}

	public boolean getCapRecNearEndSensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecNearEndSensor();
	}

	public boolean getCapRecPapercut() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecPapercut();
	}

	public boolean getCapRecPresent() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecPresent();
	}

	public boolean getCapRecRight90() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecRight90();
	}

	public boolean getCapRecRotate180() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecRotate180();
	}

	public boolean getCapRecStamp() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecStamp();
	}

	public boolean getCapRecUnderline() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapRecUnderline();
	}

	public boolean getCapSlp2Color() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlp2Color();
	}

	public boolean getCapSlpBarCode() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpBarCode();
	}

	public boolean getCapSlpBitmap() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpBitmap();
	}

	public boolean getCapSlpBold() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpBold();
	}

	public boolean getCapSlpDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpDhigh();
	}

	public boolean getCapSlpDwide() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpDwide();
	}

	public boolean getCapSlpDwideDhigh() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpDwideDhigh();
	}

	public boolean getCapSlpEmptySensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpEmptySensor();
	}

	public boolean getCapSlpFullslip() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpFullslip();
	}

	public boolean getCapSlpItalic() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpItalic();
	}

	public boolean getCapSlpLeft90() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpLeft90();
	}

	public boolean getCapSlpNearEndSensor() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpNearEndSensor();
	}

	public boolean getCapSlpPresent() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpPresent();
	}

	public boolean getCapSlpRight90() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpRight90();
	}

	public boolean getCapSlpRotate180() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpRotate180();
	}

	public boolean getCapSlpUnderline() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapSlpUnderline();
	}

	public boolean getCapTransaction() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCapTransaction();
	}

	public boolean getAsyncMode() throws JposException {
		return ((POSPrinterProperties) getProperties()).isAsyncMode();
	}

	/**
	 * Stores the mode straight into the properties. There is no enabled check and no printer
	 * command, so the value can be set before the device is enabled.
	 */
	public void setAsyncMode(boolean mode) throws JposException {
		((POSPrinterProperties) getProperties()).setAsyncMode(mode);
	}

	public int getCharacterSet() throws JposException {
		return ((POSPrinterProperties) getProperties()).getCharacterSet();
	}

	/**
	 * The printer's character-set command is queued before the property is updated. If
	 * getCharacterSetData or inputData throws, CharacterSet keeps its old value and the stored
	 * property never disagrees with what was last sent.
	 */
	public void setCharacterSet(int characterSet) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		byte[] buffer = getPrinter().getCharacterSetData(characterSet);
		// Both inputData flags are false here and in cutPaper, while the print and display methods
		// pass true, true.
		inputData(buffer, false, false);

		((POSPrinterProperties) getProperties()).setCharacterSet(characterSet);
	}

	/**
	 * Only updates the stored encoding. No enabled check is made and no printer command is built
	 * from it here.
	 */
	public void setCharacterEncoding(int encoding) throws JposException {
		((POSPrinterProperties) getProperties()).setCharacterEncoding(encoding);
	}

	public int getCharacterEncoding() throws JposException {
		return ((POSPrinterProperties) getProperties()).getCharacterEncoding();
	}

	public int getOptReorderForFarsi() throws JposException {
		return ((POSPrinterProperties) getProperties()).getOptReorderForFarsi();
	}

	/**
	 * Requires an enabled device, but only records the mode in the properties. Nothing is sent to
	 * the printer at this point.
	 */
	public void setOptReorderForFarsi(int mode) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		((POSPrinterProperties) getProperties()).setOptReorderForFarsi(mode);
	}

	public String getCharacterSetList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getCharacterSetList();
	}

	public boolean getCoverOpen() throws JposException {
		return ((POSPrinterProperties) getProperties()).isCoverOpen();
	}

	public int getErrorLevel() throws JposException {
		return ((POSPrinterProperties) getProperties()).getErrorLevel();
	}

	public int getErrorStation() throws JposException {
		return ((POSPrinterProperties) getProperties()).getErrorStation();
	}

	public String getErrorString() throws JposException {
		return ((POSPrinterProperties) getProperties()).getErrorString();
	}

	public boolean getFlagWhenIdle() throws JposException {
		return ((POSPrinterProperties) getProperties()).isFlagWhenIdle();
	}

	/**
	 * Unsupported setters and methods throw JPOS_E_ILLEGAL unconditionally, whether or not the
	 * device is enabled. They leave every property as it was.
	 */
	public void setFlagWhenIdle(boolean enabled) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public String getFontTypefaceList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getFontTypefaceList();
	}

	public boolean getJrnEmpty() throws JposException {
		return ((POSPrinterProperties) getProperties()).isJrnEmpty();
	}

	public boolean getJrnLetterQuality() throws JposException {
		return ((POSPrinterProperties) getProperties()).isJrnLetterQuality();
	}

	public void setJrnLetterQuality(boolean lq) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getJrnLineChars() throws JposException {
		return ((POSPrinterProperties) getProperties()).getJrnLineChars();
	}

	public void setJrnLineChars(int chars) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public String getJrnLineCharsList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getJrnLineCharsList();
	}

	public int getJrnLineHeight() throws JposException {
		return ((POSPrinterProperties) getProperties()).getJrnLineHeight();
	}

	public void setJrnLineHeight(int height) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getJrnLineSpacing() throws JposException {
		return ((POSPrinterProperties) getProperties()).getJrnLineSpacing();
	}

	public void setJrnLineSpacing(int spacing) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getJrnLineWidth() throws JposException {
		return ((POSPrinterProperties) getProperties()).getJrnLineWidth();
	}

	public boolean getJrnNearEnd() throws JposException {
		return ((POSPrinterProperties) getProperties()).isJrnNearEnd();
	}

	public int getMapMode() throws JposException {
		return ((POSPrinterProperties) getProperties()).getMapMode();
	}

	public void setMapMode(int mode) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getOutputID() throws JposException {
		return ((POSPrinterProperties) getProperties()).getOutputID();
	}

	public String getRecBarCodeRotationList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecBarCodeRotationList();
	}

	public boolean getRecEmpty() throws JposException {
		return ((POSPrinterProperties) getProperties()).isRecEmpty();
	}

	public boolean getRecLetterQuality() throws JposException {
		return ((POSPrinterProperties) getProperties()).isRecLetterQuality();
	}

	public void setRecLetterQuality(boolean lq) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getRecLineChars() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLineChars();
	}

	/**
	 * Unlike the journal and slip line-chars setters, this one is accepted. It writes the value
	 * into the properties with no enabled check and no command.
	 */
	public void setRecLineChars(int chars) throws JposException {
		((POSPrinterProperties) getProperties()).setRecLineChars(chars);
	}

	public String getRecLineCharsList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLineCharsList();
	}

	public int getRecLineHeight() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLineHeight();
	}

	/**
	 * Accepted like setRecLineChars. It updates only the stored receipt line height and sends
	 * nothing to the printer.
	 */
	public void setRecLineHeight(int height) throws JposException {
		((POSPrinterProperties) getProperties()).setRecLineHeight(height);
	}

	public int getRecLineSpacing() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLineSpacing();
	}

	public void setRecLineSpacing(int spacing) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getRecLinesToPaperCut() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLinesToPaperCut();
	}

	public int getRecLineWidth() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecLineWidth();
	}

	public boolean getRecNearEnd() throws JposException {
		return ((POSPrinterProperties) getProperties()).isRecNearEnd();
	}

	public int getRecSidewaysMaxChars() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecSidewaysMaxChars();
	}

	public int getRecSidewaysMaxLines() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRecSidewaysMaxLines();
	}

	public int getRotateSpecial() throws JposException {
		return ((POSPrinterProperties) getProperties()).getRotateSpecial();
	}

	public void setRotateSpecial(int rotation) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public String getSlpBarCodeRotationList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpBarCodeRotationList();
	}

	public boolean getSlpEmpty() throws JposException {
		return ((POSPrinterProperties) getProperties()).isSlpEmpty();
	}

	public boolean getSlpLetterQuality() throws JposException {
		return ((POSPrinterProperties) getProperties()).isSlpLetterQuality();
	}

	public void setSlpLetterQuality(boolean lq) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getSlpLineChars() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLineChars();
	}

	public void setSlpLineChars(int chars) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public String getSlpLineCharsList() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLineCharsList();
	}

	public int getSlpLineHeight() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLineHeight();
	}

	public void setSlpLineHeight(int height) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getSlpLinesNearEndToEnd() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLinesNearEndToEnd();
	}

	public int getSlpLineSpacing() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLineSpacing();
	}

	public void setSlpLineSpacing(int spacing) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public int getSlpLineWidth() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpLineWidth();
	}

	public int getSlpMaxLines() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpMaxLines();
	}

	public boolean getSlpNearEnd() throws JposException {
		return ((POSPrinterProperties) getProperties()).isSlpNearEnd();
	}

	public int getSlpSidewaysMaxChars() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpSidewaysMaxChars();
	}

	public int getSlpSidewaysMaxLines() throws JposException {
		return ((POSPrinterProperties) getProperties()).getSlpSidewaysMaxLines();
	}

	public void beginInsertion(int timeout) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void beginRemoval(int timeout) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void clearOutput() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * The percentage goes to getCutPaperData unchanged, so any range rule lives in the printer
	 * object. The resulting bytes are queued with both inputData flags false.
	 */
	public void cutPaper(int percentage) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		byte[] buffer = getPrinter().getCutPaperData(percentage);
		inputData(buffer, false, false);
	}

	public void endInsertion() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void endRemoval() throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * The station argument is not passed on; the barcode bytes depend only on the remaining
	 * arguments. An IllegalArgumentException from the command builder becomes a JposException with
	 * JPOS_E_ILLEGAL and keeps its message for the caller.
	 */
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		try {
			byte[] buffer = getPrinter().getBarCodeData(data, symbology, height, width, alignment, textPosition);
			inputData(buffer, true, true);
		} catch (IllegalArgumentException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}

	public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		// The second and third bytes of the station value carry the bitmap options.
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		// ByteBuffer writes big-endian, so get(1) reads bits 16 to 23 and get(2) reads bits 8 to
		// 15. For example, station 0x00320102 gives brightness 0x32 (50) and compress 1. The
		// values are signed bytes, so 0xC8 would come out as -56.
		byteBuffer.putInt(station);
		int brightness = byteBuffer.get(1);
		int compress = byteBuffer.get(2);

		try {
			// Brightness and compress come from the station bytes read above, and the file name,
			// width and alignment are passed through. A builder rejection is reported as
			// JPOS_E_ILLEGAL, as in printBarCode.
			byte[] buffer = getPrinter().getBitmapData(fileName, width, alignment, brightness, compress);
			inputData(buffer, true, true);
		} catch (IllegalArgumentException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}

	/**
	 * Prints the data like printNormal, but a line holding both a left and a
	 * right alignment command is padded with spaces to 42 columns so that the
	 * right part ends at the edge of the line.
	 */
	public void printImmediate(int station, String data) throws JposException {
		// Bytes 27 and 124 form the UnifiedPOS escape prefix ESC followed by a vertical bar. Each
		// alignment command is therefore exactly four characters, and the substring(k, k + 4)
		// scans below rely on that length.
		final String ESCAPE_CHARACTERS = new String(new byte[] { 27, 124 });
		final String ESCAPE_COMMAND_LEFT = ESCAPE_CHARACTERS + "lA";
		final String ESCAPE_COMMAND_CENTER = ESCAPE_CHARACTERS + "cA";
		final String ESCAPE_COMMAND_RIGHT = ESCAPE_CHARACTERS + "rA";
		final String ENTER_CHARACTER = "\n";

		StringBuffer strPrintDataBuf = new StringBuffer();
		String strLineData[] = null;
		String strExtraLeftText = "";
		// The row width is fixed at 42 characters in this method and is not read from
		// RecLineChars. Every padding calculation below measures against this value.
		int lenMaxChar = 42;
		int cntAlignment = 0;
		int cnt = 0;

		// Data must not be null: data.length() here throws NullPointerException before
		// printNormal's own null check can run.
		for (int i = 0; i < data.length(); i++) {
			if (data.substring(i, i + 1).equals(ENTER_CHARACTER))
				cnt++;
		}

		// String.split drops trailing empty strings, and each kept line gets one newline appended.
		// So "a\n\n" becomes "a\n", while "a" with no newline also becomes "a\n". An empty string
		// splits to one empty line, so printImmediate("") sends a single "\n" instead of failing
		// the emptiness check in printNormal.
		strLineData = data.split(ENTER_CHARACTER);
		for (int i = 0; i < strLineData.length; i++) {
			// cntAlignment becomes 1 for a line with only a left command and 2 when it also has a
			// right command. A line with a right command but no left one stays at 0 and is copied
			// unchanged.
			if (strLineData[i].indexOf(ESCAPE_COMMAND_LEFT) >= 0) {
				cntAlignment++;
				if (strLineData[i].indexOf(ESCAPE_COMMAND_RIGHT) >= 0)
					cntAlignment++;
			}

			// Lines with a left command only are copied as they are, exactly like lines with no
			// alignment command.
			if (cntAlignment == 1) {
				strPrintDataBuf.append(strLineData[i] + "\n");
			} else if (cntAlignment == 2) {
				// Both commands are stripped here only to measure the visible text length. Other
				// escape sequences, such as bold, stay in the text and count toward the 42
				// columns.
				String removeLeftAndRight = strLineData[i].replace(ESCAPE_COMMAND_LEFT, "");
				removeLeftAndRight = removeLeftAndRight.replace(ESCAPE_COMMAND_RIGHT, "");
				String tempTextData1 = "";
				String tempTextData2 = "";
				String makeTextData = "";
				String makeTextData1 = "";
				String makeTextData2 = "";
				String space = "";
				int startRightPos = 0;
				int reCnt = 0;
				int lenExtraLeftText = 0;
				int lenSpaceText = 0;

				// This branch handles lines whose visible text is longer than one 42-character
				// row. The right text is still padded so it ends on a row boundary.
				if (removeLeftAndRight.length() > lenMaxChar) {
					// The loop keeps overwriting startRightPos on each match, so it ends at the
					// last right command. The bound length - 4 lets the final four-character
					// window be checked.
					for (int k = 0; k <= strLineData[i].length() - 4; k++) {
						if (strLineData[i].substring(k, k + 4).equals(ESCAPE_COMMAND_RIGHT))
							startRightPos = k;
					}

					// Everything before the last right command is the left text and everything
					// from it onward is the right text. Each part then has its own command
					// removed.
					tempTextData1 = strLineData[i].substring(0, startRightPos);
					tempTextData2 = strLineData[i].substring(startRightPos, strLineData[i].length());
					tempTextData1 = tempTextData1.replace(ESCAPE_COMMAND_LEFT, "");
					tempTextData2 = tempTextData2.replace(ESCAPE_COMMAND_RIGHT, "");

					// Example: a 50-character left text with a 10-character right text gives reCnt
					// 1. That leaves one full 42-character row plus an 8-character remainder;
					// since 8 + 10 fits, 24 spaces are added so the second row ends with the right
					// text at column 42.
					if (tempTextData1.length() > lenMaxChar) {
						reCnt = tempTextData1.length() / lenMaxChar;
						makeTextData1 = tempTextData1.substring(0, lenMaxChar * reCnt);
						lenExtraLeftText = tempTextData1.length() - (lenMaxChar * reCnt);
						strExtraLeftText = tempTextData1.substring((lenMaxChar * reCnt), tempTextData1.length());

						if ((lenExtraLeftText + tempTextData2.length()) <= lenMaxChar) {
							makeTextData2 = tempTextData2;
							for (int k = 0; k < (lenMaxChar - (lenExtraLeftText + tempTextData2.length())); k++) {
								space += " ";
							}
							makeTextData = makeTextData1 + strExtraLeftText + space + makeTextData2;
						} else {
							// The remainder and the right text overflow a row, so the right text
							// ends the next row.
							for (int k = 0; k < (2 * lenMaxChar - (lenExtraLeftText + tempTextData2.length())); k++) {
								space += " ";
							}
							makeTextData = makeTextData1 + strExtraLeftText + space + tempTextData2;
						}
					} else {
						// Here the left text fits in a row but the two parts together do not. The
						// cut at 42 ignores where the left text ends. For example, a left text of
						// 30 and a right text of 20 put 12 right characters on row one, then 34
						// spaces and the last 8 characters on row two.
						makeTextData1 = removeLeftAndRight.substring(0, lenMaxChar);
						for (int k = 0; k < (lenMaxChar - (removeLeftAndRight.length() - makeTextData1.length())); k++) {
							space += " ";
						}
						makeTextData2 = removeLeftAndRight.substring(lenMaxChar, removeLeftAndRight.length());
						makeTextData = makeTextData1 + space + makeTextData2;
					}
					strPrintDataBuf.append(makeTextData + "\n");
				} else {

					// Same last-match scan as in the long-line branch: startRightPos ends at the
					// final right command.
					for (int k = 0; k <= strLineData[i].length() - 4; k++) {
						if (strLineData[i].substring(k, k + 4).equals(ESCAPE_COMMAND_RIGHT))
							startRightPos = k;
					}

					tempTextData1 = strLineData[i].substring(0, startRightPos);
					tempTextData2 = strLineData[i].substring(startRightPos, strLineData[i].length());
					makeTextData1 = tempTextData1.replace(ESCAPE_COMMAND_LEFT, "");
					makeTextData2 = tempTextData2.replace(ESCAPE_COMMAND_RIGHT, "");
					space = "";
					// Example: left "Total" and right "12.50" are 5 characters each, so 32 spaces
					// make a 42-character line with the amount flush right. If the two parts sum
					// to 42 or more, the loop adds no spaces and they are joined directly.
					lenSpaceText = (lenMaxChar - (makeTextData1.length() + makeTextData2.length()));
					for (int k = 0; k < lenSpaceText; k++) {
						space += " ";
					}

					makeTextData = makeTextData1 + space + makeTextData2;
					strPrintDataBuf.append(makeTextData + "\n");
				}
			} else
				strPrintDataBuf.append(strLineData[i] + "\n");

			// The count is reset for every line, so alignment commands on one line never affect
			// the next.
			cntAlignment = 0;
		}

		// The device-enabled and empty-text checks happen only inside printNormal. A disabled
		// device is therefore reported after the text has been laid out.
		printNormal(station, strPrintDataBuf.toString());
	}

	/**
	 * The station argument is not used; the bytes come only from getNormalData for the given text.
	 * The enabled check runs before the null and empty check, so a disabled device reports that
	 * error first.
	 */
	public void printNormal(int station, String data) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if (data == null || data.length() == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Specified text is null or length is zero");
		}

		byte[] buffer = getPrinter().getNormalData(data);
		inputData(buffer, true, true);
	}

	/**
	 * Routes through printNormal with the receipt station, so it gets the same enabled and
	 * empty-text checks and the same conversion by getNormalData.
	 */
	public void printRawData(String data) throws JposException {
		printNormal(POSPrinterConst.PTR_S_RECEIPT, data);
	}

	public void printTwoNormal(int stations, String data1, String data2) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void rotatePrint(int station, int rotation) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void setBitmap(int bitmapNumber, int station, String fileName, int width, int alignment) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	public void setLogo(int location, String data) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * The station argument is ignored. The control value is handed to the base service's
	 * setTransactionControl, which decides how transaction printing proceeds.
	 */
	public void transactionPrint(int station, int control) throws JposException {
		setTransactionControl(control);
	}

	public void validateData(int station, String data) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * Built the same way as printNormal, but the bytes come from getDisplayData instead of
	 * getNormalData.
	 */
	public void displayString(String data) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if (data == null || data.length() == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Specified text is null or length is zero");
		}

		byte[] buffer = getPrinter().getDisplayData(data);
		inputData(buffer, true, true);
	}

	public void displayStringAtLine(int line, String data) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		// Only line values 49 and 50 are accepted. This check runs before the text check, so a bad
		// line number with empty text reports "Invalid parameter".
		if ((line != 49) && (line != 50)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}

		if (data == null || data.length() == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Specified text is null or length is zero");
		}

		// The line-aware overload of getDisplayData builds the bytes, which are queued the same
		// way as in displayString.
		byte[] buffer = getPrinter().getDisplayData(line, data);
		inputData(buffer, true, true);
	}

	/**
	 * Needs only an enabled device; the clear command comes entirely from getDisplayClearData.
	 */
	public void clearScreen() throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		byte[] buffer = getPrinter().getDisplayClearData();
		inputData(buffer, true, true);
	}

	public void setTextEncoding(int textEncoding) throws JposException {
	}

	public void setDisplayCharacterset(int characterset) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
	}

	public void setDisplayInternationalCharacterset(int internationalCharset) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}
	}

	/**
	 * Accepts widths 0 through 160 and any imageNumber up to 5, including negative numbers; height
	 * is passed through unchecked. The range check comes before the null check, so an invalid
	 * width with a null bitmap reports "Invalid parameter".
	 */
	public void storeImage(Bitmap data, int width, int height, int imageNumber) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if ((width < 0) || (width > 160) || (imageNumber > 5)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}

		if (data == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Specified text is null or length is zero");
		}

		byte[] buffer = getPrinter().getDisplayBitmapData(data, width, height, imageNumber);
		// A null result from the builder means it refused the arguments. It is reported as
		// JPOS_E_ILLEGAL and nothing is queued.
		if (buffer == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "An invalid parameter value was used.");
		}
		inputData(buffer, true, true);
	}

	/**
	 * Same range rules and null-result handling as storeImage. The bitmap comes from a file name,
	 * and an empty name is rejected like a null one.
	 */
	public void storeImageFile(String filename, int width, int height, int imageNumber) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		if ((width < 0) || (width > 160) || (imageNumber > 5)) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
		}

		if (filename == null || filename.length() == 0) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Specified text is null or length is zero");
		}

		byte[] buffer = getPrinter().getDisplayBitmapData(filename, width, height, imageNumber);
		if (buffer == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "An invalid parameter value was used.");
		}
		inputData(buffer, true, true);
	}

	/**
	 * No range check is made here; the image number and position go straight to
	 * getDisplayImageData.
	 */
	public void displayImage(int imageNumber, int xPos, int yPos) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		byte[] buffer = getPrinter().getDisplayImageData(imageNumber, xPos, yPos);
		inputData(buffer, true, true);
	}

	/**
	 * Both arguments are passed unchanged to getDisplayImageClearData, which decides how isAll and
	 * imageNumber interact.
	 */
	public void clearImage(boolean isAll, int imageNumber) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		byte[] buffer = getPrinter().getDisplayImageClearData(isAll, imageNumber);
		inputData(buffer, true, true);
	}
}
