package com.fenvilia.services.runnable;

import android.os.Process;

import com.fenvilia.services.PrintJob;

import java.util.concurrent.BlockingQueue;

/**
 * Moves jobs from the input queue to the print queue in arrival order. put waits if the print
 * queue has no room.
 */
public class InputRunnable implements Runnable {

    private final BlockingQueue<PrintJob> inputqQueue;
    private final BlockingQueue<PrintJob> printQueue;

    public InputRunnable(BlockingQueue<PrintJob> inputQueue, BlockingQueue<PrintJob> printQueue) {
        this.inputqQueue = inputQueue;
        this.printQueue = printQueue;
    }

    @Override
    public void run() {
        try {
            PrintJob printJob;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (!Thread.currentThread().isInterrupted() && inputqQueue != null) {
                // An empty queue is polled every 50 ms, so the interrupt check runs at least that
                // often.
                if (!inputqQueue.isEmpty()) {
                    printJob = inputqQueue.take();
                    printQueue.put(printJob);
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
        }
    }
}
