package com.fenvilia.services;

/**
 * One unit of output on its way to the printer: the bytes, the output ID that an
 * OutputCompleteEvent reports for it (-1 for none), whether the caller waits for it to be
 * written, and whether it was queued while the printer was in page mode.
 */
public class PrintJob {

    private static final String TAG = PrintJob.class.getSimpleName();

    /**
     * -1 means no OutputCompleteEvent is reported for this job.
     */
    private final int outputID;
    private final byte[] output;
    /**
     * When true, the caller blocks until the writer has sent this job.
     */
    private final boolean countDown;
    private final boolean pageMode;

    /**
     * Constructor for a job that nobody waits for, outside page mode.
     *
     * @param outputID output ID, -1 for none
     * @param output bytes to write
     */
    public PrintJob(int outputID, byte[] output) {
        // A job built this way has countDown and pageMode both false.
        this(outputID, output, false, false);
    }

    /**
     * Constructor
     *
     * @param outputID output ID, -1 for none
     * @param output bytes to write
     * @param countDown true: the caller waits until the job is written
     * @param pageMode true: queued while the printer was in page mode
     */
    public PrintJob(int outputID, byte[] output, boolean countDown, boolean pageMode) {
        this.outputID = outputID;
        // The array is kept, not copied, so changing it after the job is queued changes what gets
        // written.
        this.output = output;
        this.countDown = countDown;
        this.pageMode = pageMode;
    }

    /**
     * @return output ID, -1 for none
     */
    public int getOutputID() {
        return outputID;
    }

    /**
     * @return bytes to write
     */
    public byte[] getOutput() {
        // Returns the stored array itself, not a copy.
        return output;
    }

    /**
     * @return true if the caller waits until the job is written
     */
    public boolean isCountDown() {
        return countDown;
    }

    /**
     * @return true if the job was queued in page mode
     */
    public boolean isPageMode() {
        return pageMode;
    }
}
