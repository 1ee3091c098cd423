/*
 * Shows the high-score table and runs name entry after a game. A HighScoreStore is created lazily
 * and filled from the ten default names and scores by whichever of showScores, loadScores,
 * submitName or checkHighScore runs first. After setScore, checkHighScore either opens a form with
 * a rank message and a name field or shows the table. The form's Done command passes the typed
 * name to submitName, which adds it, saves the store and returns to the table. A static saving
 * flag switches paint from the table to a small Saving box while the store is written.
 */
package com.calrator.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class HighScoreCanvas extends Canvas
        implements CommandListener {

    /**
     * Fallback names and scores for an empty store, in rank order; paint also takes a name from
     * here when the store has none for a row.
     */
    public static final String[] defaultNames = {
        "aaa", "bbb", "ccc", "ddd", "eee", "fff", "ggg", "hhh", "iii", "jjj"
    };
    public static final int[] defaultScores = {
        1550, 1500, 1400, 1200, 1000, 750, 500, 300, 100, 0
    };
    private static final int maxEntries = 10;
    private Display display;
    private GameMidlet midlet;
    private HighScoreStore scoreStore;
    // high score entry widgets
    public Form listForm;
    public Form entryForm;
    private TextField nameField;
    private Command doneCommand;
    // high score text constants
    private static final String recordStoreName = "Qbert_scores";
    private static final String title = "High Scores";
    private static final String entryTitle = "High Score Entry";
    public static final String newHighScoreText = "A new high score!";
    public static final String namePrompt = "Enter your name:";
    public static final String doneHint = "Press DONE and wait...";
    /**
     * Indexed directly by the rank that findRank returns, so it needs an entry for every rank that
     * call can give; it holds 11, covering 0 through 10.
     */
    private static final String[] rankMessages = {
        "You did it!  You have usurped all others to become the supreme noser!\n", "Hi there! Welcome to the noser elite!\n",
        "You are second only to one\n", "You must know something\n",
        "You make it look so easy!\n", "An outstanding achievement\n",
        "Quite impressive actually\n", "An expert with a keypad\n",
        "Not shabby at all!\n", "A potential champion!\n",
        "You made the top ten club\n"
    };
    // constants for score message	
    public static final String coolText = "You're cool!";
    public static final String wayToGoText = "Way to go!";
    public static final String niceJobText = "Nice job!";
    public static final String studText = "You're a stud!";
    public static final String greatText = "Thats great!";
    public static final String wowText = "WOW!";
    public static final String allRightText = "You All Right!";
    private int score;
    private StringItem topItem;
    private StringItem bottomItem;
    private StringItem newHighItem;
    private StringItem hintItem;
    /**
     * Static, so every instance paints the Saving box while this is true.
     */
    private static boolean saving;

    public HighScoreCanvas(Display d, GameMidlet mid) {
        display = d;
        midlet = mid;
        entryForm = new Form(entryTitle);
        // The name field accepts at most three characters of any input type.
        nameField = new TextField(namePrompt, "", 3, TextField.ANY);
        topItem = new StringItem(null, "");
        bottomItem = new StringItem(null, "");
        // these items have fixed text
        newHighItem = new StringItem(null, newHighScoreText);
        hintItem = new StringItem(null, doneHint);
        // Done command for the entry form
        doneCommand = new Command("Done", Command.SCREEN, 10);
        entryForm.addCommand(doneCommand);
    }

    public HighScoreStore getScoreStore(Display d, GameMidlet midlet) {
        return scoreStore;
    }

    public void showScores() {
        if (scoreStore == null) {
            scoreStore = new HighScoreStore();
            scoreStore.load(defaultNames, defaultScores);
        }

        resetNameField(-1);
    }

    public void resetNameField(int rank) {
        nameField.setString("");
        repaint();
        serviceRepaints();
    }

    public void showSaving() {
        saving = true;
        repaint();
        serviceRepaints();
    }

    public void loadScores() {
        if (scoreStore == null) {
            scoreStore = new HighScoreStore();
            scoreStore.load(defaultNames, defaultScores);
        }
    }

    public void submitName(String name) {
        // Names are stored lowercased, whatever case was typed.
        name = name.toLowerCase();

        if (scoreStore == null) {
            scoreStore = new HighScoreStore();
            scoreStore.load(defaultNames, defaultScores);
        }

        int rank = scoreStore.addScore(name, score);
        // showSaving sets the flag and forces a repaint, so the Saving box is on screen during the
        // blocking save; the flag is then cleared, and resetNameField repaints the table.
        showSaving();
        scoreStore.save();
        saving = false;

        // reset the name field for the next high score
        resetNameField(rank);
        setCommandListener(this);
        display.setCurrent(this);
    }

    public void setScore(int s) {
        score = s;
    }

    public boolean checkHighScore(boolean returnFromPause) {
        if (scoreStore == null) {
            scoreStore = new HighScoreStore();
            scoreStore.load(defaultNames, defaultScores);
        }

        int rank = scoreStore.findRank(score);
        // Display the new high score entry screen

        if (rank != -1) {
            // The form is emptied and rebuilt on each entry so items from an earlier entry do not
            // pile up; the order is score, rank message, headline, name field, hint.
            entryForm.setCommandListener(this);
            while (entryForm.size() > 0) {
                entryForm.delete(0);
            }
            entryForm.append("Your Score: " + score + "\n");
            entryForm.append(rankMessages[rank]);
            entryForm.append(newHighScoreText);
            entryForm.append(nameField);
            entryForm.append(doneHint);
            display.setCurrent(entryForm);
            repaint();
            serviceRepaints();
            return true;
        }
        // A score that misses the table shows the table after a normal game end; when returning
        // from pause nothing is shown and false is returned.
        if (!returnFromPause) {
            setCommandListener(this);
            display.setCurrent(this);
            resetNameField(-1);
            return true;
        }
        return false;
    }

    /**
     * Only Done is handled here; every other command, including any from the entry form, goes to
     * the midlet.
     */
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == doneCommand) {
            submitName(nameField.getString());
        }else {
                midlet.commandAction(cmd, disp);
        }
    }

    protected void paint(Graphics g) {
        // paint uses scoreStore without a null check, so one of the loading methods must run
        // before this canvas is shown.
        if (!saving) {
            g.setColor(0x100);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.translate(GraphicsUtil.originX, GraphicsUtil.originY);
            g.drawImage(GraphicsUtil.highscoreImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            int cx = 27;
            int cy = 27;
            int dy = 7;
            // Row spacing grows with screen height: 7 pixels up to a height of 110, 8 up to 140,
            // then 9. With 9, the ten rows start at 27 and the last sits at 27 + 81 = 108.
            if (getHeight() > 110) {
                dy = 8;
            }
            if (getHeight() > 140) {
                dy = 9;
            }
            for (int i = 0; i < maxEntries; i++) {
                String name = scoreStore.getName(i);
                int scr = scoreStore.getScore(i);
                // A row the store leaves empty shows the default name with a score of 0.
                if (name == null) {
                    name = defaultNames[i];
                    scr = 0;
                }
                // The rank number sits 8 pixels left of the name and the score 80 pixels right of
                // it; every row moves up by the camera offset.
                GraphicsUtil.drawNumber(g, i + 1, cx - 8, cy - GraphicsUtil.cameraY);
                GraphicsUtil.drawText(g, cx, cy - GraphicsUtil.cameraY, name);
                GraphicsUtil.drawNumber(g, scr, cx + 80, cy - GraphicsUtil.cameraY);
                cy += dy;
            }
            g.translate(-GraphicsUtil.originX, -GraphicsUtil.originY);
        } else {
            // Three filled rectangles, each one pixel inside the last, give a blue outline, a red
            // outline and a black interior of 82 by 40.
            g.setColor(0x0000ff);
            g.fillRect(13 + GraphicsUtil.originX, 28 + GraphicsUtil.originY - GameConfig.yOffset, 86, 44);
            g.setColor(0xff0000);
            g.fillRect(14 + GraphicsUtil.originX, 29 + GraphicsUtil.originY - GameConfig.yOffset, 84, 42);
            g.setColor(0x000000);
            g.fillRect(15 + GraphicsUtil.originX, 30 + GraphicsUtil.originY - GameConfig.yOffset, 82, 40);
            GraphicsUtil.drawText(g, 39, 45, "Saving");
        }
    }
}
