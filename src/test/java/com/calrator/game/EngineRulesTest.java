/*
 * Checks the engine's game rules on the real MIDlet in the headless phone, reaching private fields
 * and methods through Phone's reflection helpers. Each test starts on a new game that is already
 * in play, and quits the MIDlet afterwards. Tests that call engine methods themselves pause first.
 * The others let the game run and wait on GameEngine's static state fields.
 */
package com.calrator.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the game's jobs rest on, checked on the engine of a running MIDlet.
 */
public class EngineRulesTest {

    private Phone phone;
    private GameEngine engine;

    @Before
    public void playANewGame() {
        phone = Phone.start();
        phone.newGame();
        engine = phone.engine();
    }

    @After
    public void closeTheMidlet() {
        phone.quit();
    }

    /**
     * Reads an int engine field by name, so board cells are compared with the engine's own
     * emptyCell and targetCell values instead of fixed numbers.
     */
    private int cell(String name) {
        return (Integer) Phone.get(engine, name);
    }

    /**
     * Waits on the static flag after pressing the soft key, so the engine methods a test calls
     * next are not mixed with the game's own moves.
     */
    private void pause() {
        phone.press("PAUSE");
        Phone.await("the pause", () -> GameEngine.paused);
    }

    private byte[] save() throws Exception {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        engine.saveState(new DataOutputStream(saved));
        return saved.toByteArray();
    }

    private void load(byte[] saved) throws Exception {
        engine.loadState(new DataInputStream(new ByteArrayInputStream(saved)));
    }

    @Test
    public void eachLevelRecoloursACubeByItsRule() {
        pause();
        // per level, the colour after each of three hops on one cube: 0 start, 1 intermediate, 2 target
        int[][] expected = {{2, 2, 2}, {1, 2, 2}, {2, 0, 2}, {1, 2, 1}, {2, 0, 2}, {1, 2, 0}};
        // The score each level adds over the three hops. On the first level one hop reaches the
        // target and the next two keep it there, adding 25 in all.
        int[] points = {25, 40, 50, 40, 50, 40};
        // Row 3, column 2 is board[2][1], because piece rows and columns start at 1 while board
        // indices start at 0. Each applyMove call acts on that one cube.
        GameState qbert = phone.player();
        qbert.setRow(3);
        qbert.setCol(2);
        for (int level = 0; level < 6; level++) {
            // loadLevel puts the chosen level's recolouring rule in force. The cube is then reset
            // to empty, so each trace starts from 0.
            Phone.set(engine, "level", level);
            phone.call("loadLevel");
            phone.board()[2][1] = cell("emptyCell");
            int before = qbert.getScore();
            int[] colours = new int[3];
            for (int hop = 0; hop < 3; hop++) {
                phone.call("applyMove", qbert);
                int colour = phone.board()[2][1];
                colours[hop] = colour == cell("emptyCell") ? 0 : colour == cell("targetCell") ? 2 : 1;
            }
            assertArrayEquals("level " + (level + 1), expected[level], colours);
            assertEquals("level " + (level + 1), points[level], qbert.getScore() - before);
        }
    }

    @Test
    public void slickAndSamTurnCubesBackAndBallsLeaveThem() {
        pause();
        // Both pieces stand on row 4, column 3, which is board[3][2]. A type-1 piece leaves the
        // target colour as it is, while a type-5 piece turns it back to empty.
        int target = cell("targetCell");
        phone.board()[3][2] = target;
        phone.call("applyMove", phone.enemy(0, 1, 4, 3));
        assertEquals(target, phone.board()[3][2]);
        phone.call("applyMove", phone.enemy(1, 5, 4, 3));
        assertEquals(cell("emptyCell"), phone.board()[3][2]);
    }

    @Test
    public void extraLifeAt8000AndEvery14000After() {
        pause();
        GameState qbert = phone.player();
        // A new game starts with 2 lives. 8015 crosses 8000 for the third life. 21015 is still
        // under the next threshold, 8000 + 14000 = 22000, which 22015 crosses. 36005 crosses 22000
        // + 14000 = 36000 for the fifth life.
        qbert.setScore(7990);
        phone.call("addScore", 25);
        assertEquals(3, qbert.getLives());
        phone.call("addScore", 13000);
        assertEquals(3, qbert.getLives());
        phone.call("addScore", 1000);
        assertEquals(4, qbert.getLives());
        phone.call("addScore", 13990);
        assertEquals(5, qbert.getLives());
        assertEquals(36005, qbert.getScore());
    }

