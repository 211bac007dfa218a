/*
 * Tracks commands sent to peers that are still waiting for a reply, and matches replies back to
 * them by serial string. add() wraps a command in a Request, which stamps the current time on it
 * and adds a generated serial if the command has none. popRequsetBySerial() removes the matching
 * entry when a reply arrives. clearTimeoutRequest() fails and removes entries that have reached a
 * given age, reporting through their callbacks. The list is a CopyOnWriteArrayList, so each loop
 * walks a snapshot and can remove entries without a ConcurrentModificationException.
 */
package com.garveRia;

import com.melvetro.utility.Log;
import com.garveRia.callback.SendCommandCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class GarveRiaRequestManager {

    private static final String TAG = GarveRiaRequestManager.class.getSimpleName();

    /**
     * Pending requests, in the order they were added.
     */
    List<Request> mRequestList = new CopyOnWriteArrayList<>();

    private static final int MAX_SERIAL_NUMBER = 9999;

    /**
     * Counter shared by all instances; it starts at the maximum so that the first call wraps it to
     * 0.
     */
    private static int SERIAL_NUMBER = MAX_SERIAL_NUMBER;

    /**
     * Synchronized on the class so that concurrent callers get distinct counter values. Trace:
     * 9999 becomes 10000, which is at least 10000, so 10000 % 10000 gives 0; the next call gives
     * 1.
     */
    private synchronized static String SERIAL(long time) {
        SERIAL_NUMBER++;

        if(SERIAL_NUMBER >= (MAX_SERIAL_NUMBER+1)) SERIAL_NUMBER %= (MAX_SERIAL_NUMBER+1);

        // The time is joined into the format string itself, so %04d is the only placeholder; for
        // example, time 1234 and counter 7 give "1234-0007".
        return String.format(time+"-%04d", SERIAL_NUMBER);
    }

    public void add(String peerId, GarveRiaCommand garveRiaCommand, SendCommandCallback sendGarveRiaCommandCallback) {
        Request newRequest = new Request(peerId, garveRiaCommand, sendGarveRiaCommandCallback);
        mRequestList.add(newRequest);
    }

    /**
     * Returns the first request whose serial equals the argument, or null if there is none. The
     * removal matches by identity, because Request does not override equals.
     */
    public Request popRequsetBySerial(String serial) {
        Request target = null;

        for(Request request : mRequestList) {
            if(request.isEqualSerial(serial)) {
                target = request;
                mRequestList.remove(request);
                break;
            }
        }

        return target;
    }

    /**
     * Each request whose age reaches the limit gets onError with code 4 and is removed. If one
     * request throws, the exception is caught, logged together with a dump of every pending
     * request, and the loop moves on to the next request.
     */
    public void clearTimeoutRequest(long requestTimeoutMillis) {

        int i = 0;

        for(Request req : mRequestList) {
            try {
                if(req.isTimeout(requestTimeoutMillis)) {
                    req.callback.onError(req.peerId, req.command, 4);
                    mRequestList.remove(req);
                }
            } catch (Exception e) {
                Log.e(TAG, "============================================================");
                Log.e(TAG, "GarveRiaRequestManager Occur Exception!!");
                Log.e(TAG, "Please report the log to support@vendor.example, thank you!");

                e.printStackTrace();

                // i is the position in the loop at which the exception was thrown.
                Log.e(TAG, "clearTimeoutRequest, i = %d", i);
                Log.e(TAG, "mRequestList(%d):", mRequestList.size());

                int j = 0;
                for(Request r : mRequestList) {
                    if(r != null) {
                        Log.e(TAG, "%d. peerId = %s", j, r.peerId);
                        r.command.showInfo();
                    }
                    else {
                        Log.e(TAG, "%d. req is null", j);
                    }
                    j++;
                }

                Log.e(TAG, "============================================================");
            }
            i++;
        }
    }

    public boolean isEmpty() {
        return mRequestList.isEmpty();
    }

    public void show() {

        if(mRequestList.size() == 0) { Log.i(TAG, "Request List is Empty.");
            return;
        }

        int i = 1;
        for(Request req : mRequestList)
            Log.i(TAG, "%d. peerId = %s, serial = %s, cmd = %s", i++, req.peerId, req.command.getSerial(), req.command.getCmd());
    }

    class Request {
        public final String peerId;
        public final GarveRiaCommand command;
        public final SendCommandCallback callback;

        /**
         * Changes the caller's command. The time is always overwritten with the current time, so
         * timeouts count from when the request is added. A serial is generated only if the command
         * has none, so a serial the caller set is kept for matching. A null callback is replaced
         * with SendCommandCallback.DEFAULT, so later code can call it without a null check.
         */
        Request(String peerId, GarveRiaCommand garveRiaCommand, SendCommandCallback sendGarveRiaCommandCallback) {

            if(peerId == null || peerId.equals(""))
                throw new IllegalArgumentException("peerId should not be null or empty");

            if(garveRiaCommand == null)
                throw new IllegalArgumentException("Cloud Agent Command should not be null");

            // Default Time
            long time = System.currentTimeMillis();
            garveRiaCommand.setTime(String.valueOf(time));

            // Default Serial
            if(garveRiaCommand.getSerial() == null)
                garveRiaCommand.setSerial(SERIAL(time));

            // Default Callback
            if(sendGarveRiaCommandCallback == null)
                sendGarveRiaCommandCallback = SendCommandCallback.DEFAULT;

            this.peerId = peerId;
            this.command = garveRiaCommand;
            this.callback = sendGarveRiaCommandCallback;
        }

        public boolean isTimeout(long requestTimeoutMillis) {
            // Parses the time that the constructor stamped on the command. The comparison is >=,
            // so a timeout of 0 counts as expired at once.
            return System.currentTimeMillis() - Long.parseLong(command.getTime()) >= requestTimeoutMillis;
        }

        public boolean isEqualSerial(String serial) {
            return this.command.getSerial().equals(serial);
        }
    }
}
