package com.fenvilia.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.net.MacAddress;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterBaseService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import jpos.JavaPOSContext;
import jpos.JposConst;
import jpos.JposException;
import jpos.events.JposEvent;

/**
 * The link to the device on the bus of the JposEntry. The claimed printer owns it, and the
 * services riding on that printer share it.
 */
public class ConnectivityManager {

	private static final String TAG = ConnectivityManager.class.getSimpleName();

	/** Serial port profile UUID of the Bluetooth RFCOMM channel. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Client characteristic configuration descriptor, which turns BLE notifications on. */
	private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
	/** Bytes per BLE write: the default ATT MTU of 23 less its 3-byte header. */
	private static final int BLE_CHUNK_SIZE = 20;
	/** Bytes a stream read takes at most. */
	private static final int READ_BUFFER_SIZE = 1024;

	/**
	 * The bus of the link.
	 */
	public enum ConnectionType {
		BLUETOOTH, BLUETOOTH_LE, ETHERNET, USB, WIFI, WIFI_DIRECT
	}

	private static ConnectivityManager instance;

	// Serializes the writes of the worker threads
	private final Object writeLock = new Object();
	private POSPrinterBaseService service;
	private BlockingQueue<byte[]> readQueue;
	private ConnectionType connectionType;
	// Set while the link is expected to stay up; a link lost meanwhile turns the power state off
	private volatile boolean connectionFlag;
	// Pause after each BLE chunk in milliseconds
	private volatile int bleIntervalTime;
	private String deviceName;
	private int timeout;
	// The open link, null when there is none
	private volatile Link link;

	// Wi-Fi Direct
	private Context wifiP2pContext;
	private WifiP2pManager wifiP2pManager;
	private WifiP2pManager.Channel wifiP2pChannel;
	private BroadcastReceiver wifiP2pReceiver;

	private ConnectivityManager() {
	}

	/**
	 * Gets the instance of ConnectivityManager class.
	 * 
	 * @return The one ConnectivityManager.
	 */
	public static synchronized ConnectivityManager getInstance() {
		if (instance == null) {
			instance = new ConnectivityManager();
		}
		return instance;
	}

	/**
	 * Opens the link on the entry's bus and starts putting each chunk the device sends into
	 * readQueue. A Wi-Fi Direct link is only asked for here: once the group forms, the link goes
	 * to the group owner and {@link POSPrinterBaseService#executeRunnables()} finishes the claim.
	 * 
	 * @param service
	 *            The printer service that owns the link.
	 * @param readQueue
	 *            The queue that gets the chunks read from the device.
	 * @param eventQueue
	 *            The service's event queue.
	 * @param deviceBus
	 *            The entry's deviceBus, <em>e.g.</em> {@link BXLConst#DEVICE_BUS_ETHERNET}.
	 * @param address
	 *            host[:port] for Ethernet and Wi-Fi, the MAC address for Bluetooth, Bluetooth Low
	 *            Energy and Wi-Fi Direct, the device name for USB.
	 * @param secure
	 *            Ethernet and Wi-Fi: TLS. Bluetooth: the secure RFCOMM socket.
	 * @param timeout
	 *            Milliseconds to wait for the link; 0 or less waits without limit.
	 * @param pincode
	 *            The WPS PIN of the Wi-Fi Direct device.
	 * @throws IOException
	 *             The link could not be opened.
	 * @throws TimeoutException
	 *             The Bluetooth Low Energy link was not ready within timeout milliseconds.
	 * @throws InterruptedException
	 *             The wait for the Bluetooth Low Energy link was interrupted.
	 * @throws IllegalArgumentException
	 *             The bus or the address is not valid.
	 */
	public void connect(POSPrinterBaseService service, BlockingQueue<byte[]> readQueue,
			BlockingQueue<JposEvent> eventQueue, String deviceBus, String address, boolean secure,
			int timeout, String pincode) throws IOException, TimeoutException, InterruptedException {
		// Any previous link or Wi-Fi Direct group is closed first, with the flag cleared, so its
		// loss is not reported against this connect.
		disconnect();

		this.service = service;
		this.readQueue = readQueue;
		// A negative timeout becomes 0. Socket.connect and bulkTransfer read 0 as no limit, and
		// the BLE wait below treats it the same way.
		this.timeout = Math.max(timeout, 0);
		// Cleared here so a Bluetooth name from an earlier connect does not carry over to other
		// buses.
		deviceName = null;
		connectionType = toConnectionType(deviceBus);

		try {
			switch (connectionType) {
			case ETHERNET:
			case WIFI:
				connectSocket(address, secure);
				break;
			case BLUETOOTH:
				connectBluetooth(address, secure);
				break;
			case BLUETOOTH_LE:
				connectBluetoothLe(address);
				break;
			case USB:
				connectUsb(address);
				break;
			case WIFI_DIRECT:
				connectWifiDirect(address, pincode);
				// Returns with the flag still clear; connectGroupOwner sets it once the socket to
				// the group owner is up.
				return;
			}
		} catch (Exception e) {
			// Each connector sets link before it can fail, so this closes the half-open link and
			// any Wi-Fi Direct receiver.
			disconnect();
			throw e;
		}
		// Set only after the link is up, so a failure while connecting is never reported as a lost
		// link.
		connectionFlag = true;
	}

