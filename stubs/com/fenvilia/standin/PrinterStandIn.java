package com.fenvilia.standin;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.MobileCommand;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.printer.PrinterCommand;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the printer device: a receipt or mobile printer of the model it is started with,
 * with the cash drawer on its kick connector, the card reader (MSR) of the mobile models and the
 * smart card reader of the SPP-R210 and SPP-R215. It answers the commands the library sends,
 * recognised by the {@code PrinterCommand}, {@code POSCommand} and {@code MobileCommand} constants
 * and the printer builders' byte shapes, keeps every byte it receives, and reports its state in
 * the automatic status back.
 * <p>
 * In a test: {@code PrinterStandIn standIn = new PrinterStandIn("SPP-R215");
 * int port = standIn.start(0);} listens on 127.0.0.1 (0 picks a free port); the entry's address is
 * {@code "127.0.0.1:" + port}. For another link, {@code standIn.serve(in, out)} (or
 * {@code serveInBackground}) answers on any stream pair. The state setters ({@link #setCoverOpen},
 * {@link #setPaperNearEnd}, {@link #setPaperEmpty}, {@link #setOffline}, {@link #setDrawerOpen},
 * {@link #setCardInserted}, ...) send the new status to the connected links; {@link #swipeCard}
 * sends a card swipe; {@link #getReceived} and {@link #awaitReceived} read what came in.
 * {@link #close} stops it.
 * <p>
 * Replies:
 * <ul>
 * <li>printer model {@code '_' + model + NUL}, code page {@code '_PC437' NUL}, manufacturer
 * {@code '_POSVENDOR' NUL}; encoding type (the Unicode models) one byte, 0;</li>
 * <li>automatic status back, 4 bytes, while enabled: byte 0 {@code 0x10}, {@code | 0x04} drawer
 * open, {@code | 0x08} offline, {@code | 0x20} cover open; byte 1 0; byte 2 {@code 0x03} paper near
 * end, {@code | 0x0C} paper end; byte 3 {@code 0x0F}. Sent when enabled and on each change;</li>
 * <li>BLE interval: {@code '_' 'B' 'L' 'E' ':'} and the interval byte, 19; battery status: one
 * byte, the level in quarters, {@code '4'} (full); battery power: {@code '0'}, on battery;</li>
 * <li>MSR (while fitted), a reader of tracks 1 and 2 without encryption: the encryption mode
 * byte 0x00; the sentinel mode {@code 0x37 0x80 '0' m1 m2} and six {@code '0'} ("00" no
 * sentinels, "01" fixed, "10" set per track); track n's sentinels {@code 0x37 0x81 n "<Tn>" 0x1F
 * "</Tn>" NUL}; the track setting {@code 0x37 0x82 0x45} (tracks 1 and 2). A swipe is
 * {@code 0x1C 'M' track1 0x1F track2 0x1F 0x03}, the tracks without sentinels;</li>
 * <li>smart card reader: {@code 0x02 0x80 len status data... 0xFF} (len counts status and data).
 * Card status data is one byte: bits 0-1 the power supply while powered (01 5V), bit 3 card
 * inserted. Power up answers the ATR, power down nothing, the slot selection echoes the slot
 * character '0', '1' or '2' in the status place, the mode commands nothing, and an APDU the card's
 * answer set by {@link #setCardResponse} (or {@code 6D 00}, instruction not supported). Without a
 * card, power up and APDU give status 0xFE; {@link #setReaderStatus} makes every reply carry an
 * error status.</li>
 * </ul>
 * A drawer kick ({@code ESC p m t1 t2}) opens the drawer.
 */
public class PrinterStandIn implements Closeable {

	private static final String TAG = PrinterStandIn.class.getSimpleName();

	/** Port used when none is given. */
	public static final int DEFAULT_PORT = BXLConst.DEFAULT_PORT;

	/** Models that take the encoding type command. */
	private static final String[] UNICODE_MODELS = { "SRP-380", "SRP-382", "SRP-383", "SRP-Q300", "SRP-Q302",
			"SRP-QE300", "SRP-QE302", "SRP-E300", "SRP-E302", "SRP-S300", "SRP-F310II", "SRP-F312II", "SRP-F313II" };

	private final String model;
	private final String codePage = "PC437";
	private final String manufacturer = "POSVENDOR";

	// Printer state
	private volatile boolean statusBackEnabled = false;
	private volatile boolean coverOpen = false;
	private volatile boolean paperNearEnd = false;
	private volatile boolean paperEmpty = false;
	private volatile boolean offline = false;
	private volatile boolean drawerOpen = false;

	// MSR state
	private volatile boolean msrPresent;
	private volatile String sentinelMode = "01";

	// Smart card reader state
	private final boolean readerPresent;
	private volatile boolean cardInserted = false;
	private volatile boolean cardPowered = false;
	private volatile int readerStatus = 0;
	private final byte[] atr = { 0x3B, 0x00 };
	private final Map<String, byte[]> cardResponses = new HashMap<String, byte[]>();

	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final List<OutputStream> links = new CopyOnWriteArrayList<OutputStream>();
	private final List<Closeable> sockets = new CopyOnWriteArrayList<Closeable>();
	private final List<Command> commands = new ArrayList<Command>();
	private ServerSocket serverSocket;

	/**
	 * A device command: its fixed bytes, the parameter bytes that follow (-1: a length byte and
	 * that many bytes) and what the device does with it.
	 */
	private static final class Command {
		final byte[] prefix;
		final int extra;
		final Handler handler;

		Command(byte[] prefix, int extra, Handler handler) {
			this.prefix = prefix;
			this.extra = extra;
			this.handler = handler;
		}
	}

	private interface Handler {
		void handle(byte[] command, OutputStream out) throws IOException;
	}

	/**
	 * @param model Model name the device reports, e.g. "SPP-R215"
	 */
	public PrinterStandIn(String model) {
		this.model = model;
		this.msrPresent = model.startsWith("SPP-R");
		this.readerPresent = model.startsWith("SPP-R210") || model.startsWith("SPP-R215");

		add(PrinterCommand.AUTOMATIC_STATUS_BACK_ENABLED, 0, (c, out) -> {
			statusBackEnabled = true;
			send(out, statusBack());
		});
		add(PrinterCommand.AUTOMATIC_STATUS_BACK_DISABLED, 0, (c, out) -> statusBackEnabled = false);
		add(PrinterCommand.TRANSMIT_PRINTER_ID_PRINTER_MODEL, 0, (c, out) -> send(out, id(this.model)));
		add(PrinterCommand.TRANSMIT_PRINTER_ID_CODE_PAGE, 0, (c, out) -> send(out, id(codePage)));
		add(PrinterCommand.TRANSMIT_PRINTER_ID_MANUFACTURER, 0, (c, out) -> send(out, id(manufacturer)));
		if (Arrays.asList(UNICODE_MODELS).contains(model)) {
			add(POSCommand.TRANSMIT_PRINTER_ID_ENCODING_TYPE, 0, (c, out) -> send(out, new byte[] { 0 }));
		}
		// ESC p m t1 t2: a kick on either pin opens the drawer
		add(Arrays.copyOf(POSCommand.GENERATE_PULSE, 2), 3, (c, out) -> setDrawerOpen(true));

		add(MobileCommand.BLE_INTERVAL_TIME, 0,
				(c, out) -> send(out, new byte[] { 0x5F, 'B', 'L', 'E', ':', 19 }));
		add(MobileCommand.BATTERY_STATUS, 0,
				(c, out) -> send(out, new byte[] { '4' }));
		add(MobileCommand.BATTERY_POWER_STATUS, 0, (c, out) -> send(out, new byte[] { '0' }));

		addMSR();

		add(MobileCommand.SCR_CARD_STATUS, 0, (c, out) -> answerCard(out,
				new byte[] { (byte) ((cardInserted ? 0x08 : 0) | (cardPowered ? 0x01 : 0)) }));
		add(MobileCommand.SCR_POWER_UP, 0, (c, out) -> {
			if (readerPresent && readerStatus == 0 && cardInserted) {
				cardPowered = true;
			}
			answerCard(out, cardInserted ? atr : null);
		});
		add(MobileCommand.SCR_POWER_DOWN, 0, (c, out) -> {
			cardPowered = false;
			answerCard(out, new byte[0]);
		});
		add(MobileCommand.SCR_SELECT_SMART_CARD, 0, (c, out) -> answerSlot(out, '0'));
		add(MobileCommand.SCR_SELECT_SAM1, 0, (c, out) -> answerSlot(out, '1'));
		add(MobileCommand.SCR_SELECT_SAM2, 0, (c, out) -> answerSlot(out, '2'));
		add(MobileCommand.SCR_SET_TPDU_MODE, 0, (c, out) -> answerCard(out, new byte[0]));
		add(MobileCommand.SCR_SET_APDU_MODE, 0, (c, out) -> answerCard(out, new byte[0]));
		// The SPP_R215 builder: the command, a length byte and the APDU
		add(MobileCommand.SCR_EXCHANGE_APDU, -1, (c, out) -> {
			byte[] apdu = Arrays.copyOfRange(c, MobileCommand.SCR_EXCHANGE_APDU.length + 1, c.length);
			answerCard(out, cardInserted && cardPowered ? getCardResponse(apdu) : null);
		});
	}

	/**
	 * The MSR's claim-time queries.
	 */
	private void addMSR() {
		add(MobileCommand.MSR_TRANSMIT_ENCRYPTION_MODE, 0, (c, out) -> answerMSR(out, new byte[] { 0x00 }));
		add(MobileCommand.MSR_TRANSMIT_SENTINEL_MODE, 0, (c, out) -> answerMSR(out,
				("7\u0080" + "0" + sentinelMode + "000000").getBytes(StandardCharsets.ISO_8859_1)));
		// The track digit follows the fixed bytes (index 6)
		int length = MobileCommand.MSR_TRANSMIT_SENTINEL_VALUE.length;
		add(Arrays.copyOf(MobileCommand.MSR_TRANSMIT_SENTINEL_VALUE, length - 1), 1, (c, out) -> {
			char track = (char) c[length - 1];
			if (track >= '1' && track <= '3') {
				answerMSR(out, ("7\u0081" + track + "<T" + track + ">\u001F</T" + track + ">\u0000")
						.getBytes(StandardCharsets.ISO_8859_1));
			}
		});
		add(MobileCommand.MSR_TRANSMIT_SETTING_VALUE, 0, (c, out) -> answerMSR(out, new byte[] { 0x37, (byte) 0x82, 0x45 }));
	}

	/** A card reader that is not fitted does not answer. */
	private void answerMSR(OutputStream out, byte[] reply) throws IOException {
		if (msrPresent) {
			send(out, reply);
		}
	}

	private void add(byte[] prefix, int extra, Handler handler) {
		commands.add(new Command(prefix, extra, handler));
	}

	private static byte[] id(String text) {
		byte[] bytes = ("_" + text).getBytes(StandardCharsets.US_ASCII);
		return Arrays.copyOf(bytes, bytes.length + 1);
	}

	private byte[] statusBack() {
		int byte0 = 0x10 | (drawerOpen ? 0x04 : 0) | (offline ? 0x08 : 0) | (coverOpen ? 0x20 : 0);
		int byte2 = (paperNearEnd ? 0x03 : 0) | (paperEmpty ? 0x0C : 0);
		return new byte[] { (byte) byte0, 0x00, (byte) byte2, 0x0F };
	}

	/**
	 * Answers a smart card reader command with the data, with status 0xFE (no card) for null, or
	 * with the reader's error status; a reader that is not fitted does not answer.
	 */
	private void answerCard(OutputStream out, byte[] data) throws IOException {
		if (readerPresent) {
			if (readerStatus != 0) {
				sendCardReply(out, readerStatus, new byte[0]);
			} else if (data == null) {
				sendCardReply(out, 0xFE, new byte[0]);
			} else {
				sendCardReply(out, 0, data);
			}
		}
	}

	/** The slot selection echoes the slot character in the status place. */
	private void answerSlot(OutputStream out, char slot) throws IOException {
		if (readerPresent) {
			sendCardReply(out, readerStatus != 0 ? readerStatus : slot, new byte[0]);
		}
	}

	private void sendCardReply(OutputStream out, int status, byte[] data) throws IOException {
		byte[] reply = new byte[data.length + 5];
		reply[0] = 0x02;
		reply[1] = (byte) 0x80;
		reply[2] = (byte) (data.length + 1);
		reply[3] = (byte) status;
		System.arraycopy(data, 0, reply, 4, data.length);
		reply[reply.length - 1] = (byte) 0xFF;
		send(out, reply);
	}

	private byte[] getCardResponse(byte[] apdu) {
		synchronized (cardResponses) {
			byte[] response = cardResponses.get(hex(apdu));
			return response != null ? response : new byte[] { 0x6D, 0x00 };
		}
	}

	private static void send(OutputStream out, byte[] reply) throws IOException {
		synchronized (out) {
			out.write(reply);
			out.flush();
		}
	}

	/** Sends the bytes to every connected link. */
	private void sendAll(byte[] bytes) {
		for (OutputStream out : links) {
			try {
				send(out, bytes);
			} catch (IOException e) {
				links.remove(out);
			}
		}
	}

	private void statusChanged() {
		if (statusBackEnabled) {
			sendAll(statusBack());
		}
	}

	/**
	 * Listens on 127.0.0.1 and serves each connection on its own thread.
	 * @param port Port to listen on, 0 for a free one
	 * @return the port it listens on
	 * @throws IOException if the port cannot be bound
	 */
	public synchronized int start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
		final ServerSocket server = serverSocket;
		Thread acceptThread = new Thread(() -> {
			try {
				while (!server.isClosed()) {
					Socket socket = server.accept();
					sockets.add(socket);
					serveInBackground(socket.getInputStream(), socket.getOutputStream());
				}
			} catch (IOException e) {
				// Closed
			}
		}, TAG + "-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return serverSocket.getLocalPort();
	}

	/**
	 * @return the port it listens on, -1 when not started
	 */
	public synchronized int getPort() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	/**
	 * Stops listening and closes the connections.
	 */
	@Override
	public synchronized void close() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// Closed already
		}
		for (Closeable socket : sockets) {
			try {
				socket.close();
			} catch (IOException e) {
				// Closed already
			}
		}
		sockets.clear();
		links.clear();
	}

	/**
	 * Runs {@link #serve} on a daemon thread.
	 * @return the thread
	 */
	public Thread serveInBackground(final InputStream in, final OutputStream out) {
		Thread thread = new Thread(() -> {
			try {
				serve(in, out);
			} catch (IOException e) {
				// Link closed
			}
		}, TAG + "-link");
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * The device's side of one link: reads commands from in until it ends, keeps the bytes and
	 * writes the replies to out. Status changes are sent to out as long as the link is open.
	 * @param in Bytes from the library
	 * @param out Replies to the library
	 * @throws IOException if the link fails
	 */
	public void serve(InputStream in, OutputStream out) throws IOException {
		links.add(out);
		try {
			byte[] buffer = new byte[4096];
			byte[] pending = new byte[0];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				if (n == 0) {
					continue;
				}
				byte[] chunk = Arrays.copyOf(buffer, n);
				synchronized (received) {
					received.write(chunk, 0, n);
					received.notifyAll();
				}
				pending = Arrays.copyOf(pending, pending.length + n);
				System.arraycopy(chunk, 0, pending, pending.length - n, n);
				pending = execute(pending, out);
			}
		} finally {
			links.remove(out);
		}
	}

	/**
	 * Carries out the commands found in the bytes.
	 * @return the bytes that may still start a command
	 */
	private byte[] execute(byte[] data, OutputStream out) throws IOException {
		int pos = 0;
		while (pos < data.length) {
			Command found = null;
			int start = -1;
			boolean partial = false;
			// The first place where a command starts, or where the bytes end inside one; the
			// longest command found there wins.
			for (int i = pos; i < data.length && start < 0; i++) {
				for (Command command : commands) {
					int match = match(data, i, command.prefix);
					if (match == command.prefix.length) {
						if (found == null || command.prefix.length > found.prefix.length) {
							found = command;
						}
					} else if (match >= 0) {
						partial = true;
					}
				}
				if (found != null || partial) {
					start = i;
				}
			}
			if (found == null) {
				return partial ? Arrays.copyOfRange(data, start, data.length) : new byte[0];
			}
			int end = start + found.prefix.length;
			if (found.extra < 0) {
				end = end < data.length ? end + 1 + (data[end] & 0xFF) : data.length + 1;
			} else {
				end += found.extra;
			}
			if (end > data.length) {
				return Arrays.copyOfRange(data, start, data.length);
			}
			found.handler.handle(Arrays.copyOfRange(data, start, end), out);
			pos = end;
		}
		return new byte[0];
	}

	/**
	 * @return how many bytes of prefix match at pos (all of them, or as many as data holds)
	 */
	private static int match(byte[] data, int pos, byte[] prefix) {
		int i = 0;
		while (i < prefix.length && pos + i < data.length) {
			if (data[pos + i] != prefix[i]) {
				return -1;
			}
			i++;
		}
		return i;
	}

	private static String hex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(String.format("%02X", b & 0xFF));
		}
		return builder.toString();
	}

	/**
	 * @return every byte received so far, on all links
	 */
	public byte[] getReceived() {
		synchronized (received) {
			return received.toByteArray();
		}
	}

	/**
	 * Forgets the bytes received so far.
	 */
	public void clearReceived() {
		synchronized (received) {
			received.reset();
		}
	}

	/**
	 * Waits until the received bytes hold the given sequence.
	 * @param sequence Bytes to wait for
	 * @param timeoutMillis Longest wait
	 * @return true when they came
	 * @throws InterruptedException if interrupted while waiting
	 */
	public boolean awaitReceived(byte[] sequence, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (received) {
			while (indexOf(received.toByteArray(), sequence) < 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				received.wait(left);
			}
			return true;
		}
	}

	/**
	 * @return the index of sequence in data, -1 when it is not there
	 */
	private static int indexOf(byte[] data, byte[] sequence) {
		for (int i = 0; i + sequence.length <= data.length; i++) {
			if (match(data, i, sequence) == sequence.length) {
				return i;
			}
		}
		return -1;
	}

	/** @return true while automatic status back is on */
	public boolean isStatusBackEnabled() {
		return statusBackEnabled;
	}

	/** Opens or closes the cover. */
	public void setCoverOpen(boolean open) {
		coverOpen = open;
		statusChanged();
	}

	/** Sets the paper near its end or not. */
	public void setPaperNearEnd(boolean nearEnd) {
		paperNearEnd = nearEnd;
		statusChanged();
	}

	/** Sets the paper out or not. */
	public void setPaperEmpty(boolean empty) {
		paperEmpty = empty;
		statusChanged();
	}

	/** Takes the printer offline or back online. */
	public void setOffline(boolean offline) {
		this.offline = offline;
		statusChanged();
	}

	/** Opens or closes the cash drawer. */
	public void setDrawerOpen(boolean open) {
		drawerOpen = open;
		statusChanged();
	}

	/** Fits or removes the card reader (MSR); the mobile models have one. */
	public void setMsrPresent(boolean present) {
		msrPresent = present;
	}

	/**
	 * Sets the card reader's sentinel mode: "00" no sentinels, "01" fixed, "10" set per track.
	 */
	public void setSentinelMode(String mode) {
		sentinelMode = mode;
	}

	/**
	 * Swipes a card: sends its tracks 1 and 2 to every link.
	 * @param track1 Track 1 data without sentinels
	 * @param track2 Track 2 data without sentinels
	 */
	public void swipeCard(String track1, String track2) {
		if (!msrPresent) {
			throw new IllegalStateException(model + " has no card reader");
		}
		sendAll(("\u001CM" + track1 + "\u001F" + track2 + "\u001F\u0003").getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Inserts or removes the smart card. Removing it powers it off. */
	public void setCardInserted(boolean inserted) {
		cardInserted = inserted;
		if (!inserted) {
			cardPowered = false;
		}
	}

	/** @return true while the inserted card is powered */
	public boolean isCardPowered() {
		return cardPowered;
	}

	/**
	 * Sets the card's answer to an APDU.
	 * @param apdu Command APDU
	 * @param response Response data and status words
	 */
	public void setCardResponse(byte[] apdu, byte[] response) {
		synchronized (cardResponses) {
			cardResponses.put(hex(apdu), response.clone());
		}
	}

	/**
	 * Sets the status the smart card reader puts in every reply, 0 for success.
	 */
	public void setReaderStatus(int status) {
		readerStatus = status;
	}
}
