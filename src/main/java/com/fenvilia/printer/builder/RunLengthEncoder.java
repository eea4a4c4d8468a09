/*
 * Compresses a raster packed eight pixels per byte, row after row, into bands. Each band opens
 * with a fixed header carrying the width in pixels and the band's row count, both as little-endian
 * 16-bit values, and closes with a fixed end marker. encode cuts bands of up to 600 rows first and
 * 200 after. Unless orgMode is set, searchPositionForCuttingAvailable may end a full band up to
 * 150 rows early at blank rows. compress then run-length codes each band.
 */
package com.fenvilia.printer.builder;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class RunLengthEncoder {

	private final static String TAG = RunLengthEncoder.class.getSimpleName();

	private static byte[] RLE_BLOCK_HEADER = new byte[]{0x08, 0x43, 0x52, 0x00, 0x00, 0x00, 0x00, 0x00};

	private static byte[] RLE_BLOCK_END = new byte[]{0x08, 0x43, 0x52, (byte)0xFF, 0x00};

	private static int FIRST_HEIGHT = 600 ;

	private static int HEIGHT = 200 ;
	static int BUFFER_CAPACITY = 192/8 * 7168 ;
	
	private static boolean orgMode = false;
	

	public static byte[] encode(byte[] input ,int width, int height, ByteBuffer inBuffer) {

		ByteBuffer cBuffer = null;
		if (inBuffer == null) {
			cBuffer = ByteBuffer.allocate(BUFFER_CAPACITY);
		} else {
			cBuffer = inBuffer;
		}

		// Bytes per row, rounded up: width 570 gives 71 full bytes plus one, so 72.
		int widthBytes = width % 8 == 0 ? width / 8 : (width / 8) + 1;
		int position = 0;
		// bandEnd bounds the current band in input so no run crosses into the next. compress
		// consumes exactly the band, so position equals the previous bandEnd at the start of each
		// band.
		int bandEnd=0;
    	int bandHeight = FIRST_HEIGHT ; 
		boolean isFirst = true;
		
		try {
			
			while (height > 0) {

				if (height > bandHeight) {

					cBuffer.put(RLE_BLOCK_HEADER);
					cBuffer.put((byte) ((widthBytes *8) % 256));
					cBuffer.put((byte) ((widthBytes *8) / 256));					
					
					if (RunLengthEncoder.orgMode) {
						cBuffer.put((byte) (bandHeight % 256));
						cBuffer.put((byte) (bandHeight / 256)); 
						
						bandEnd += (widthBytes * bandHeight) ;
						
					}else {
						int newHeight = searchPositionForCuttingAvailable(input, cBuffer, widthBytes, position, bandHeight, 150);

						cBuffer.put((byte) ((newHeight) % 256));
						cBuffer.put((byte) ((newHeight) / 256)); 
						
						bandEnd +=  (widthBytes *newHeight);
						bandHeight = newHeight;
					}
					position += compress(input, cBuffer, widthBytes * bandHeight,position ,bandEnd);

					cBuffer.put(RLE_BLOCK_END);

					// Height 1000 with no blank rows gives a 600-row band, then a 200-row band
					// since 400 remain, then a last band of the final 200.
					height -= bandHeight;
					if (isFirst) {
						isFirst = false;
						bandHeight = HEIGHT ;
					}

				} else {

					cBuffer.put(RLE_BLOCK_HEADER);
					cBuffer.put((byte) ((widthBytes *8) % 256));
					cBuffer.put((byte) ((widthBytes *8) / 256));	
					cBuffer.put((byte) (height % 256));
					cBuffer.put((byte) (height / 256)); 

					bandEnd += (widthBytes * height) ;
					position += compress(input, cBuffer, widthBytes * height,position ,bandEnd);

					cBuffer.put(RLE_BLOCK_END);

					height = 0;
				}

			}
		} catch (Exception e) {
			// Output past the buffer, or input shorter than width by height, fails the encoding
			throw new IllegalArgumentException(e);
		}

		if(inBuffer == null) {
			// When the caller supplies the buffer, the output stays in it after its starting
			// position and null is returned.
			return Arrays.copyOfRange(cBuffer.array(), 0, cBuffer.position());
		}else {
			return null;
		}
	}


	/**
	 * Each run of 0x00 or 0xFF becomes that byte followed by its length (1 to 255), and any other
	 * byte is copied: 00 00 00 7E FF gives 00 03 7E FF 01.
	 */
	private static int compress(byte[] input, ByteBuffer output, int length, int offset,int bandEnd) {

		int p = 0 ;
		for ( ; p< length; p++) {

			if (input[p +offset] == 0x00) {
				int count = getCodeCount(input, (byte)0x00, p + offset,bandEnd);
				output.put((byte) 0x00);
				output.put((byte) count);
				p += count -1;

			} else if ((input[p + offset] & 0xff) == 0xff) {
				int count = getCodeCount(input, (byte) 0xFF,p + offset,bandEnd);
				output.put((byte) 0xFF);
				output.put((byte) count);
				p += count -1;
			} else {
				output.put((input[p +offset]));
			}

		}

		return p ;

	}

	private static int searchPositionForCuttingAvailable(byte[] input,ByteBuffer output, int widthPosition,int position,int wantToHeight ,int wantToSpace) {

		if (wantToHeight <= wantToSpace) {
			return wantToHeight ;
		}

		// When read, entry h counts the consecutive blank rows starting at zero-based row h,
		// filled in as the scan moves toward row 0.
		byte[] arrayDotObserver = new byte[wantToHeight +1];

		for (int heightPosition = wantToHeight ; heightPosition >= wantToHeight -wantToSpace; heightPosition--) {

			boolean isAvailableCutting = true ;

			int widthPositionCount = widthPosition ; 

			// A row can be cut only when all its bytes, 0 to widthPosition - 1, are 0
			while (widthPositionCount >0 && isAvailableCutting) {

				// Row heightPosition-1 (zero-based) is the last row the band keeps if it is cut at
				// heightPosition; its bytes are scanned right to left.
				int target = input[position+ (heightPosition-1)*widthPosition + --widthPositionCount];

				if (target ==0x00 ) {
					isAvailableCutting = true ;

				}else {
					isAvailableCutting = false ;
				}
			}

			if (heightPosition  > wantToHeight) {

			}else if (isAvailableCutting) {

				arrayDotObserver[heightPosition -1] = (byte) (arrayDotObserver[heightPosition] + 1) ;

				// Cut at h when row h-1, the band's last row, is blank and three or more blank
				// rows follow it, a gap of at least four.
				if(arrayDotObserver[heightPosition]  >=3) {

					return heightPosition ;

				}else if(wantToHeight > wantToSpace +100 && (heightPosition <wantToSpace +100) && (arrayDotObserver[heightPosition] >=2)){

					// Reached deeper in a long search: with target 300 and space 150, a cut below
					// 250 needs only two following blank rows, and the next branch accepts one
					// below 200.
					return heightPosition ;

				}else if(wantToHeight > wantToSpace +50 && (heightPosition <wantToSpace +50) && (arrayDotObserver[heightPosition] >=1)){

					return heightPosition ;
				}

			}else {
				arrayDotObserver[heightPosition] = -1 ;
			}
		}

		return wantToHeight;
	}


	/**
	 * Stops at end or at 255 so the count fits in one output byte, and a longer run becomes
	 * several pairs.
	 */
	private static int getCodeCount(byte[] input, byte code, int position,int end) {
		int count = 0 ;
		for (int t = position; t< end  ; t++) {
			if (code == input[t]) {
				count ++;
				if (count ==255) {
					break ;
				}
			}else {				
				break ;				
			}
		}
		return count ;
	}

}
