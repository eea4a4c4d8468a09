package jpos;

/**
 * Stands in for the JavaPOS device control {@code jpos.POSPrinter} of
 * {@code org.javapos:javapos-controls}, which no package registry serves. It holds only the
 * nested {@link BitmapOptions} that {@code POSPrinterService114.printBitmap} takes and
 * {@code Printer.getBitmapData} reads.
 */
public class POSPrinter {

	private static final String TAG = POSPrinter.class.getSimpleName();

	/**
	 * How a bitmap is printed.
	 */
	public static class BitmapOptions {

		/**
		 * Brightness from 1 (darkest) to 100 (lightest); other values print as 50.
		 */
		public int brightness = 50;

		/**
		 * Whether the raster image is sent run-length compressed.
		 */
		public boolean compress;
	}
}
