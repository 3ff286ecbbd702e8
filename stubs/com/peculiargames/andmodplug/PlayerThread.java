// Stand-in for the AndModPlug player thread. Sound output is the device's part, so it plays nothing:
// it keeps the playing and paused state until it is closed, as a daemon so no run hangs on it.
package com.peculiargames.andmodplug;

public class PlayerThread extends Thread {
    public interface PlayerListener {
        void onPlayerEvent(int event);
    }

    protected PlayerListener listener;
    private boolean paused;
    private boolean closed;

    public PlayerThread() {
        setDaemon(true);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        listener = playerListener;
    }

    public synchronized void PausePlay() {
        paused = true;
    }

    public synchronized void UnPausePlay() {
        paused = false;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized void StopAndClose() {
        closed = true;
        notifyAll();
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
