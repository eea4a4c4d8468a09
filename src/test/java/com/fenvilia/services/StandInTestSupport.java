package com.fenvilia.services;

import com.fenvilia.config.editor.BXLConfigLoader;
import com.fenvilia.standin.PrinterStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * What the service tests share: the printer stand-in on 127.0.0.1, jpos.xml written with
 * BXLConfigLoader as an app does, services loaded through JposServiceLoader, and callbacks that
 * record the events. Everything opened is closed after each test.
 */
public abstract class StandInTestSupport {

	protected PrinterStandIn standIn;
	protected String address;
	protected BXLConfigLoader loader;
	private final List<BaseService> opened = new ArrayList<>();

	/** Starts the stand-in as the model and begins a new jpos.xml. */
	protected void startStandIn(String model) throws Exception {
		standIn = new PrinterStandIn(model);
		// Port 0 takes any free port; the one returned goes into the address.
		address = "127.0.0.1:" + standIn.start(0);
		loader = new BXLConfigLoader(RuntimeEnvironment.getApplication());
		// A new file keeps entries from earlier tests out of jpos.xml.
		loader.newFile();
	}

	/** Loads the entry's service as the JavaPOS loader serves it, and opens it. */
	@SuppressWarnings("unchecked")
	protected <T extends BaseService> T open(String logicalName, Callbacks callbacks) throws Exception {
		JposServiceConnection connection = JposServiceLoader.findService(logicalName);
		connection.connect();
		T service = (T) connection.getService();
		service.open(logicalName, callbacks);
		// Added at the front, so closeAll closes the last opened service first.
		opened.add(0, service);
		return service;
	}

	@After
	public void closeAll() throws Exception {
		for (BaseService service : opened) {
			try {
				service.close();
			} catch (JposException e) {
				// Not claimed
			}
		}
		if (standIn != null) {
			standIn.close();
		}
	}

	/** Waits up to ten seconds for the condition (a loaded machine may be slow). */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 waits of 50 ms make ten seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checked once more, so a condition met during the last sleep counts.
		return condition.getAsBoolean();
	}

	/** Waits up to ten seconds for the stand-in to receive the bytes. */
	protected boolean received(byte[] bytes) throws InterruptedException {
		return standIn.awaitReceived(bytes, 10000);
	}

	/** Records each event it is given. */
	public static class Callbacks implements EventCallbacks {
		/**
		 * Services add events from their own threads while the test streams over the list.
		 */
		public final List<JposEvent> events = new CopyOnWriteArrayList<>();

		public void fireDataEvent(DataEvent e) { events.add(e); }
		public void fireDirectIOEvent(DirectIOEvent e) { events.add(e); }
		public void fireErrorEvent(ErrorEvent e) { events.add(e); }
		public void fireOutputCompleteEvent(OutputCompleteEvent e) { events.add(e); }
		public void fireStatusUpdateEvent(StatusUpdateEvent e) { events.add(e); }
		public jpos.BaseControl getEventSource() { return null; }

		/** True once a StatusUpdateEvent with the status has come, within ten seconds. */
		public boolean awaitStatus(int status) throws InterruptedException {
			return waitFor(() -> events.stream().anyMatch(
					e -> e instanceof StatusUpdateEvent && ((StatusUpdateEvent) e).getStatus() == status));
		}

		/** The first event of the type, waiting up to ten seconds; null if none came. */
		public <E extends JposEvent> E await(Class<E> type) throws InterruptedException {
			// The wait result is not used; the find below returns null when no event came.
			waitFor(() -> events.stream().anyMatch(type::isInstance));
			return events.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
		}
	}
}
