/*
 * Supplies a Runnable whose run method does nothing at all.
 */
package com.torvalin.jigsawblocks;

class NoOpRunnable implements Runnable {
    @Override
    public void run() {

    }
}
