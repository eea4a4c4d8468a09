package com.fenvilia.services.runnable;

import android.os.Process;

import com.fenvilia.services.PrintJob;
import com.fenvilia.services.cashdrawer.CashDrawerBaseService;
import com.fenvilia.services.cashdrawer.CashDrawerProperties;
import com.fenvilia.services.msr.MSRBaseService;
import com.fenvilia.services.msr.MSRProperties;
import com.fenvilia.services.posprinter.POSPrinterBaseService;
import com.fenvilia.services.posprinter.POSPrinterProperties;
import com.fenvilia.services.smartcardrw.SmartCardRWBaseService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.CashDrawerConst;
import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;

/**
 * Takes the chunks the link reads from the device off the read queue and routes each reply by its
 * shape:
 * <ul>
 * <li>Automatic status back, 4 bytes (the shape {@code POSPrinterBaseService.validateDevice}
 * skips): byte 0 bit 0x04 drawer kick connector (set: drawer open), 0x08 offline, 0x20 cover open;
 * byte 2 bits 0x03 paper near end, 0x0C paper end. The bits go into the printer's CoverOpen,
 * RecNearEnd, RecEmpty and PowerState and the drawer's DrawerOpened; a change raises the
 * StatusUpdateEvent that EventRunnable handles (cover 11/12, paper 24/25/26, offline 53/online 54,
 * drawer CASH_SUE_DRAWEROPEN/CLOSED), and with jobs still in the print queue an ErrorEvent
 * JPOS_E_EXTENDED (201 cover open, 203 paper empty, 217 offline).</li>
 * <li>Smart card reader replies {@code 0x02 0x80 len status data... 0xFF} (len counts the status
 * and data bytes) go, one reply per item, to the queue given by setSmartCardRWService.</li>
 * <li>While the MSR's isValidatingDevice() is true (its claim-time queries), every other reply goes raw
 * to the queue given by setMSRService.</li>
 * <li>The manufacturer ID reply {@code '_' ... NUL} that follows an async job or the end of a
 * transaction: the next ID from the output ID queue as an OutputCompleteEvent. The waiting caller
 * is not counted down here: PrintRunnable counts down each job it writes.</li>
 * <li>A card swipe: {@code 0x1C 'M'} track1 {@code 0x1F} track2 {@code 0x1F} track3 {@code 0x03}.
 * The tracks are the card data without sentinels (an empty track was not read). While the MSR is
 * enabled they fill Track1Data, Track2Data and Track3Data, wrapped in the track's SentinelHeader
 * and SentinelTail (ISO '%' or ';' and '?' when the reader gave none) when TransmitSentinels is
 * true, and raise a DataEvent whose status holds the three lengths (track 1 in the low byte).</li>
 * <li>Anything else is the reply to directIO 1 to 4: a DirectIOEvent with the service's
 * getDirectIOCommand(), the reply's length and the reply bytes; with another command it is
 * dropped.</li>
 * </ul>
 * A chunk may hold more than one reply and a reply may come in more than one chunk: an unfinished
 * frame waits for the next chunk, and is taken as a directIO reply when none comes in 500 ms.
 */
public class ReaderRunnable implements Runnable {

    private final static String TAG = ReaderRunnable.class.getSimpleName();

    /** Offline and online status codes that EventRunnable handles. */
    private static final int SUE_OFFLINE = 53;
    private static final int SUE_ONLINE = 54;
    /** Extended error code of an offline printer. */
    private static final int EPTR_OFFLINE = 217;

    private final POSPrinterBaseService service;
    private final BlockingQueue<byte[]> readQueue;
    private final BlockingQueue<JposEvent> eventQueue;
    private final BlockingQueue<Integer> outputIDQueue;
    private final BlockingQueue<PrintJob> printQueue;

    /**
     * These fields are set from other threads and read by the reader thread; route and
     * updateStatus copy each one into a local before checking it.
     */
    private volatile MSRBaseService msrService;
    private volatile BlockingQueue<byte[]> msrQueue;
    private volatile SmartCardRWBaseService smartCardRWService;
    private volatile BlockingQueue<byte[]> smartCardRWQueue;
    private volatile CashDrawerBaseService cashDrawerService;
    // Drawer bit of the last status, handed to a drawer that is attached later
    private volatile boolean drawerOpened = false;

