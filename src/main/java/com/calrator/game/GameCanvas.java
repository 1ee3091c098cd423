/*
 * Hosts the in-game screen. It paints one of three engine views and passes key presses to the
 * engine. paint picks the saving view first, then the loading view, then the game view, based on
 * two static flags set from outside. While the engine is paused, or its state is 3, UP and DOWN
 * also move two wrapping cursors that other code reads through the getters: an option index over
 * 0..1 and a page index over 0..2. setEngine must be called before the first paint or key press,
 * since both use the engine without a null check.
 */
package com.calrator.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

    private GameMidlet midlet;
    private GameEngine engine;
    private byte pageIndex;
    private byte optionIndex;
    public static boolean fastMode = false;
    public static boolean showFps = false;
    private static int frameCount;
    /**
     * Checked by paint before showingLoading, so when both flags are set the saving view is drawn.
     */
    public static boolean showingSaving =  false;
    public static boolean showingLoading = false;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setCommandListener(this.midlet);
        // The page cursor starts in the middle of its 0..2 range, and the option cursor starts at
        // 0.
        pageIndex = 1;
    }

    public void setEngine(GameEngine view) {
        engine = view;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        // give the device a moment if it reports another clip than the full screen (one that trims it stays so)
        if (g.getClipX() != 0 || g.getClipY() != 0 || g.getClipWidth() != getWidth() || g.getClipHeight() != getHeight()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }
        if (showingSaving){
            engine.paintSaving(g);
        } else if (showingLoading){
            engine.paintLoading(g);
        } else {
            engine.paintGame(g);
        }
    }

    public void refresh() {
        repaint();
    }

    protected void keyReleased(int key) {
        int action = getGameAction(key);
        if (!GameEngine.paused) {
            engine.keyReleased(key);
        }
    }

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        if (!GameEngine.paused) {
            engine.keyPressed(key);
        }
        // This does not exclude the forward above: in state 3 while unpaused, the engine gets the
        // key and the cursors move as well.
        if (GameEngine.paused || GameEngine.gameState == 3) {
            switch (action) {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    if (optionIndex > 0) {
                        optionIndex--;
                    } else {
                        // UP from option 0 wraps to 1, and in the same way page 0 wraps to 2; DOWN
                        // wraps the other way, from 1 to 0 and from 2 to 0.
                        optionIndex = 1;
                    }
                    if (pageIndex > 0) {
                        pageIndex--;
                    } else {
                        pageIndex = 2;
                    }
                    repaint();
                    break;
                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    if (optionIndex < 1) {
                        optionIndex++;
                    } else {
                        optionIndex = 0;
                    }
                    if (pageIndex < 2) {
                        pageIndex++;
                    } else {
                        pageIndex = 0;
                    }
                    repaint();
                    break;
            }
        }
    }

    public byte getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = (byte) pageIndex;
    }

    public byte getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = (byte) optionIndex;
    }

    public void startEngine(boolean resume, boolean newGame) {
        engine.start(resume, newGame);
        // serviceRepaints blocks until the queued repaint has run, so the first frame after
        // starting is painted before this method returns.
        repaint();
        serviceRepaints();
    }

    public void pauseEngine() {
        // Does nothing when already paused, so repeated tick calls pause the engine only once.
        if (!GameEngine.paused) {
            engine.pause();
            repaint();
            serviceRepaints();
        }
    }

    public void tick() {
        pauseEngine();
    }
}
