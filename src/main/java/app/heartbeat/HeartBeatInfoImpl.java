/*
 * Combines two once-a-day checks into a code: 4 when both the fire-iid and fire-global keys are
 * due, 3 for fire-global only, 2 for fire-iid only, and 1 for neither.
 */
package app.heartbeat;

public final class HeartBeatInfoImpl {

    public HeartBeatStorage storage;

    public final int getHeartBeatCode() {
        long currentTimeMillis = System.currentTimeMillis();
        // A check that is due also stamps the time, so a repeat call within 24 hours returns 1.
        boolean shouldRecord = this.storage.shouldRecord("fire-iid", currentTimeMillis);
        HeartBeatStorage heartBeatStorage = this.storage;
        boolean shouldRecord2;
        synchronized (heartBeatStorage) {
            shouldRecord2 = heartBeatStorage.shouldRecord("fire-global", currentTimeMillis);
        }
        if (shouldRecord && shouldRecord2) {
            return 4;
        }
        if (shouldRecord2) {
            return 3;
        }
        return shouldRecord ? 2 : 1;
    }
}
