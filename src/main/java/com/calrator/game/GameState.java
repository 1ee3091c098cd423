/*
 * Holds one piece's pixel position, board cell, hop timer, score, lives and animation counters,
 * plus an eight-entry path array. A hop is timed by stepDelay: callers set it positive, update()
 * counts it down once per call, and when it reaches zero the piece is marked at rest (-1) and its
 * current x, y, row and col are copied into the prev fields. advanceTick runs a separate repeating
 * pace cycle whose length comes from setPace. writeState and readState save and restore every
 * field except the midlet reference in one fixed order, so the two must always change together.
 */
package com.calrator.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameState {

    private GameMidlet midlet;

    private int x;
    private int y;
    private int direction;
    private int type;

    private int row;
    private int col;
    private int lastRow;
    private int lastCol;
    /**
     * Hop timer with three states: positive while a hop runs, 0 on the call where it finishes, and
     * -1 once the piece is at rest; it is saved as a single byte.
     */
    private int stepDelay;
    private int score;

    private int lives;
    private int slot;
    private int frameCount;

    private int prevX;
    private int prevY;
    private int prevRow;
    private int prevCol;

    private boolean phase;
    /**
     * tick counts calls to advanceTick and wraps once it exceeds 2 + period; phase holds the value
     * the next call will return.
     */
    private int tick;
    private int period;
    private boolean active;
    private int frame;
    private boolean visible;

    /**
     * Each entry is saved as one signed byte, so only values in -128..127 survive a save and load
     * unchanged.
     */
    private int[] path = new int[8];

    private static final byte MAX_STEP = 2;

    public GameState(GameMidlet midlet, int x, int y, int direction, int type, int row, int col, int score, int lives) {
        this.midlet = midlet;
        this.phase = true;
        this.active = true;
        this.visible = true;
        this.slot = 0;
        this.tick = 1;
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.type = type;
        this.row = row;
        this.col = col;
        this.lastRow = this.row;
        this.lastCol = this.col;
        this.stepDelay = 0;

        this.score = score;
        this.lives = lives;
        this.frameCount = 0;

        // Seeds the prev fields with the spawn position so the getPrev getters return a real cell
        // before the first hop ends.
        rememberCell();
    }

    public int getX() {
        return this.x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return this.y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRow() {
        return this.row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return this.col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getLastRow() {
        return this.lastRow;
    }

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    public int getLastCol() {
        return this.lastCol;
    }

    public void setLastCol(int lastCol) {
        this.lastCol = lastCol;
    }

    public int getStepDelay() {
        return this.stepDelay;
    }

    public void setStepDelay(int stepDelay) {
        this.stepDelay = stepDelay;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(int delta) {
        this.score += delta;
    }

    public int getLives() {
        return this.lives;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public int getSlot() {
        return this.slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void countDownStep() {
        if (this.stepDelay > 0) {
            this.stepDelay--;
        }
    }

    /**
     * Succeeds only on the exact call where the delay is 0, then moves it to -1 so later calls
     * fail; a delay still positive or already -1 returns false.
     */
    public boolean comeToRest() {
        if (this.stepDelay == 0) {
            this.stepDelay = -1;
            return true;
        }
        return false;
    }

    public boolean isAtRest() {
        return this.stepDelay < 0;
    }

    public boolean isInMotion() {
        return this.stepDelay > 0;
    }

    // Counts the hop's step delay down; a piece that comes to rest records its cell as the previous one.
    public void update() {
        countDownStep();
        if (comeToRest()) {
            rememberCell();
        }
    }

    public int getPrevX() {
        return this.prevX;
    }

    public int getPrevY() {
        return this.prevY;
    }

    public int getPrevRow() {
        return this.prevRow;
    }

    public int getPrevCol() {
        return this.prevCol;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the phase set by the previous call. With period 0 and the starting tick of 1, the
     * calls return true, true, true, false: the third call sees tick 3 > 2, resets tick and clears
     * phase, and the fourth reports that false while setting phase back to true. After that false
     * recurs every period + 3 calls.
     */
    public boolean advanceTick() {
        boolean previous;
        if (this.tick > 2 + this.period) {
            this.tick = 0;
            previous = this.phase;
            this.phase = false;
        } else {
            previous = this.phase;
            this.phase = true;
        }
        this.tick++;
        return previous;
    }

    public void setPace(int period) {
        this.period = period;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return this.frame;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void clearPath() {
        for (int i = 0; i < this.path.length; i++) {
            this.path[i] = 0;
        }
    }

    /**
     * Returns the live array, not a copy, so writes by the caller change this state directly;
     * clearPath zeroes those same entries.
     */
    public int[] getPath() {
        return this.path;
    }

    public void rememberCell() {
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevRow = this.row;
        this.prevCol = this.col;
    }

    /**
     * x, y, score, slot, frameCount, tick and frame take four bytes each. Every other number is
     * cast to one signed byte, so a value outside -128..127 comes back wrapped. The -1 rest marker
     * survives because readByte sign-extends.
     */
    public void writeState(DataOutputStream out) throws Exception {
        out.writeInt(this.x);
        out.writeInt(this.y);
        out.writeByte((byte) this.direction);
        out.writeByte((byte) this.type);
        out.writeByte((byte) this.row);
        out.writeByte((byte) this.col);
        out.writeByte((byte) this.lastRow);
        out.writeByte((byte) this.lastCol);
        out.writeByte((byte) this.stepDelay);
        out.writeInt(this.score);
        out.writeByte((byte) this.lives);
        out.writeInt(this.slot);
        out.writeInt(this.frameCount);
        // The prev block is written only for type 0. readState reads type before its matching
        // check, so both sides agree on whether these four bytes are present.
        if (this.type == 0) {
            out.writeByte((byte) this.prevX);
            out.writeByte((byte) this.prevY);
            out.writeByte((byte) this.prevRow);
            out.writeByte((byte) this.prevCol);
        }
        out.writeBoolean(this.phase);
        out.writeInt(this.tick);
        out.writeByte((byte) this.period);
        out.writeBoolean(this.active);
        out.writeInt(this.frame);
        out.writeBoolean(this.visible);
        for (int i = 0; i < this.path.length; i++) {
            out.writeByte((byte) this.path[i]);
        }
    }

    /**
     * Must read fields in exactly the order writeState wrote them; any shift misaligns every later
     * field.
     */
    public void readState(DataInputStream in) throws Exception {
        this.x = in.readInt();
        this.y = in.readInt();
        this.direction = in.readByte();
        this.type = in.readByte();
        this.row = in.readByte();
        this.col = in.readByte();
        this.lastRow = in.readByte();
        this.lastCol = in.readByte();
        this.stepDelay = in.readByte();
        this.score = in.readInt();
        this.lives = in.readByte();
        this.slot = in.readInt();
        this.frameCount = in.readInt();
        // For other types the four prev fields keep whatever values they held before the load.
        if (this.type == 0) {
            this.prevX = in.readByte();
            this.prevY = in.readByte();
            this.prevRow = in.readByte();
            this.prevCol = in.readByte();
        }
        this.phase = in.readBoolean();
        this.tick = in.readInt();
        this.period = in.readByte();
        this.active = in.readBoolean();
        this.frame = in.readInt();
        this.visible = in.readBoolean();
        for (int i = 0; i < this.path.length; i++) {
            this.path[i] = in.readByte();
        }
    }
}
