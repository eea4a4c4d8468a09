/*
 * Drives a POSPrinterService114 end to end over each radio bus, as an app would. A jpos.xml entry
 * is written, the JavaPOS loader builds the service, and the test claims, enables and prints. A
 * PrinterStandIn reads the printed bytes at the far end of a shadowed link and sends its replies
 * back. Two custom shadows wire the PrinterStandIn into Bluetooth RFCOMM sockets and USB requests;
 * BLE is wired per test through a GATT interceptor, and Wi-Fi Direct through a socket on port 9100
 * plus a group-formed broadcast. Status events go into a queue that tests poll with timeouts.
 */
package com.fenvilia.connectivity;

import static com.fenvilia.config.editor.BXLConfigLoader.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.os.Parcelable;

import com.fenvilia.BXLConst;
import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.services.StandInTestSupport.Callbacks;
import com.fenvilia.services.posprinter.POSPrinterService114;
import com.fenvilia.standin.PrinterStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbRequest;

/**
 * Claims and prints over the radios' buses as an app does, with Robolectric's shadows for the
 * radios and the printer stand-in on the other end of each link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ConnectivityManagerTest.RfcommDevice.class, ConnectivityManagerTest.ServedUsbRequest.class })
public class ConnectivityManagerTest {

	private static final String MAC = "00:11:22:33:44:55";
	private static final String USB_DEVICE = "/dev/bus/usb/001/002";
	private static final String RECEIPT = "Receipt over the link, longer than one BLE chunk\n";

	// Static because the static shadow ServedUsbRequest must reach it; setUp replaces it before
	// each test.
	private static PrinterStandIn standIn;
	private final LinkedBlockingQueue<StatusUpdateEvent> statusEvents = new LinkedBlockingQueue<>();
	// Kept so tearDown can end the streams of every socket served during a test.
	private final List<BluetoothSocket> sockets = new CopyOnWriteArrayList<>();
	private Application app;
	private POSPrinterService114 printer;

	/** Bluetooth devices: the insecure RFCOMM socket is one socket too, apart from the secure one. */
	@Implements(BluetoothDevice.class)
	public static class RfcommDevice extends ShadowBluetoothDevice {
		/**
		 * Static so that all device shadows hand out the same socket; setUp sets it to null so
		 * tests never share one.
		 */
		static BluetoothSocket insecureSocket;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
			// The socket is made on the first call and returned on every later one. That way the
			// socket serveRfcomm wires up is the same one the service opens afterwards.
			if (insecureSocket == null) {
				insecureSocket = Shadow.newInstanceOf(BluetoothSocket.class);
			}
			return insecureSocket;
		}
	}

	/** The stand-in answers on a USB link once its read request is set up. */
	@Implements(UsbRequest.class)
	public static class ServedUsbRequest extends ShadowUsbRequest {
		@Implementation
		protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
			boolean initialized = super.initialize(connection, endpoint);
			// The PrinterStandIn reads what the service writes from the connection's outgoing
			// stream. Its replies are queued as incoming data, which the request then hands to the
			// service.
			standIn.serveInBackground(shadowOf(connection).getOutgoingDataStream(), new OutputStream() {
				@Override
				public void write(int b) {
					// Single-byte writes go through the array form, so both kinds of write reach
					// the connection.
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) {
					// Only the len bytes starting at off are passed on; for example, off 2 and len
					// 3 copies b[2] to b[4].
					shadowOf(connection).writeIncomingData(Arrays.copyOfRange(b, off, off + len));
				}
			});
			return initialized;
		}
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		standIn = new PrinterStandIn("SPP-R215");
		RfcommDevice.insecureSocket = null;
	}

	@After
	public void tearDown() throws Exception {
		// printer is still null if a test failed before open.
		if (printer != null) {
			printer.close();
		}
		standIn.close();
		// The shadow's close leaves its pipes open: end the reads of the link and the stand-in.
		for (BluetoothSocket socket : sockets) {
			shadowOf(socket).getInputStreamFeeder().close();
			socket.getOutputStream().close();
		}
	}

	/** Writes the entry, loads the service through the JavaPOS loader and opens it. */
	private void open(int deviceBus, String address, boolean secure) throws Exception {
		BXLConfigLoader loader = new BXLConfigLoader(app);
		// newFile drops entries written by earlier tests, so findService sees only this one.
		loader.newFile();
		loader.addEntry("printer", DEVICE_CATEGORY_POS_PRINTER, PRODUCT_NAME_SPP_R215, deviceBus, address, secure);
		loader.saveFile();
		jpos.loader.JposServiceConnection connection = JposServiceLoader.findService("printer");
		connection.connect();
		printer = (POSPrinterService114) connection.getService();
		// Only status events are overridden; they are collected for claimAndPrint and the
		// link-loss test to poll.
		printer.open("printer", new Callbacks() {
			@Override
			public void fireStatusUpdateEvent(StatusUpdateEvent e) {
				statusEvents.add(e);
			}
		});
	}

	private void claimAndPrint(int deviceBus, String address, boolean secure) throws Exception {
		open(deviceBus, address, secure);
		printer.claim(5000);
		printer.setDeviceEnabled(true);
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, RECEIPT);
		assertTrue(standIn.awaitReceived(RECEIPT.getBytes(StandardCharsets.US_ASCII), 10000));
		// poll returns null if no event arrives within 10 s, and getStatus then fails the test. So
		// a POWER_ONLINE event must come first.
		assertEquals(JposConst.JPOS_SUE_POWER_ONLINE, statusEvents.poll(10, TimeUnit.SECONDS).getStatus());
	}

	private static BluetoothDevice bluetoothDevice(Context context, String name) {
		BluetoothDevice device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter().getRemoteDevice(MAC);
		shadowOf(device).setName(name);
		return device;
	}

	/** The stand-in answers on the device's secure or insecure RFCOMM socket. */
	private BluetoothSocket serveRfcomm(BluetoothDevice device, boolean secure) throws IOException {
		UUID serialPort = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
		BluetoothSocket socket = secure ? device.createRfcommSocketToServiceRecord(serialPort)
				: device.createInsecureRfcommSocketToServiceRecord(serialPort);
		// The PrinterStandIn reads what the service writes to the socket's output sink and writes
		// its replies into the input feeder, which the service reads. This must happen before the
		// claim so the socket is served when the service connects.
		standIn.serveInBackground(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		sockets.add(socket);
		return socket;
	}

	@Test
	public void bluetoothPrintsOnTheSecureOrInsecureSocketAndNamesTheDevice() throws Exception {
		BluetoothDevice device = bluetoothDevice(app, "Counter 2");
		serveRfcomm(device, true);
		claimAndPrint(DEVICE_BUS_BLUETOOTH, MAC, true);
		// The physical name is the product name followed by the device's Bluetooth name.
		assertEquals("POSVENDOR SPP-R215 Printer, Counter 2", printer.getPhysicalDeviceName());
		// Closing lets open load the same logical name again, this time with secure false.
		printer.close();

		// The generic name gives way to the product name.
		shadowOf(device).setName("BLUETOOTH PRINTER");
		// This socket comes from RfcommDevice, so it is the one the service gets when secure is
		// false.
		serveRfcomm(device, false);
		claimAndPrint(DEVICE_BUS_BLUETOOTH, MAC, false);
		assertEquals("POSVENDOR SPP-R215 Printer, SPP-R215", printer.getPhysicalDeviceName());
	}

	@Test
	public void aLinkLostWhileClaimedTurnsThePowerOffButReleaseDoesNot() throws Exception {
		BluetoothSocket socket = serveRfcomm(bluetoothDevice(app, "Counter 2"), true);
		claimAndPrint(DEVICE_BUS_BLUETOOTH, MAC, true);

		// Closing the feeder ends the service's reads, as a dropped link would.
		shadowOf(socket).getInputStreamFeeder().close();
		assertEquals(JposConst.JPOS_SUE_POWER_OFF_OFFLINE, statusEvents.poll(10, TimeUnit.SECONDS).getStatus());
		assertEquals(JposConst.JPOS_PS_OFF_OFFLINE, printer.getPowerState());
		printer.release();
		// A release after the link is lost must raise no further status event within 500 ms.
		assertNull(statusEvents.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void bluetoothLowEnergyWritesInChunksAndHearsNotifications() throws Exception {
		BluetoothDevice device = bluetoothDevice(app, "Counter 2");
		BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic toPrinter = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic fromPrinter = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		fromPrinter.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(toPrinter);
		service.addCharacteristic(fromPrinter);
		List<Integer> chunks = new CopyOnWriteArrayList<>();
		ChunkStream written = new ChunkStream();
		// Runs when the service connects GATT to the device. It offers the service to discovery
		// and puts the callback wrapper below in place.
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(service);
			// The service's own callback; the wrapper passes connection, discovery and descriptor
			// events on to it.
			BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
			// What the link writes goes to the stand-in; its replies come back as notifications.
			shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
					link.onConnectionStateChange(g, status, state);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					link.onServicesDiscovered(g, status);
				}

				@Override
				public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
					link.onDescriptorWrite(g, d, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					// Writes are recorded instead of passed on: each chunk's length goes into the
					// list and its bytes go to the PrinterStandIn.
					chunks.add(c.getValue().length);
					// The clone keeps the queued chunk unchanged even if the characteristic's
					// array is later replaced or altered.
					written.chunks.add(c.getValue().clone());
				}
			});
			standIn.serveInBackground(written, new OutputStream() {
				@Override
				public void write(int b) {
					write(new byte[] { (byte) b }, 0, 1);
				}

				@Override
				public void write(byte[] b, int off, int len) {
					// Each reply arrives at the service as a notification on the fromPrinter
					// characteristic.
					link.onCharacteristicChanged(gatt, fromPrinter, Arrays.copyOfRange(b, off, off + len));
				}
			});
			shadowOf(gatt).notifyConnection(MAC);
		});

		claimAndPrint(DEVICE_BUS_BLUETOOTH_LE, MAC, false);
		// The 49-byte receipt needs at least three writes of 20 bytes or fewer.
		assertTrue(chunks.stream().allMatch(length -> length <= 20));
		printer.release();
		// Releasing the claim over BLE sends the disconnect command to the printer.
		assertTrue(standIn.awaitReceived(MobileCommand.BLE_DISCONNECT_BY_CMD, 10000));
	}

	/** The bytes of the BLE writes, for the stand-in to read. */
	private static class ChunkStream extends InputStream {
		final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			// The & 0xFF turns a byte into 0..255; for example, byte -1 becomes 255, so -1 is
			// returned only at end of stream.
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			try {
				// take blocks until a chunk is written, and an interrupt ends the stream with -1.
				byte[] chunk = chunks.take();
				// The whole chunk is copied in at off and its length is returned.
				System.arraycopy(chunk, 0, b, off, chunk.length);
				return chunk.length;
			} catch (InterruptedException e) {
				return -1;
			}
		}
	}

	private UsbDevice usbDevice(boolean permission) {
		UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		// The shadow's request fills the whole buffer, so one byte a packet lets replies of any length through.
		printerInterface.setEndpoints(new Parcelable[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
		configuration.setInterfaces(new Parcelable[] { printerInterface });
		// The device's name is USB_DEVICE, which the entry uses as its address. The manufacturer
		// and product strings and serial S1 are what the service can read back.
		UsbDevice device = new UsbDevice.Builder(USB_DEVICE, 0x1234, 0x0001, 0, 0, 0, "POSVENDOR", "SPP-R215", "1.0",
				new UsbConfiguration[] { configuration }, "S1", false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "S1";
					}
				});
		// The flag decides whether UsbManager reports permission for the device; the failure test
		// passes false.
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
		return device;
	}

	@Test
	public void usbPrintsOverTheBulkEndpoints() throws Exception {
		usbDevice(true);
		claimAndPrint(DEVICE_BUS_USB, USB_DEVICE, false);
		printer.release();
	}

	@Test
	public void wifiDirectClaimsOnceTheGroupForms() throws Exception {
		// The link reaches the group owner on the fixed port 9100, which only this test binds
		// (another run of it may hold it for a moment).
		for (int i = 0; standIn.getPort() < 0; i++) {
			try {
				standIn.start(BXLConst.DEFAULT_PORT);
			} catch (BindException e) {
				if (i == 100) {
					throw new AssertionError("Port 9100 on 127.0.0.1 is taken by another program", e);
				}
				Thread.sleep(100);
			}
		}
		open(DEVICE_BUS_WIFI_DIRECT, MAC, false);
		printer.claim(5000);
		// The claim does not complete until a Wi-Fi Direct group has formed.
		assertFalse(printer.getClaimed());

		WifiP2pInfo info = new WifiP2pInfo();
		info.groupFormed = true;
		info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
		app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
				.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info));
		// Running the main looper delivers the broadcast to the service's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits up to 200 × 50 ms = 10 s for the claim to finish in the background.
		for (int i = 0; i < 200 && !printer.getClaimed(); i++) {
			Thread.sleep(50);
		}
		assertTrue(printer.getClaimed());
		printer.setDeviceEnabled(true);
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, RECEIPT);
		assertTrue(standIn.awaitReceived(RECEIPT.getBytes(StandardCharsets.US_ASCII), 10000));
		printer.release();
	}

	@Test
	public void aBadAddressOrAMissingUsbDeviceOrPermissionFailsTheClaim() throws Exception {
		usbDevice(false);
		// The cases are: addresses that are not MACs for Bluetooth, BLE and Wi-Fi Direct; a USB
		// path that no device has; and the registered USB device, which has no permission.
		Object[][] cases = { { DEVICE_BUS_BLUETOOTH, "printer" }, { DEVICE_BUS_BLUETOOTH_LE, "printer" },
				{ DEVICE_BUS_USB, "/dev/bus/usb/001/009" }, { DEVICE_BUS_USB, USB_DEVICE },
				{ DEVICE_BUS_WIFI_DIRECT, "printer" } };
		for (Object[] c : cases) {
			open((Integer) c[0], (String) c[1], false);
			assertThrows(JposException.class, () -> printer.claim(1000));
			assertFalse(printer.getClaimed());
			// Closing before the next case lets open load the logical name again.
			printer.close();
		}
	}
}
