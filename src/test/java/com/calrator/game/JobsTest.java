/*
 * Plays each of the game's jobs end to end on the real MIDlet in MicroEmulator's headless phone.
 * Tests drive it through keys and soft keys, set up cases through Phone's field access and record
 * stores, and read engine fields where no screen shows a value. Each test starts its own phone,
 * and the teardown quits it only when one was started. Record stores are kept in memory, and a
 * restart keeps them.
 */
package com.calrator.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job in JOBS.md, played on the real MIDlet in MicroEmulator.
 */
public class JobsTest {

    private Phone phone;

    @After
    public void closeTheMidlet() {
        if (phone != null) {
            phone.quit();
        }
    }

    /**
     * Writes the data as record 1. A store's first added record gets id 1, so an empty store is
     * added to and a filled one is overwritten.
     */
    private static void writeRecord(String store, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
        } else {
            rs.setRecord(1, data, 0, data.length);
        }
        rs.closeRecordStore();
    }

    @Test
    public void startReadsTheJadAndShowsTheTitleMenu() {
        phone = Phone.start();

        // By the time the title shows, the key constants hold these digits, the sprite sheet is
        // loaded, an engine exists and sound is on.
        assertEquals('1', GameConfig.KEY_UP_LEFT);
        assertEquals('9', GameConfig.KEY_DOWN_RIGHT);
        assertEquals('4', GameConfig.KEY_UP_LEFT_ALT);
        assertEquals('0', GameConfig.KEY_SKIP);
        assertNotNull(GraphicsUtil.spriteSheet);
        assertNotNull(phone.engine());
        assertTrue(phone.midlet.soundEnabled);
        assertTrue(((MenuCanvas) phone.current()).isMainMenu());
    }

    @Test
    public void titleMenuMovesWithTheKeysAndLeadsToTheListMenu() {
        phone = Phone.start();
        MenuCanvas title = (MenuCanvas) phone.current();
        // The main menu starts at sub state 1, and one down key moves it to 8, where a second down
        // and an up leave it. SELECT opens the list menu, where three downs reach index 5, and
        // selecting that leads back to the main menu.
        assertEquals(1, title.getSubState());

        phone.key(Canvas.KEY_NUM8);
        assertEquals(8, title.getSubState());
        phone.key(Canvas.KEY_NUM8);
        phone.joystick(Canvas.UP);
        assertEquals(8, title.getSubState());
        phone.press("SELECT");
        assertFalse(title.isMainMenu());

        phone.key(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
        assertEquals(5, title.getMenuIndex());
        phone.press("SELECT");
        assertTrue(title.isMainMenu());
    }

    @Test
    public void newGameShowsTheIntroThenQbertHopsAndRecoloursCubes() {
        phone = Phone.start();
        phone.newGame();
        GameState qbert = phone.player();
        int target = (Integer) Phone.get(phone.engine(), "targetCell");
        assertEquals(0, qbert.getScore());
        assertEquals(2, qbert.getLives());
        // The last key starts as the digit of the up-right key, which is its key code minus '0'.
        assertEquals(GameConfig.KEY_UP_RIGHT - '0', Phone.get(phone.engine(), "lastKey"));

        // Down-right from the top lands on row 2, column 2 (board[1][1]), and up-left comes back
        // to board[0][0]. Each of these hops turns a cube to the target colour for 25 points, and
        // the board view's score follows.
        phone.hop(GameConfig.KEY_DOWN_RIGHT);
        assertEquals(2, qbert.getRow());
        assertEquals(2, qbert.getCol());
        assertEquals(target, phone.board()[1][1]);
        assertEquals(25, qbert.getScore());

        phone.hop(GameConfig.KEY_UP_LEFT_ALT);
        assertEquals(1, qbert.getRow());
        assertEquals(1, qbert.getCol());
        assertEquals(target, phone.board()[0][0]);
        assertEquals(50, qbert.getScore());
        assertEquals(50, Phone.get(Phone.get(phone.engine(), "boardView"), "score"));
    }

    @Test
    public void coilyCatchingQbertCostsALife() {
        phone = Phone.start();
        phone.newGame();
        // A type-2 piece one row below Q*bert catches him. After the life is lost, play restarts
        // with that slot emptied.
        phone.enemy(9, 2, 2, 1);

        Phone.await("the catch", () -> GameEngine.gameState == 8);
        assertEquals(1, phone.player().getLives());
        Phone.await("play again", () -> GameEngine.gameState == 0);
        assertNull(phone.pieces()[9]);
    }

    @Test
    public void coveringEveryCubeEndsTheRoundWithABonus() {
        phone = Phone.start();
        phone.newGame();
        int target = (Integer) Phone.get(phone.engine(), "targetCell");
        int[][] board = phone.board();
        // Row r holds r + 1 cubes. All 28 are set to the target colour except board[1][1], so the
        // one down-right hop finishes the round.
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col <= row; col++) {
                board[row][col] = target;
            }
        }
        board[1][1] = (Integer) Phone.get(phone.engine(), "emptyCell");

        phone.key(GameConfig.KEY_DOWN_RIGHT);
        Phone.await("the flashing pyramid", () -> GameEngine.gameState == 10);
        Phone.await("the bonus", () -> GameEngine.gameState == 11);
        Phone.await("the next round", () -> GameEngine.gameState == 0);
        assertEquals(1, Phone.get(phone.engine(), "stageInLevel"));
        // The score is 25 for the hop plus 1100 for the bonus. The next round's fresh board has
        // board[1][1] empty again.
        assertEquals(25 + 1100, phone.player().getScore());
        assertEquals(Phone.get(phone.engine(), "emptyCell"), phone.board()[1][1]);
    }

    @Test
    public void gameOverEntersAHighScoreAndBackOffersARestart() throws Exception {
        phone = Phone.start();
        phone.newGame();
        // With no lives left and 5000 points, hopping off the top ends the game (state 3) and
        // opens the name entry form.
        phone.player().setLives(0);
        phone.player().setScore(5000);

        phone.key(GameConfig.KEY_UP_LEFT);
        Phone.await("game over", () -> GameEngine.gameState == 3);
        Phone.await("the entry form", () -> phone.current() instanceof Form);
        assertTrue(Phone.text(phone.current()).startsWith("Your Score: 5000"));
        Phone.textField(phone.current()).setString("Q1b");
        phone.press("Done");

        Phone.await("the table", () -> phone.current() instanceof HighScoreCanvas);
        DataInputStream saved = Phone.record("QbertScores");
        // The name Q1b is stored lowercased with the digit blanked. 5000 tops the table, so it is
        // the record's first entry.
        assertEquals("q b", saved.readUTF());
        assertEquals(5000, saved.readInt());

        // BACK from the table offers a restart on the game canvas. SELECT there starts a new game
        // with a score of 0 and 2 lives.
        phone.press("BACK");
        Phone.await("the restart menu", () -> phone.current() instanceof GameCanvas);
        phone.press("SELECT");
        Phone.await("a new game", () -> GameEngine.gameState == 7);
        assertEquals(0, phone.player().getScore());
        assertEquals(2, phone.player().getLives());
    }

    @Test
    public void pauseCommandAndPhonePauseStopTheGameUntilResume() {
        phone = Phone.start();
        phone.newGame();

        phone.press("PAUSE");
        Phone.await("the pause menu", () -> GameEngine.paused && phone.softKey("SELECT") != null);
        phone.press("SELECT");
        Phone.await("play", () -> !GameEngine.paused && phone.softKey("PAUSE") != null);

        // The platform's pauseApp pauses the game just as the PAUSE soft key does, and it brings
        // back the SELECT soft key.
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        assertTrue(GameEngine.paused);
        assertNotNull(phone.softKey("SELECT"));
    }

    /**
     * Quit and save is the third page of the pause menu, two downs from the first. Afterwards the
     * title reports a saved game and opens at sub state 0 instead of the 1 that a fresh start
     * shows.
     */
    private void quitAndSave() {
        phone.press("PAUSE");
        phone.joystick(Canvas.DOWN);
        phone.joystick(Canvas.DOWN);
        assertEquals(2, ((GameCanvas) phone.current()).getPageIndex());
        phone.press("SELECT");
        Phone.await("the title", () -> phone.current() instanceof MenuCanvas);
        assertTrue(phone.midlet.hasSavedGame());
        assertEquals(0, ((MenuCanvas) phone.current()).getSubState());
    }

    /**
     * SELECT on that title loads the saved game, which is told apart from the one before by a new
     * player object (before is null after a restart). The game comes back paused, with the first
     * hop's row, column, score and cube, and SELECT resumes it.
     */
    private void resumeTheSavedGame(GameState before, int target) {
        phone.press("SELECT");
        Phone.await("the saved game", () -> phone.current() instanceof GameCanvas && phone.player() != before);
        assertTrue(GameEngine.paused);
        assertEquals(2, phone.player().getRow());
        assertEquals(2, phone.player().getCol());
        assertEquals(25, phone.player().getScore());
        assertEquals(target, phone.board()[1][1]);
        phone.press("SELECT");
        Phone.await("play", () -> !GameEngine.paused && GameEngine.gameState == 0);
    }

    @Test
    public void quitAndSaveResumesInThisRunAndAfterTheMidletIsStartedAgain() {
        phone = Phone.start();
        phone.newGame();
        phone.hop(GameConfig.KEY_DOWN_RIGHT);
        int target = (Integer) Phone.get(phone.engine(), "targetCell");

        quitAndSave();
        // The save reaches the qbertdata record store, so a restart, which keeps the in-memory
        // stores, can still load it.
        assertNotNull(Phone.record("qbertdata"));
        resumeTheSavedGame(phone.player(), target);

        quitAndSave();
        phone.quit();
        phone = phone.restart();
        resumeTheSavedGame(null, target);
    }

    @Test
    public void hiscoresShowTheStoredTableAndBackReturns() throws Exception {
        phone = Phone.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The score record holds groupCount copies of ten entries, each a UTF name followed by an
        // int score. Only the first entry differs from the defaults, so the table shows zed with
        // 9000 at the top.
        for (int copy = 0; copy < HighScoreStore.groupCount; copy++) {
            for (int i = 0; i < 10; i++) {
                out.writeUTF(i == 0 ? "zed" : HighScoreCanvas.defaultNames[i]);
                out.writeInt(i == 0 ? 9000 : HighScoreCanvas.defaultScores[i]);
            }
        }
        writeRecord("QbertScores", bytes.toByteArray());

        phone.openListMenu(1);
        Phone.await("the table", () -> phone.current() instanceof HighScoreCanvas);
        HighScoreStore table = (HighScoreStore) Phone.get(phone.current(), "scoreStore");
        assertEquals("zed", table.getName(0));
        assertEquals(9000, table.getScore(0));
        assertEquals(HighScoreCanvas.defaultNames[1], table.getName(1));

        phone.press("BACK");
        Phone.await("the title", () -> phone.current() instanceof MenuCanvas);
    }

    @Test
    public void helpShowsTheKeysAndBackReturnsToTheMenuOrThePausedGame() {
        phone = Phone.start();
        // Help is entry 2 of the list menu, and BACK returns to the list rather than the main
        // menu. In the pause menu help is page 1, and BACK from it returns to the paused game.
        phone.openListMenu(2);
        Phone.await("the instructions", () -> phone.current() instanceof Form);
        String help = Phone.text(phone.current());
        assertTrue(help, help.contains("Up-Left: 1\n") && help.contains("Down-Right: 9\n"));
        phone.press("BACK");
        Phone.await("the title", () -> phone.current() instanceof MenuCanvas);

        assertFalse(((MenuCanvas) phone.current()).isMainMenu());
        phone.newGame();
        phone.press("PAUSE");
        phone.joystick(Canvas.DOWN);
        assertEquals(1, ((GameCanvas) phone.current()).getPageIndex());
        phone.press("SELECT");
        Phone.await("the instructions", () -> phone.current() instanceof Form);
        phone.press("BACK");
        Phone.await("the paused game", () -> phone.current() instanceof GameCanvas && GameEngine.paused);
        assertNotNull(phone.softKey("SELECT"));
    }

    @Test
    public void creditsShowAndBackReturns() {
        phone = Phone.start();
        phone.openListMenu(4);
        Phone.await("the credits", () -> phone.current() instanceof Form);
        assertEquals("Credits", phone.current().getTitle());
        phone.press("BACK");
        Phone.await("the title", () -> phone.current() instanceof MenuCanvas);
    }

    @Test
    public void quitSavesTheOptionsAndEndsTheMidlet() throws Exception {
        phone = Phone.start();
        GameEngine engine = phone.engine();
        // Quitting clears the MIDlet's engine and stops its loop. The options record then holds
        // sound on, followed by the saved-game flag off, in the same order that
        // optionsAreReadAtStart writes them.
        phone.openListMenu(5);

        Phone.await("the end", () -> phone.engine() == null);
        assertFalse((Boolean) Phone.get(engine, "running"));
        DataInputStream options = Phone.record("qbertopt");
        assertTrue(options.readBoolean());
        assertFalse(options.readBoolean());
    }

    @Test
    public void optionsAreReadAtStart() throws Exception {
        phone = Phone.start();
        phone.quit();
        // Written while the phone is stopped: sound off and a saved game flagged. The restarted
        // title shows the flag by opening at sub state 0.
        writeRecord("qbertopt", new byte[] {0, 1});

        phone = phone.restart();
        assertFalse(phone.midlet.soundEnabled);
        assertTrue(phone.midlet.hasSavedGame());
        assertEquals(0, ((MenuCanvas) phone.current()).getSubState());
    }

    @Test
    public void cheatKeysOnTheTitleEnableTheRoundSkip() {
        phone = Phone.start();
        // The skip key jumps to the next round only after cheatKeys have been typed on the title.
        phone.key(GameConfig.cheatKeys);
        Phone.await("the cheat", () -> phone.midlet.enabled);
        phone.newGame();

        phone.key(GameConfig.KEY_SKIP);
        Phone.await("the next round", () -> (Integer) Phone.get(phone.engine(), "stageInLevel") == 1);
        Phone.await("play", () -> GameEngine.gameState == 0);
    }
}
