package com.calrator.game;

import javax.microedition.lcdui.Canvas;

/**
 * Keys, level tables and screen constants shared by the game's classes.
 */
public class GameConfig {

    // Key codes of the four hops, their alternates and the round skip; GameMidlet sets them from the JAD.
    public static int KEY_UP_LEFT;
    /**
     * KEY_UP_LEFT and the eight fields below stay 0 until GameMidlet has read the JAD. JobsTest
     * expects digit codes here, such as '1' for KEY_UP_LEFT, which are the same values as
     * Canvas.KEY_NUM1 and the other digit keys.
     */
    public static int KEY_UP_RIGHT;
    public static int KEY_DOWN_LEFT;
    public static int KEY_DOWN_RIGHT;
    public static int KEY_UP_LEFT_ALT;
    public static int KEY_UP_RIGHT_ALT;
    public static int KEY_DOWN_LEFT_ALT;
    public static int KEY_DOWN_RIGHT_ALT;
    public static int KEY_SKIP;

    // Height of the soft-key bar that the canvas shares with the game.
    public static byte softkeyHeight = 0;

    // Rows taken off the canvas height for the board buffers.
    public static final int BOARD_INSET = 20;

    // How far the high-score "Saving" box is raised.
    public static final int yOffset = 0;

    // Typed on the title screen, enables the round skip key.
    public static final int[] cheatKeys = {
        Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6
    };

    /**
     * This is not final. The 8000 and 14000 in the last sentence are the same thresholds that
     * EngineRulesTest checks in addScore, so keep the text and the rule in step.
     */
    public static String instructionsText =
        "Hop on every cube of the pyramid to change its top to the target colour "
        + "shown at the top left. Each level changes the cubes in its own way; "
        + "the level's first screen shows how.\n\n"
        + "Don't hop off the pyramid, and keep away from the red balls, Coily, Ugg and Wrongway. "
        + "Catch the green ball to freeze everything, and catch Slick and Sam before they "
        + "change the cubes back. Hop onto a disc to ride it to the top.\n\n"
        + "An extra life at 8000 points and every 14000 after.";

