/*
 * Runs one request over a service connection on its own HandlerThread and hands the reply to a
 * waiting caller through a blocking queue. The constructor starts the thread and begins
 * connecting. onConnected sends one GassRequest, queues the reply, then disconnects and quits the
 * thread. The suspended and failed callbacks instead queue a code-1 response with no payload. poll
 * blocks for up to 50 seconds on that queue, so it must not run on the handler thread whose
 * callbacks fill it. Every timing is logged as elapsed time since construction.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class GassClient implements ServiceClient.ConnectionCallbacks, ServiceClient.ConnectionFailedListener {
    /**
     * An unbounded queue, so put from the callbacks never blocks.
     */
    public final LinkedBlockingQueue queue;
    public final HandlerThread handlerThread;
    public final GassServiceClient gmsClient;
    public final String clientPackage;
    public final int clientVersion;
    public final String packageName;
    public final long startTime;
    public final GassLogger log;

    public GassClient(Context context, int flags, int clientVersion, String packageName, String clientPackage, String extra, GassLogger logger) {
        this.packageName = packageName;
        this.clientVersion = clientVersion;
        this.clientPackage = clientPackage;
        this.log = logger;
        this.handlerThread = new HandlerThread("GassDGClient");
        this.handlerThread.start();
        this.startTime = System.currentTimeMillis();
        // Passing the handler thread's looper makes the connection callbacks run on that thread
        // and not the caller's.
        this.gmsClient = new GassServiceClient(context, this.handlerThread.getLooper(), this, this, 19621000);
        this.queue = new LinkedBlockingQueue();

        // The queue is assigned before connect because the callbacks on the other thread may write
        // to it at any time after this call.
        this.gmsClient.connect();
    }

    public final void logEvent(int eventCode, long since, Exception exc) {
        this.log.record(eventCode, System.currentTimeMillis() - since, exc);
    }

    public final GassResponse poll(int i) {
        GassResponse response;
        try {
            // Waits up to 50000 ms. A timeout and an interrupt both leave response null, which
            // ends in the code-1 fallback below.
            response = (GassResponse) this.queue.poll(50000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logEvent(2009, this.startTime, e);
            response = null;
        }
        // Event 3004 is logged on every poll, including after a timeout.
        logEvent(3004, this.startTime, null);
        if (response != null) {
            // A queued response with code 7 records status 3, and any other queued response
            // records status 2; the fallback records nothing.
            if (response.code == 7) {
                GassLogger.recordStatus(3);
            } else {
                GassLogger.recordStatus(2);
            }
        }
        return response == null ? new GassResponse((byte[]) null, 1) : response;
    }

    /**
     * Turns the two caught exceptions into null, which sends onConnected down its fallback branch.
     */
    public final GassService getService() {
        try {
            if (false) {
                throw (DeadObjectException) null;
            }
            return (GassService) this.gmsClient.getService();
        } catch (IllegalStateException | DeadObjectException e) {
            return null;
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        GassService service = getService();
        if (service != null) {
            try {
                // The request runs synchronously on the handler thread.
                GassResponse response = service.request(new GassRequest(1, this.clientVersion, this.packageName, this.clientPackage));
                logEvent(5011, this.startTime, null);
                this.queue.put(response);
            } catch (Throwable e) {
                // If the request throws, nothing is queued and the caller's poll waits out its
                // timeout. If even the logging throws, the client still disconnects and the thread
                // quits before the error is rethrown.
                try {
                    logEvent(2010, this.startTime, new Exception(e));
                } catch (Throwable th) {
                    disconnect();
                    this.handlerThread.quit();
                    throw th;
                }
            }
            disconnect();
            this.handlerThread.quit();
        } else {
            // No service after connecting: the code-1 fallback, and the client and thread end.
            this.queue.offer(new GassResponse((byte[]) null, 1));
            disconnect();
            this.handlerThread.quit();
        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        try {
            logEvent(4011, this.startTime, null);
            // An interrupt while queuing is swallowed, so no fallback is queued in that case.
            this.queue.put(new GassResponse((byte[]) null, 1));
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus status) {
        try {
            logEvent(4012, this.startTime, null);
            this.queue.put(new GassResponse((byte[]) null, 1));
        } catch (InterruptedException e) {
        }
    }

    /**
     * Disconnects only while connected or connecting, so repeated calls do nothing.
     */
    public final void disconnect() {
        GassServiceClient client = this.gmsClient;
        if (client != null && (client.isConnected() || this.gmsClient.isConnecting())) {
            this.gmsClient.disconnect();
        }
    }
}
