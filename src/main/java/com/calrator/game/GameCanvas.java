package com.calrator.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {

    private GameMidlet midlet;
    private GameEngine gameView;
    private byte pageIndex;
    private byte optionIndex;
    public static boolean fastMode = false;
    public static boolean showFps = false;
    private static int frameCount;
    public static boolean showingIntro =  false;
    public static boolean showingHelp = false;

    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setCommandListener(this.midlet);
        pageIndex = 1;
    }

    public void setView(GameEngine view) {
        gameView = view;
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
        if (showingIntro){
            gameView.paintSaving(g);
        } else if (showingHelp){
            gameView.paintLoading(g);
        } else {
            gameView.paintGame(g);
        }
    }

    public void refresh() {
        repaint();
    }

    protected void keyReleased(int key) {
        int action = getGameAction(key);
        if (!GameEngine.paused) {
            gameView.keyReleased(key);
        }
    }

    protected void keyPressed(int key) {
        int action = getGameAction(key);
        if (!GameEngine.paused) {
            gameView.keyPressed(key);
        }
        if (GameEngine.paused || GameEngine.gameState == 3) {
            switch (action) {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    if (optionIndex > 0) {
                        optionIndex--;
                    } else {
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

    public void updateSettings(boolean fast, boolean showFps) {
        gameView.start(fast, showFps);
        repaint();
        serviceRepaints();
    }

    public void updateFrame() {
        if (!GameEngine.paused) {
            gameView.pause();
            repaint();
            serviceRepaints();
        }
    }

    public void tick() {
        updateFrame();
    }
}
