package com.calrator.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameState {

    private GameMidlet midlet;

    private int level;
    private int score;
    private int lives;
    private int mode;

    private int maxLives;
    private int initialTime;
    private int timeLeft;
    private int maxTime;
    private int pauseTicks;
    private int elapsed;

    private int bonusCount;
    private int penalty;
    private int bonusScore;

    private int savedLevel;
    private int savedScore;
    private int savedTime;
    private int savedMaxTime;

    private boolean phase;
    private int tick;
    private int period;
    private boolean active;
    private int extra;
    private boolean enabled;

    private int[] slots = new int[8];

    private static final byte MAX_STEP = 2;

    public GameState(GameMidlet midlet, int level, int score, int lives, int mode, int maxLives, int initialTime, int savedElapsed, int savedBonusCount) {
        this.midlet = midlet;
        this.phase = true;
        this.active = true;
        this.enabled = true;
        this.penalty = 0;
        this.tick = 1;
        this.level = level;
        this.score = score;
        this.lives = lives;
        this.mode = mode;
        this.maxLives = maxLives;
        this.initialTime = initialTime;
        this.timeLeft = this.maxLives;
        this.maxTime = this.initialTime;
        this.pauseTicks = 0;

        this.elapsed = savedElapsed;
        this.bonusCount = savedBonusCount;
        this.bonusScore = 0;

        saveState();
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLives() {
        return this.lives;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMaxLives() {
        return this.maxLives;
    }

    public void setMaxLives(int maxLives) {
        this.maxLives = maxLives;
    }

    public int getInitialTime() {
        return this.initialTime;
    }

    public void setInitialTime(int initialTime) {
        this.initialTime = initialTime;
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getMaxTime() {
        return this.maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getPauseTicks() {
        return this.pauseTicks;
    }

    public void setPauseTicks(int pauseTicks) {
        this.pauseTicks = pauseTicks;
    }

    public int getElapsed() {
        return this.elapsed;
    }

    public void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    public void addElapsed(int delta) {
        this.elapsed += delta;
    }

    public int getBonusCount() {
        return this.bonusCount;
    }

    public void setBonusCount(int bonusCount) {
        this.bonusCount = bonusCount;
    }

    public int getPenalty() {
        return this.penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getBonusScore() {
        return this.bonusScore;
    }

    public void setBonusScore(int bonusScore) {
        this.bonusScore = bonusScore;
    }

    public void tickPause() {
        if (this.pauseTicks > 0) {
            this.pauseTicks--;
        }
    }

    public boolean beginPause() {
        if (this.pauseTicks == 0) {
            this.pauseTicks = -1;
            return true;
        }
        return false;
    }

    public boolean isPaused() {
        return (this.pauseTicks < 0) ? true : false;
    }

    public int getSavedLevel() {
        return this.savedLevel;
    }

    public int getSavedScore() {
        return this.savedScore;
    }

    public int getSavedTime() {
        return this.savedTime;
    }

    public int getSavedMaxTime() {
        return this.savedMaxTime;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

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

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void clearSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = 0;
        }
    }

    public int[] getSlots() {
        return this.slots;
    }

    public void saveState() {
        this.savedLevel = this.level;
        this.savedScore = this.score;
        this.savedTime = this.maxLives;
        this.savedMaxTime = this.initialTime;
    }

    public void writeState(DataOutputStream out) throws Exception {
        out.writeInt(this.level);
        out.writeInt(this.score);
        out.writeByte((byte) this.lives);
        out.writeByte((byte) this.mode);
        out.writeByte((byte) this.maxLives);
        out.writeByte((byte) this.initialTime);
        out.writeByte((byte) this.timeLeft);
        out.writeByte((byte) this.maxTime);
        out.writeByte((byte) this.pauseTicks);
        out.writeInt(this.elapsed);
        out.writeByte((byte) this.bonusCount);
        out.writeInt(this.penalty);
        out.writeInt(this.bonusScore);
        if (this.mode == 0) {
            out.writeByte((byte) this.savedLevel);
            out.writeByte((byte) this.savedScore);
            out.writeByte((byte) this.savedTime);
            out.writeByte((byte) this.savedMaxTime);
        }
        out.writeBoolean(this.phase);
        out.writeInt(this.tick);
        out.writeByte((byte) this.period);
        out.writeBoolean(this.active);
        out.writeInt(this.extra);
        out.writeBoolean(this.enabled);
        for (int i = 0; i < this.slots.length; i++) {
            out.writeByte((byte) this.slots[i]);
        }
    }

    public void readState(DataInputStream in) throws Exception {
        this.level = in.readInt();
        this.score = in.readInt();
        this.lives = in.readByte();
        this.mode = in.readByte();
        this.maxLives = in.readByte();
        this.initialTime = in.readByte();
        this.timeLeft = in.readByte();
        this.maxTime = in.readByte();
        this.pauseTicks = in.readByte();
        this.elapsed = in.readInt();
        this.bonusCount = in.readByte();
        this.penalty = in.readInt();
        this.bonusScore = in.readInt();
        if (this.mode == 0) {
            this.savedLevel = in.readByte();
            this.savedScore = in.readByte();
            this.savedTime = in.readByte();
            this.savedMaxTime = in.readByte();
        }
        this.phase = in.readBoolean();
        this.tick = in.readInt();
        this.period = in.readByte();
        this.active = in.readBoolean();
        this.extra = in.readInt();
        this.enabled = in.readBoolean();
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = in.readByte();
        }
    }
}
