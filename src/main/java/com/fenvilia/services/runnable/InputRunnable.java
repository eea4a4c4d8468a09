/*
 * Moves print jobs from the input queue to the print queue in arrival order on a background
 * thread. It polls every 50 ms while the input queue is empty and stops when interrupted.
 */
package com.fenvilia.services.runnable;

import android.os.Process;

import com.fenvilia.services.PrintJob;

import java.util.concurrent.BlockingQueue;

public class InputRunnable implements Runnable {

    private final BlockingQueue<PrintJob> inputQueue;
    private final BlockingQueue<PrintJob> printQueue;

    public InputRunnable(BlockingQueue<PrintJob> inputQueue, BlockingQueue<PrintJob> printQueue) {
        this.inputQueue = inputQueue;
        this.printQueue = printQueue;
    }

    @Override
    public void run() {
        try {
            PrintJob printJob;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (!Thread.currentThread().isInterrupted() && inputQueue != null) {
                if (!inputQueue.isEmpty()) {
                    printJob = inputQueue.take();
                    // put blocks if printQueue is bounded and full. An interrupt during take, put
                    // or sleep ends the loop through the caught exception.
                    printQueue.put(printJob);
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