    @Test
    public void theRoundAfterTheFourthIsTheNextLevelsIntro() {
        phone.player().setScore(900);
        // Stage index 3 is the level's fourth round, so nextStage starts level index 1 at stage 0
        // and keeps the score and lives. As in Phone.newGame, state 7 is the intro and state 0 is
        // play.
        Phone.set(engine, "stageInLevel", 3);
        phone.call("nextStage");

        Phone.await("the next level's intro", () -> GameEngine.gameState == 7);
        assertEquals(1, cell("level"));
        assertEquals(0, cell("stageInLevel"));
        Phone.await("play", () -> GameEngine.gameState == 0);
        assertEquals(3, cell("variantCount"));
        assertEquals(900, phone.player().getScore());
        assertEquals(2, phone.player().getLives());
    }

    @Test
    public void aSavedGameLoadsEveryPieceBackInItsSlot() throws Exception {
        // The hop to row 2, column 1 scores 25. The load must bring all of this back, the previous
        // row included.
        phone.hop(GameConfig.KEY_DOWN_LEFT);
        pause();
        phone.enemy(3, 1, 4, 2);
        phone.enemy(7, 4, 5, 5).setDirection(3);
        byte[] saved = save();
        // Array clone is shallow, so each row is copied as well; otherwise the zeroing below would
        // also wipe this copy.
        int[][] board = phone.board().clone();
        for (int row = 0; row < 7; row++) {
            board[row] = board[row].clone();
        }

        // The pieces set up from here belong to a game that the load overwrites. Slot 0 and
        // special slot 2 must end up empty, not merged with the saved pieces.
        phone.call("clearPieces");
        for (int[] row : phone.board()) {
            Arrays.fill(row, 0);
        }
        phone.enemy(0, 1, 3, 1); // pieces of the game running when the save is loaded
        GameEngine.specialPieces[2] = new GameState(phone.midlet, 0, 0, 0, 9, 3, 0, 0, 0);
        load(saved);

        GameState[] pieces = phone.pieces();
        assertEquals(3, pieces[3].getSlot());
        assertEquals(4, pieces[3].getRow());
        assertEquals(7, pieces[7].getSlot());
        assertEquals(4, pieces[7].getType());
        assertEquals(3, pieces[7].getDirection());
        assertNull(pieces[0]);
        GameState qbert = phone.player();
        assertEquals(2, qbert.getRow());
        assertEquals(1, qbert.getCol());
        assertEquals(2, qbert.getPrevRow());
        assertEquals(25, qbert.getScore());
        assertEquals(2, qbert.getLives());
        assertArrayEquals(board, phone.board());
        assertEquals(2, cell("specialCount"));
        assertEquals(1, GameEngine.specialPieces[1].getSlot());
        assertNull(GameEngine.specialPieces[2]);
    }

    @Test
    public void aGameSavedInTheFallTheBonusOrTheIntroLoadsWithoutEnteringItAgain() throws Exception {
        pause();
        // State 1 is the fall and state 11 is the bonus, as the waits elsewhere label them.
        // Unchanged lives and score show that the load did not run the state's entry again.
        for (byte state : new byte[] {1, 11}) {
            phone.call("setState", state);
            int lives = phone.player().getLives();
            int score = phone.player().getScore();
            load(save());
            assertEquals(state, GameEngine.gameState);
            assertEquals(lives, phone.player().getLives());
            assertEquals(score, phone.player().getScore());
        }

        // The intro is saved at level index 2 and loaded while the level field holds 0, so
        // spawnSequence has to follow the saved level's intro moves.
        Phone.set(engine, "level", 2);
        phone.call("setState", (byte) 7);
        byte[] intro = save();
        Phone.set(engine, "level", 0);
        load(intro);
        assertEquals(7, GameEngine.gameState);
        assertArrayEquals(GameConfig.INTRO_MOVES[2], (byte[]) Phone.get(engine, "spawnSequence"));
    }

    @Test
    public void hoppingOffThePyramidCostsALifeAndRestartsAtTheTop() {
        // Up-left from the top cell leaves the pyramid. The fall costs one of the 2 lives and
        // hides Q*bert until play resumes at the top.
        phone.key(GameConfig.KEY_UP_LEFT);
        Phone.await("the fall", () -> GameEngine.gameState == 1);
        assertEquals(1, phone.player().getLives());
        assertFalse(phone.player().isVisible());
        Phone.await("play", () -> GameEngine.gameState == 0);
        assertEquals(1, phone.player().getRow());
        assertEquals(1, phone.player().getCol());
        assertTrue(phone.player().isVisible());
    }

