/*
 * Lets one thread block in get() until other threads have reported count completions through
 * setIncrementCount().
 */
package gov.rallaren.dml.client.gui;

import java.util.logging.Logger;

// get() waits until setIncrementCount() was called count times
public class SharedObjectLock {
    private int count;
    private int incremented = 0;

    public SharedObjectLock(int count, Logger logger) {
        this.count = count;
    }

    public synchronized void setIncrementCount() {
        incremented++;
        notifyAll();
    }

    public synchronized void get() {
        while (incremented < count) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, so get() may return before count increments
                // have arrived.
                return;
            }
        }
    }
}