    /**
     * @param service Printer service, the source of the printer's events
     * @param readQueue Chunks read from the device
     * @param eventQueue Events for EventRunnable
     * @param outputIDQueue Output IDs waiting for their manufacturer ID reply
     * @param printQueue Jobs not yet written; an error event is raised only while it holds some
     */
    public ReaderRunnable(POSPrinterBaseService service, BlockingQueue<byte[]> readQueue,
            BlockingQueue<JposEvent> eventQueue, BlockingQueue<Integer> outputIDQueue,
            BlockingQueue<PrintJob> printQueue) {
        this.service = service;
        this.readQueue = readQueue;
        this.eventQueue = eventQueue;
        this.outputIDQueue = outputIDQueue;
        this.printQueue = printQueue;
    }

    /**
     * Attaches the MSR service and the queue its raw replies go to; null for both detaches it.
     * @param service MSR service
     * @param queue Queue of the MSR's replies
     */
    public void setMSRService(MSRBaseService service, BlockingQueue<byte[]> queue) {
        // The queue is written before the service, and route reads the service first, so a
        // non-null MSR service it sees always comes with its queue.
        this.msrQueue = queue;
        this.msrService = service;
    }

    /**
     * Attaches the smart card reader service and the queue its replies go to; null for both
     * detaches it.
     * @param service SmartCardRW service
     * @param queue Queue of the reader's replies
     */
    public void setSmartCardRWService(SmartCardRWBaseService service, BlockingQueue<byte[]> queue) {
        this.smartCardRWQueue = queue;
        this.smartCardRWService = service;
    }

    /**
     * Attaches the cash drawer service, whose DrawerOpened takes the last reported state; null
     * detaches it.
     * @param service CashDrawer service
     */
    public void setCashDrawerService(CashDrawerBaseService service) {
        // The drawer takes the last reported state before it is attached, so the next status
        // raises an event only for a real change.
        if (service != null) {
            ((CashDrawerProperties) service.getProperties()).setDrawerOpened(drawerOpened);
        }
        this.cashDrawerService = service;
    }