    @Test
    public void aDiscCarriesQbertToTheTop() {
        // Disc slot [2][0] is free at the start. The up-left hop after two down-left hops rides
        // it, which uses it up without costing a life.
        boolean[][] discs = (boolean[][]) Phone.get(engine, "validSlots");
        assertTrue(discs[2][0]);
        phone.hop(GameConfig.KEY_DOWN_LEFT);
        phone.hop(GameConfig.KEY_DOWN_LEFT);
        phone.key(GameConfig.KEY_UP_LEFT);

        Phone.await("the ride", () -> (Boolean) Phone.get(engine, "comboActive"));
        Phone.await("the top", () -> phone.player().getRow() == 1 && phone.player().isActive()
            && !(Boolean) Phone.get(engine, "comboActive"));
        assertEquals(1, phone.player().getCol());
        assertFalse(discs[2][0]);
        assertEquals(1, cell("specialCount"));
        assertEquals(2, phone.player().getLives());
        assertEquals(0, GameEngine.gameState);
    }

    @Test
    public void catchingTheGreenBallScoresAndFreezesTheEnemies() {
        // A piece moves once every 3 + pace ticks (see GameStateTest), so pace 100 keeps the
        // type-3 piece on row 2, column 2 for the down-right hop to land on it. 125 is the hop's
        // 25 plus 100 for the catch. The red ball's unchanged row after a second shows the freeze.
        phone.enemy(8, 3, 2, 2).setPace(100);
        GameState redBall = phone.enemy(9, 1, 5, 3);
        redBall.setPace(5);
        phone.hop(GameConfig.KEY_DOWN_RIGHT);

        Phone.await("the catch", () -> phone.pieces()[8] == null);
        assertEquals(125, phone.player().getScore());
        assertTrue(GameEngine.shakeTimer > 0);
        int row = redBall.getRow();
        Phone.sleep(1000);
        assertEquals(row, redBall.getRow());
        assertEquals(0, GameEngine.gameState);
    }

    @Test
    public void catchingSamScoresWithoutAFreeze() {
        // 325 is the hop's 25 plus 300 for the catch. shakeTimer stays 0 because Phone.start
        // clears it.
        phone.enemy(8, 5, 2, 2).setPace(100);
        phone.hop(GameConfig.KEY_DOWN_RIGHT);

        Phone.await("the catch", () -> phone.pieces()[8] == null);
        assertEquals(325, phone.player().getScore());
        assertEquals(0, GameEngine.shakeTimer);
        assertEquals(2, phone.player().getLives());
    }

    @Test
    public void uggFromTheSideCatchesQbert() {
        // Column 0 is off the pyramid's cells, so this catch comes from pixel positions: Ugg sits
        // 3 pixels beside Q*bert at the same height. State 8 is the catch.
        GameState ugg = phone.enemy(9, 6, 7, 0);
        ugg.setX(phone.player().getX() + 3);
        ugg.setY(phone.player().getY());

        Phone.await("the catch", () -> GameEngine.gameState == 8);
        assertEquals(1, phone.player().getLives());
    }

    @Test
    public void thePurpleBallHatchesIntoCoilyOnTheBottomRow() {
        // Row 7 is the bottom row. moveCounts[8] counts the one ball placed, and hatching moves
        // that count over to type 2 before Coily hops up.
        GameState ball = phone.enemy(9, 8, 7, 4);
        engine.moveCounts[8] = 1;

        Phone.await("Coily", () -> ball.getType() == 2);
        assertEquals(1, engine.moveCounts[2]);
        assertEquals(0, engine.moveCounts[8]);
        Phone.await("Coily's first hop", () -> ball.getRow() == 6);
    }

    @Test(timeout = 60000)
    public void enemiesSpawnOnlyAsTheLevelTableAllows() {
        // 4000 spawn attempts on the first level yield eight pieces, all of type 1 or 8 and all on
        // row 2, with at most one of type 8.
        pause();
        for (int i = 0; i < 4000; i++) {
            phone.call("spawnPiece");
        }
        int spawned = 0;
        for (GameState piece : phone.pieces()) {
            if (piece != null) {
                spawned++;
                assertTrue("type " + piece.getType(), piece.getType() == 1 || piece.getType() == 8);
                assertEquals(2, piece.getRow());
            }
        }
        assertEquals(8, spawned);
        assertTrue(engine.moveCounts[8] <= 1);

        // from the eighth level on, the ten piece slots cap the enemies: a spawn waits for no free slot
        Phone.set(engine, "level", 7);
        phone.call("loadLevel");
        for (int i = 0; i < 4000; i++) {
            phone.call("spawnPiece");
        }
        assertTrue(Arrays.stream(phone.pieces()).allMatch(piece -> piece != null));
    }

    @Test
    public void theSkipKeyDoesNothingWithoutTheCheat() {
        // Without the cheat, the skip key leaves the game in play, still in its first round.
        phone.key(GameConfig.KEY_SKIP);
        Phone.sleep(300);
        assertEquals(0, GameEngine.gameState);
        assertEquals(0, cell("stageInLevel"));
        assertNotNull(phone.player());
    }
}