	/**
	 * Writes to the device. A failed write counts as a lost link; with no link it does nothing.
	 * 
	 * @param data
	 *            The bytes to send.
	 */
	public void write(byte[] data) {
		// This lock is separate from the object's monitor, so a write stuck in a BLE pause or a
		// USB transfer does not hold up disconnect.
		synchronized (writeLock) {
			// Read once, because disconnect may clear link while this write runs.
			Link current = link;
			if (current == null) {
				return;
			}
			try {
				current.write(data);
			} catch (IOException e) {
				// The failing link is passed so that, if another connect has replaced it, the new
				// link is not reported lost.
				linkLost(current);
			} catch (InterruptedException e) {
				// Restores the interrupt caught during a BLE pause; the rest of the data is not
				// sent.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Closes the link, and leaves a Wi-Fi Direct group, without reporting the link lost.
	 */
	public synchronized void disconnect() {
		// Cleared first so the read threads that end when the link closes report nothing.
		connectionFlag = false;

		Link current = link;
		// Cleared before closing, because linkLost ignores any link that is no longer the current
		// one.
		link = null;
		if (current != null) {
			current.close();
		}

		// The receiver is non-null only after connectWifiDirect, which sets all four fields
		// together.
		if (wifiP2pReceiver != null) {
			wifiP2pContext.unregisterReceiver(wifiP2pReceiver);
			wifiP2pManager.removeGroup(wifiP2pChannel, null);
			wifiP2pReceiver = null;
			wifiP2pManager = null;
			wifiP2pChannel = null;
			wifiP2pContext = null;
		}
	}

	/**
	 * Sets the connection flag. While it is set, a lost link turns the power state off-offline.
	 * 
	 * @param connectionFlag
	 *            False before the link is closed on purpose.
	 */
	public void setConnectionFlag(boolean connectionFlag) {
		this.connectionFlag = connectionFlag;
	}

	/**
	 * Sets the pause after each Bluetooth Low Energy chunk.
	 * 
	 * @param bleIntervalTime
	 *            The pause in milliseconds.
	 */
	public void setBleIntervalTime(int bleIntervalTime) {
		this.bleIntervalTime = bleIntervalTime;
	}

	/**
	 * Gets the name of the Bluetooth or Bluetooth Low Energy device.
	 * 
	 * @return The device's name, null on the other buses or when the device has none.
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Gets the bus of the last connect.
	 * 
	 * @return The connection type.
	 */
	public ConnectionType getConnectionType() {
		return connectionType;
	}

	/**
	 * Maps the entry's deviceBus to its bus; a null or unknown value throws
	 * IllegalArgumentException.
	 */
	private static ConnectionType toConnectionType(String deviceBus) {
		// Whole strings only: "Wi-Fi" and "Bluetooth" are prefixes of other buses.
		if (BXLConst.DEVICE_BUS_BLUETOOTH.equals(deviceBus)) {
			return ConnectionType.BLUETOOTH;
		} else if (BXLConst.DEVICE_BUS_BLUETOOTH_LE.equals(deviceBus)) {
			return ConnectionType.BLUETOOTH_LE;
		} else if (BXLConst.DEVICE_BUS_ETHERNET.equals(deviceBus)) {
			return ConnectionType.ETHERNET;
		} else if (BXLConst.DEVICE_BUS_USB.equals(deviceBus)) {
			return ConnectionType.USB;
		} else if (BXLConst.DEVICE_BUS_WIFI.equals(deviceBus)) {
			return ConnectionType.WIFI;
		} else if (BXLConst.DEVICE_BUS_WIFI_DIRECT.equals(deviceBus)) {
			return ConnectionType.WIFI_DIRECT;
		}
		throw new IllegalArgumentException(BXLConst.ERROR_INVALID_DEVICE_BUS);
	}

	/**
	 * Reports a lost link once, and only for the open link while the connection flag is set.
	 */
	private void linkLost(Link lost) {
		// Checks and clears under the monitor, so when several threads see the same loss only the
		// first reports it.
		synchronized (this) {
			if (!connectionFlag || lost != link) {
				return;
			}
			connectionFlag = false;
		}
		// Called after the monitor is released, so the service runs without holding up disconnect.
		service.setPowerState(JposConst.JPOS_PS_OFF_OFFLINE, true);
	}

	private void connectSocket(String address, boolean secure) throws IOException {
		String host = address;
		int port = BXLConst.DEFAULT_PORT;
		// With the delimiter present, the text after it is the port, and a non-numeric port throws
		// NumberFormatException, an IllegalArgumentException.
		int delimiter = address.indexOf(BXLConst.PORT_DELIMITER);
		if (delimiter >= 0) {
			host = address.substring(0, delimiter);
			port = Integer.parseInt(address.substring(delimiter + 1));
		}

		Socket socket = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
		// Set before connecting so a failed or hanging connect can be closed through disconnect.
		link = new StreamLink(socket);
		// A timeout of 0 waits without limit.
		socket.connect(new InetSocketAddress(host, port), timeout);
		// The handshake runs here so a TLS failure surfaces inside connect, before the read thread
		// starts.
		if (secure) {
			((SSLSocket) socket).startHandshake();
		}
		((StreamLink) link).start(socket.getInputStream(), socket.getOutputStream());
	}

	private static BluetoothAdapter getBluetoothAdapter(Context context) throws IOException {
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		if (adapter == null) {
			// A device without Bluetooth fails the claim with an IOException.
			throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
		}
		return adapter;
	}

	private void connectBluetooth(String address, boolean secure) throws IOException {
		// getRemoteDevice throws IllegalArgumentException for a malformed MAC address.
		BluetoothDevice device = getBluetoothAdapter(JavaPOSContext.getInstance().getContext()).getRemoteDevice(address);
		deviceName = device.getName();

		BluetoothSocket socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
				: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		// Set before the blocking connect so that disconnect, or connect's own cleanup, closes the
		// socket.
		link = new StreamLink(socket);
		socket.connect();
		((StreamLink) link).start(socket.getInputStream(), socket.getOutputStream());
	}

	private void connectBluetoothLe(String address) throws IOException, TimeoutException, InterruptedException {
		Context context = JavaPOSContext.getInstance().getContext();
		BluetoothDevice device = getBluetoothAdapter(context).getRemoteDevice(address);
		deviceName = device.getName();

		BleLink bleLink = new BleLink();
		// Set before connectGatt so the callbacks' linkLost(this) matches the current link.
		link = bleLink;
		// autoConnect false makes this a direct connection attempt, not a background one.
		bleLink.gatt = device.connectGatt(context, false, bleLink, BluetoothDevice.TRANSPORT_LE);
		if (bleLink.gatt == null) {
			throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
		}
		// Connected, services discovered and notifications turned on
		if (timeout > 0) {
			// ready also counts down on a disconnect or a failed discovery, so getting past this
			// wait does not mean the link is usable.
			if (!bleLink.ready.await(timeout, TimeUnit.MILLISECONDS)) {
				throw new TimeoutException();
			}
		} else {
			bleLink.ready.await();
		}
		// Null when no service had both a writable and a notifying characteristic, or when the
		// link dropped before discovery.
		if (bleLink.characteristic == null) {
			throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
		}
	}

	private void connectUsb(String address) throws IOException {
		UsbManager usbManager = (UsbManager) JavaPOSContext.getInstance().getContext().getSystemService(Context.USB_SERVICE);
		// The device list is keyed by USB device name, which is what the address holds.
		UsbDevice device = usbManager.getDeviceList().get(address);
		// Permission has to be granted beforehand; nothing here asks for it.
		if (device == null || !usbManager.hasPermission(device)) {
			throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
		}

		// The first interface with a bulk endpoint each way
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface usbInterface = device.getInterface(i);
			UsbEndpoint endpointIn = null;
			UsbEndpoint endpointOut = null;
			for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
				UsbEndpoint endpoint = usbInterface.getEndpoint(j);
				if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					// Anything not IN is treated as OUT; with several bulk endpoints each way, the
					// last one found is used.
					if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
						endpointIn = endpoint;
					} else {
						endpointOut = endpoint;
					}
				}
			}

			if (endpointIn != null && endpointOut != null) {
				UsbDeviceConnection connection = usbManager.openDevice(device);
				if (connection != null) {
					UsbLink usbLink = new UsbLink(connection, usbInterface, endpointOut);
					// claimInterface with force true detaches a kernel driver that holds the
					// interface.
					if (connection.claimInterface(usbInterface, true) && usbLink.request.initialize(connection, endpointIn)) {
						// link is set only once the interface is claimed and the read request is
						// ready.
						link = usbLink;
						usbLink.start(endpointIn.getMaxPacketSize());
						return;
					}
					// The connection is closed when claiming the interface or setting up the
					// request fails.
					connection.close();
				}
				// Only the first interface with both endpoints is tried; a failure there ends the
				// search.
				break;
			}
		}
		throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
	}

	@SuppressWarnings("deprecation")
	private void connectWifiDirect(String address, String pincode) throws IOException {
		WifiP2pConfig config = new WifiP2pConfig();
		// MacAddress.fromString throws IllegalArgumentException for a malformed address, and
		// toString gives the address back in lower case.
		config.deviceAddress = MacAddress.fromString(address).toString();
		// The PIN is the device's, entered on this side; the device is to own the group
		config.wps.setup = WpsInfo.KEYPAD;
		config.wps.pin = pincode;
		config.groupOwnerIntent = 0;

		Context context = JavaPOSContext.getInstance().getContext();
		WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
		if (manager == null) {
			throw new IOException(BXLConst.ERROR_CANNOT_BE_CLAIMED);
		}
		wifiP2pContext = context;
		wifiP2pManager = manager;
		// Channel callbacks run on the main looper.
		wifiP2pChannel = manager.initialize(context, context.getMainLooper(), null);
		wifiP2pReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
				// The broadcast can repeat after the group forms; the link == null check lets only
				// the first one open the socket.
				if (info != null && info.groupFormed && info.groupOwnerAddress != null && link == null) {
					connectGroupOwner(new StreamLink(new Socket()), info.groupOwnerAddress);
				}
			}
		};
		context.registerReceiver(wifiP2pReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
		// No listener is passed, so a refused request is not reported; the claim only goes on once
		// a broadcast shows a formed group.
		manager.connect(wifiP2pChannel, config, null);
	}

	/**
	 * Links to the Wi-Fi Direct group owner off the main thread, then finishes the claim.
	 */
	private void connectGroupOwner(final StreamLink streamLink, final InetAddress groupOwner) {
		// Set on the main thread before the new thread starts, so the next broadcast sees it and
		// does nothing.
		link = streamLink;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket socket = (Socket) streamLink.closeable;
					// The group owner is always reached on DEFAULT_PORT.
					socket.connect(new InetSocketAddress(groupOwner, BXLConst.DEFAULT_PORT), timeout);
					streamLink.start(socket.getInputStream(), socket.getOutputStream());
					// Set before executeRunnables so a loss during the rest of the claim is
					// reported.
					connectionFlag = true;
					service.executeRunnables();
				} catch (IOException | JposException e) {
					// A failing socket or claim closes the link, leaves the group and clears the
					// flag.
					disconnect();
				}
			}
		}).start();
	}

	/**
	 * One open link: it writes to the device and closes.
	 */
	private interface Link {
		void write(byte[] data) throws IOException, InterruptedException;

		void close();
	}

	/**
	 * A socket link (TCP, TLS or RFCOMM) with its read thread.
	 */
	private class StreamLink implements Link {
		private final Closeable closeable;
		private OutputStream outputStream;

		StreamLink(Closeable closeable) {
			this.closeable = closeable;
		}

		void start(final InputStream inputStream, OutputStream outputStream) {
			this.outputStream = outputStream;
			// Captured now, so a later connect with another queue does not receive this link's
			// data.
			final BlockingQueue<byte[]> queue = readQueue;
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[READ_BUFFER_SIZE];
					try {
						int length;
						while ((length = inputStream.read(buffer)) != -1) {
							// Copies only the bytes read, up to 1024, because buffer is reused;
							// put waits when the queue is full.
							queue.put(Arrays.copyOf(buffer, length));
						}
					} catch (IOException | InterruptedException e) {
						// The link is closed or broken
					}
					// Reached on end of stream, on an error, or on close; linkLost drops the
					// report when the link was closed on purpose.
					linkLost(StreamLink.this);
				}
			}).start();
		}

		@Override
		public void write(byte[] data) throws IOException {
			// outputStream is null until start, so a write made before the socket is up is
			// dropped.
			if (outputStream != null) {
				outputStream.write(data);
				outputStream.flush();
			}
		}

		@Override
		public void close() {
			try {
				// Closing the socket also ends the read thread blocked in read.
				closeable.close();
			} catch (IOException e) {
				// Already closed
			}
		}
	}

	/**
	 * A Bluetooth Low Energy link: writes to the first service that has both a writable and a
	 * notifying characteristic, and its notifications go to readQueue.
	 */
	private class BleLink extends BluetoothGattCallback implements Link {
		private final CountDownLatch ready = new CountDownLatch(1);
		private BluetoothGatt gatt;
		private volatile BluetoothGattCharacteristic characteristic;

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Discovery starts once connected, and connect keeps waiting until it ends.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Counting down here ends connect's wait when the link drops before it is ready.
				ready.countDown();
				linkLost(this);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			for (BluetoothGattService gattService : gatt.getServices()) {
				BluetoothGattCharacteristic writable = null;
				BluetoothGattCharacteristic notifying = null;
				for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
					int properties = c.getProperties();
					// Takes the first writable and the first notifying characteristic of a
					// service; they can be the same one.
					if (writable == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writable = c;
					}
					if (notifying == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						notifying = c;
					}
				}

				if (writable != null && notifying != null) {
					characteristic = writable;
					// Notifications need both the local setting and the descriptor write to the
					// device.
					gatt.setCharacteristicNotification(notifying, true);
					BluetoothGattDescriptor descriptor = notifying.getDescriptor(CCC_UUID);
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						if (gatt.writeDescriptor(descriptor)) {
							// Ready once onDescriptorWrite comes
							return;
						}
					}
					break;
				}
			}
			// Reached when no service fitted or the descriptor could not be written.
			ready.countDown();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// status is not checked, so the link counts as ready whatever the outcome of the
			// write.
			ready.countDown();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value) {
			// offer never blocks the Bluetooth callback thread; a chunk is dropped when the queue
			// is full.
			readQueue.offer(value.clone());
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Called instead of the one above before API level 33
			readQueue.offer(characteristic.getValue().clone());
		}

		@Override
		@SuppressWarnings("deprecation")
		public void write(byte[] data) throws IOException, InterruptedException {
			// 45 bytes go out as chunks of 20, 20 and 5, each followed by a pause.
			for (int offset = 0; offset < data.length; offset += BLE_CHUNK_SIZE) {
				characteristic.setValue(Arrays.copyOfRange(data, offset, Math.min(offset + BLE_CHUNK_SIZE, data.length)));
				// A refused write throws, and ConnectivityManager.write then reports the link
				// lost.
				if (!gatt.writeCharacteristic(characteristic)) {
					throw new IOException();
				}
				// The pause also comes after the last chunk.
				Thread.sleep(bleIntervalTime);
			}
		}

		@Override
		public void close() {
			// gatt is null when connectGatt returned null.
			if (gatt != null) {
				gatt.disconnect();
				gatt.close();
			}
		}
	}

	/**
	 * A USB link over a pair of bulk endpoints, read through a UsbRequest.
	 */
	private class UsbLink implements Link {
		private final UsbDeviceConnection connection;
		private final UsbInterface usbInterface;
		private final UsbEndpoint endpointOut;
		private final UsbRequest request = new UsbRequest();

		UsbLink(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpointOut) {
			this.connection = connection;
			this.usbInterface = usbInterface;
			this.endpointOut = endpointOut;
		}

		void start(final int packetSize) {
			final BlockingQueue<byte[]> queue = readQueue;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// One buffer sized to the IN endpoint's max packet; each completed request
					// holds one transfer.
					ByteBuffer buffer = ByteBuffer.allocate(packetSize);
					try {
						// Only this request is queued, so requestWait returns it; null or any
						// other request ends the loop.
						while (request.queue(buffer) && connection.requestWait() == request) {
							// Zero-length transfers add nothing to the queue.
							if (buffer.position() > 0) {
								queue.offer(Arrays.copyOf(buffer.array(), buffer.position()));
							}
							buffer.clear();
						}
					} finally {
						// In finally so the loss is reported however the loop ends.
						linkLost(UsbLink.this);
					}
				}
			}).start();
		}

		@Override
		public void write(byte[] data) throws IOException {
			for (int offset = 0; offset < data.length;) {
				// bulkTransfer can send only part of the data: if 64 of 100 bytes go, the next
				// call starts at offset 64 with the remaining 36.
				int length = connection.bulkTransfer(endpointOut, data, offset, data.length - offset, timeout);
				// 0 or a negative count means an error or a timeout.
				if (length <= 0) {
					throw new IOException();
				}
				offset += length;
			}
		}

		@Override
		public void close() {
			// Cancelling first makes the read thread's requestWait return so that thread ends; the
			// request is closed last.
			request.cancel();
			connection.releaseInterface(usbInterface);
			connection.close();
			request.close();
		}
	}
}
