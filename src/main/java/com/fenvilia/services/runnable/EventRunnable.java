/*
 * Drains a shared queue of JposEvent objects on a background thread and passes each event to the
 * callbacks of the service that raised it. The handler is chosen first by the source's class (cash
 * drawer, MSR, POS printer or smart card reader) and then by event type; any other combination is
 * taken from the queue and dropped. After an MSR data event it disables the device if auto-disable
 * is set. Printer error and status events update cover, paper and offline flags, which are folded
 * into the static busyStatus. PrintRunnable polls busyStatus through isBusy() to pause writing.
 * While the queue is empty the loop sleeps 50 ms between checks, and it ends on interrupt.
 */
package com.fenvilia.services.runnable;

import android.os.Process;

import com.fenvilia.services.CommonProperties;
import com.fenvilia.services.cashdrawer.CashDrawerBaseService;
import com.fenvilia.services.msr.MSRBaseService;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.smartcardrw.SmartCardRWBaseService;

import java.util.concurrent.BlockingQueue;

import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

public class EventRunnable implements Runnable {

    private final static String TAG = EventRunnable.class.getSimpleName();
    private final BlockingQueue<JposEvent> eventQueue;
    /**
     * Each flag is set by one event code and cleared by a different one, and it keeps its value
     * across loop iterations until the clearing code arrives.
     */
    private boolean busyCover = false;
    private boolean busyPaper = false;
    private boolean busyOffline = false;

    /**
     * Static, so one value is shared by every instance and read by PrintRunnable to hold back
     * output. It is recomputed from the three per-instance flags above.
     */
    private static volatile boolean busyStatus = false;

    public EventRunnable(BlockingQueue<JposEvent> eventQueue) {
        this.eventQueue = eventQueue;
    }

    /**
     * Called from the print thread; because busyStatus is volatile, the caller sees the latest
     * value written by this thread.
     */
    public static boolean isBusy() {
        return busyStatus;
    }

    @Override
    public void run() {
        try {
            JposEvent event;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            // Exits when the thread's interrupt flag is set. An interrupt during take or sleep
            // throws InterruptedException, which the outer catch absorbs, and that also ends run.
            while (!Thread.currentThread().isInterrupted() && eventQueue != null) {
                // Checking isEmpty and sleeping, rather than blocking in take, means the loop
                // re-checks its exit condition at least every 50 ms while idle.
                if (eventQueue != null && !eventQueue.isEmpty()) {
                    event = eventQueue.take();
                    if (event.getSource() instanceof CashDrawerBaseService) {
                        if (event instanceof StatusUpdateEvent) {
                            ((CashDrawerBaseService) event.getSource()).getEventCallbacks().fireStatusUpdateEvent(
                                    (StatusUpdateEvent) event);
                        }
                    } else if (event.getSource() instanceof MSRBaseService) {
                        if (event instanceof DataEvent) {
                            ((MSRBaseService) event.getSource()).getEventCallbacks().fireDataEvent((DataEvent) event);
                            CommonProperties prop = ((MSRBaseService) event.getSource()).getProperties();
                            // Auto-disable runs after the listener has been fired, so the listener
                            // receives the data before the device is disabled.
                            if (prop.isAutoDisable()) {
                                prop.setDeviceEnabled(false);
                            }
                        } else if (event instanceof StatusUpdateEvent) {
                            ((MSRBaseService) event.getSource()).getEventCallbacks().fireStatusUpdateEvent(
                                    (StatusUpdateEvent) event);
                        }
                    } else if (event.getSource() instanceof POSPrinterBaseService) {
                        if (event instanceof ErrorEvent) {
                            ((POSPrinterBaseService) event.getSource()).getEventCallbacks().fireErrorEvent(
                                    (ErrorEvent) event);
                            // For each flag, one extended code sets it and another clears it, and
                            // any other code leaves it unchanged. For example, after 217
                            // busyOffline stays true until an event with 54 arrives.
                            if (((ErrorEvent) event).getErrorCodeExtended() == 217) {
                                busyOffline = true;
                            } else if (((ErrorEvent) event).getErrorCodeExtended() == 54) {
                                busyOffline = false;
                            }
                            if (((ErrorEvent) event).getErrorCodeExtended() == POSPrinterConst.JPOS_EPTR_COVER_OPEN) {
                                busyCover = true;
                            } else if (((ErrorEvent) event).getErrorCodeExtended() == 12) {
                                busyCover = false;
                            }
                            if (((ErrorEvent) event).getErrorCodeExtended() == POSPrinterConst.JPOS_EPTR_REC_EMPTY) {
                                busyPaper = true;
                            } else if (((ErrorEvent) event).getErrorCodeExtended() == 26) {
                                busyPaper = false;
                            }
                            // Recomputed after every printer error event as the OR of the three
                            // flags. Example: cover open, then paper empty, then cover closed
                            // still leaves busyStatus true, because busyPaper is still set.
                            if (busyCover || busyPaper || busyOffline) {
                                busyStatus = true;
                            } else {
                                busyStatus = false;
                            }
                        } else if (event instanceof OutputCompleteEvent) {
                            ((POSPrinterBaseService) event.getSource()).getEventCallbacks().fireOutputCompleteEvent(
                                    (OutputCompleteEvent) event);
                        } else if (event instanceof StatusUpdateEvent) {
                            ((POSPrinterBaseService) event.getSource()).getEventCallbacks().fireStatusUpdateEvent(
                                    (StatusUpdateEvent) event);
                            // Status events drive the same three flags through status values: 53
                            // and 54 for offline, and the PTR_SUE cover and paper constants for
                            // the others. Either an error event or a status event can therefore
                            // set or clear a flag.
                            if (((StatusUpdateEvent) event).getStatus() == 53) {
                                busyOffline = true;
                            } else if (((StatusUpdateEvent) event).getStatus() == 54) {
                                busyOffline = false;
                            }
                            if (((StatusUpdateEvent) event).getStatus() == POSPrinterConst.PTR_SUE_COVER_OPEN) {
                                busyCover = true;
                            } else if (((StatusUpdateEvent) event).getStatus() == POSPrinterConst.PTR_SUE_COVER_OK) {
                                busyCover = false;
                            }
                            if (((StatusUpdateEvent) event).getStatus() == POSPrinterConst.PTR_SUE_REC_EMPTY) {
                                busyPaper = true;
                            } else if (((StatusUpdateEvent) event).getStatus() == POSPrinterConst.PTR_SUE_REC_PAPEROK) {
                                busyPaper = false;
                            }
                            if (busyCover || busyPaper || busyOffline) {
                                busyStatus = true;
                            } else {
                                busyStatus = false;
                            }
                        } else if (event instanceof DirectIOEvent) {
                            ((POSPrinterBaseService) event.getSource()).getEventCallbacks().fireDirectIOEvent(
                                    (DirectIOEvent) event);
                        }

                    } else if (event.getSource() instanceof SmartCardRWBaseService) {
                        if (event instanceof DataEvent) {
                            ((SmartCardRWBaseService) event.getSource()).getEventCallbacks().fireDataEvent(
                                    (DataEvent) event);
                        } else if (event instanceof StatusUpdateEvent) {
                            ((SmartCardRWBaseService) event.getSource()).getEventCallbacks().fireStatusUpdateEvent(
                                    (StatusUpdateEvent) event);
                        }
                    }
                } else {
                    // Idle wait before the queue is checked again.
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
