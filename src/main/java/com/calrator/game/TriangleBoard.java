/*
 * Draws a seven-row triangular board of cubes, in which 0-based row r holds r + 1 cells, into an
 * off-screen image together with the score, level, round and lives readouts; paint copies that
 * image to the screen. refresh redraws everything from the cells array, while updateCell,
 * flashCells and the set methods patch only the area they change. setColors should run before
 * refresh, because the palettes and fillValue it sets stay 0 until then.
 */
package com.calrator.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TriangleBoard {
    private int width;
    private int height;
    private int round;
    private int level;
    private int[][] cells;
    private int paletteA;
    private int score;
    private int backgroundColor;
    private Image buffer;
    private Graphics bufferGraphics;
    private boolean dirty;
    private int fillValue;
    private int altValue;
    /**
     * The value flashCells last painted on every cell; it is 0 until the first flash.
     */
    private int current;
    private int lives;
    private int paletteB;
    private int startLives;

    public TriangleBoard(int width, int height, int lives, int score, int level, int round, int backgroundColor, int[][] cells) {
        this.backgroundColor = backgroundColor;
        this.startLives = lives;
        this.lives = lives;

        this.width = width;
        // The image is 20 pixels taller than requested, and renderBoard paints its top 20 rows
        // black.
        this.height = height + 20;
        this.score = score;
        this.level = level;
        this.round = round;
        this.cells = cells;
        this.buffer = Image.createImage(this.width, this.height);
        this.bufferGraphics = this.buffer.getGraphics();
        setup();
    }

    public void setup() {
    }

    public int getCurrent() {
        return this.current;
    }

    public void refresh() {
        renderAll();
    }

    /**
     * Stores the value, then walks the same row and column order as renderBoard so drawX and drawY
     * land on the chosen cube; it redraws only that cube's top and returns. A col greater than row
     * never matches, so nothing is drawn.
     */
    public void updateCell(int row, int col, int value) {
        this.cells[row][col] = value;
        int offsetX = 60;
        int offsetY = 25;
        int column = 1;
        int cellWidth = 16;
        int cellHeight = 12;
        int width = cellWidth / 2;
        // Starts one full cell left of the first cube. The first += cellWidth puts row 0's cube at
        // x 52, y 25; row 1 then starts at 44 and row 2 at 36.
        int drawX = (offsetX - width) - cellWidth;
        int drawY = offsetY;
        for (int r = 1; r <= 7; r++) {
            while (column <= r) {
                drawX += cellWidth;
                if (row == r - 1 && col == column - 1) {
                    GraphicsUtil.drawCubeTop(this.bufferGraphics, drawX, drawY, value);
                    return;
                } else {
                    column++;
                }
            }
            // the step back grows each row so every row starts half a cell further left
            drawX -= width += cellWidth;
            drawY += cellHeight;
            column = 1;
        }
    }

    public void setLives(int lives) {
        this.lives = lives;
        this.bufferGraphics.setColor(256);
        // Clears the 7×8 box at y = 30 + lives·8 (46 for 2 lives, before the camera offset) in
        // fill colour 256, then redraws the lives readout.
        GraphicsUtil.fillRect(this.bufferGraphics, 0 - GraphicsUtil.cameraX, 30 + (lives * 8) - GraphicsUtil.cameraY, 7, 8);
        GraphicsUtil.drawLives(this.bufferGraphics, this.lives);
    }

    public void setScore(int score) {
        this.score = score;
        this.bufferGraphics.setColor(256);
        // Blanks the 40×5 strip from x 80 before the new number is drawn at x 120, so nothing of
        // the old score is left inside that strip.
        GraphicsUtil.fillRect(this.bufferGraphics, 80, 5 - GraphicsUtil.cameraY, 40, 5);
        GraphicsUtil.drawNumber(this.bufferGraphics, score, 120, 5 - GraphicsUtil.cameraY);
    }

    public void setLevel(int level) {
        this.level = level;
        this.bufferGraphics.setColor(256);
        // Level and round are stored 0-based and shown plus one; the 7×5 box just left of x 118 is
        // cleared first.
        GraphicsUtil.fillRect(this.bufferGraphics, 118 - 7, 15 - GraphicsUtil.cameraY, 7, 5);
        GraphicsUtil.drawNumber(this.bufferGraphics, level + 1, 118, 15 - GraphicsUtil.cameraY);
    }

    public void setRound(int round) {
        this.round = round;
        this.bufferGraphics.setColor(256);
        GraphicsUtil.fillRect(this.bufferGraphics, 118 - 7, 23 - GraphicsUtil.cameraY, 7, 5);
        GraphicsUtil.drawNumber(this.bufferGraphics, round + 1, 118, 23 - GraphicsUtil.cameraY);
    }

    /**
     * Toggles current between altValue and fillValue and repaints every cube top with it through
     * updateCell. Starting from 0, the first call picks altValue unless altValue is itself 0.
     */
    public void flashCells() {
        if (this.current == this.altValue) {
            this.current = this.fillValue;
        } else {
            this.current = this.altValue;
        }
        int column = 0;
        // Column restarts at 0 for each row and runs up to r, covering all 28 cells.
        for (int r = 0; r < 7; r++) {
            while (column <= r) {
                updateCell(r, column, this.current);
                column++;
            }
            column = 0;
        }
    }

    public void setColors(int altValue, int fillValue, int paletteA, int paletteB) {
        this.fillValue = fillValue;
        this.altValue = altValue;
        this.paletteA = paletteA;
        this.paletteB = paletteB;
    }

    public void paint(Graphics g) {
        g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void renderAll() {
        renderBoard(this.bufferGraphics, this.backgroundColor);
        this.dirty = false;
    }

    /**
     * Paints the whole image in the background colour, then the top strip black, then every cube
     * with both palettes and its cell value. The header sprites, numbers, lives and status bar
     * come last, so the board fill never covers them.
     */
    private void renderBoard(Graphics g, int background) {
        int offsetX = 60;
        int offsetY = 25;
        int column = 1;
        g.setColor(background);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0);
        g.fillRect(0, 0, this.width, 20);
        int cellWidth = 16;
        int cellHeight = 12;
        int width = cellWidth / 2;
        int drawX = (offsetX - width) - cellWidth;
        int drawY = offsetY;
        for (int r = 1; r <= 7; r++) {
            while (column <= r) {
                drawX += cellWidth;
                // Row r - 1 of cells is read at indices 0 through r - 1, so each inner array needs
                // at least r entries.
                GraphicsUtil.drawCube(g, drawX, drawY, this.paletteA, this.paletteB, this.cells[r - 1][column - 1]);
                column++;
            }
            // the step back grows each row so every row starts half a cell further left
            drawX -= width += cellWidth;
            drawY += cellHeight;
            column = 1;
        }
        GraphicsUtil.drawSprite(g, 0, 13);
        GraphicsUtil.drawSymbol(g, 15 - GraphicsUtil.cameraX, 20 - GraphicsUtil.cameraY, this.paletteA, this.paletteB, this.fillValue);
        GraphicsUtil.drawNumber(g, this.round + 1, 118, 23 - GraphicsUtil.cameraY);
        GraphicsUtil.drawNumber(g, this.level + 1, 118, 15 - GraphicsUtil.cameraY);
        GraphicsUtil.drawNumber(g, this.score, 120, 5 - GraphicsUtil.cameraY);
        GraphicsUtil.drawFrames(g, GraphicsUtil.spriteSheet, 93, 15 - GraphicsUtil.cameraY, GraphicsUtil.uiFrames, 7, 1);
        GraphicsUtil.drawLives(g, this.lives);
        GraphicsUtil.drawStatusBar(g);
    }
}
