/*
 * Base JavaPOS service that the device-specific services extend; it keeps common properties and
 * lifecycle plus state shared through static fields. setJposEntry must come first, because open
 * reads productName from that entry and creates the properties object for the service's concrete
 * type, which most getters then read. Many optional UnifiedPOS operations just throw
 * JPOS_E_ILLEGAL. The bus, address, printer object, thread pool and six queues are static, so
 * every service in the process shares one connection, one printer and one set of queues.
 * createPrinter picks the printer model from the product name, getThreadPoolExecutor lazily starts
 * the worker pool for the printer service, and shutdownThreadPool stops that pool and empties
 * every queue.
 */
package com.fenvilia.services;

import com.fenvilia.config.util.BXLNetwork;
import com.fenvilia.printer.BK3_3;
import com.fenvilia.printer.Printer;
import com.fenvilia.printer.SPP_R200II;
import com.fenvilia.printer.SPP_R210;
import com.fenvilia.printer.SPP_R215;
import com.fenvilia.printer.SPP_R220;
import com.fenvilia.printer.SPP_R300;
import com.fenvilia.printer.SPP_R310;
import com.fenvilia.printer.SPP_R318;
import com.fenvilia.printer.SPP_R400;
import com.fenvilia.printer.SPP_R410;
import com.fenvilia.printer.SPP_R418;
import com.fenvilia.printer.SRP_275III;
import com.fenvilia.printer.SRP_330II;
import com.fenvilia.printer.SRP_340II;
import com.fenvilia.printer.SRP_342II;
import com.fenvilia.printer.SRP_350III;
import com.fenvilia.printer.SRP_350plusIII;
import com.fenvilia.printer.SRP_352III;
import com.fenvilia.printer.SRP_352plusIII;
import com.fenvilia.printer.SRP_380;
import com.fenvilia.printer.SRP_382;
import com.fenvilia.printer.SRP_383;
import com.fenvilia.printer.SRP_E300;
import com.fenvilia.printer.SRP_E302;
import com.fenvilia.printer.SRP_F310II;
import com.fenvilia.printer.SRP_F312II;
import com.fenvilia.printer.SRP_F313II;
import com.fenvilia.printer.SRP_Q300;
import com.fenvilia.printer.SRP_Q302;
import com.fenvilia.printer.SRP_QE300;
import com.fenvilia.printer.SRP_QE302;
import com.fenvilia.printer.SRP_S300;
import com.fenvilia.printer.STP_103III;
import com.fenvilia.services.cashdrawer.CashDrawerBaseService;
import com.fenvilia.services.cashdrawer.CashDrawerProperties;
import com.fenvilia.services.msr.MSRBaseService;
import com.fenvilia.services.msr.MSRProperties;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.runnable.ReaderRunnable;
import com.fenvilia.services.smartcardrw.SmartCardRWBaseService;
import com.fenvilia.services.smartcardrw.SmartCardRWProperties;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * Abstract service class
 */
public abstract class CommonService implements JposServiceInstance, BaseService {

    private static final String TAG = CommonService.class.getSimpleName();

    // Product name read from the JposEntry
    private String productName;
    private String logicalName = "";
    /**
     * Set through setJposEntry; open reads productName from it, so it must be set before open.
     */
    private JposEntry jposEntry;
    /**
     * Created by open to match the service type; the delegating getters below throw
     * NullPointerException if called before open.
     */
    private CommonProperties properties;
    private EventCallbacks eventCallbacks;
    // Read Queue for various functions
    protected static final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<>();
    // PrintJob(InputQueue)
    protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<>();
    // PrintJob(PrinterQueue)
    protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<>();
    // Queue of events
    protected static final LinkedBlockingQueue<JposEvent> eventQueue = new LinkedBlockingQueue<>();
    // Queue of methods
    protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    // Queue of OutputID
    protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<>();
    // Reader for data coming from the device
    protected static ReaderRunnable readerRunnable;
    // Network helper
    protected static BXLNetwork bxlNetwork;
    // Timeout values
    protected int timeout;
    /**
     * deviceBus and address are static, so the connection one service records is what
     * isOnOpenConnection checks every service's entry against.
     */
    private static String deviceBus;
    private static String address;
    // Pool that runs the queued work
    private static ThreadPoolExecutor threadPoolExecutor;
    // Printer Object
    private static Printer printer;
    // Size of Thread Pool for methods
    protected static final int MAXIMUM_POOL_SIZE = 4;

    /**
     * {@inheritDoc}
     * Empty function
     */
    public void deleteInstance() throws JposException {
        // Empty
    }

