/*
 * Draws the splash, the title screen with its short main menu, and a framed list menu, and turns
 * key presses into cursor moves that the midlet reads. The title menu keeps its cursor in
 * subState, using the values 0, 1, 8 and 7 from top to bottom, while the list uses selected, which
 * getMenuIndex maps onto menuItems. Whether a saved game exists is asked of the midlet on each
 * use; it decides whether the resume row appears and where both cursors start and wrap. Every key
 * press also enters a six-key history, which sets the midlet's enabled flag when it matches
 * GameConfig.cheatKeys.
 */
package com.calrator.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas {

    private boolean active;
    private byte selected;
    private byte subState;
    private boolean mainMenu;
    private GameMidlet midlet;
    private Image splashImage;
    private Image titleImage;
    private boolean showSplash;
    public int counter;
    /**
     * The last six key codes, oldest first; all entries start at zero.
     */
    public int[] keyHistory = new int[6];
    private static String[] menuItems = {
        "resume", "new game", "hiscores", "help", "sound is on",
        "main screen", "credits", "quit", "sound is off"
    };

    public MenuCanvas(GameMidlet midlet, Image titleImage, Image splashImage) {
        this.midlet = midlet;
        this.titleImage = titleImage;
        this.splashImage = splashImage;
        setCommandListener(this.midlet);
        selected = 1;
        subState = 1;
        mainMenu = true;
        // Both sound labels are overwritten, and drawMenuItems skips indices 4 and 8 anyway, so
        // neither label is drawn.
        menuItems[4] = "no sound";
        menuItems[8] = "no sound";
    }

    public void setActive(boolean active) {
        this.active = active;
        mainMenu = true;
        // The cursor starts on resume (0) when a saved game exists, otherwise on new game (1).
        byte state = 1;
        if (midlet.hasSavedGame()) {
            state = 0;
        }
        subState = state;
        selected = state;
    }

    public boolean isActive() {
        return active;
    }

    public void setShowSplash(boolean show) {
        showSplash = show;
        repaint();
    }

    public void paint(Graphics g) {

        int dx = GraphicsUtil.originX;
        int dy = GraphicsUtil.originY;
        if (showSplash) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(splashImage, GraphicsUtil.screenWidth / 2, GraphicsUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.translate(dx, dy);
            g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            if (mainMenu) {
                dx = 0;
                dy = 0;
                int tx = 0;
                int ty = 0 + 0;
                int tsy = 0;
                // Title art shorter than 130 pixels puts the menu at 70,48 with 10-pixel rows;
                // taller art uses 66,60 with 14-pixel rows. Example: tall art with subState 7
                // gives ty = 60 + 3 * 14 = 102.
                if (titleImage.getHeight() < 130) {
                    dx += 70;
                    dy += 48;
                } else {
                    dx += 66;
                    dy += 60;
                    tsy = 4;
                }
                // Rows from the top are 0 at dy, 1 one step down, 8 two steps down and 7 three
                // steps down; any other value falls to the top row.
                switch (subState) {
                    case 0:
                    default:
                        ty = dy;
                        break;
                    case 1:
                        ty = dy + 10 + tsy;
                        break;
                    case 7:
                        ty = dy + 3 * (10 + tsy);
                        break;
                    case 8:
                        ty = dy + 2 * (10 + tsy);
                        break;
                }
                if (midlet.hasSavedGame()) {
                    g.drawImage(GraphicsUtil.resumeImage, dx + 8, dy, Graphics.TOP | Graphics.LEFT);
                }
                GraphicsUtil.drawFrames(g, GraphicsUtil.spriteSheet, dx + tx, ty + 2, GraphicsUtil.uiFrames, 9, 1);
            } else {
                drawMenuItems(g);
                // The cursor row is 10 pixels per entry below the frame top. Without a saved game
                // the resume row is absent, so everything sits one row higher. Example: selected 3
                // with a save gives originY + 8 + 30 + 5.
                int ty = GraphicsUtil.originY + 8 + selected * 10 + 4 + 1;
                if (!midlet.hasSavedGame()) {
                    ty -= 10;
                }
                GraphicsUtil.drawFrames(g, GraphicsUtil.spriteSheet, GraphicsUtil.originX + 25 - 10, ty, GraphicsUtil.uiFrames, 9, 1);
            }

            g.translate(-GraphicsUtil.originX, -GraphicsUtil.originY);
        }
    }

    protected void drawMenuItems(Graphics g) {
        // menu frame
        int my = GraphicsUtil.originY + 8;
        // The frame is an 80-pixel-high black area inside a red and then a blue one-pixel border.
        int th = 88 - 8;
        g.setColor(0x0000ff);
        GraphicsUtil.drawRect(g, GraphicsUtil.originX + 10 - 2, my - 2, 103, th + 3);
        g.setColor(0xff0000);
        GraphicsUtil.drawRect(g, GraphicsUtil.originX + 10 - 1, my - 1, 101, th + 1);
        g.setColor(0x000000);
        GraphicsUtil.fillRect(g, GraphicsUtil.originX + 10, my, 100, th);

        // menu text
        my += 6;
        // The loop stops before the last entry, so index 8 is reached only through i == 4. The
        // drawn entries are resume (only with a saved game), new game, hiscores, help, main
        // screen, credits and quit; the sound slot is never drawn, so list rows run up to 6.
        for (int i = 0; i < menuItems.length - 1; i++) {
            int index = -1;
            if (i == 0) {
                if (midlet.hasSavedGame()) {
                    index = 0;
                } else {
                    continue;
                }
            } else if (i == 4) {
                if (midlet.soundEnabled) {
                    index = 4;
                } else {
                    index = 8;
                }
            } else {
                index = i;
            }
            if ((index != -1) && (index != 4) && (index != 8)) {
                GraphicsUtil.drawText(g, GraphicsUtil.originX + 25, my, menuItems[index]);
                my += 10;
            }
        }
    }

    /**
     * Keypad 2 and 8 return their own key codes instead of a game action, so keyPressed can match
     * them as cases next to UP and DOWN.
     */
    public int getGameAction(int key) {
        int action = 0;
        switch (key) {
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                action = key;
                break;
            default:
                action = super.getGameAction(key);
        }
        return action;
    }
    
    // shifts the key into the history and compares the last six keys with the cheat sequence
    private boolean checkCheat(int key){
        // Shifts every entry one place toward the front, dropping the oldest key.
        for (int i = 1; i <= 5; i++) {
            keyHistory[i-1] = keyHistory[i];
        }
        keyHistory[5] = key;
        boolean allEqual = true;
        for (int i = 0; i < 6; i++) {
            // Returns false at the first mismatch.
            if (keyHistory[i] != GameConfig.cheatKeys[i]) {
                allEqual = false;
                return allEqual;
            }
        }
        if (allEqual) {
            System.out.println("true");
        }
        return allEqual;
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        byte min = 1;
        if (midlet.hasSavedGame()) {
            min = 0;
        }
        // Checked on every key before the switch, so the key that completes the sequence is still
        // handled as a cursor move.
        if (checkCheat(keyCode)) {
            midlet.enabled = true;
        }
        switch (action) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (mainMenu) {
                    // On the main menu, UP moves 0 to 7, 1 to 0 (or to 7 without a save), 7 to 8
                    // and 8 to 1, following the top-to-bottom order 0, 1, 8, 7 that paint draws.
                    switch (subState) {
                        case 0:
                            subState = 7;
                            break;
                        case 1:
                            if (midlet.hasSavedGame()) {
                                subState = 0;
                            } else {
                                subState = 7;
                            }
                            break;
                        case 7:
                            subState = 8;
                            break;
                        case 8:
                            subState = 1;
                            break;
                    }
                } else {
                    // Wraps from the top row (min) to 6, the quit row.
                    if (selected > min) {
                        selected--;
                    } else {
                        selected = 7;
                        selected--;
                    }
                }
                repaint();
                serviceRepaints();
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (mainMenu) {
                    // DOWN reverses UP: 0 goes to 1, 1 to 8, 8 to 7, and 7 back to the top row,
                    // which is 0 with a save and 1 without.
                    switch (subState) {
                        case 0:
                            subState = 1;
                            break;
                        case 1:
                            subState = 8;
                            break;
                        case 7:
                            subState = min;
                            break;
                        case 8:
                            subState = 7;
                            break;
                    }
                } else {
                    // Reaching 7 wraps to min, so the list cursor stays within min..6.
                    if (selected < 7) {
                        selected++;
                        if (selected == 7) {
                            selected = min;
                        }
                    } else {
                        selected = min;
                    }
                }
                repaint();
                serviceRepaints();
                break;
        }
    }

    public byte getMenuIndex() {
        // Skips the sound slot at index 4: list rows 4, 5 and 6 become 5, 6 and 7 (main screen,
        // credits, quit), while rows 0 to 3 pass through unchanged.
        if (selected >= 4) {
            return (byte) (selected + 1);
        }
        return selected;
    }

    public byte getSubState() {
        return subState;
    }

    /**
     * Sets the raw list row with no range check or mapping, so it reverses getMenuIndex only for
     * values below 4.
     */
    public void setMenuIndex(int index) {
        selected = (byte) index;
    }

    public boolean isMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(boolean mainMenu) {
        this.mainMenu = mainMenu;
    }
}
