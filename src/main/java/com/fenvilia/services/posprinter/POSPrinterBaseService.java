/*
 * Implements claiming, releasing, health checks, direct I/O and job queuing for a JavaPOS printer
 * service over the ConnectivityManager link. claim connects, then validateDevice asks the printer
 * for its model and code page through readQueue and builds the Printer, and four worker runnables
 * are started on the shared thread pool. For a WiFi direct link, executeRunnables does the
 * validation and worker start as a separate step. Output goes through inputData onto inputQueue as
 * PrintJob objects. A caller that asks to wait blocks on a CountDownLatch held in latchQueue until
 * countDown releases the oldest one.
 */
package com.fenvilia.services.posprinter;

import android.util.Log;

import com.fenvilia.BXLConst;
import com.fenvilia.config.util.BXLNetwork;
import com.fenvilia.connectivity.ConnectivityManager;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.printer.UnicodePOSPrinter;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;
import com.fenvilia.services.runnable.EventRunnable;
import com.fenvilia.services.runnable.InputRunnable;
import com.fenvilia.services.runnable.PrintRunnable;
import com.fenvilia.services.runnable.ReaderRunnable;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Base service for the POSPrinter control.
 */
public abstract class POSPrinterBaseService extends CommonService {

	private static final String TAG = POSPrinterBaseService.class.getSimpleName();
	
	/** Current TransactionControl value. */
	protected int transactionControl = POSPrinterConst.PTR_TP_NORMAL;
	/**
	 * Holds the last directIO command number that records itself (1 to 4); command 0 leaves the
	 * previous value in place.
	 */
	private int directIOCommand;

	/**
	 * Written only by validateDeviceForOther and returned as its result.
	 */
	private boolean chkDeviceResult = false;
	/**
	 * printerModel and codePage are filled by the validation methods; validateDevice resets both
	 * to null first.
	 */
	private String printerModel = null;
	private String codePage = null;


