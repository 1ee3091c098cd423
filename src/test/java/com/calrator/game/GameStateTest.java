/*
 * Checks a piece's hop timing and move pacing on a lone GameState with no MIDlet, by calling
 * update and advanceTick directly.
 */
package com.calrator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * How a piece paces its hops and remembers the cell it came from.
 */
public class GameStateTest {

    @Test
    public void aHopIsInMotionUntilItsStepDelayRunsOutThenTheCellIsRecorded() {
        GameState ball = new GameState(null, 46, 30, 2, 1, 2, 1, 0, 1);
        // With step delay 2, the first update leaves the hop in motion with the old row 2
        // remembered. The second update ends the hop and records row 3.
        ball.setStepDelay(2);
        ball.rememberCell();
        ball.setRow(3);

        ball.update();
        assertTrue(ball.isInMotion());
        assertEquals(2, ball.getPrevRow());
        assertFalse(ball.isAtRest());
        ball.update();
        assertFalse(ball.isInMotion());
        assertTrue(ball.isAtRest());
        assertEquals(3, ball.getPrevRow());
    }

    @Test
    public void anEnemyMovesOnceEveryThreePlusItsPaceTicks() {
        GameState ball = new GameState(null, 46, 30, 2, 1, 2, 1, 0, 1);
        ball.setPace(4);
        int lastMove = -1;
        for (int tick = 0; tick < 40; tick++) {
            // advanceTick returns false on the ticks when the piece moves. With pace 4 those ticks
            // come 3 + 4 = 7 apart.
            if (!ball.advanceTick()) {
                if (lastMove >= 0) {
                    assertEquals(7, tick - lastMove);
                }
                lastMove = tick;
            }
        }
        assertTrue(lastMove > 30);
    }
}
