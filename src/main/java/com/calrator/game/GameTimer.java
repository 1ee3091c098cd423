/*
 * Runs a countdown against the wall clock in milliseconds. start sets the duration and deadline,
 * pause freezes the elapsed time, and resume moves the start forward so that the paused span is
 * not counted. Elapsed time, time remaining and expiry are worked out from the clock on each call,
 * and a paused timer never reports expired.
 */
package com.calrator.game;

public class GameTimer {

    private long startTime;
    private long endTime;
    private long duration;
    private boolean paused;
    private long pausedElapsed;

    public GameTimer() {
    }

    public void start(long time) {
        duration = time;
        startTime = System.currentTimeMillis();
        endTime = startTime + duration;
        paused = false;
    }

    public void pause() {
        if (!paused && !isExpired()) {
            pausedElapsed = System.currentTimeMillis() - startTime;
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            // For example, if the timer was paused 4000 ms in, startTime becomes now minus 4000,
            // so elapsed time carries on from 4000 and the deadline moves out by the length of the
            // pause.
            startTime = System.currentTimeMillis() - pausedElapsed;
            endTime = startTime + duration;
            paused = false;
        }
    }

    public long getElapsed() {
        if (paused) {
            return pausedElapsed;
        } else {
            return System.currentTimeMillis() - startTime;
        }
    }

    public boolean isExpired() {
        if (paused) {
            return false;
        } else {
            return System.currentTimeMillis() > endTime;
        }
    }

    public long getRemaining() {
        // After the deadline passes this goes negative, because elapsed time keeps growing past
        // the duration.
        return duration - getElapsed();
    }
}