    @Override
    public void run() {
        try {
            // Bytes of a reply that was not complete at the end of the last chunk.
            byte[] pending = null;
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            while (!Thread.currentThread().isInterrupted()) {
                // The 500 ms poll timeout is also the time an unfinished frame may wait for its
                // remaining bytes.
                byte[] chunk = readQueue.poll(500, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    // An unfinished frame that got no more bytes is taken as it is
                    if (pending != null) {
                        // This also covers an unfinished smart card or swipe frame, which then
                        // reaches only the directIO path.
                        routeDirectIO(pending);
                        pending = null;
                    }
                    continue;
                }
                byte[] data = chunk;
                if (pending != null) {
                    // The rest is joined ahead of the new chunk; for example, 2 pending bytes and
                    // a 5-byte chunk give 7 bytes parsed from the start.
                    data = Arrays.copyOf(pending, pending.length + chunk.length);
                    System.arraycopy(chunk, 0, data, pending.length, chunk.length);
                    pending = null;
                }
                int pos = 0;
                while (pos < data.length) {
                    int used = route(data, pos);
                    // A result of 0 means the reply at pos needs more bytes, so everything from
                    // pos on is kept for the next chunk.
                    if (used == 0) {
                        pending = Arrays.copyOfRange(data, pos, data.length);
                        break;
                    }
                    pos += used;
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Routes the reply that starts at pos.
     * @return the number of bytes used, 0 when the reply is not complete yet
     */
    private int route(byte[] data, int pos) throws InterruptedException {
        int remain = data.length - pos;

        // A status packet is recognised only when all 4 bytes are present from pos.
        if (remain >= 4 && isStatusBack(data, pos)) {
            updateStatus(data[pos], data[pos + 2]);
            return 4;
        }

        BlockingQueue<byte[]> scQueue = smartCardRWQueue;
        // A lone 0x02 at the end of the data counts as a possible reader reply and waits for its
        // next byte.
        if (smartCardRWService != null && scQueue != null && data[pos] == 0x02
                && (remain < 2 || data[pos + 1] == (byte) 0x80)) {
            // The length byte counts status and data only; 4 more bytes are added for 0x02, 0x80,
            // len and 0xFF. For example, a len of 3 gives a 7-byte reply.
            if (remain < 3 || remain < (data[pos + 2] & 0xFF) + 4) {
                return 0;
            }
            int len = (data[pos + 2] & 0xFF) + 4;
            scQueue.put(Arrays.copyOfRange(data, pos, pos + len));
            return len;
        }

        MSRBaseService msr = msrService;
        BlockingQueue<byte[]> queue = msrQueue;
        // While the MSR is validating, the whole rest of the data goes to it, including any later
        // replies in the same chunk.
        if (msr != null && queue != null && msr.isValidatingDevice()) {
            queue.put(Arrays.copyOfRange(data, pos, data.length));
            return remain;
        }

        // The reply runs from '_' up to and including the NUL.
        if (data[pos] == 0x5F) {
            int end = indexOf(data, pos, (byte) 0x00);
            if (end < 0) {
                return 0;
            }
            // PrintRunnable queues the ID just after writing the request, so it may lag the reply
            Integer outputID = outputIDQueue.poll(500, TimeUnit.MILLISECONDS);
            if (outputID != null) {
                eventQueue.put(new OutputCompleteEvent(service, outputID));
            } else {
                routeDirectIO(Arrays.copyOfRange(data, pos, end + 1));
            }
            return end + 1 - pos;
        }

        // A lone 0x1C at the end waits for the next byte to decide whether it is a swipe.
        if (data[pos] == 0x1C && (remain < 2 || data[pos + 1] == 0x4D)) {
            int end = indexOf(data, pos, (byte) 0x03);
            if (end < 0) {
                return 0;
            }
            if (msr != null) {
                // The tracks start after 0x1C 'M' and stop before 0x03. A swipe is consumed even
                // with no MSR attached.
                readCard(msr, new String(data, pos + 2, end - pos - 2, StandardCharsets.ISO_8859_1));
            }
            return end + 1 - pos;
        }

        // An unknown reply takes all the remaining bytes, so nothing after it in this chunk is
        // parsed separately.
        routeDirectIO(Arrays.copyOfRange(data, pos, data.length));
        return remain;
    }

    private static int indexOf(byte[] data, int from, byte value) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same test as POSPrinterBaseService.validateDevice uses to skip status packets: byte 0 has
     * 0x10 set and 0x01, 0x02, 0x80 clear, byte 1 has 0x01, 0x02, 0x80 clear, byte 2 has 0x10 to
     * 0x80 clear and byte 3 is 0x0F.
     */
    private static boolean isStatusBack(byte[] recv, int i) {
        return (recv[i] & 0x93) == 0x10
                && (recv[i + 1] & 0x83) == 0
                && (recv[i + 2] & 0xF0) == 0
                && recv[i + 3] == 0x0F;
    }

    private void updateStatus(byte status0, byte status2) throws InterruptedException {
        POSPrinterProperties properties = (POSPrinterProperties) service.getProperties();
        // This is read once, before any property changes, so every error below sees the same queue
        // state.
        boolean pending = !printQueue.isEmpty();

        boolean offline = (status0 & 0x08) == 0x08;
        // PowerState changes only on a move into or out of OFFLINE; any other current value counts
        // as not offline.
        if (offline != (properties.getPowerState() == JposConst.JPOS_PS_OFFLINE)) {
            properties.setPowerState(offline ? JposConst.JPOS_PS_OFFLINE : JposConst.JPOS_PS_ONLINE);
            eventQueue.put(new StatusUpdateEvent(service, offline ? SUE_OFFLINE : SUE_ONLINE));
            if (offline && pending) {
                putError(EPTR_OFFLINE);
            }
        }

        boolean coverOpen = (status0 & 0x20) == 0x20;
        if (coverOpen != properties.isCoverOpen()) {
            properties.setCoverOpen(coverOpen);
            eventQueue.put(new StatusUpdateEvent(service,
                    coverOpen ? POSPrinterConst.PTR_SUE_COVER_OPEN : POSPrinterConst.PTR_SUE_COVER_OK));
            if (coverOpen && pending) {
                putError(POSPrinterConst.JPOS_EPTR_COVER_OPEN);
            }
        }

        // Each condition has two bits, and either bit set counts.
        boolean empty = (status2 & 0x0C) != 0;
        boolean nearEnd = (status2 & 0x03) != 0;
        boolean wasEmpty = properties.isRecEmpty();
        if (empty != wasEmpty || nearEnd != properties.isRecNearEnd()) {
            properties.setRecEmpty(empty);
            properties.setRecNearEnd(nearEnd);
            // REC_EMPTY is raised only on the change into empty; while the paper stays empty, a
            // change in near end raises no event.
            if (empty) {
                if (!wasEmpty) {
                    eventQueue.put(new StatusUpdateEvent(service, POSPrinterConst.PTR_SUE_REC_EMPTY));
                    if (pending) {
                        putError(POSPrinterConst.JPOS_EPTR_REC_EMPTY);
                    }
                }
            } else {
                // Paper OK clears EventRunnable's paper flag, also when the paper is near its end
                if (wasEmpty || !nearEnd) {
                    eventQueue.put(new StatusUpdateEvent(service, POSPrinterConst.PTR_SUE_REC_PAPEROK));
                }
                if (nearEnd) {
                    eventQueue.put(new StatusUpdateEvent(service, POSPrinterConst.PTR_SUE_REC_NEAREMPTY));
                }
            }
        }

        boolean opened = (status0 & 0x04) == 0x04;
        // The drawer bit is stored even when no drawer is attached, for setCashDrawerService.
        drawerOpened = opened;
        CashDrawerBaseService drawer = cashDrawerService;
        if (drawer != null) {
            CashDrawerProperties drawerProperties = (CashDrawerProperties) drawer.getProperties();
            if (opened != drawerProperties.isDrawerOpened()) {
                drawerProperties.setDrawerOpened(opened);
                eventQueue.put(new StatusUpdateEvent(drawer,
                        opened ? CashDrawerConst.CASH_SUE_DRAWEROPEN : CashDrawerConst.CASH_SUE_DRAWERCLOSED));
            }
        }
    }

    private void putError(int errorCodeExtended) throws InterruptedException {
        // Reported as an output error with JPOS_ER_RETRY as the default response.
        eventQueue.put(new ErrorEvent(service, JposConst.JPOS_E_EXTENDED, errorCodeExtended,
                JposConst.JPOS_EL_OUTPUT, JposConst.JPOS_ER_RETRY));
    }

    /**
     * Fills the track properties from a swipe and raises the DataEvent.
     * @param tracks Track data separated by 0x1F
     */
    private void readCard(MSRBaseService msr, String tracks) throws InterruptedException {
        MSRProperties properties = (MSRProperties) msr.getProperties();
        if (!properties.isDeviceEnabled()) {
            return;
        }
        String[] track = tracks.split("\u001F", -1);
        byte[] track1 = getTrackData(properties, track.length > 0 ? track[0] : "",
                properties.getTrack1SentinelHeader(), properties.getTrack1SentinelTail(), "%");
        byte[] track2 = getTrackData(properties, track.length > 1 ? track[1] : "",
                properties.getTrack2SentinelHeader(), properties.getTrack2SentinelTail(), ";");
        byte[] track3 = getTrackData(properties, track.length > 2 ? track[2] : "",
                properties.getTrack3SentinelHeader(), properties.getTrack3SentinelTail(), ";");
        properties.setTrack1Data(track1);
        properties.setTrack2Data(track2);
        properties.setTrack3Data(track3);
        // Each track length takes one byte. For example, lengths 76, 37 and 0 give 0x254C. A
        // length over 255 runs into the next track's byte.
        eventQueue.put(new DataEvent(msr, track1.length | (track2.length << 8) | (track3.length << 16)));
    }

    private static byte[] getTrackData(MSRProperties properties, String data, byte[] header, byte[] tail,
            String isoHeader) {
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        // An empty track stays empty even when TransmitSentinels is true.
        if (bytes.length == 0 || !properties.isTransmitSentinels()) {
            return bytes;
        }
        byte[] start = header != null ? header : isoHeader.getBytes(StandardCharsets.ISO_8859_1);
        // With no tail set, the track is closed with '?' (0x3F).
        byte[] end = tail != null ? tail : new byte[] { 0x3F };
        byte[] result = new byte[start.length + bytes.length + end.length];
        System.arraycopy(start, 0, result, 0, start.length);
        System.arraycopy(bytes, 0, result, start.length, bytes.length);
        System.arraycopy(end, 0, result, start.length + bytes.length, end.length);
        return result;
    }

    /**
     * A reply to directIO 1 to 4 becomes a DirectIOEvent; otherwise it is dropped.
     */
    private void routeDirectIO(byte[] reply) throws InterruptedException {
        // The current directIO command is read at delivery time, not when the request was written.
        int command = service.getDirectIOCommand();
        if (command >= 1 && command <= 4) {
            eventQueue.put(new DirectIOEvent(service, command, reply.length, reply));
        }
    }
}
