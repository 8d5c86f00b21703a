/*
 * Worker loop that pulls JamsTile objects from the owner's slots array, wrapping the read index to
 * 0 at the array end, and calls loadJams on each non-null one. When nothing is pending it waits on
 * pollLock until woken; any Throwable is swallowed and the loop runs until the owner's stopped
 * flag is set.
 */
package unnamed;

final class TileLoaderTask implements Runnable {
    private TileLayer owner;

    TileLoaderTask(final TileLayer owner) {
        this.owner = owner;
    }

    private boolean hasPendingTile() {
        synchronized (this.owner.pollLock) {
            // Pending means the read index pendingRequests differs from the value
            // TileLayer.filledSlots returns.
            return this.owner.pendingRequests != TileLayer.filledSlots(this.owner);
        }
    }

    private JamsTile takeNextTile() {
        synchronized (this.owner.pollLock) {
            if (this.owner.pendingRequests >= this.owner.slots.length) {
                TileLayer.resetPending(this.owner, 0);
            }
            return this.owner.slots[this.owner.pendingRequests++];
        }
    }

    @Override
    public final void run() {
        while (!this.owner.stopped) {
            try {
                while (!this.owner.stopped && this.hasPendingTile()) {
                    final JamsTile tile = this.takeNextTile();
                    if (tile != null) {
                        tile.loadJams(this.owner.loader);
                    }
                }
                synchronized (this.owner.pollLock) {
                    // Rechecking under the lock stops it from waiting after stop or new work
                    // arrived.
                    if (!this.owner.stopped && !this.hasPendingTile()) {
                        this.owner.pollLock.wait();
                    }
                }
            }
            catch (Throwable t) {
            }
        }
    }
}
