/*
 * Checks ranking and insertion on a HighScoreStore filled with copies of HighScoreCanvas's default
 * table, so changes made by a test never reach the defaults.
 */
package com.calrator.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class HighScoreStoreTest {

    private HighScoreStore table;

    @Before
    public void defaultTable() {
        table = new HighScoreStore();
        table.names = HighScoreCanvas.defaultNames.clone();
        table.scores = HighScoreCanvas.defaultScores.clone();
    }

    @Test
    public void findRankPlacesATieBelowAndLeavesOutTheBottom() {
        assertEquals(0, table.findRank(1600));
        assertEquals(1, table.findRank(1550));
        assertEquals(9, table.findRank(1));
        assertEquals(-1, table.findRank(0));
    }

    @Test
    public void addScoreShiftsTheTableDownAndBlanksNonLetters() {
        // Non-letters in the name become spaces. 1450 enters at rank 2, each entry below it moves
        // down one place, and the tenth entry falls off.
        assertEquals(2, table.addScore("a1?b", 1450));
        assertEquals("a  b", table.getName(2));
        assertEquals(1450, table.getScore(2));
        assertEquals("ccc", table.getName(3));
        assertEquals(1400, table.getScore(3));
        assertEquals("iii", table.getName(9));
        assertEquals(100, table.getScore(9));
    }
}