	/**
	 * Reads deviceBus, address, secure (optional, "true" or "false") and pincode (optional, used for WiFi direct)
	 * from the JposEntry, connects to the device and, unless connected by WiFi direct, validates the device
	 * and starts the worker threads.
	 */
	public void claim(int timeout) throws JposException {
		// A second claim throws before the connection is touched.
		if (getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device is already claimed");
		}

		// Stored in the inherited field, which validateDevice later uses as the wait for the BLE
		// interval and encoding replies.
		this.timeout = timeout;
		setDeviceBus((String) getJposEntry().getPropertyValue("deviceBus"));
		setAddress((String) getJposEntry().getPropertyValue("address"));

		// A missing or empty entry becomes false; Boolean.valueOf also gives false for any text
		// other than "true", ignoring case.
		String strSecure = (String) getJposEntry().getPropertyValue("secure");
		if (strSecure == null || strSecure.length() == 0) {
			strSecure = Boolean.toString(false);
		}
		boolean secure = Boolean.valueOf(strSecure);
		
		String pincode = (String) getJposEntry().getPropertyValue("pincode");
		// Only a missing entry gets the fixed default; an empty string is passed on as given.
		if (pincode == null) {
			pincode = "12345678";
		}
		
		try {
			ConnectivityManager.getInstance().connect(this, readQueue, eventQueue, getDeviceBus(), 
					getAddress(), secure, this.timeout, pincode);
			
			// Direct WiFi
			if (ConnectivityManager.getInstance().getConnectionType() == ConnectivityManager.ConnectionType.WIFI_DIRECT) {
				// A WiFi direct connection returns here without validation, worker threads or the
				// claimed flag; executeRunnables performs those steps.
				return;
			}
			
			// Validation reads replies straight from readQueue, so it runs before ReaderRunnable,
			// which is also given readQueue, is started. On failure the link is closed, so a
			// failed claim leaves no connection open.
			if (!validateDevice()) {
				ConnectivityManager.getInstance().disconnect();
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
			}
			// Current Connected device
			Set<CharSequence> addressSet = new HashSet<CharSequence>();
			addressSet.add(getAddress());
			BXLNetwork.setSearchedAddress(addressSet);

			// Jobs from inputData enter inputQueue, which InputRunnable receives together with
			// printQueue. PrintRunnable receives printQueue, the event and output ID queues, and
			// the connection.
			getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
			getThreadPoolExecutor().execute(new PrintRunnable(this, printQueue, eventQueue,
									outputIDQueue, ConnectivityManager.getInstance()));
			
			readerRunnable = new ReaderRunnable(this, readQueue, eventQueue, outputIDQueue, printQueue);
			getThreadPoolExecutor().execute(readerRunnable);
			
			getThreadPoolExecutor().execute(new EventRunnable(eventQueue));

			// validateDevice switched automatic status back off while it read its replies, so it
			// is switched on again only after the workers are running.
			ConnectivityManager.getInstance().write(PrinterCommand.AUTOMATIC_STATUS_BACK_ENABLED);
			
			// The claimed flag and power state are set last, so any exception above leaves the
			// device unclaimed.
			getProperties().setClaimed(true);
			getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
			
			setPowerState(JposConst.JPOS_PS_ONLINE, false);

			Log.d("", "SDK Version : " + BXLConst.SDK_VERSION);

		} catch (Exception e) {
			// Only a TimeoutException gets the exclusive access message; anything else, including
			// the JposException thrown by the validation check above, is rewrapped with its own
			// message.
			if (e instanceof TimeoutException) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL,
						"Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.");
			} else {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
		}
	}

	/**
	 * Builds the check health text; the external check also prints the self test data.
	 */
	public void checkHealth(int level) throws JposException {
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		// The internal level only rebuilds the health text from cached properties; the external
		// level also queues the self test data without waiting for it.
		switch (level) {
		case JposConst.JPOS_CH_INTERNAL:
			executeCheckHealth(level);
			break;

		case JposConst.JPOS_CH_EXTERNAL:
			executeCheckHealth(level);
			inputData(getPrinter().getSelfTestData(), false, false);
			break;

		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified health check level is not supported by the UnifiedPOS Service.");
		}
	}

	/**
	 * Implementation of the connection control.
	 * 
	 **/
	@Override
	public void release() throws JposException {
		if (!getClaimed()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The application does not have exclusive access to the device.");
		}

		// The order is: clear the connection flag, send the BLE disconnect command (BLE links
		// only), disable status back, go offline, close the link, then stop the worker threads.
		ConnectivityManager.getInstance().setConnectionFlag(false);
		
		if (ConnectivityManager.getInstance().getConnectionType() == ConnectivityManager.ConnectionType.BLUETOOTH_LE) {
			ConnectivityManager.getInstance().write(MobileCommand.BLE_DISCONNECT_BY_CMD);
		}
		
		ConnectivityManager.getInstance().write(PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
		
		if (getProperties().getPowerState() != JposConst.JPOS_PS_OFF_OFFLINE) {
			setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, false);
		}
		
		ConnectivityManager.getInstance().disconnect();
		shutdownThreadPool();

		setDeviceEnabled(false);
		getProperties().setClaimed(false);
	}

	/**
	 * Implementation of the special commands. <br>
	 * Command 0 : object - byte[] to send <br>
	 * Command 1 : object - byte[] to send <br>
	 * Command 2 : You can get it from directIOCommand <br/>
	 * Command 3 : data[0] - setting value (0 to 90) <br>
	 * Command 4 : You can get it from directIOCommand <br/>
	 **/
	@Override
	public void directIO(int command, int[] data, Object object) throws JposException {
		
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "The device is not enabled.");
		}

		switch (command) {
		case 0:
			// Commands 0 and 1 send the same bytes; only command 1 records itself in
			// directIOCommand.
			if (object == null || !(object instanceof byte[]) || ((byte[])object).length == 0) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
			}
			inputData((byte[])object, false, false);
			break;
			
		case 1:
			if (object == null || !(object instanceof byte[]) || ((byte[])object).length == 0) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
			}
			setDirectIOCommand(command);
			inputData((byte[])object, false, false);
			break;
			
		case 2:
			setDirectIOCommand(command);
			inputData(MobileCommand.BATTERY_STATUS, false, false);
			break;
			
		case 3:
			// Worked case: data[0] = 5 gives the binary text "101", so buffer holds the three
			// digit characters '1','0','1'. The loop then pads five 0x00 bytes before them, which
			// makes the eight value bytes. The largest value, 90, is "1011010" (seven digits) and
			// gets one pad byte.
			if (data == null || data.length < 1 || data[0] < 0 || data[0] > 90) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid parameter");
			}
			setDirectIOCommand(command);

			String density = Integer.toBinaryString(data[0]);
			byte[] buffer = density.getBytes();
			// The length is the start block, the change block, one selector byte, eight value
			// bytes and the terminate block. The buffer is therefore filled exactly, and array()
			// carries no trailing slack.
			int len = MobileCommand.MEMORY_SWITCH_START_SETTING.length
					+ MobileCommand.MEMORY_SWITCH_CHANGE.length
					+ 1 + 8
					+ MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING.length;
			
			ByteBuffer byteBuffer = ByteBuffer.allocate(len);
			byteBuffer.put(MobileCommand.MEMORY_SWITCH_START_SETTING);
			byteBuffer.put(MobileCommand.MEMORY_SWITCH_CHANGE);
			byteBuffer.put((byte)0x05);
			for(int i=buffer.length; i < 8; i++) {
				byteBuffer.put((byte)0x0);
			}
			byteBuffer.put(buffer);
			byteBuffer.put(MobileCommand.MEMORY_SWITCH_TERMINATE_SETTING);
			inputData(byteBuffer.array(), false, false);			
			break;
			
		case 4:
			setDirectIOCommand(command);
			inputData(MobileCommand.BATTERY_POWER_STATUS, false, false);
			break;
			
		default:
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Command is invalid");
		}
	}

	/**
	 * Pre-increments the ID stored in the properties; for example, a stored 7 becomes 8 and 8 is
	 * returned.
	 */
	private int increaseAndGetOutputID() {
		int outputID = ((POSPrinterProperties) getProperties()).getOutputID();
		outputID++;
		((POSPrinterProperties) getProperties()).setOutputID(outputID);
		return outputID;
	}

	/**
	 * Return value of TransactionControl property.
	 * 
	 * @return TransactionControl
	 */
	public int getTransactionControl() {
		return transactionControl;
	}

	/**
	 * Sets TransactionControl. Leaving transaction mode ends the transaction at once, so the held
	 * jobs are written, then queues a new output ID and the manufacturer ID request and waits for
	 * the printer's reply, unless async or page mode is active.
	 */
	protected void setTransactionControl(int control) throws JposException {

		// Only the change from transaction to normal queues anything. The transaction ends first,
		// so that PrintRunnable writes the held jobs and then the manufacturer ID request, which
		// blocks until a countDown call releases it. The new output ID goes on outputIDQueue
		// instead of into the job.
		if (this.transactionControl == POSPrinterConst.PTR_TP_TRANSACTION && control == POSPrinterConst.PTR_TP_NORMAL) {
			this.transactionControl = control;
			try {
				outputIDQueue.put(increaseAndGetOutputID());
			} catch (InterruptedException e) {
				throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
			}
			inputData(PrinterCommand.TRANSMIT_PRINTER_ID_MANUFACTURER, false, true);
		}
		// Any other change, including entering transaction mode or setting the same value, only
		// stores the value.
		this.transactionControl = control;
	}
	
	/**
	 * Finishes a WiFi direct claim. It validates the device and starts the same four workers as
	 * claim. It then enables automatic status back through inputData, so that command is queued as
	 * a job and not written directly. Unlike claim, it does not record the address, call
	 * setPowerState or disconnect when validation fails.
	 */
	public void executeRunnables() throws JposException {
		if (validateDevice()) {
			getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
			getThreadPoolExecutor().execute(new PrintRunnable(this, printQueue, eventQueue,
									outputIDQueue, ConnectivityManager.getInstance()));
			
			readerRunnable = new ReaderRunnable(this, readQueue, eventQueue, outputIDQueue, printQueue);
			getThreadPoolExecutor().execute(readerRunnable);
			
			getThreadPoolExecutor().execute(new EventRunnable(eventQueue));
			
			inputData(PrinterCommand.AUTOMATIC_STATUS_BACK_ENABLED, false, false);
			
			getProperties().setClaimed(true);
			getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
		} else {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "This device cannot be claimed for exclusive access.");
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected boolean validateDevice() {
		printerModel = null;
		codePage = null;
		byte[] recv = null;
		try {
			// Waits half a second before the first request is written.
			Thread.sleep(500);
			
			if (ConnectivityManager.getInstance().getConnectionType() == ConnectivityManager.ConnectionType.BLUETOOTH_LE) {
				ConnectivityManager.getInstance().write(MobileCommand.BLE_INTERVAL_TIME);
				// A reply longer than five bytes supplies the interval in its last byte, read
				// unsigned; for example, 0xC8 gives 200, not -56. A missing or shorter reply falls
				// back to 19.
				recv = readQueue.poll(this.timeout, TimeUnit.MILLISECONDS);
				if (recv != null && recv.length > 5) {
					ConnectivityManager.getInstance().setBleIntervalTime(recv[recv.length-1]&0xFF);
				} else {
					ConnectivityManager.getInstance().setBleIntervalTime(19);
				}
			}
			
			ConnectivityManager.getInstance().write(PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
			
			ByteBuffer buf = ByteBuffer.allocate(128);
			recv = null;
			// Replies still queued from earlier traffic would otherwise be read as part of the
			// model reply.
			readQueue.clear();
			ConnectivityManager.getInstance().write(PrinterCommand.TRANSMIT_PRINTER_ID_PRINTER_MODEL);
			
			// Each poll waits up to 3000 ms on its own, independent of the claim timeout. The loop
			// has no overall limit as long as packets keep arriving.
			int recvMaxTimeout = 3000;
			// Model name reply starts with '_' and ends with NUL; automatic status packets are skipped
			while (!(buf.position() > 2 && buf.get(0) == 0x5F && buf.get(buf.position() - 1) == 0x0)) {
				
				recv = readQueue.poll(recvMaxTimeout, TimeUnit.MILLISECONDS);
				
				if (recv == null) {
					return false;
				}
				
				// A four-byte packet matching this status bit pattern and ending in 0x0F is
				// dropped; any other packet is appended. More than 128 bytes before the terminator
				// makes put throw BufferOverflowException, which this method does not catch.
				if (!(recv.length == 4
						&& (recv[0] & 0x01) == 0 && (recv[0] & 0x02) == 0
						&& (recv[0] & 0x10) == 0x10 && (recv[0] & 0x80) == 0 
						&& (recv[1] & 0x01) == 0 && (recv[1] & 0x02) == 0 && (recv[1] & 0x80) == 0
						&& (recv[2] & 0x10) == 0 && (recv[2] & 0x20) == 0 && (recv[2] & 0x40) == 0 && (recv[2] & 0x80) == 0
						&& recv[3] == 0x0F)) {
					buf.put(recv);
				}
			}

			// The string keeps the leading underscore and the trailing NUL and is decoded with the
			// platform default charset.
			printerModel = new String(buf.array(), 0, buf.position());
			recv = null;
			buf.clear();

			ConnectivityManager.getInstance().write(PrinterCommand.TRANSMIT_PRINTER_ID_CODE_PAGE);

			// Unlike the model loop, no status packets are filtered here; any packet is appended
			// until the data ends in NUL after more than two bytes.
			while (!(buf.position() > 2 && buf.get(buf.position() - 1) == 0x0)) {
				recv = readQueue.poll(recvMaxTimeout, TimeUnit.MILLISECONDS);
				if (recv == null) {
					return false;
				}
				buf.put(recv);
			}

			codePage = new String(buf.array(), 0, buf.position());
			recv = null;
			buf.clear();
			
			// A substring match, so the product name may appear anywhere in the model reply.
			if (printerModel.indexOf(getProductName()) >= 0) {
				String devName = ConnectivityManager.getInstance().getDeviceName();
				
				// The product name is used as the display name when the link reports no device
				// name or a name containing "BLUETOOTH PRINTER".
				createPrinter(getProductName(), codePage, 
						devName == null || devName.indexOf("BLUETOOTH PRINTER") >= 0 ? getProductName() : devName);
				Printer printer = getPrinter();
				if (printer instanceof UnicodePOSPrinter) {
					UnicodePOSPrinter uniPrinter = (UnicodePOSPrinter) printer;
					
					ConnectivityManager.getInstance().write(POSCommand.TRANSMIT_PRINTER_ID_ENCODING_TYPE);
					// The first byte of the reply becomes the encoding type. Without a reply the
					// method still returns true and the encoding type is not set.
					recv = readQueue.poll(this.timeout, TimeUnit.MILLISECONDS);
					
					if (recv != null) {
						uniPrinter.setEncodingType(recv[0]);
						return true;
					}
				}
				return true;
			}
			return false;
		} catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * Validates with the preset model and code page strings. Each of the two requests only needs a
	 * reply to arrive: the wait is timeout milliseconds, or indefinite when timeout is zero or
	 * less. The replies are not parsed; the product name match against the preset model decides
	 * the result, and the encoding type is set to 0.
	 */
	protected boolean validateDeviceForOther() {
		chkDeviceResult = true;
		printerModel = "_SRP-350III";
		codePage = "_PC437";

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		
		ConnectivityManager.getInstance().write(PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED);
		
		ByteBuffer buf = ByteBuffer.allocate(128);
		readQueue.clear();
		ConnectivityManager.getInstance().write(PrinterCommand.TRANSMIT_PRINTER_ID_PRINTER_MODEL);
		
		try {
			byte[] recv = null;
			if (timeout > 0) {
				recv = readQueue.poll(timeout, TimeUnit.MILLISECONDS);
			} else {
				recv = readQueue.take();
			}
			if (recv == null) {
				return false;
			}
		} catch (InterruptedException e) {
			chkDeviceResult = false;
		}
		
		buf.clear();

		ConnectivityManager.getInstance().write(PrinterCommand.TRANSMIT_PRINTER_ID_CODE_PAGE);
		
		try {
			byte[] recv = null;
			if (timeout > 0) {
				recv = readQueue.poll(timeout, TimeUnit.MILLISECONDS);
			} else {
				recv = readQueue.take();
			}
			if (recv == null) {
				return false;
			}
			buf.put(recv);
		} catch (InterruptedException e) {
			chkDeviceResult = false;
		}
		
		buf.clear();
		
		if (printerModel.indexOf(getProductName()) >= 0) {
			String devName = ConnectivityManager.getInstance().getDeviceName();
			
			createPrinter(getProductName(), codePage, 
					devName == null || devName.indexOf("BLUETOOTH PRINTER") >= 0 ? getProductName() : devName);
			Printer printer = getPrinter();
			if (printer instanceof UnicodePOSPrinter) {
				UnicodePOSPrinter uniPrinter = (UnicodePOSPrinter) printer;
				uniPrinter.setEncodingType(0);
			}
			chkDeviceResult = true;
		} else {
			chkDeviceResult = false;
		}
		
		return chkDeviceResult;
	}

	/**
	 * Reads cached property flags and does not query the device. For example, an internal check
	 * with the cover open and paper low yields "Internal HCheck: Complete\nThe printer cover is
	 * open.\nThe receipt paper is low.\n".
	 */
	private void executeCheckHealth(int level) {
		POSPrinterProperties properties = (POSPrinterProperties) getProperties();
		StringBuffer sb = new StringBuffer();

		if (properties.isCoverOpen()) {
			sb.append("The printer cover is open.\n");
		}

		if (properties.isRecEmpty()) {
			sb.append("The receipt is out of paper.\n");
		}

		if (properties.isRecNearEnd()) {
			sb.append("The receipt paper is low.\n");
		}

		if (level == JposConst.JPOS_CH_INTERNAL) {
			sb.insert(0, "Internal HCheck: Complete\n");
		} else if (level == JposConst.JPOS_CH_EXTERNAL) {
			sb.insert(0, "External HCheck: Complete\n");
		}

		getProperties().setCheckHealthText(sb.toString());
	}

	/**
	 * Queues one job. An output ID is assigned only when requested outside transaction mode;
	 * otherwise the job carries -1. Page mode is read when the job is queued. With countDown set,
	 * the caller blocks after queuing, unless a transaction holds the job until it ends.
	 */
	protected void inputData(byte[] buffer, boolean increaseOutputID, boolean countDown) throws JposException {
		if (buffer == null) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The specified method is not supported by the UnifiedPOS Service.");
		}
		// In transaction mode the job is held until the transaction ends, so waiting here would
		// block; the wait request is dropped.
		countDown = countDown && this.transactionControl == POSPrinterConst.PTR_TP_NORMAL;
		try {
			int outputID = -1;
			if (increaseOutputID && this.transactionControl == POSPrinterConst.PTR_TP_NORMAL) {
				outputID = increaseAndGetOutputID();
			}
			
			// The page mode value is captured when the job is queued, not when the job is printed.
			inputQueue.put(new PrintJob(outputID, buffer, countDown, getPrinter().isPageMode()));
			
		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
		if (countDown) {
			await();
		}
	}

	/**
	 * Holds the latches of blocked callers in FIFO order; each countDown call releases the oldest
	 * one.
	 */
	private final LinkedBlockingQueue<CountDownLatch> latchQueue = 
			new LinkedBlockingQueue<CountDownLatch>();

	/**
	 * In async or page mode no latch is queued and the caller returns at once. An interrupt while
	 * waiting is swallowed and the caller simply continues.
	 */
	private void await() {
		if (!((POSPrinterProperties) getProperties()).isAsyncMode()) {
			if (!getPrinter().isPageMode()) {
				CountDownLatch countDownLatch = new CountDownLatch(1);
				try {
					latchQueue.put(countDownLatch);
					countDownLatch.await();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * In async mode this does nothing. Otherwise take blocks until a waiting caller has queued a
	 * latch, so a call with nobody waiting stalls until someone waits.
	 */
	public void countDown() {
		POSPrinterProperties properties = (POSPrinterProperties) getProperties();
		if (!properties.isAsyncMode()) {
			try {
				CountDownLatch countDownLatch = latchQueue.take();
				countDownLatch.countDown();
			} catch (InterruptedException e) {
			}
		}
	}
	
	public void setDirectIOCommand(int command) {
		this.directIOCommand = command;
	}
	
	public int getDirectIOCommand() {
		return this.directIOCommand;
	}
}
