/*
 * Checks GameTimer against real time with sleeps. A 300 ms timer paused for 500 ms keeps over 200
 * ms left and expires only after it resumes. A timer that has already expired stays expired when
 * paused.
 */
package com.calrator.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTimerTest {

    @Test
    public void aPausedTimerStopsUntilResumed() throws InterruptedException {
        GameTimer timer = new GameTimer();
        timer.start(300);
        timer.pause();
        Thread.sleep(500);
        assertFalse(timer.isExpired());
        assertTrue(timer.getRemaining() > 200);

        timer.resume();
        assertFalse(timer.isExpired());
        Thread.sleep(500);
        assertTrue(timer.isExpired());
    }

    @Test
    public void anExpiredTimerDoesNotPause() throws InterruptedException {
        GameTimer timer = new GameTimer();
        timer.start(50);
        Thread.sleep(150);
        timer.pause();
        assertTrue(timer.isExpired());
    }
}
