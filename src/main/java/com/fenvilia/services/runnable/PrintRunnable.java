/*
 * Writes queued print jobs to the connection on a background thread. Output is held back while the
 * service is in transaction mode, the printer is in page mode, or EventRunnable reports the
 * printer busy; in that case the thread sleeps 50 ms and checks again. After writing a job it may
 * count down the service. In async mode it also sends a printer-ID request and records the job's
 * output ID in outputIDQueue.
 */
package com.fenvilia.services.runnable;

import android.os.Process;

import com.fenvilia.connectivity.ConnectivityManager;
import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.services.PrintJob;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.util.concurrent.BlockingQueue;

import jpos.POSPrinterConst;
import jpos.events.JposEvent;

public class PrintRunnable implements Runnable {

    private final static String TAG = PrintRunnable.class.getSimpleName();

    private final POSPrinterBaseService service;
    private final BlockingQueue<PrintJob> printQueue;
    private final BlockingQueue<JposEvent> eventQueue;
    private final BlockingQueue<Integer> outputIDQueue;
    private final ConnectivityManager connectivityManager;

    public PrintRunnable(POSPrinterBaseService service, BlockingQueue<PrintJob> printQueue,
            BlockingQueue<JposEvent> eventQueue, BlockingQueue<Integer> outputIDQueue,
            ConnectivityManager connectivityManager) {
        this.service = service;
        this.printQueue = printQueue;
        this.eventQueue = eventQueue;
        this.outputIDQueue = outputIDQueue;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void run() {
        try {
            PrintJob printJob = null;
            byte[] buffer = null;
            int nQueueSize = 0;
            int i = 0;

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (!Thread.currentThread().isInterrupted()) {
                if (service.getTransactionControl() != POSPrinterConst.PTR_TP_TRANSACTION
                        && !POSPrinterBaseService.getPrinter().isPageMode() && !EventRunnable.isBusy()) {
                    // The batch is limited to the jobs queued at this moment, and busy is
                    // re-checked before each take. Example: with 3 jobs queued, if busy turns true
                    // after the first write, 2 jobs stay queued for a later pass.
                    nQueueSize = printQueue.size();
                    if (nQueueSize == 0) {
                        Thread.sleep(50);
                    } else {
                        for (i = 0; i < nQueueSize && !EventRunnable.isBusy(); i++) {
                            printJob = printQueue.take();
                            buffer = printJob.getOutput();
                            // A job with null or empty output is still removed from the queue, but
                            // it writes nothing, triggers no countdown and queues no output ID.
                            if (buffer != null && buffer.length > 0) {
                                connectivityManager.write(buffer);
                                // Countdown applies only to jobs marked for it that were not built
                                // in page mode.
                                if (printJob.isCountDown() && !printJob.isPageMode()) {
                                    service.countDown();
                                }
                                int outputID = printJob.getOutputID();
                                // Only a positive output ID is tracked. IDs are queued in the same
                                // order their jobs were written, each right after its printer-ID
                                // request.
                                if (((POSPrinterProperties) service.getProperties()).isAsyncMode() && outputID > 0) {
                                    // write printer ID manufacturer
                                    connectivityManager.write(PrinterCommand.TRANSMIT_PRINTER_ID_MANUFACTURER);
                                    outputIDQueue.put(outputID);
                                }
                            }
                        }
                    }
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