    /**
     * {@inheritDoc}
     */
    public String getCheckHealthText() throws JposException {
        // Like the getters that follow, reads the properties object that open created.
        return properties.getCheckHealthText();
    }

    /**
     * {@inheritDoc}
     */
    public boolean getClaimed() throws JposException {
        return properties.isClaimed();
    }

    /**
     * {@inheritDoc}
     */
    public boolean getDeviceEnabled() throws JposException {
        return properties.isDeviceEnabled();
    }

    /**
     * {@inheritDoc}
     */
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        // A claim must come first, even to disable; the claimed flag is read from the properties.
        if (!getClaimed()) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The application does not have exclusive access to the device.");
        } else {
            properties.setDeviceEnabled(deviceEnabled);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getDeviceServiceDescription() throws JposException {
        return properties.getDeviceServiceDescription();
    }

    /**
     * {@inheritDoc}
     */
    public int getDeviceServiceVersion() throws JposException {
        return properties.getDeviceServiceVersion();
    }

    /**
     * {@inheritDoc}
     */
    public boolean getFreezeEvents() throws JposException {
        return properties.isFreezeEvents();
    }

    /**
     * {@inheritDoc}
     * Not supported by this service
     */
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        // Rejected for any argument, as are directIO and the statistics and firmware operations
        // below.
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    public String getPhysicalDeviceDescription() throws JposException {
        return  properties.getPhysicalDeviceDescription();
    }

    /**
     * {@inheritDoc}
     */
    public String getPhysicalDeviceName() throws JposException {
        return properties.getPhysicalDeviceName();
    }

    /**
     * {@inheritDoc}
     */
    public int getState() throws JposException {
        return properties.getState();
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws JposException {

        // A failing release is ignored, so close always goes on to set the closed state.
        try {
            release();
        } catch(JposException e) {
            // Empty
        }

        properties.setState(JposConst.JPOS_S_CLOSED);
    }

    /**
     * {@inheritDoc}
     * Not supported by this service
     */
    public void directIO(int command, int[] data, Object object) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Gets the CapPowerReporting property.
     */
    public int getCapPowerReporting() throws JposException {
        return properties.getCapPowerReporting();
    }

    /**
     * Gets the PowerNotify property.
     */
    public int getPowerNotify() throws JposException {
        return properties.getPowerNotify();
    }

    /**
     * Sets PowerNotify.
     * Not supported by this service
     */
    public void setPowerNotify(int powerNotify) throws JposException {
        // PowerNotify cannot be changed here, though setPowerState still updates PowerState in the
        // properties.
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Gets the PowerState property.
     */
    public int getPowerState() throws JposException {
        return properties.getPowerState();
    }

    /**
     * Gets the CapStatisticsReporting property.
     */
    public boolean getCapStatisticsReporting() throws JposException {
        return properties.isCapStatisticsReporting();
    }

    /**
     * Gets the CapUpdateStatistics property.
     */
    public boolean getCapUpdateStatistics() throws JposException {
        return properties.isCapUpdateStatistics();
    }

    /**
     * Resets the statistics.
     * Not supported by this service
     */
    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Retrieves the statistics.
     * Not supported by this service
     */
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Updates the statistics.
     * Not supported by this service
     */
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Gets the CapCompareFirmwareVersion property.
     */
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return properties.isCapCompareFirmwareVersion();
    }

    /**
     * Gets the CapUpdateFirmware property.
     */
    public boolean getCapUpdateFirmware() throws JposException {
        return properties.isCapUpdateFirmware();
    }

    /**
     * Compares the firmware version.
     * Not supported by this service
     */
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Updates the firmware.
     * Not supported by this service
     */
    public void updateFirmware(String firmwareFileName) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    public void open(String logicalName, EventCallbacks eventCallbacks) throws JposException {

        // Nothing checks the current state, so a second open replaces the name, callbacks and
        // properties.
        this.logicalName = logicalName;

        this.eventCallbacks = eventCallbacks;

        // Needs setJposEntry called beforehand; with no entry this line throws
        // NullPointerException.
        productName = (String) jposEntry.getPropertyValue("productName");

        // A service of none of these four types keeps its previous properties, which are null on a
        // first open, and the setState call below then fails.
        if (this instanceof CashDrawerBaseService) {
            properties = new CashDrawerProperties();
        } else if (this instanceof MSRBaseService) {
            properties = new MSRProperties();
        } else if (this instanceof POSPrinterBaseService) {
            properties = new POSPrinterProperties();
        } else if (this instanceof SmartCardRWBaseService) {
            properties = new SmartCardRWProperties();
        }

        // Set the Service state is JPOS_S_IDLE
        properties.setState(JposConst.JPOS_S_IDLE);
    }


    /**
     * Call before open, which reads the product name from this entry.
     */
    public void setJposEntry(JposEntry jposEntry) {
        this.jposEntry = jposEntry;
    }


    public JposEntry getJposEntry() {
        return jposEntry;
    }

    /**
     * Null until open has run.
     */
    public CommonProperties getProperties() {
        return properties;
    }

    public EventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    /**
     * Read from the entry's productName property by open.
     */
    protected String getProductName() {
        return productName;
    }

    /**
     * Static, so whichever service last called setDeviceBus decides this value for all of them.
     */
    protected String getDeviceBus() {
        return deviceBus;
    }

    /**
     * Set deviceBus
     * @param deviceBus Value of deviceBus
     */
    protected void setDeviceBus(String deviceBus) {
        // Writes the static field, changing the value that every service instance reads through
        // getDeviceBus.
        CommonService.deviceBus = deviceBus;
    }

    protected String getAddress() {
        return address;
    }

    /**
     * Set Address
     * @param address Value of address
     */
    protected void setAddress(String address) {
        // Also static: the address recorded here is compared by isOnOpenConnection on any non-USB
        // bus.
        CommonService.address = address;
    }

    /**
     * Whether a device of the claimed printer may be claimed: its entry's bus must match the open
     * connection's and, on any bus other than USB, its address too; the printer's worker threads
     * must be running. A missing deviceBus or address entry fails here with a
     * NullPointerException, not a JposException.
     */
    protected boolean isOnOpenConnection() {
        // Both values come from this service's entry and are compared with the shared static
        // values. For example, an entry bus of USB matches a recorded USB bus whatever the
        // address. A null recorded bus makes equals return false rather than throw.
        String deviceBus = (String) getJposEntry().getPropertyValue("deviceBus");
        String address = (String) getJposEntry().getPropertyValue("address");
        // Calling getThreadPoolExecutor creates the pool when this is the printer service and none
        // exists, so for that service the last test passes once bus and address match. Other
        // services need the printer's pool to exist already.
        return deviceBus.equals(getDeviceBus())
                && (deviceBus.equals("USB") || address.equals(getAddress()))
                && getThreadPoolExecutor() != null;
    }

    protected abstract boolean validateDevice();

    /**
     * Create the printer object matching the product name
     * @param productName Product name of the printer
     * @param codePage Code page passed to the printer
     * @param bluetoothDeviceName Bluetooth device name passed to the printer
     */
    protected void createPrinter(String productName, String codePage, String bluetoothDeviceName) {
        // Search With Product name.
        if(productName.indexOf("SPP-R210") >= 0) {
            // The first substring found in this order decides the model, and a name matching none
            // leaves printer unchanged. Each branch casts properties, which throws
            // ClassCastException when they belong to another service type.
            printer = new SPP_R210((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R215") >= 0) {
            printer = new SPP_R215((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R220") >= 0) {
            printer = new SPP_R220((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R200II") >= 0) {
            // Only this model is also given the full product name.
            printer = new SPP_R200II(productName, (POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R300") >= 0) {
            printer = new SPP_R300((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R310") >= 0) {
            printer = new SPP_R310((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R318") >= 0) {
            printer = new SPP_R318((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R400") >= 0) {
            printer = new SPP_R400((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R410") >= 0) {
            printer = new SPP_R410((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SPP-R418") >= 0) {
            printer = new SPP_R418((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-350III") >= 0) {
            printer = new SRP_350III((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-350plusIII") >= 0) {
            // SRP-350plusIII does not contain the text SRP-350III, so such names pass the earlier
            // test and land here.
            printer = new SRP_350plusIII((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-352III") >= 0) {
            printer = new SRP_352III((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-352plusIII") >= 0) {
            printer = new SRP_352plusIII((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-380") >= 0) {
            printer = new SRP_380((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-382") >= 0) {
            printer = new SRP_382((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-383") >= 0) {
            printer = new SRP_383((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-Q300") >= 0) {
            printer = new SRP_Q300((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-Q302") >= 0) {
            printer = new SRP_Q302((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-QE300") >= 0) {
            printer = new SRP_QE300((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-QE302") >= 0) {
            printer = new SRP_QE302((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-E300") >= 0) {
            printer = new SRP_E300((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-E302") >= 0) {
            printer = new SRP_E302((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("STP-103III") >= 0) {
            printer = new STP_103III((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-F310II") >= 0) {
            printer = new SRP_F310II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-F312II") >= 0) {
            printer = new SRP_F312II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-F313II") >= 0) {
            printer = new SRP_F313II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-275III") >= 0) {
            printer = new SRP_275III((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-S300") >= 0) {
            printer = new SRP_S300((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-330II") >= 0) {
            printer = new SRP_330II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-332II") >= 0) {
            // SRP-332II names map to the SRP_330II class.
            printer = new SRP_330II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-340II") >= 0) {
            printer = new SRP_340II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("SRP-342II") >= 0) {
            printer = new SRP_342II((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
        else if(productName.indexOf("BK3-3") >= 0) {
            printer = new BK3_3((POSPrinterProperties) properties, codePage, bluetoothDeviceName);
        }
    }

    /**
     * Get Printer Object
     * @return Printer
     */
    public static Printer getPrinter() {
        // Static, so all services share the printer from the last createPrinter call that matched.
        return printer;
    }

    /**
     * Create ThreadPoolExecutor Object
     * @return ThreadPoolExecutor
     */
    protected synchronized ThreadPoolExecutor getThreadPoolExecutor() {

        // Only the printer service creates the pool; any other service gets the existing pool or
        // null.
        if(threadPoolExecutor == null && this instanceof POSPrinterBaseService) {
            // Four core and four maximum threads with no idle timeout, taking tasks from the
            // static workQueue. Because that queue is unbounded, the pool never grows past four
            // threads.
            threadPoolExecutor = new ThreadPoolExecutor(MAXIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, workQueue);
        }

        return threadPoolExecutor;
    }

    /**
     * Stop All Threads In ThreadPool and clear all the Queue
     */
    protected void shutdownThreadPool() {

        // Shut down the ThreadPool if it exists
        if(threadPoolExecutor != null) {
            try {
                threadPoolExecutor.shutdown();
                // shutdown still lets queued tasks run; the wait for them is capped at 500 ms
                // before forcing.
                threadPoolExecutor.awaitTermination(500, TimeUnit.MILLISECONDS);
            } catch(InterruptedException e) {
                // Do Nothing
            } finally {
                // Force the shutdown if still running, then drop the ThreadPool
                if(!threadPoolExecutor.isTerminated()) {
                    // shutdownNow interrupts running workers, and the never-started tasks it
                    // returns are dropped.
                    threadPoolExecutor.shutdownNow();
                }

                // With the reference gone, the next getThreadPoolExecutor call from the printer
                // service builds a new pool, while isOnOpenConnection fails for other services
                // until then.
                threadPoolExecutor = null;
            }
        }

        // Clear all the queues(readQueue, inputQueue, printQueue, eventQueue, workQueue, outputIDQueue)
        readQueue.clear();
        // The queues are static, so this drops pending data, jobs, events and work for every open
        // service, not just this one.
        inputQueue.clear();
        printQueue.clear();
        eventQueue.clear();
        workQueue.clear();
        outputIDQueue.clear();
    }

    /**
     * Set powerState of device
     * @param powerState State of power
     * @param readThreadException true : the state change comes from a read thread exception
     */
    public synchronized void setPowerState(int powerState, boolean readThreadException) {

        // Going online always queues a status update event
        if(powerState == JposConst.JPOS_PS_ONLINE) {
            try {
                // An unbounded LinkedBlockingQueue never blocks on put, so the catch only covers
                // interruption.
                eventQueue.put(new StatusUpdateEvent(this, powerState));
            } catch(InterruptedException e) {
                // Do Nothing
            }
        }
        // Otherwise queue a status update event only after a read thread exception
        else {
            try {
                // The check reads the power state stored by the previous call, because the new one
                // is stored only at the end. Once a read failure stores OFF_OFFLINE, later
                // failures queue nothing.
                if(readThreadException && (getProperties().getPowerState() != JposConst.JPOS_PS_OFF_OFFLINE)) {
                    eventQueue.put(new StatusUpdateEvent(this, powerState));

                    // If print jobs are pending, queue an error event as well
                    if(!printQueue.isEmpty()) {
                        // Pending print jobs also raise an error whose extended code is
                        // JPOS_PS_OFF_OFFLINE, with retry as the default response, queued after
                        // the status update.
                        eventQueue.put(new ErrorEvent(this, JposConst.JPOS_E_EXTENDED, JposConst.JPOS_PS_OFF_OFFLINE, 0, JposConst.JPOS_ER_RETRY));
                    }
                }
            } catch(InterruptedException e) {
                // Do Nothing
            }
        }
        // Set property class powerstate
        getProperties().setPowerState(powerState);
    }
}