    /*
     * One row per round of each level:
     * [1..8] non-zero where that enemy may appear (1 red ball, 2 Coily, 3 green ball, 4 Slick,
     * 5 Sam, 6 Ugg, 7 Wrongway, 8 purple ball), [9] ticks between spawns, [10] the enemies' pace,
     * [11] what a hop on a finished cube does (0 nothing, 1 back one colour, 2 back to the start
     * colour), [12] and [13] the cubes' side colours, [14] the start colour, [15] the intermediate
     * colour when the row has 17 entries, and last the target colour.
     */
    public static final int[][][] LEVEL_DATA = {
        { // level 1: one hop to the target
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 30, 6, 0, 0xB07040, 0x604020, 0x3050D0, 0xE0E030},
            {0, 1, 0, 1, 0, 0, 0, 0, 1, 28, 6, 0, 0x909090, 0x505050, 0xE0E030, 0x3050D0},
            {0, 1, 0, 1, 1, 0, 0, 0, 1, 26, 5, 0, 0x40A040, 0x206020, 0xD04040, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 0, 0, 1, 24, 5, 0, 0xA04080, 0x602040, 0x40C0C0, 0xE08020},
        },
        { // level 2: two hops to the target
            {0, 1, 0, 1, 1, 1, 0, 0, 1, 26, 5, 0, 0xB07040, 0x604020, 0x3050D0, 0xE0E030, 0x40C040},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 24, 5, 0, 0x909090, 0x505050, 0xE0E030, 0xD04040, 0x3050D0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 22, 4, 0, 0x40A040, 0x206020, 0xD04040, 0x3050D0, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 20, 4, 0, 0xA04080, 0x602040, 0x40C0C0, 0xE0E030, 0xE08020},
        },
        { // level 3: a hop on a finished cube turns it back
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 24, 4, 2, 0xB07040, 0x604020, 0x3050D0, 0xE0E030},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 22, 4, 2, 0x909090, 0x505050, 0xE0E030, 0x3050D0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 20, 4, 2, 0x40A040, 0x206020, 0xD04040, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 18, 3, 2, 0xA04080, 0x602040, 0x40C0C0, 0xE08020},
        },
        { // level 4: two hops, and a hop on a finished cube takes it back one colour
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 22, 3, 1, 0xB07040, 0x604020, 0x3050D0, 0xE0E030, 0x40C040},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 20, 3, 1, 0x909090, 0x505050, 0xE0E030, 0xD04040, 0x3050D0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 18, 3, 1, 0x40A040, 0x206020, 0xD04040, 0x3050D0, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 16, 3, 1, 0xA04080, 0x602040, 0x40C0C0, 0xE0E030, 0xE08020},
        },
        { // level 5: every hop toggles a cube
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 18, 3, 1, 0xB07040, 0x604020, 0x3050D0, 0xE0E030},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 17, 2, 1, 0x909090, 0x505050, 0xE0E030, 0x3050D0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 16, 2, 1, 0x40A040, 0x206020, 0xD04040, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 15, 2, 1, 0xA04080, 0x602040, 0x40C0C0, 0xE08020},
        },
        { // level 6 and on: two hops, and a hop on a finished cube takes it back to the start
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 16, 2, 2, 0xB07040, 0x604020, 0x3050D0, 0xE0E030, 0x40C040},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 15, 2, 2, 0x909090, 0x505050, 0xE0E030, 0xD04040, 0x3050D0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 14, 2, 2, 0x40A040, 0x206020, 0xD04040, 0x3050D0, 0xE0E0E0},
            {0, 1, 0, 1, 1, 1, 1, 1, 1, 12, 1, 2, 0xA04080, 0x602040, 0x40C0C0, 0xE0E030, 0xE08020},
        },
    };

    // For each level and round, which rows have a disc on the left [0] and on the right [1] side.
    public static final boolean[][][][] EXIT_SLOTS = new boolean[6][4][7][2];

    static {
        // The bounds 6 and 4 match the first two sizes of EXIT_SLOTS and the levels and rounds of
        // LEVEL_DATA. Rows 0 and 1 never get a disc.
        for (int level = 0; level < 6; level++) {
            for (int round = 0; round < 4; round++) {
                // The left disc goes on row 2 + (level + round) % 5, which is always from 2 to 6.
                // Level 0, round 0 gives row 2, the disc that the disc test in EngineRulesTest
                // rides. Level 3, round 2 gives 2 + 0 = 2.
                EXIT_SLOTS[level][round][2 + (level + round) % 5][0] = true;
                // The right disc goes on row 6 - (level + 2 * round) % 5, which is also from 2 to
                // 6. Level 0, round 0 gives 6, level 0, round 1 gives 4, and level 1, round 2
                // gives 6 - 0 = 6.
                EXIT_SLOTS[level][round][6 - (level + 2 * round) % 5][1] = true;
            }
        }
    }

    // The level intro's hops on its 2x2 pyramid (0 up-right, 1 up-left, 2 down-right, 3 down-left).
    public static final byte[][] INTRO_MOVES = {
        {2, 3, 1, 0},
        {2, 3, 1, 0, 2, 3, 1, 0},
        {2, 3, 1, 0, 2},
        {2, 3, 1, 0, 2, 3, 1, 0, 2},
    };

    // An enemy type from 1 to 8 for a non-negative random number.
    public static byte randomEnemyType(int random) {
        // Java's % keeps the sign of its left operand, so a negative random gives a result from -6
        // to 1. For example, -3 gives 1 + (-3) = -2. A random of 13 gives 1 + 5 = 6.
        return (byte) (1 + random % 8);
    }
}
