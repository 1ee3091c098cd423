/*
 * Runs the game: a loop thread advances a byte-coded state machine at most about ten ticks a
 * second. Each tick it moves the player, the enemy pieces and the exit discs over a triangular
 * board of 28 cells, then repaints the canvas. Direction keys only record what is pressed; the
 * loop turns that into hops whose screen waypoints are queued in each piece's path array and
 * consumed one per tick by stepPiece, which applies landing rules when the last waypoint is used.
 * Landing recolors a cell, and leaving the triangle either hands the player to an exit disc or
 * costs a life. Recoloring all 28 cells ends the stage with a bonus. The counters, flags and both
 * piece arrays are shared by the loop, the paint methods and saveState/loadState, and those two
 * must keep the same field order.
 */
package com.calrator.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameEngine implements Runnable {

    private GameMidlet midlet;
    private GameCanvas canvas;
    private Display display;
    private Thread thread;

    /**
     * Both views are built over the same board array and get the same colors and cell updates;
     * paintGame draws effectView instead of boardView only for the flashTicks frames after the
     * player enters an exit disc.
     */
    private TriangleBoard boardView;
    private TriangleBoard effectView;
    private Random random = new Random();

    /**
     * Indexed [row-1][col-1]; only entries with 1 <= col <= row <= 7 are played (1+2+...+7 = 28
     * cells), which is why checkComplete wants 28 matches. The rest keep the emptyCell value
     * written by resetGame.
     */
    private int[][] board = new int[7][7];
    /**
     * One flag per row (0..6) and side (0 left, 1 right) telling whether an exit disc still waits
     * beside that row; tryMatch clears the flag when the player uses it, and saveBoard stores all
     * 14 flags.
     */
    private boolean[][] validSlots = new boolean[7][2];

    /**
     * Counts by piece type 0..8. spawnPiece increments the spawned type, while removal sets the
     * entry to 0 rather than decrementing it; spawnPiece reads entries 6 and 7 to alternate the
     * side sliders, and entries 2 and 8 to refuse a new type 8 while either is nonzero.
     */
    public int[] moveCounts = new int[9];

    private long lastTick;
    private boolean running;
    private boolean pendingRestart;
    /**
     * Slot in specialPieces of the disc the player is riding; set by tryMatch and read each tick
     * by resolveTarget.
     */
    public static int selectedIndex;

    private boolean bonusActive;

    /**
     * Gates performAction and the player's landing effect in stepPiece; it must also be true for
     * stepPiece to raise state 1 after a fall, which is why validateMove sets it back once the
     * fall path is queued.
     */
    public boolean inputEnabled = true;

    /**
     * moveCommitted is false after the player walks off the triangle without reaching a disc, so
     * commitMove then sends the player to the top cell; reverting is true while that fall path
     * plays and keeps stepPiece from validating the fall again.
     */
    private boolean moveCommitted;
    private boolean reverting;

    private int leftColor, rightColor;

    /**
     * State codes as used here: 0 play, 1 life lost after a fall, 2 respawn for one tick, 3 game
     * over, 4 advance stage, 7 intro demo, 8 hit by an enemy, 9 short pause after the intro, 10
     * finished board flashing, 11 bonus shown. Public and static, so other classes read the same
     * value.
     */
    public static byte gameState;

    /**
     * stageInLevel runs 0..3 and level 0..8 (see setState 4); the stage tables are indexed with
     * level capped at 5 and the intro moves with level capped at 3.
     */
    private int level, stageInLevel;
    /**
     * Frame counter for the game-over blink; only its value mod 4 is read.
     */
    private int blinkTimer;
    /**
     * Cell values copied from the stage data: emptyCell is the first variant, targetCell the last,
     * and altCell the middle one, which is only refreshed when the stage has three variants.
     */
    private int emptyCell, targetCell, altCell;
    /**
     * What landing on an already finished cell does: 1 steps it back one variant, 2 resets it to
     * emptyCell, any other value leaves it as it is.
     */
    private byte cellRule;
    /**
     * Number of cell variants in the stage (stage length minus 14); only 3 enables the altCell
     * middle step.
     */
    private int variantCount;

    /**
     * Ticks during which enemies stand still and can't cost a life; addShake sets 40 and
     * processSlots counts down one per tick, so with ticks at least 100 ms apart it lasts at least
     * four seconds.
     */
    public static int shakeTimer;

    private GameState tempPiece;

    public GameState activePiece;

    /**
     * Player's row and column when its latest move began; type 2 pieces steer toward this cell in
     * advancePiece.
     */
    private int lastY, lastX;
    /**
     * comboActive is set while the player rides an exit disc to the top; awaitingMatch keeps the
     * disc waiting there while an active type 2 enemy is in the top rows.
     */
    private boolean comboActive;
    private boolean awaitingMatch;

    /**
     * Enemy pieces; a piece's slot number equals its index here, so removal code can null its own
     * entry through getSlot.
     */
    private GameState[] settledPieces = new GameState[10];
    /**
     * minIdle is how many idle ticks spawnPiece must exceed between spawns; pieceSpeed is passed
     * to each new enemy as its pace.
     */
    private byte minIdle;
    private byte pieceSpeed;

    /**
     * activeCount is the number of live enemies checked against maxActive; nextSlot is where
     * spawnPiece's circular free-slot search starts; idleCounter counts ticks since the last
     * spawn.
     */
    private int activeCount, nextSlot, idleCounter, maxActive;

    private GameTimer timer = new GameTimer();

    /**
     * Intro-only: a demo piece replays spawnSequence over the 2x2 cellGrid, with gridRow/gridCol
     * as its cell, while spawnDelay and spawnIndex pace the moves.
     */
    private GameState previewPiece;
    private int spawnDelay;
    private int spawnIndex;
    private int spawnCount;
    private int gridRow, gridCol;
    private int[][] cellGrid = new int[2][2];
    private byte[] spawnSequence;

    /**
     * Ticks to wait after the player lands before the next move is taken; while it counts down, a
     * fresh key press calls resetMotion on the player.
     */
    private byte waitTicks;
    /**
     * Digit shown beside "key" in the intro for the latest demo move; -1 hides it.
     */
    private int lastKey;

    /**
     * Exit discs beside the triangle rows, indexed by their slot; static, so other classes read
     * the same array.
     */
    public static GameState[] specialPieces = new GameState[7];
    private int specialCount;

    /**
     * Number of frames paintGame draws effectView for, set by tryMatch.
     */
    private int flashTicks;

    public static boolean paused;

    /**
     * Latest direction key, handled once and cleared. buttonHeld keeps the keys still down by
     * action index (0 up-right, 1 up-left, 2 down-right, 3 down-left), which the loop repeats when
     * no new key is pending.
     */
    private int pendingInput;
    private boolean[] buttonHeld = new boolean[4];

    /**
     * Last stage bonus, kept so paintBonus can show it during state 11.
     */
    private int bonusScore;

    public GameEngine(GameMidlet midlet, GameCanvas canvas) {
        setState((byte) 7);
        this.midlet = midlet;
        this.display = midlet.display;
        this.canvas = canvas;

        Flags.handleEvent(this);

        // Views are sized to the canvas width and its height minus the board inset; both receive
        // the same board array.
        boardView = new TriangleBoard((canvas).getWidth(),
                (canvas).getHeight()
                        - GameConfig.BOARD_INSET, 0, 0, 0, 0,
                256, board);

        effectView = new TriangleBoard((canvas).getWidth(),
                (canvas).getHeight()
                        - GameConfig.BOARD_INSET, 0, 0, 0, 0,
                34816, board);
    }

    /**
     * With isRestart it only clears the pause and resumes the timer, under the same lock pause
     * uses. Otherwise it optionally resets for a new game and starts a loop thread unless one is
     * alive. Held-button flags are cleared either way, so a key held across a pause does not keep
     * moving the player.
     */
    public void start(boolean isRestart, boolean isNewGame) {
        running = true;

        clearButtons();

        if (isRestart) {
            synchronized (this) {
                paused = false;
                timer.resume();
            }
        } else {
            if (isNewGame) {
                resetGame(true);
            }

            if (thread == null || !thread.isAlive()) {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * Rebuilds a stage. The player returns to the top cell (54, 18), row 1, column 1, facing
     * direction 2, carrying over score and lives unless isNewGame. Then stage data, board, exit
     * discs and enemies are reset, and the stage opens with the intro (state 7) only when
     * stageInLevel is 0.
     */
    private void resetGame(boolean isNewGame) {
        pendingRestart = false;
        lastKey = -1;
        selectedIndex = 0;
        awaitingMatch = false;
        setState((byte) 7);
        blinkTimer = 15;

        inputEnabled = false;
        reverting = false;
        idleCounter = 0;
        lastY = 1;
        lastX = 1;
        moveCommitted = true;
        bonusActive = false;

        int posX = 54;
        int posY = 18;
        int direction = 2;
        int row = 1;
        int col = 1;
        int currentScore = 0;
        int lives = 2;

        // Score and lives are read from the old player object before it is replaced.
        if (activePiece != null && !isNewGame) {
            currentScore = activePiece.getScore();
            boardView.setScore(currentScore);
            lives = activePiece.getLives();
        }

        activePiece = new GameState(midlet, posX, posY, direction, 0, row, col, currentScore, lives);
        activePiece.setFrameCount(3);
        waitTicks = 0;

        // A new game restarts at level 0, stage 0 with 2 lives and score 0, and turns off the
        // canvas display toggles.
        if (isNewGame) {
            activePiece.setLives(2);
            boardView.setLives(2);
            activePiece.setScore(0);
            boardView.setScore(currentScore);
            stageInLevel = 0;
            level = 0;
            paused = false;
            GameCanvas.fastMode = false;
            GameCanvas.showFps = false;
            boardView.setLevel(level);
            boardView.setRound(stageInLevel);
            maxActive = 4;
        }

        // loadLevel has to run before the fill below, which uses the emptyCell value it sets.
        loadLevel();

        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 7; c++) {
                board[r][c] = emptyCell;
            }
        }

        // Exit discs and enemies are rebuilt for the new stage; clearPieces also resets the
        // per-type counts and the slot search.
        spawnSpecials();
        clearPieces();

        if (stageInLevel == 0) {
            setState((byte) 7);
        } else {
            setState((byte) 0);
        }

        boardView.refresh();
        effectView.refresh();
        pendingInput = 0;
    }

    /**
     * Runs on the UI thread and only records the key, as a held flag and as pendingInput; the loop
     * thread acts on them on its next tick. Keys other than the eight direction codes are ignored.
     */
    public void keyPressed(int key) {
        if (key == GameConfig.KEY_UP_LEFT || key == GameConfig.KEY_UP_LEFT_ALT) {
            buttonHeld[1] = true;
            pendingInput = key;
            return;
        }

        if (key == GameConfig.KEY_UP_RIGHT || key == GameConfig.KEY_UP_RIGHT_ALT) {
            buttonHeld[0] = true;
            pendingInput = key;
            return;
        }

        if (key == GameConfig.KEY_DOWN_LEFT || key == GameConfig.KEY_DOWN_LEFT_ALT) {
            buttonHeld[3] = true;
            pendingInput = key;
            return;
        }

        if (key == GameConfig.KEY_DOWN_RIGHT || key == GameConfig.KEY_DOWN_RIGHT_ALT) {
            buttonHeld[2] = true;
            pendingInput = key;
            return;
        }

    }

    /**
     * Clears the held flag for the released direction; the skip key jumps to the next stage only
     * while midlet.enabled is set.
     */
    public void keyReleased(int key) {
        if (key == GameConfig.KEY_UP_LEFT || key == GameConfig.KEY_UP_LEFT_ALT) {
            buttonHeld[1] = false;
            return;
        }

        if (key == GameConfig.KEY_UP_RIGHT || key == GameConfig.KEY_UP_RIGHT_ALT) {
            buttonHeld[0] = false;
            return;
        }

        if (key == GameConfig.KEY_DOWN_LEFT || key == GameConfig.KEY_DOWN_LEFT_ALT) {
            buttonHeld[3] = false;
            return;
        }

        if (key == GameConfig.KEY_DOWN_RIGHT || key == GameConfig.KEY_DOWN_RIGHT_ALT) {
            buttonHeld[2] = false;
            return;
        }

        if (key == GameConfig.KEY_SKIP && midlet.enabled) {
            nextStage();
        }
    }

    private void clearButtons() {
        buttonHeld[1] = false;
        buttonHeld[0] = false;
        buttonHeld[3] = false;
        buttonHeld[2] = false;
    }

    /**
     * Stage layout: 9 idle ticks, 10 pace, 11 cell rule, 12 and 13 colors, 14 onward the cell
     * variants. Example: length 17 gives variantCount 3, emptyCell stage[14], altCell stage[15],
     * targetCell stage[16]; length 16 gives 2 variants with targetCell stage[15].
     */
    private void loadLevel() {
        int levelIdx = Math.min(level, 5);
        int[] stage = GameConfig.LEVEL_DATA[levelIdx][stageInLevel];

        emptyCell = stage[14];
        variantCount = stage.length - 14;
        targetCell = stage[14 + variantCount - 1];
        leftColor = stage[12];
        rightColor = stage[13];

        if (variantCount > 2) {
            altCell = stage[15];
        }

        boardView.setColors(emptyCell, targetCell, leftColor, rightColor);
        effectView.setColors(emptyCell, targetCell, leftColor, rightColor);
        cellRule = (byte) stage[11];
        minIdle = (byte) stage[9];
        pieceSpeed = (byte) stage[10];
        // Example: levels 0 to 4 give 8, level 5 gives 9, and level 6 and above reach the array
        // size of 10.
        maxActive = Math.min(settledPieces.length, Math.max(8, 4 + level));
    }

    /**
     * Places one exit disc (type 9) for each row and side flagged in the stage's exit table and
     * copies the same flags into validSlots. Discs are numbered in row-then-side order, so their
     * slot equals their index in specialPieces; specialCount ends as the number placed.
     */
    private void spawnSpecials() {
        int levelIdx = Math.min(5, level);
        int slot = 0;

        for (int i = 0; i < 7; i++) {
            specialPieces[i] = null;
        }

        for (int row = 0; row < 7; row++) {
            for (int side = 0; side < 2; side++) {
                if (GameConfig.EXIT_SLOTS[levelIdx][stageInLevel][row][side]) {
                    validSlots[row][side] = true;
                    int lvl = row;
                    int mode = side;
                    int posX = 60;
                    // Discs sit on the cell just outside the row: column 0 on the left, column
                    // row+1 on the right. Example for row 2: left x = 60 - 16 - 13 = 31; right x =
                    // 60 + 16 + 3 = 79 with column 3.
                    int posY = rowY(lvl);

                    if (side == 0) {
                        posX += -(8 * lvl) - 13;
                    } else {
                        posX += 8 * lvl + 3;
                        mode = lvl + 1;
                    }

                    GameState piece = new GameState(midlet,
                            posX,
                            posY,
                            0,
                            9,
                            lvl,
                            mode,
                            0,
                            0);

                    piece.setFrameCount(4);
                    piece.setSlot(slot);
                    specialPieces[slot] = piece;
                    slot++;
                } else {
                    validSlots[row][side] = false;
                }
            }
        }

        specialCount = slot;
    }

    /**
     * Evaluated left to right in integers, (level-1)*16/4*3 is (level-1)*12, so row 0 gives 17,
     * row 1 gives 29 and row 3 gives 53.
     */
    private int rowY(int level) {
        return 25 + (level - 1) * 16 / 4 * 3 + 4;
    }

    public void pause() {
        synchronized (this) {
            timer.pause();
            paused = true;
        }
    }

    public void stop() {
        running = false;
    }

    /**
     * Sleeps in 10 ms steps until at least 100 ms have passed since the previous tick; an
     * exception ends the wait without updating lastTick.
     */
    private void throttle() {
        int targetMs = 30;
        int minWait = 100;

        try {
            while ((System.currentTimeMillis() - lastTick) < minWait) {
                Thread.sleep(10L);
            }

            lastTick = System.currentTimeMillis();
        } catch (Exception ignored) {
        }

    }

    /**
     * Each pass either repaints every 100 ms while paused, or runs one step of the current state,
     * repaints and throttles. Any exception escaping a tick ends the loop and the thread; start
     * creates a new thread when the old one is no longer alive.
     */
    public void run() {
        try {
            while (running) {
                if (paused) {
                    repaintIfVisible();

                    try {
                        Thread.sleep(100L);
                    } catch (Exception ignored) {
                    }
                } else {
                    switch (gameState) {
                        case 0: {
                            // Spawning and enemy movement go on even while the player rides a
                            // disc.
                            spawnPiece();

                            // During a ride, keys are ignored and only the discs move; idleCounter
                            // is reset every tick, holding off spawns that need more than minIdle
                            // idle ticks.
                            if (comboActive) {
                                resolveSelected();
                                updateAll(specialPieces, 7);
                                idleCounter = 0;
                            } else {
                                if (waitTicks > 0) {
                                    --waitTicks;
                                    if (pendingInput != 0) {
                                        resetMotion(activePiece);
                                    }
                                } else if (activePiece.getPath()[0] == 0) {
                                    // With no fresh key, every held direction is performed again,
                                    // giving auto-repeat while a key stays down.
                                    if (pendingInput == 0) {
                                        for (int idx = 0; idx < buttonHeld.length; ++idx) {
                                            if (buttonHeld[idx]) {
                                                performAction(idx);
                                            }
                                        }
                                    } else {
                                        if (pendingInput == GameConfig.KEY_UP_LEFT
                                                || pendingInput == GameConfig.KEY_UP_LEFT_ALT) {
                                            performAction(1);
                                        } else if (pendingInput == GameConfig.KEY_UP_RIGHT
                                                || pendingInput == GameConfig.KEY_UP_RIGHT_ALT) {
                                            performAction(0);
                                        } else if (pendingInput == GameConfig.KEY_DOWN_LEFT
                                                || pendingInput == GameConfig.KEY_DOWN_LEFT_ALT) {
                                            performAction(3);
                                        } else if (pendingInput == GameConfig.KEY_DOWN_RIGHT
                                                || pendingInput == GameConfig.KEY_DOWN_RIGHT_ALT) {
                                            performAction(2);
                                        } else {
                                            if (pendingInput == 53) {

                                            }
                                        }

                                        pendingInput = 0;
                                    }
                                }
                            }

                            // The player steps before the enemies, and its last cell is recorded
                            // only while it is at rest, so collision checks compare against a
                            // settled cell.
                            stepPiece(activePiece);
                            if (activePiece.isAtRest()) {
                                activePiece.setLastRow(activePiece.getRow());
                                activePiece.setLastCol(activePiece.getCol());
                            }

                            activePiece.update();
                            // Enemies step along their paths, then collisions are tested on the
                            // positions just updated, then processSlots picks new moves for
                            // enemies whose paths are done.
                            updateAll(settledPieces, 10);
                            checkCollisions();
                            processSlots();
                            break;
                        }
                        // States 1 and 8 wait out the two-second timer; handleResult then respawns
                        // (state 2) or ends the game (state 3) by remaining lives.
                        case 1: {
                            if (timer.isExpired()) {
                                handleResult(activePiece);
                            }
                            break;
                        }
                        // State 2 lasts one tick: the player is restored and play resumes.
                        case 2: {
                            commitMove();
                            setState((byte) 0);
                            break;
                        }
                        case 4: {
                            restart();
                            break;
                        }
                        case 7: {
                            // advanceSpawn plays the demo moves and switches to state 9 by itself.
                            advanceSpawn();
                            break;
                        }
                        case 8: {
                            if (timer.isExpired()) {
                                handleResult(activePiece);
                            }
                            break;
                        }
                        case 9: {
                            // State 9 holds 500 ms after the intro; state 10 flashes the finished
                            // board for 2.5 s, then state 11 shows the bonus for 1.5 s before the
                            // next stage.
                            if (timer.isExpired()) {
                                setState((byte) 0);
                            }
                            break;
                        }
                        case 10: {
                            if (timer.isExpired()) {
                                setState((byte) 11);
                            }
                            break;
                        }
                        case 11: {
                            if (timer.isExpired()) {
                                nextStage();
                            }
                        }
                    }

                    repaintIfVisible();
                    throttle();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Only sets state 4; setState has already advanced stage and level, and the loop then calls
     * restart.
     */
    private void nextStage() {
        setState((byte) 4);
    }

    /**
     * Drives the intro demo. When the preview piece's path is empty, it waits spawnDelay ticks and
     * then queues the next move from spawnSequence, tracking the demo cell in gridRow/gridCol;
     * once all moves are played it switches to state 9. Otherwise it jumps to the next waypoint
     * and, on the last one, recolors the demo cell.
     */
    private void advanceSpawn() {
        int[] slots = previewPiece.getPath();

        if (slots[0] == 0) { // path finished: take the next intro move
            // Post-decrement: with spawnDelay 3 the next move starts on the fourth idle tick (3,
            // 2, 1 fail the test, 0 passes).
            if (spawnDelay-- < 1) {
                if (spawnIndex >= spawnCount) {
                    setState((byte) 9);
                    return;
                }

                spawnDelay = 3;
                previewPiece.setDirection(spawnSequence[spawnIndex]);

                switch (spawnSequence[spawnIndex]) {
                    case 0: {
                        moveUp(previewPiece);
                        gridCol--;
                        // Subtracting 48, the character code of '0', shows a digit key code as its
                        // digit.
                        lastKey = GameConfig.KEY_UP_RIGHT - 48;
                        break;
                    }
                    case 1: {
                        moveDiagonal(previewPiece);
                        gridRow--;
                        lastKey = GameConfig.KEY_UP_LEFT - 48;
                        break;
                    }
                    case 2: {
                        moveDiagonalDown(previewPiece);
                        gridRow++;
                        lastKey = GameConfig.KEY_DOWN_RIGHT - 48;
                        break;
                    }
                    case 3:
                        moveDown(previewPiece);
                        gridCol++;
                        lastKey = GameConfig.KEY_DOWN_LEFT - 48;
                }

                ++spawnIndex;
            }
        } else { // move the preview piece to its next waypoint
                // Waypoints shift forward by one pair and the tail is zeroed, so the path is empty
                // once slots[0] reaches 0.
                previewPiece.setX(slots[0]);
                previewPiece.setY(slots[1]);
                slots[0] = slots[2];
                slots[1] = slots[3];
                slots[2] = slots[4];
                slots[3] = slots[5];
                slots[4] = 0;
                slots[5] = 0;
            if (slots[0] == 0) { // cell reached: cycle its color
                setSoundEvent((byte) 2);
                int cell = cellGrid[gridRow][gridCol];
                int newCell;
                // Same cycle as the player's in applyMove, without scoring: with three variants,
                // empty goes to alt and alt to target; with two it goes straight to target; a
                // finished cell follows cellRule.
                if (cell != targetCell) {
                    if (variantCount == 3) {
                        if (cell == altCell) {
                            newCell = targetCell;
                        } else {
                            newCell = altCell;
                        }
                    } else {
                        newCell = targetCell;
                    }
                } else {
                    switch (cellRule) {
                        case 1 -> {
                            if (variantCount == 3) {
                                newCell = altCell;
                            } else {
                                newCell = emptyCell;
                            }
                        }
                        case 2 -> newCell = emptyCell;
                        default -> newCell = targetCell;
                    }
                }

                cellGrid[gridRow][gridCol] = newCell;
            }
        }

    }

    /**
     * Sound events are sent only when the midlet has sound switched on.
     */
    private void setSoundEvent(byte type) {
        if (midlet.soundEnabled) {
            Flags.handleByteEvent(type);
        }
    }

    /**
     * Shows the new level and stage on the board view, then rebuilds the stage keeping score and
     * lives.
     */
    private void restart() {
        boardView.setLevel(level);
        boardView.setRound(stageInLevel);
        resetGame(false);
    }

    /**
     * The disc moves only once the player has finished its current path.
     */
    private void resolveSelected() {
        if (activePiece.getPath()[0] == 0) {
            resolveTarget(activePiece);
        }
    }

    /**
     * Adds at most one enemy per tick. It needs more than minIdle ticks since the last spawn and
     * fewer than maxActive live enemies, then skips with 6-in-10 odds. Otherwise it draws a type
     * the stage allows, places it at a top cell (row 2, column 1 or 2) or a bottom edge for the
     * sliders, queues its entry path and stores it in a free slot.
     */
    private void spawnPiece() {
        if (shakeTimer > 0) {
            return;
        }
        ++idleCounter;
        if (idleCounter > minIdle && activeCount < maxActive) {
            // The shift keeps the number non-negative; remainders 0..5 return, so a spawn happens
            // on 4 of 10 eligible ticks.
            if ((random.nextInt() >>> 1) % 10 <= 5) {
                return;
            }

            int idx = Math.min(level, 5);
            int row = 2;
            int col = 1;
            int posX = 46;
            int posY = 14;
            boolean spawnRight = (random.nextInt() >>> 1) % 2 == 1;

            if (spawnRight) {
                posX = 62;
                col = 2;
            }

            // A zero at the type's index in the stage data means the stage does not use that type,
            // so another is drawn.
            byte type = GameConfig.randomEnemyType(random.nextInt() >>> 1);

            while (true) {
                if (GameConfig.LEVEL_DATA[idx][stageInLevel][type] == 0) {
                    type = GameConfig.randomEnemyType(random.nextInt() >>> 1);
                    continue;
                }

                // Types 6 and 7 are swapped toward whichever side has the lower count, keeping the
                // two sides balanced.
                switch (type) {
                    case 6 -> {
                        if (moveCounts[7] < moveCounts[6]) {
                            type = 7;
                        }
                    }
                    case 7 -> {
                        if (moveCounts[6] < moveCounts[7]) {
                            type = 6;
                        }
                    }
                }

                idleCounter = 0;
                int direction = 2;

                // Type 6 enters row 7 at column 0 from the left edge; type 7 enters row 7 at
                // column 7 from the right, facing direction 1.
                switch (type) {
                    case 6 -> {
                        posX = -3;
                        posY = 105;
                        row = 7;
                        col = 0;
                        direction = 2;
                    }
                    case 7 -> {
                        posX = 110;
                        posY = 106;
                        row = 7;
                        col = 7;
                        direction = 1;
                    }
                    // No type 8 while a type 2 or type 8 is counted; since idleCounter is already
                    // 0, the next attempt waits the full idle time again.
                    case 8 -> {
                        if (moveCounts[2] > 0 || moveCounts[8] > 0) {
                            return;
                        }
                    }
                }

                GameState piece = new GameState(midlet,
                        posX,
                        posY,
                        direction,
                        type,
                        row,
                        col,
                        0,
                        1);

                piece.setPace(pieceSpeed);
                int[] coords = piece.getPath();
                // Sliders come in from 8 px outside and end at their spawn point; the others start
                // there and drop 16 px. Example: (46, 14) passes (46, 18) and (46, 22) to land at
                // (46, 30), where the player also lands stepping down-left from the top cell.
                switch (type) {
                    case 6 -> {
                        coords[0] = posX - 8;
                        coords[1] = posY;
                        coords[2] = posX - 4;
                        coords[3] = posY;
                        coords[4] = posX;
                        coords[5] = posY;
                    }
                    case 7 -> {
                        coords[0] = posX + 8;
                        coords[1] = posY;
                        coords[2] = posX + 4;
                        coords[3] = posY;
                        coords[4] = posX;
                        coords[5] = posY;
                    }
                    default -> {
                        coords[0] = posX;
                        coords[1] = posY + 4;
                        coords[2] = posX;
                        coords[3] = posY + 8;
                        coords[4] = posX;
                        coords[5] = posY + 16;
                    }
                }

                piece.advanceTick();

                // Circular search from nextSlot for a free entry; the new piece records that index
                // as its slot, and nextSlot moves past it.
                while (settledPieces[nextSlot] != null) {
                    ++nextSlot;
                    if (nextSlot >= 10) {
                        nextSlot = 0;
                    }
                }

                settledPieces[nextSlot] = piece;
                piece.setSlot(nextSlot);
                ++nextSlot;
                if (nextSlot >= 10) {
                    nextSlot = 0;
                }

                ++activeCount;
                ++moveCounts[type];
                break;
            }
        }

    }

    /**
     * Runs in state 2 after a lost life: lockPiece puts the player back where its last move began
     * and clears all enemies. If the life was lost by walking off the triangle, resetPiece then
     * moves it to the top cell instead.
     */
    private void commitMove() {
        inputEnabled = true;
        reverting = false;
        lockPiece(activePiece);
        if (!moveCommitted) {
            resetPiece(activePiece);
        }

        moveCommitted = true;
    }

    /**
     * Restores the position saved before the last move (the prev getters), faces direction 2,
     * empties the path, makes the player visible and active again, and removes every enemy.
     */
    private void lockPiece(GameState state) {
        int prevX = state.getPrevX();
        int prevY = state.getPrevY();
        int prevRow = state.getPrevRow();
        int prevCol = state.getPrevCol();
        state.setDirection(2);
        state.setX(prevX);
        state.setY(prevY);
        state.setRow(prevRow);
        state.setCol(prevCol);
        state.clearPath();
        state.setVisible(true);
        state.setActive(true);
        clearPieces();
    }

    /**
     * Same top-cell position as resetGame: (54, 18), row 1, column 1.
     */
    private void resetPiece(GameState state) {
        int posX = 54;
        int posY = 18;
        int direction = 2;
        state.setX(posX);
        state.setY(posY);
        state.setDirection(direction);
        state.setRow(1);
        state.setCol(1);
        state.clearPath();
    }

    /**
     * Reaching 0 lives still continues; only -1 ends the game.
     */
    private void handleResult(GameState state) {
        if (state.getLives() >= 0) {
            setState((byte) 2);
        } else {
            setState((byte) 3);
        }

    }

    /**
     * Sets gameState and does each state's entry work; timed states start their timer here, and
     * the loop's cases for them wait for it to expire.
     */
    private void setState(byte stateId) {
        gameState = stateId;
        switch (stateId) {
            case 0: {
                blinkTimer = 10;
                inputEnabled = true;
                pendingInput = 0;
                flashTicks = 0;
                break;
            }
            // State 1 takes the life at once through backOff and hides the player for two seconds.
            case 1: {
                inputEnabled = false;
                backOff(activePiece);
                timer.start(2000L);
                break;
            }
            case 3: {
                timer.start(2000L);
                inputEnabled = false;
                break;
            }
            // Four stages per level; level is capped at 8, and maxActive is recomputed with the
            // same formula as loadLevel.
            case 4: {
                ++stageInLevel;
                if (stageInLevel >= 4) {
                    stageInLevel = 0;
                    ++level;
                    if (level > 8) {
                        level = 8;
                    }

                    maxActive = Math.min(settledPieces.length, Math.max(8, 4 + level));
                }
                break;
            }
            case 7: {
                // Builds a fresh demo piece at (55, 18) and resets the 2x2 demo cells to empty;
                // the move list uses level capped at 3.
                previewPiece = new GameState(midlet,
                        55,
                        18,
                        3,
                        0,
                        1,
                        1,
                        0,
                        1);

                previewPiece.setFrameCount(3);
                spawnIndex = 0;
                int mi = Math.min(3, level);
                spawnSequence = GameConfig.INTRO_MOVES[mi];
                spawnCount = spawnSequence.length;
                spawnDelay = 3;

                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        cellGrid[i][j] = emptyCell;
                    }
                }

                gridRow = 0;
                gridCol = 0;
                break;
            }
            case 8: {
                // Clearing shakeTimer lets enemies move again during the two-second hit pause.
                shakeTimer = 0;
                inputEnabled = false;
                timer.start(2000L);
                break;
            }
            case 9: {
                timer.start(500L);
                break;
            }
            case 10: {
                // State 10 also clears shakeTimer; bonusActive is only stored and saved.
                bonusActive = true;
                shakeTimer = 0;
                timer.start(2500L);
                break;
            }
            case 11: {
                timer.start(1500L);
                // Example: level 1, stage 2 with 3 unused discs gives 1000 + (2 + 4) * 250 + 3 *
                // 50 = 2650; the result never exceeds 5000.
                bonusScore = Math.min(5000,
                        1000 + (stageInLevel + level * 4) * 250 + specialCount * 50);

                addScore(bonusScore);
            }
        }

    }

    /**
     * For each enemy it records the current cell as its last cell and updates it. When advanceTick
     * returns false for an active piece, it picks the next move by type: 1, 3, 4 and 5 drop at
     * random, 2 and 8 go to advancePiece, 6 and 7 to the slider moves. During a shake it only
     * counts shakeTimer down.
     */
    private void processSlots() {
        if (shakeTimer <= 0) {
            for (int idx = 0; idx < 10; ++idx) {
                if (settledPieces[idx] != null) {
                    GameState piece = settledPieces[idx];
                    piece.setLastRow(piece.getRow());
                    piece.setLastCol(piece.getCol());
                    piece.update();
                    if (!piece.advanceTick() && piece.isActive()) {
                        switch (piece.getType()) {
                            case 1 -> turnPiece(piece);
                            case 2 -> advancePiece(piece);
                            case 3 -> turnPiece(piece);
                            case 4 -> turnPiece(piece);
                            case 5 -> turnPiece(piece);
                            case 6 -> scatterPiece(piece);
                            case 7 -> scatterPieceBack(piece);
                            case 8 -> advancePiece(piece);
                        }
                    }
                }
            }

        } else {
            --shakeTimer;
        }
    }

    /**
     * Type 8 drops at random until row 7, then becomes type 2, with the counts moved along. Type 2
     * steers toward the player's last cell: level with it or below, it hops up, up-left if its
     * column is greater; above it, it hops down, straight down if its column is at least the
     * player's, else down-right. Example: piece (5, 2), player (3, 3) gives moveUp to (4, 2).
     */
    private void advancePiece(GameState state) {
        if (state.getType() == 8) {
            if (state.getRow() < 7) {
                turnPiece(state);
            } else {
                moveCounts[8] = 0;
                state.setType(2);
                moveCounts[2] = 1;
            }
        } else {
            int row = state.getRow();
            int col = state.getCol();
            int oldRow = lastY;
            int oldCol = lastX;
            // On the player's own last cell it leaves up-left when in column 1 or less, otherwise
            // straight up.
            if (row == oldRow && col == oldCol) {
                if (oldCol <= 1) {
                    moveDiagonal(state);
                    state.setDirection(1);
                } else {
                    moveUp(state);
                    state.setDirection(0);
                }
            } else if (row >= oldRow) {
                if (col > oldCol) {
                    moveDiagonal(state);
                    state.setDirection(1);
                } else {
                    moveUp(state);
                    state.setDirection(0);
                }
            } else if (col >= oldCol) {
                moveDown(state);
                state.setDirection(3);
            } else {
                moveDiagonalDown(state);
                state.setDirection(2);
            }
        }

    }

    /**
     * Type 6 either hops up (row - 1) or slides one column right along its row, with x offsets 9,
     * 13 and 16 and a small rise and return in y.
     */
    private void scatterPiece(GameState state) {
        if ((random.nextInt() >>> 1) % 2 == 1) {
            moveUp(state);
            state.setDirection(0);
        } else {
            int[] slots = state.getPath();
            state.setCol(state.getCol() + 1);
            slots[0] = state.getX() + 9;
            slots[1] = state.getY() + 4;
            slots[2] = state.getX() + 13;
            slots[3] = state.getY() + 4;
            slots[4] = state.getX() + 16;
            slots[5] = state.getY();
            state.setDirection(2);
        }

    }

    /**
     * Type 7 mirrors it: up-left (row and column - 1) or one column left, with x offsets -4, -12
     * and -16.
     */
    private void scatterPieceBack(GameState state) {
        if ((random.nextInt() >>> 1) % 2 == 1) {
            moveDiagonal(state);
            state.setDirection(1);
        } else {
            int[] slots = state.getPath();
            state.setCol(state.getCol() - 1);
            slots[0] = state.getX() - 4;
            slots[1] = state.getY() + 7;
            slots[2] = state.getX() - 12;
            slots[3] = state.getY() + 5;
            slots[4] = state.getX() - 16;
            slots[5] = state.getY();
            state.setDirection(3);
        }

    }

    /**
     * Even chance of down-right (row and column + 1) or straight down (row + 1).
     */
    private void turnPiece(GameState state) {
        if ((random.nextInt() >>> 1) % 2 == 1) {
            moveDiagonalDown(state);
            state.setDirection(2);
        } else {
            moveDown(state);
            state.setDirection(3);
        }

    }

    private void updateAll(GameState[] pieces, int count) { // during a shake only the specials (count 7) keep moving
        if (shakeTimer <= 0 || count == 7) {
            for (int idx = 0; idx < count; ++idx) {
                if (pieces[idx] != null) {
                    stepPiece(pieces[idx]);
                }
            }
        }

    }

    /**
     * Each call consumes one waypoint pair from the six-entry path (three x, y pairs, zero meaning
     * empty) and shifts the rest forward. Using the last pair counts as landing. A call with an
     * empty path either removes an inactive enemy or, for the player, ends a fall by raising state
     * 1.
     */
    private void stepPiece(GameState state) { // moves a piece along its queued waypoints
        int[] slots = state.getPath();
        boolean idleFlag = false;
        if (slots[0] != 0 && slots[1] != 0) { // jump to the next waypoint
            int oldX = state.getX();
            int oldY = state.getY();
            int newX = slots[0];
            int newY = slots[1];
            state.setX(newX);
            state.setY(newY);
            slots[0] = 0;
            slots[1] = 0;
            if (slots[2] != 0 && slots[3] != 0) { // shift the remaining waypoints forward
                newX = slots[2];
                newY = slots[3];
                slots[0] = newX;
                slots[1] = newY;
                slots[2] = 0;
                slots[3] = 0;
                if (slots[4] != 0 && slots[5] != 0) {
                    newX = slots[4];
                    newY = slots[5];
                    slots[2] = newX;
                    slots[3] = newY;
                    slots[4] = 0;
                    slots[5] = 0;
                }
            } else {
                // Landing: the player's effect runs first, and waitTicks delays its next move by
                // three ticks; discs (type 9) and a falling player skip validation; enemies apply
                // their landing effect after validation.
                int currentMode = state.getType();
                if (inputEnabled && currentMode == 0) { // player landed on a cell
                    waitTicks = 3;
                    applyMove(state);
                    state.setStepDelay(0);
                }

                if (currentMode != 9 && !reverting) {
                    validateMove(state);
                }

                if (currentMode != 0) {
                    applyMove(state);
                }
            }
        } else {
            // An enemy made inactive by validateMove is removed once its exit path is used up; its
            // slot, type count and activeCount are released here.
            if (!state.isActive() && state.getType() != 0) {
                settledPieces[state.getSlot()] = null;
                moveCounts[state.getType()] = 0;
                --activeCount;
            } else {
                if (reverting && state.getType() == 0) { // player finished moving back
                    idleFlag = true;
                }

                state.clearPath();
                state.getRow();
                state.getCol();
            }

            // inputEnabled must be true here, which validateMove arranges after queuing the fall.
            if (idleFlag && inputEnabled) {
                setState((byte) 1);
            }
        }

    }

    /**
     * Takes one life from the player and hides it, keeping the HUD copy on boardView in step.
     */
    private void backOff(GameState state) {
        int lives = activePiece.getLives() - 1;
        activePiece.setLives(lives);
        boardView.setLives(lives);
        state.setVisible(false);
    }

    /**
     * Awards a life when the score first reaches 8000, then each time it passes a further 14000
     * (22000, 36000, ...). Example: 21900 + 300 = 22200, and (21900-8000) % 14000 = 13900 >
     * (22200-8000) % 14000 = 200, so a life is added.
     */
    private void addScore(int amount) {
        int prev = activePiece.getScore();
        int newScore = prev + amount;
        boolean addbonus = false;
        if (prev < 8000) {
            if (newScore >= 8000) {
                addbonus = true;
            }
        } else if ((prev - 8000) % 14000 > (newScore - 8000) % 14000) {
            addbonus = true;
        }

        if (addbonus) {
            int bonus = activePiece.getLives() + 1;
            activePiece.setLives(bonus);
            boardView.setLives(bonus);
        }

        activePiece.setScore(newScore);
        boardView.setScore(newScore);
    }

    /**
     * Landing effect on board cell (row, col), only for cells inside the triangle. The player
     * recolors the cell and checks for completion; types 4 and 5 reset it to emptyCell; types 1,
     * 2, 3 and 8 only play a sound. Every board change is mirrored into both views.
     */
    private void applyMove(GameState state) {
        int posX = state.getRow();
        int posY = state.getCol();
        int mode = state.getType();
        if (posX <= 7 && posX > 0 && posY <= posX && posY > 0) { // only cells inside the triangle
            int upCell = 0;
            int downCell = board[posX - 1][posY - 1];
            switch (mode) {
                case 0: { // the player changes the cell color
                    setSoundEvent((byte) 2);
                    // The landing cell becomes the cell that type 2 pieces chase.
                    lastY = activePiece.getRow();
                    lastX = activePiece.getCol();
                    // Example with three variants: an empty cell becomes altCell for 15 points,
                    // and landing there again makes it targetCell for 25; with two variants the
                    // first landing gives targetCell and 25.
                    if (downCell != targetCell) {
                        if (variantCount == 3) {
                            if (downCell == altCell) {
                                downCell = targetCell;
                                addScore(25);
                            } else {
                                downCell = altCell;
                                addScore(15);
                            }
                        } else {
                            downCell = targetCell;
                            addScore(25);
                        }

                        board[posX - 1][posY - 1] = downCell;
                        boardView.updateCell(posX - 1, posY - 1, downCell);
                        effectView.updateCell(posX - 1, posY - 1, downCell);
                    } else {
                        // A finished cell is stepped back by cellRule without scoring; with rule 0
                        // upCell stays 0, and the check below writes nothing.
                        switch (cellRule) {
                            case 1: {
                                if (variantCount == 3) {
                                    upCell = altCell;
                                } else {
                                    upCell = emptyCell;
                                }
                                break;
                            }
                            case 2: {
                                upCell = emptyCell;
                            }
                        }

                        if (cellRule != 0) {
                            board[posX - 1][posY - 1] = upCell;
                            boardView.updateCell(posX - 1, posY - 1, upCell);
                            effectView.updateCell(posX - 1, posY - 1, upCell);
                        }
                    }

                    checkComplete();
                    break;
                }
                case 1: {
                    setSoundEvent((byte) 1);
                    break;
                }

                case 2: {
                    setSoundEvent((byte) 3);
                    break;
                }

                case 3: {
                    setSoundEvent((byte) 1);
                    break;
                }
                case 4:
                case 5: { // these pieces reset the cell
                    if (downCell != emptyCell) {
                        board[posX - 1][posY - 1] = emptyCell;
                        boardView.updateCell(posX - 1, posY - 1, emptyCell);
                        effectView.updateCell(posX - 1, posY - 1, emptyCell);
                    }
                    break;
                }
                case 8: {
                    setSoundEvent((byte) 1);
                }
            }
        }
    }

    /**
     * Counts all 49 entries equal to targetCell; 28 means every played cell is done, and the
     * switch to state 10 happens here as a side effect of the check.
     */
    private boolean checkComplete() {
        int count = 0;

        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                if (board[r][c] == targetCell) {
                    ++count;
                }
            }
        }

        if (count >= 28) {
            onLevelComplete();
            return true;
        } else {
            return false;
        }
    }

    public void onLevelComplete() {
        setState((byte) 10);
        setSoundEvent((byte) 5);
    }

    /**
     * Repaints synchronously and only while this canvas is the current screen, so the loop waits
     * for the frame before throttling.
     */
    public void repaintIfVisible() {
        if (display.getCurrent() == canvas) {
            (canvas).repaint();
            (canvas).serviceRepaints();
        }

    }

    /**
     * Draws the board, discs and enemies under a " saving" dialog; the closing translate restores
     * screen coordinates. paintLoading does the same with " loading".
     */
    public void paintSaving(Graphics g) {
        g.translate(GraphicsUtil.originX, GraphicsUtil.boardY);
        boardView.paint(g);
        if (shakeTimer > 0) {
            paintShake(g);
        }

        paintSpecials(g);
        paintPieces(g);
        GraphicsUtil.drawDialog(g, " saving");
        g.translate(-GraphicsUtil.originX, -GraphicsUtil.boardY);
    }

    public void paintLoading(Graphics g) {
        g.translate(GraphicsUtil.originX, GraphicsUtil.boardY);
        boardView.paint(g);
        if (shakeTimer > 0) {
            paintShake(g);
        }

        paintSpecials(g);
        paintPieces(g);
        GraphicsUtil.drawDialog(g, " loading");
        g.translate(-GraphicsUtil.originX, -GraphicsUtil.boardY);
    }

    /**
     * Clears the screen and shifts the origin to the board, adjusted by midlet.mode. Outside the
     * intro it draws board, shake gauge, discs and enemies, then the state's own layer and the
     * pause overlay; the closing translate must undo the first one exactly.
     */
    public void paintGame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GraphicsUtil.screenWidth, (canvas).getHeight() + midlet.mode);
        g.translate(GraphicsUtil.originX, GraphicsUtil.boardY - midlet.mode);
        // In state 10 the board flashes every frame; in state 11 it keeps flashing until
        // boardView.getCurrent() returns targetCell.
        if (gameState != 7) {
            if (gameState == 10) {
                boardView.flashCells();
            } else if (gameState == 11
                    && boardView.getCurrent() != targetCell) {
                boardView.flashCells();
            }

            // effectView is shown only for flashTicks frames at the start of a disc ride, each
            // such frame using one.
            if (!comboActive
                    || gameState != 0
                    || flashTicks <= 0) {
                boardView.paint(g);
            } else {
                --flashTicks;
                effectView.paint(g);
            }

            if (shakeTimer > 0) {
                paintShake(g);
            }

            paintSpecials(g);
            paintPieces(g);
        }

        switch (gameState) {
            case 0:
            case 2:
                GraphicsUtil.drawPlayer(g, activePiece);
                break;
            // While the timer runs, game over blinks its text on 3 of every 4 frames; afterwards
            // the score screen is opened once, guarded by midlet.menuOpened, and later frames draw
            // the restart menu.
            case 3:
                if (!timer.isExpired()) {
                    boolean f = false;
                    if (blinkTimer % 4 > 0) {
                        f = true;
                    }

                    GraphicsUtil.drawGameOver(g, f);
                    midlet.menuOpened = false;
                    ++blinkTimer;
                } else {
                    if (!midlet.menuOpened) {
                        midlet.menuOpened = true;
                        midlet.showScoreScreen(activePiece.getScore(), true, false);
                    } else {
                        paintTitle(g);
                    }
                }
                break;
            case 4:
                GraphicsUtil.drawPlayer(g, activePiece);
                break;
            case 7:
                // The intro is drawn with a vertical offset of tickCount - 5, reversed afterwards.
                g.translate(0, -5 + midlet.tickCount);
                GraphicsUtil.drawLevelIntro(g, cellGrid, stageInLevel, level);

                GraphicsUtil.drawPlayer(g, previewPiece);
                if (lastKey != -1) {
                    GraphicsUtil.drawText(g, 85, 30, "key");
                    GraphicsUtil.drawNumber(g, lastKey, 113, 30);
                }

                g.translate(0, 5 - midlet.tickCount);
                break;
            case 8:
                GraphicsUtil.drawPlayer(g, activePiece);
                paintPieces(g);
                GraphicsUtil.drawCurse(g, activePiece);
                break;
            case 10:
                GraphicsUtil.drawPlayer(g, activePiece);
                break;
            case 11:
                GraphicsUtil.drawPlayer(g, activePiece);
                paintBonus(g);
        }

        if (paused && gameState != 3) { // pause menu
            if (gameState != 7) {
                GraphicsUtil.drawPlayer(g, activePiece);
            }

            paintOverlay(g);
        }

        g.translate(-GraphicsUtil.originX, -GraphicsUtil.boardY + midlet.mode);
    }

    /**
     * Gauge length is shakeTimer / 8, so a fresh shake of 40 shows 5 and it empties as the timer
     * runs out.
     */
    private void paintShake(Graphics g) {
        GraphicsUtil.drawGauge(g, shakeTimer / 8);
    }

    private void paintPieces(Graphics g) {
        for (int idx = 0; idx < 10; ++idx) {
            if (settledPieces[idx] != null) {
                GraphicsUtil.drawEntity(g, 0, settledPieces[idx]);
            }
        }

    }

    private void paintBonus(Graphics g) {
        int lblX = GraphicsUtil.screenWidth / 2 - 30;
        int lblY = GraphicsUtil.screenHeight - 32;
        g.setColor(0);
        GraphicsUtil.fillRect(g, lblX - 1, lblY - 1, 60, 7);
        GraphicsUtil.drawText(g, lblX, lblY, "bonus");
        GraphicsUtil.drawNumber(g,
                bonusScore,
                GraphicsUtil.screenWidth / 2 + 30,
                GraphicsUtil.screenHeight - 32);
    }

    /**
     * Passes -1 instead of 0 to drawDisc while paused.
     */
    private void paintSpecials(Graphics g) {
        int y = 0;

        if (paused) {
            y = -1;
        }

        for (int idx = 0; idx < 7; ++idx) {
            if (specialPieces[idx] != null) {
                GraphicsUtil.drawDisc(g, y, specialPieces[idx]);
            }
        }

    }

    private void paintOverlay(Graphics g) {
        GraphicsUtil.drawPauseMenu(g, (canvas).getPageIndex());
    }

    private void paintHint(Graphics g) {
        GraphicsUtil.drawToggle(g, 43, 55, GameCanvas.showFps);
    }

    public void paintTitle(Graphics g) {
        GraphicsUtil.drawRestartMenu(g, (canvas).getOptionIndex());
    }

    /**
     * Records the player's current cell as lastY/lastX and queues the hop: 0 up-right (row - 1), 1
     * up-left (row and column - 1), 2 down-right (row and column + 1), 3 down-left (row + 1).
     * Ignored while inputEnabled is false.
     */
    public void performAction(int direction) {
        if (inputEnabled) {
            lastY = activePiece.getRow();
            lastX = activePiece.getCol();
            switch (direction) {
                case 0:
                    activePiece.setDirection(0);
                    moveUp(activePiece);
                    break;
                case 1:
                    activePiece.setDirection(1);
                    moveDiagonal(activePiece);
                    break;
                case 2:
                    activePiece.setDirection(2);
                    moveDiagonalDown(activePiece);
                    break;
                case 3:
                    activePiece.setDirection(3);
                    moveDown(activePiece);
            }

        }
    }

    /**
     * Every move helper calls this first: it sets the step delay (127 for the player, 2 for
     * others) and calls rememberCell before the new path is queued.
     */
    private void resetMotion(GameState state) {
        if (state.getType() == 0) {
            state.setStepDelay(127);
        } else {
            state.setStepDelay(2);
        }

        state.rememberCell();
    }

    /**
     * Hop ending 8 px right and 12 px up. Default waypoints chain from each other: from (54, 18)
     * they are (55, 13), (60, 4), (62, 6). Type 6 reaches the same end through (55, 13) and (59,
     * 8).
     */
    private void moveUp(GameState state) {
        resetMotion(state);
        int[] slots = state.getPath();
        switch (state.getType()) {
            case 6 -> {
                state.setRow(state.getRow() - 1);
                slots[0] = state.getX() + 1;
                slots[1] = state.getY() - 5;
                slots[2] = state.getX() + 5;
                slots[3] = state.getY() - 10;
                slots[4] = state.getX() + 8;
                slots[5] = state.getY() - 12;
            }
            default -> {
                state.setRow(state.getRow() - 1);
                slots[0] = state.getX() + 1;
                slots[1] = state.getY() - 5;
                slots[2] = slots[0] + 5;
                slots[3] = slots[1] - 9;
                slots[4] = slots[2] + 2;
                slots[5] = slots[3] + 2;
            }
        }

    }

    /**
     * Hop ending 8 px left and 12 px up: from (54, 18) the default path is (53, 13), (48, 4), (46,
     * 6); type 7 passes (55, 15) and (50, 9) instead.
     */
    private void moveDiagonal(GameState state) {
        resetMotion(state);
        int[] slots = state.getPath();
        state.setRow(state.getRow() - 1);
        state.setCol(state.getCol() - 1);
        switch (state.getType()) {
            case 7 -> {
                slots[0] = state.getX() + 1;
                slots[1] = state.getY() - 3;
                slots[2] = state.getX() - 4;
                slots[3] = state.getY() - 9;
                slots[4] = state.getX() - 8;
                slots[5] = state.getY() - 12;
            }
            default -> {
                slots[0] = state.getX() - 1;
                slots[1] = state.getY() - 5;
                slots[2] = state.getX() - 6;
                slots[3] = state.getY() - 14;
                slots[4] = state.getX() - 8;
                slots[5] = state.getY() - 12;
            }
        }

    }

    /**
     * From (54, 18) the path is (57, 15), (61, 24), (62, 30), ending 8 px right and 12 px down.
     */
    private void moveDiagonalDown(GameState state) {
        resetMotion(state);
        int[] slots = state.getPath();
        state.setRow(state.getRow() + 1);
        state.setCol(state.getCol() + 1);
        slots[0] = state.getX() + 3;
        slots[1] = state.getY() - 3;
        slots[2] = slots[0] + 4;
        slots[3] = slots[1] + 9;
        slots[4] = slots[2] + 1;
        slots[5] = slots[3] + 6;
    }

    /**
     * From (54, 18) the path is (51, 15), (47, 24), (46, 30), ending 8 px left and 12 px down.
     */
    private void moveDown(GameState state) {
        resetMotion(state);
        final int[] slots = state.getPath();
        state.setRow(state.getRow() + 1);
        slots[0] = state.getX() - 3;
        slots[1] = state.getY() - 3;
        slots[2] = slots[0] - 4;
        slots[3] = slots[1] + 9;
        slots[4] = slots[2] - 1;
        slots[5] = slots[3] + 6;
    }

    /**
     * One tick of the disc ride: the selected disc moves up 5 px a tick to y 10 and 3 px a tick
     * toward x 54, and the player is kept 10 px above it. Once nothing moved, it sets
     * pendingRestart or keeps waiting while awaitingMatch holds. On the next tick the player is
     * reactivated at row 1, column 1, the disc is removed and a short path drops the player to
     * (54, 18).
     */
    private void resolveTarget(GameState state) {
        int[] slots = state.getPath();
        GameState target = specialPieces[selectedIndex];
        state.getRow();
        state.getCol();
        int origX = state.getX();
        int originWorld = target.getX();
        int originCell = target.getY();
        boolean moved = false;
        // Example: a disc at (79, 41) goes to (76, 36), (73, 31) and so on; y is clamped at 10
        // after seven ticks and x at 54 after nine.
        if (originCell > 10) {
            int newY = Math.max(originCell - 5, 10);
            target.setY(newY);
            state.setY(newY - 10);
            moved = true;
        }

        int claim = originWorld;
        int newX;
        if (originWorld > 54) {
            newX = Math.max(54, originWorld - 3);
            moved = true;
            target.setX(newX);
            state.setX(newX);
        } else if (originWorld < 54) {
            newX = Math.min(54, originWorld + 3);
            moved = true;
            target.setX(newX);
            state.setX(newX);
        }

        // Ends the ride: the player's path runs from its current x at y 12 through (54, 14) to the
        // top cell at (54, 18).
        if (pendingRestart) {
            awaitingMatch = false;
            comboActive = false;
            pendingRestart = false;
            state.setActive(true);
            inputEnabled = true;
            state.setRow(1);
            state.setCol(1);
            specialPieces[selectedIndex] = null;
            --specialCount;
            lastX = 1;
            lastY = 1;
            int spawnX = 54;
            slots[0] = origX;
            slots[1] = 12;
            slots[2] = spawnX;
            slots[3] = 14;
            slots[4] = spawnX;
            slots[5] = 18;
        } else {
            // At the top: a clear awaitingMatch requests the restart for the next tick; otherwise
            // waiting goes on while findActiveMatch returns a row from 0 to 3.
            if (!moved) {
                pendingInput = 0;
                if (!awaitingMatch) {
                    pendingRestart = true;
                } else if (findActiveMatch() >= 0 && findActiveMatch() <= 3) {
                    awaitingMatch = true;
                } else {
                    awaitingMatch = false;
                }
            }

        }
    }

    /**
     * Row of the first active type 2 enemy in slot order, or -1 when there is none.
     */
    private int findActiveMatch() {
        for (int i = 0; i < 10; ++i) {
            if (settledPieces[i] != null) {
                GameState state = settledPieces[i];
                if (state.isActive() && state.getType() == 2) {
                    return state.getRow();
                }
            }
        }

        return -1;
    }

    /**
     * Empties all enemy slots and the counts for types 1 to 8; entry 0 of moveCounts is left
     * alone.
     */
    private void clearPieces() {
        for (int i = 0; i < 10; i++) {
            settledPieces[i] = null;
        }

        for (int i = 1; i < 9; i++) {
            moveCounts[i] = 0;
        }

        nextSlot = 0;
        activeCount = 0;
    }

    /**
     * Tests the active player against each enemy. Grid pieces hit by cell: with isInMotion false,
     * when the two have swapped cells; with the enemy moving outside a shake, the same swap or,
     * for type 2, the player in the enemy's previous cell; otherwise equal last cells. Sliders 6
     * and 7 hit within a pixel box. Types 3 to 5 are collected; any other hit costs a life, enters
     * state 8 and ends the scan.
     */
    private void checkCollisions() {
        int activeX = activePiece.getX();
        int activeY = activePiece.getY();
        if (activePiece.isActive()) {
            for (int idx = 0; idx < settledPieces.length; ++idx) {
                if (settledPieces[idx] != null) {
                    boolean advancedIntersect = false;
                    boolean simpleIntersect = false;
                    GameState other = settledPieces[idx];
                    if (other.getType() != 6 && other.getType() != 7) {
                        int activeLastRow = activePiece.getLastRow();
                        int activeLastCol = activePiece.getLastCol();
                        int activeRow = activePiece.getRow();
                        int activeCol = activePiece.getCol();
                        int otherPrevRow = other.getPrevRow();
                        int otherPrevCol = other.getPrevCol();
                        if (!activePiece.isInMotion()) {
                            if (activeRow == otherPrevRow
                                    && activeCol == otherPrevCol
                                    && activePiece.getPrevRow() == other.getRow()
                                    && activePiece.getPrevCol()
                                    == other.getCol()) {
                                advancedIntersect = true;
                            } else if (activeRow == otherPrevRow
                                    && activeCol == otherPrevCol
                                    && activePiece.getPrevRow() == other.getRow()
                                    && activePiece.getPrevCol()
                                    == other.getCol()) {
                                advancedIntersect = true;
                            }
                        } else if (!other.isAtRest() && shakeTimer <= 0) {
                            if (activeRow == otherPrevRow
                                    && activeCol == otherPrevCol
                                    && activePiece.getPrevRow() == other.getRow()
                                    && activePiece.getPrevCol()
                                    == other.getCol()) {
                                simpleIntersect = true;
                            } else if (other.getType() == 2
                                    && activeRow == otherPrevRow
                                    && activeCol == otherPrevCol) {
                                simpleIntersect = true;
                            }
                        } else if (activeLastRow == other.getLastRow()
                                && activeLastCol == other.getLastCol()) {
                            simpleIntersect = true;
                        }
                    } else {
                        // Box of 4 px each way, widened to 6 while the player's path still holds a
                        // second waypoint, that is, mid-hop.
                        int tolerance = 4;
                        int verticalTolerance = 4;
                        if (activePiece.getPath()[3] > 0) {
                            tolerance = 6;
                            verticalTolerance = 6;
                        }

                        int w = other.getX();
                        int h = other.getY();
                        if (w >= activeX - tolerance && w <= activeX + tolerance
                                && h >= activeY - verticalTolerance
                                && h <= activeY + verticalTolerance) {
                            simpleIntersect = true;
                        }
                    }

                    if (advancedIntersect || simpleIntersect) {
                        int otherMode = other.getType();
                        // During a shake only types 3, 4 and 5 count; the first other hit ends the
                        // whole scan.
                        if (shakeTimer > 0
                                && otherMode != 3
                                && otherMode != 4
                                && otherMode != 5) {
                            return;
                        }
                        // Collecting: type 3 gives 100 and starts a 40-tick shake, types 4 and 5
                        // give 300; the piece is hidden and freed at once.
                        if (otherMode == 3
                                || otherMode == 4
                                || otherMode == 5) {
                            if (otherMode == 3) {
                                addScore(100);
                                addShake();
                            } else {
                                addScore(300);
                            }

                            settledPieces[idx] = null;
                            other.setVisible(false);
                            --activeCount;
                            settledPieces[other.getSlot()] = null;
                            moveCounts[other.getType()] = 0;
                        } else {
                            // A hit on the tick the board was completed costs no life.
                            if (checkComplete()) {
                                return;
                            }

                            setSoundEvent((byte) 4);
                            setState((byte) 8);
                            int lives = activePiece.getLives() - 1;
                            activePiece.setLives(lives);
                            boardView.setLives(lives);
                            return;
                        }
                    }
                }
            }

        }
    }

    private void addShake() {
        shakeTimer = 40;
    }

    /**
     * Called when a piece uses its last waypoint; decides whether it has left play. Grid pieces
     * leave when outside the triangle, type 6 when its column reaches its row, type 7 at column 0
     * or less. A player leaving the triangle first tries an exit disc and falls only if none is
     * there. A leaving piece gets its exit path from applyKindMove and is made inactive.
     */
    private void validateMove(GameState state) {
        if (state.isActive()) {
            int nx = state.getRow();
            int ny = state.getCol();
            boolean needsValidation = false;
            switch (state.getType()) {
                case 0: {
                    if (nx <= 7 && nx > 0 && ny <= nx && ny > 0) {
                        needsValidation = false;
                    } else {
                        // Input and the active flag are cleared before tryMatch, so no key or
                        // landing acts on the player during the ride or fall.
                        inputEnabled = false;
                        state.setActive(false);
                        needsValidation = !tryMatch(state);
                    }
                    break;
                }

                case 6: {
                    if (state.getCol() >= state.getRow()) {
                        needsValidation = true;
                    }
                    break;
                }
                case 7: {
                    if (state.getCol() <= 0) {
                        needsValidation = true;
                    }
                    break;
                }

                default: {
                    needsValidation = !(nx <= 7 && nx > 0 && ny <= nx && ny > 0);
                }
            }

            if (needsValidation) {
                inputEnabled = true;
                applyKindMove(state);
                state.setActive(false);
            }
        }

    }

    /**
     * Checks for a waiting disc where the player left: the row must be 0..6, and the side is right
     * when the column is > 0. On a match the player turns inactive and the ride starts, with the
     * sound only on the first. The disc at the same row and column becomes selectedIndex, and the
     * side's flag is cleared so each exit is used once.
     */
    private boolean tryMatch(GameState state) {
        boolean ret=false;
        int nx = state.getRow();
        int ny = state.getCol();
        if (nx >= 0 && nx < 7) {
            int side = 0;
            if (ny > 0) {
                side = 1;
            }
            if (validSlots[nx][side]) {
                state.setActive(false);
                if (!comboActive) {
                    setSoundEvent((byte) 6);
                }
                comboActive = true;
                // awaitingMatch starts true only while an active type 2 enemy is in rows 1 to 3.
                if (findActiveMatch() <= 3 && findActiveMatch() > 0) {
                    awaitingMatch = true;
                } else {
                    awaitingMatch = false;
                }

                flashTicks = 2;

                for (int idx = 0; idx < 7; ++idx) {
                    if (specialPieces[idx] != null) {
                        GameState special = specialPieces[idx];
                        int sx = special.getRow();
                        int sy = special.getCol();
                        if (sx == nx && ny == sy) {
                            selectedIndex = special.getSlot();
                        }
                    }
                }

                validSlots[nx][side] = false;
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Queues the exit path of a piece leaving play. The player falls and is marked for respawn
     * (moveCommitted false, reverting true); types 1 to 5 fall off the edge, and type 2 also
     * scores 500 and clears every enemy at once; sliders 6 and 7 run 18 px further out along their
     * row.
     */
    private void applyKindMove(GameState state) {
        switch (state.getType()) {
            case 0: {
                moveCommitted = false;
                reverting = true;
                setDefaultOffsets(state);
                setSoundEvent((byte) 0);
                break;
            }
            case 1:
            case 3:
            case 4:
            case 5:
                setDefaultOffsets(state);
                break;
            case 2: {
                awaitingMatch = false;
                setDefaultOffsets(state);
                addScore(500);
                clearPieces();
                break;
            }
            case 6: {
                int ox = state.getX();
                int oy = state.getY();
                int[] slots = state.getPath();
                slots[0] = ox + 4;
                slots[1] = oy;
                slots[2] = ox + 10;
                slots[3] = oy;
                slots[4] = ox + 18;
                slots[5] = oy;
                break;
            }
            case 7: {
                int ox = state.getX();
                int oy = state.getY();
                int[] slots = state.getPath();
                slots[0] = ox - 4;
                slots[1] = oy;
                slots[2] = ox - 10;
                slots[3] = oy;
                slots[4] = ox - 18;
                slots[5] = oy;
                break;
            }
        }

    }

    /**
     * Falling path that drifts 1 px sideways per waypoint and drops to 3, 8 and 16 px below. It
     * drifts left in column 0 or less, or below row 7 in column 1 or less, else right. Example: at
     * (40, 50) in column 0 the path is (39, 53), (38, 58), (37, 66).
     */
    private void setDefaultOffsets(GameState state) {
        int dir = 1;
        if (state.getCol() <= 0) {
            dir = -1;
        }

        if (state.getRow() > 7 && state.getCol() <= 1) {
            dir = -1;
        }

        int ox = state.getX();
        int oy = state.getY();
        int[] slots = state.getPath();
        slots[0] = ox + dir;
        slots[1] = oy + 3;
        slots[2] = slots[0] + dir;
        slots[3] = oy + 8;
        slots[4] = slots[2] + dir;
        slots[5] = oy + 16;
    }

    /**
     * Writes the timer's remaining time (0 when none is left), the intro counters, the player,
     * waitTicks and activeCount, then each enemy as a slot byte plus its own state, then the board
     * block; loadState reads in exactly this order.
     */
    public void saveState(DataOutputStream dos) throws Exception {
        if (timer.getRemaining() > 0L) {
            dos.writeLong(this.timer.getRemaining());
        } else {
            dos.writeLong(0L);
        }

        dos.writeInt(spawnDelay);
        dos.writeInt(spawnIndex);
        dos.writeInt(spawnCount);
        dos.writeInt(gridRow);
        dos.writeInt(gridCol);

        activePiece.writeState(dos);
        dos.writeByte(waitTicks);
        dos.writeByte(activeCount);
        int count = 0;

        for (int i = 0; i < 10; ++i) {
            if (settledPieces[i] != null) {
                ++count;
            }
        }

        // The enemy count goes first so loadState knows how many slot-plus-state records follow.
        dos.writeByte((byte) count);

        for (int i = 0; i < 10; ++i) {
            if (settledPieces[i] != null) {
                dos.writeByte((byte) settledPieces[i].getSlot());
                settledPieces[i].writeState(dos);
            }
        }

        saveBoard(dos);
    }

    /**
     * Writes the 49 cell ints, the 14 exit flags, the disc count and each disc, the 9 type counts
     * and the remaining flags and counters. Most counters go out as single bytes, so they must
     * stay within -128..127; shakeTimer (at most 40) and level (at most 8) fit.
     */
    private void saveBoard(DataOutputStream dos) throws Exception {
        int r;
        for (r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                dos.writeInt(board[r][c]);
            }
        }

        for (r = 0; r < 7; ++r) {
            for (int idx = 0; idx < 2; ++idx) {
                dos.writeBoolean(validSlots[r][idx]);
            }
        }

        dos.writeByte((byte) specialCount);

        for (r = 0; r < specialPieces.length; ++r) {
            if (specialPieces[r] != null) {
                dos.writeByte((byte) specialPieces[r].getSlot());
                specialPieces[r].writeState(dos);
            }
        }

        for (r = 0; r < 9; ++r) {
            dos.writeByte((byte) moveCounts[r]);
        }

        dos.writeBoolean(bonusActive);
        dos.writeBoolean(inputEnabled);
        dos.writeBoolean(moveCommitted);
        dos.writeBoolean(reverting);
        dos.writeByte(gameState);
        dos.writeByte((byte) level);
        dos.writeByte((byte) stageInLevel);
        dos.writeByte((byte) blinkTimer);
        dos.writeByte((byte) shakeTimer);
        dos.writeByte((byte) lastY);
        dos.writeByte((byte) lastX);
        dos.writeBoolean(comboActive);
        dos.writeBoolean(awaitingMatch);
        dos.writeBoolean(pendingRestart);
        dos.writeByte((byte) selectedIndex);
    }

    /**
     * Mirror of saveState. The player and every enemy are rebuilt as blank GameState objects that
     * readState fills, and enemies return to their saved slots. Afterwards the HUD is refreshed,
     * the timer restarts with the saved time, a full board jumps to state 10, and if no loop
     * thread is alive one is started without resetting the game.
     */
    public void loadState(DataInputStream dis) throws Exception {
        long remaining = dis.readLong();
        spawnDelay = dis.readInt();
        spawnIndex = dis.readInt();
        spawnCount = dis.readInt();
        gridRow = dis.readInt();
        gridCol = dis.readInt();
        activePiece = new GameState(midlet, 0, 0, 0, 0, 0, 0, 0, 0);
        clearPieces();

        activePiece.readState(dis);
        waitTicks = dis.readByte();
        activeCount = dis.readByte();
        byte count = dis.readByte();

        for (int idx = 0; idx < count; ++idx) {
            byte slot = dis.readByte();
            tempPiece = new GameState(midlet, 0, 0, 0, 0, 0, 0, 0, 0);

            tempPiece.readState(dis);
            settledPieces[slot] = tempPiece;
        }

        loadBoard(dis);
        boardView.setLives(activePiece.getLives());
        boardView.setScore(activePiece.getScore());
        boardView.setLevel(level);
        boardView.setRound(stageInLevel);
        timer.start(remaining);
        checkComplete();
        if (thread == null || !thread.isAlive()) {
            start(false, false);
        }

    }

    /**
     * Reads the block in saveBoard's order, recreating discs as type 9 in their saved slots.
     * gameState is assigned directly, so no state entry work runs; loadLevel then recomputes
     * colors, cell rule, spawn pacing and maxActive, none of which are saved.
     */
    private void loadBoard(DataInputStream dis) throws Exception {
        int r;
        for (r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                board[r][c] = dis.readInt();
            }
        }

        for (r = 0; r < 7; ++r) {
            for (int idx = 0; idx < 2; ++idx) {
                validSlots[r][idx] = dis.readBoolean();
            }
        }

        specialCount = dis.readByte();

        for (r = 0; r < specialPieces.length; ++r) {
            specialPieces[r] = null;
        }

        for (r = 0; r < specialCount; ++r) {
            byte slot = dis.readByte();
            specialPieces[slot] = new GameState(midlet, 0, 0, 0, 9, 0, 0, 0, 0);

            specialPieces[slot].readState(dis);
        }

        for (r = 0; r < 9; ++r) {
            moveCounts[r] = dis.readByte();
        }

        bonusActive = dis.readBoolean();
        inputEnabled = dis.readBoolean();
        moveCommitted = dis.readBoolean();
        reverting = dis.readBoolean();
        byte stateByte = dis.readByte();
        gameState = stateByte;
        level = dis.readByte();
        stageInLevel = dis.readByte();
        blinkTimer = dis.readByte();
        shakeTimer = dis.readByte();
        lastY = dis.readByte();
        lastX = dis.readByte();
        comboActive = dis.readBoolean();
        awaitingMatch = dis.readBoolean();
        pendingRestart = dis.readBoolean();
        selectedIndex = dis.readByte();
        idleCounter = 0;
        boardView.setLives(activePiece.getLives());
        boardView.setScore(activePiece.getScore());
        boardView.setLevel(level);
        boardView.setRound(stageInLevel);
        boardView.refresh();
        loadLevel();
        if (gameState == 7) { // the intro's preview piece and cubes are not saved: it starts over for the loaded level
            setState(gameState);
        }
    }

    /**
     * Pauses the loop before refreshing the board view.
     */
    public void refresh() {
        pause();
        boardView.refresh();
    }

    /**
     * Same placement as spawnSpecials but driven by the current validSlots, so only discs not yet
     * used come back, renumbered from slot 0.
     */
    private void rebuildSpecials() {
        int slot = 0;

        for (int i = 0; i < 7; ++i) {
            specialPieces[i] = null;
        }

        for (int row = 0; row < 7; ++row) {
            for (int side = 0; side < 2; ++side) {
                if (validSlots[row][side]) {
                    int pos = row;
                    int mode = side;
                    int posX = 60;
                    int posY = this.rowY(row);

                    if (side == 0) {
                        posX += -(8 * row) - 13;
                    } else {
                        posX += 8 * row + 3;
                        mode = row + 1;
                    }

                    GameState piece = new GameState(midlet,
                            posX,
                            posY,
                            0,
                            9,
                            pos,
                            mode,
                            0,
                            0);

                    piece.setFrameCount(4);
                    piece.setSlot(slot);
                    specialPieces[slot] = piece;
                    ++slot;
                }
            }
        }

        specialCount = slot;
    }
}
