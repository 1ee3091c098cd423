/*
 * Runs the game's whole lifecycle: the constructor reads key bindings and softkey height from
 * application properties, then shows a loading form and starts a background thread in run() that
 * builds the canvases and engine, loads options, and after a two-second timer swaps the splash for
 * the title menu. Every soft-key press on any screen reaches commandAction, which dispatches by
 * screen identity and command identity to helpers that rebuild that screen's command set through
 * clearCommands before switching the display. Sound and save-present flags live in one record
 * store and the engine's state in another, each kept as record 1.
 */
package com.calrator.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Handles menu logic and playing of the game.
 */
public class GameMidlet extends MIDlet implements CommandListener, Runnable {
  protected Display display;
  protected HighScoreCanvas scoreScreen;

  private Command selectCommand;
  private Command doneCommand;
  private Command backCommand;
  private Command enterCommand;

  private Command pauseCommand;
  private Command resumeCommand;
  private Command menuCommand;
  private Command quitCommand;
  private Command restartCommand;
  private Command startCommand;
  private Command blankCommand;
  private Command selectMenuCommand;
  private Command backToMenuCommand;
  protected boolean enabled = false;
  private boolean ready;
  private boolean pauseMenuActive;

  private MenuCanvas titleScreen;
  private GameEngine gameEngine;

  private GameCanvas gameCanvas;

  private Form loadingForm;
  private Form creditsForm;
  private Form instructionsForm;

  private boolean paused;
  private boolean resumed;

  /**
   * Set outside this class; showScoreScreen reads it to choose between a back-to-menu command and
   * a quit command.
   */
  public boolean menuOpened;
  public boolean soundEnabled;

  /**
   * True when a saved game is expected in storage; persisted by saveOptions and gates whether
   * loadGame restores engine state.
   */
  private boolean hasSave;
  /**
   * Set only after saveAndQuit stores the game, so quitGame does not write the game a second time;
   * every path that starts or resumes play resets it.
   */
  private boolean gameSaved;
  /**
   * Marks that the instructions form was opened from the pause menu, so its back command returns
   * to the paused game instead of the title.
   */
  private boolean fromPause;
  public int mode;
  public int tickCount;
  private long startTime;

  private String starKey = "*";
  private String hashKey = "#";
  public String key1LowerLeft;
  public String key1LowerRight;
  public String key1UpperLeft;
  public String key1UpperRight;
  public String key2LowerLeft;
  public String key2LowerRight;
  public String key2UpperLeft;
  public String key2UpperRight;
  public String easterEggCheat = "";

  /**
   * The key fields must be filled before the instructions text and GameConfig bindings are derived
   * from them, and commands must exist before showLoadingScreen starts the thread whose timer
   * later calls showTitle.
   */
  public GameMidlet() {
    key2UpperRight = "";
    key2UpperLeft = "";
    key2LowerRight = "";
    key2LowerLeft = "";
    key1UpperRight = "";
    key1UpperLeft = "";
    key1LowerRight = "";
    key1LowerLeft = "";

    String softkeyHeight;
    if ((softkeyHeight = getAppProperty("softkey_height")) != null) {
      try {
        // A missing or non-numeric property leaves the GameConfig default in place; the byte cast
        // keeps only the low eight bits, so "300" becomes 44.
        GameConfig.softkeyHeight = (byte)Integer.parseInt(softkeyHeight);
      } catch (Exception e) {
      }
    }

    key1LowerLeft = getAppProperty("key_1_lower_left");
    key1LowerRight = getAppProperty("key_1_lower_right");
    key1UpperLeft = getAppProperty("key_1_upper_left");
    key1UpperRight = getAppProperty("key_1_upper_right");

    key2LowerLeft = getAppProperty("key_2_lower_left");
    key2LowerRight = getAppProperty("key_2_lower_right");
    key2UpperLeft = getAppProperty("key_2_upper_left");
    key2UpperRight = getAppProperty("key_2_upper_right");
    easterEggCheat = getAppProperty("key_easter_egg_cheat");

    // Prepends the primary bindings to the existing instructions text, so a property of "7" for
    // the upper-left key yields a line "Up-Left: 7".
    GameConfig.instructionsText =
        "Keys:\nUp-Left: "
        + key1UpperLeft+ "\n"
        + "Up-Right: "
        + key1UpperRight + "\n"
        + "Down-Left: "
        + key1LowerLeft + "\n"
        + "Down-Right: "
        + key1LowerRight + "\n\n"
        + GameConfig.instructionsText ;

    // Each binding goes through keyToChar, which needs a digit, "*" or "#" in every property read
    // above.
    GameConfig.KEY_DOWN_LEFT = keyToChar(key1LowerLeft);
    GameConfig.KEY_DOWN_RIGHT = keyToChar(key1LowerRight);
    GameConfig.KEY_UP_LEFT = keyToChar(key1UpperLeft);
    GameConfig.KEY_UP_RIGHT = keyToChar(key1UpperRight);
    GameConfig.KEY_DOWN_LEFT_ALT = keyToChar(key2LowerLeft);
    GameConfig.KEY_DOWN_RIGHT_ALT = keyToChar(key2LowerRight);
    GameConfig.KEY_UP_LEFT_ALT = keyToChar(key2UpperLeft);
    GameConfig.KEY_UP_RIGHT_ALT = keyToChar(key2UpperRight);
    GameConfig.KEY_SKIP = keyToChar(easterEggCheat);

    display = Display.getDisplay(this);
    scoreScreen = new HighScoreCanvas(display, this);
    createCommands();

    showLoadingScreen();
    mode = 0;
    tickCount = 0;
    paused = false;
    resumed = false;
  }

  /**
   * Maps a key label to its character code: "*" becomes '*', "#" becomes '#', a digit string 0 to
   * 9 becomes that digit character, and any other number gives -1.
   */
  public int keyToChar(String key) {
    int intKey;

    if(key.equals(starKey)) {
      intKey = 10;
    } else if (key.equals(hashKey)) {
      intKey = 11;
    } else {
      // A label that is neither "*", "#" nor an integer makes parseInt throw
      // NumberFormatException.
      intKey = Integer.parseInt(key);
    }

    switch (intKey) {
      case 0:
        return '0';
      case 1:
        return '1';
      case 2:
        return '2';
      case 3:
        return '3';
      case 4:
        return '4';
      case 5:
        return '5';
      case 6:
        return '6';
      case 7:
        return '7';
      case 8:
        return '8';
      case 9:
        return '9';
      case 10:
        return '*';
      case 11:
        return '#';
      // A numeric label outside 0 to 11, such as "12", lands here.
      default:
        return -1;
    }
  }

  /**
   * Called again when the platform resumes the MIDlet; once run() has built the engine and canvas,
   * this forces an immediate redraw of the game canvas.
   */
  public void startApp() {
    if (gameEngine != null && gameCanvas != null) {
      gameCanvas.repaint();
      gameCanvas.serviceRepaints();
    }
  }

  /**
   * A system pause opens the in-game pause menu unless the engine is already paused.
   */
  public void pauseApp() {
    if (gameEngine != null && !GameEngine.paused)
      pauseGame();
  }

  /**
   * Options are written before the engine is stopped and released, so the sound and save flags
   * survive the shutdown.
   */
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    saveOptions();
    if (gameEngine != null)
      gameEngine.stop();
    gameEngine = null;
    display.setCurrent(null);
  }

  /**
   * Commands are routed by comparing the screen and the command by reference, so two commands with
   * the same label, such as the SELECT ones, still lead to different branches.
   */
  public void commandAction(Command c, Displayable s) {
    if (c == null) {
      return;
    }
    if (s == null) {
      return;
    }

    try {
      if (s == titleScreen) {
        if (c == selectCommand) {
          byte index;
          // On the main menu the choice comes from the canvas sub-state, otherwise from its menu
          // index; both use the same numbering in the switch below.
          if(titleScreen.isMainMenu()) {
            index = titleScreen.getSubState();
          } else {
            index = titleScreen.getMenuIndex();
          }
          // Indices 0 and 1 clear both save flags, so a later quit writes a fresh game; 4 toggles
          // sound and repaints the menu to reflect it; 5 and 8 show the title in main-menu and
          // non-main-menu form.
          switch (index) {
            case 0:
              resumeSavedGame();
              hasSave = false;
              gameSaved = false;
              break;
            case 1:
              hasSave = false;
              gameSaved = false;
              startNewGame();
              break;
            case 2:
              backFromMenu();
              break;
            case 3:
              showInstructions();
              break;
            case 4:
              if (soundEnabled) soundEnabled = false;
              else soundEnabled = true;
              titleScreen.repaint();
              break;
            case 5:
              showTitle(true);
              break;
            case 6:
              showCredits();
              break;
            case 7:
              quitGame();
              break;
            case 8:
              showTitle(false);
              break;
          }
        }
      } else if (s == gameCanvas) {
        if (c == pauseCommand) {
          pauseGame();
        } else if (c == selectCommand) {
          // Pause-menu pages are honoured only while that menu is active; otherwise SELECT on the
          // game canvas does nothing.
          if(pauseMenuActive) {
            int index = gameCanvas.getPageIndex();
            switch(index) {
              case 0:
                resumeGame();
                break;
              case 1:
                fromPause = true;
                showInstructions();
                break;
              case 2:
                saveAndQuit();
                break;
             }
          }
        } else if (c == selectMenuCommand) {
          // The options menu shown by openGameMenu or continueGame ends the current session, so
          // the save flags are cleared before either choice.
          hasSave = false;
          gameSaved = false;
          int index = gameCanvas.getOptionIndex();
          switch (index) {
            case 0:
              startNewGame();
              break;
            case 1:
              showTitle(true);
              break;
          }
        }
      } else if (s == instructionsForm) {
        if (c == backCommand) {
          if(fromPause) {
            // The form is dropped so the next showInstructions builds a fresh one with its command
            // listener attached.
            instructionsForm = null;
            fromPause = false;
            // Resuming then pausing puts the game canvas back on the display with the pause menu
            // at page 0 and the SELECT command, the same state as before the instructions were
            // opened.
            resumeGame();
            pauseGame();
          } else {
            showTitle(false);
            instructionsForm = null;
          }
        }
      } else if (s == scoreScreen) {
        // The score screen's back command returns to the title, while backToMenuCommand resumes
        // the game canvas through continueGame.
        if (c == backCommand) {
          showTitle(false);
        } else if (c == backToMenuCommand) {
          continueGame();
        } else if (c == quitCommand) {
          quitGame();
        }
      } else if (s == creditsForm) {
        if (c == backCommand) {
          showTitle(false);
          creditsForm = null;
        }
      }
    } catch (Exception e) {
      System.out.println("e1: " + e);
    }
  }

  /**
   * Switches to the game canvas and forces one synchronous paint with the loading flag set, so the
   * loading frame is visible while loadGame blocks on storage.
   */
  protected void resumeSavedGame() {
    gameCanvas.setPageIndex(0);
    clearCommands(gameCanvas);
    gameCanvas.addCommand(selectCommand);
    display.setCurrent(gameCanvas);
    titleScreen.setActive(false);
    GameCanvas.showingLoading = true;
    gameCanvas.refresh();
    gameCanvas.repaint();
    gameCanvas.serviceRepaints();
    loadGame();
    GameCanvas.showingLoading = false;
    // Moves the title menu to index 1 before play resumes.
    titleScreen.setMenuIndex((byte)1);
    gameEngine.refresh();
    gameCanvas.startEngine(false, false);
  }

  /**
   * Returns from the score screen to the game canvas with the options menu active; the engine is
   * started and then marked paused, so the options menu shows over a frozen board.
   */
  public void continueGame() {
    pauseMenuActive = true;
    clearCommands(gameCanvas);
    gameCanvas.addCommand(selectMenuCommand);
    display.setCurrent(gameCanvas);
    gameCanvas.startEngine(false, false);
    GameEngine.paused = true;
  }

  /**
   * The saving frame is painted before saveGame runs; hasSave is set first so the saveOptions call
   * at the end records that a save exists.
   */
  public void saveAndQuit() {
    GameCanvas.showingSaving = true;
    gameCanvas.refresh();
    gameCanvas.repaint();
    gameCanvas.serviceRepaints();
    hasSave = true;
    saveGame();
    gameSaved = true;
    saveOptions();
  }

  /**
   * Freezes the engine and offers only selectMenuCommand, which commandAction routes to the
   * new-game or title choice.
   */
  public void openGameMenu() {
    pauseMenuActive = true;
    gameCanvas.pauseEngine();
    clearCommands(gameCanvas);
    gameCanvas.addCommand(selectMenuCommand);
  }

  /**
   * Page index is reset so the pause menu always opens on its first entry, index 0 being resume.
   */
  public void pauseGame() {
    paused = true;
    resumed = false;
    System.out.println("pauseGame");
    gameCanvas.setPageIndex(0);
    pauseMenuActive = true;
    clearCommands(gameCanvas);
    gameCanvas.addCommand(selectCommand);
    gameCanvas.pauseEngine();
    display.setCurrent(gameCanvas);
  }

  /**
   * Clears the pause menu and restores the PAUSE command before restarting the engine with (true,
   * false).
   */
  public void resumeGame() {
    paused = false;
    resumed = true;
    gameCanvas.setPageIndex(0);
    pauseMenuActive = false;
    clearCommands(gameCanvas);
    gameCanvas.addCommand(pauseCommand);
    System.out.println("resume");
    gameCanvas.startEngine(true, false);
    display.setCurrent(gameCanvas);
    System.out.println("all good");
  }

  /**
   * A paused engine is first started with (true, false), then every new game starts with (false,
   * true).
   */
  public void startNewGame() {
    pauseMenuActive = false;
    gameCanvas.setPageIndex(0);
    clearCommands(gameCanvas);
    gameCanvas.addCommand(pauseCommand);
    display.setCurrent(gameCanvas);
    titleScreen.setActive(false);
    if (GameEngine.paused) {
      gameCanvas.startEngine(true, false);
    }
    gameCanvas.startEngine(false, true);
  }

  /**
   * Removes the back-to-menu command so the score screen opened from the title offers only BACK,
   * which leads to the title.
   */
  public void backFromMenu() {
    scoreScreen.removeCommand(backToMenuCommand);
    showHighScores();
  }

  public void showHighScores() {
    clearCommands(scoreScreen);
    scoreScreen.addCommand(backCommand);
    scoreScreen.setCommandListener(this);
    display.setCurrent(scoreScreen);
    scoreScreen.showScores();
  }

  /**
   * Removes all thirteen commands so a screen shows only what the caller adds next; removing a
   * command that is not present has no effect in MIDP.
   */
  private void clearCommands(Displayable displayable) {
    displayable.removeCommand(pauseCommand);
    displayable.removeCommand(resumeCommand);
    displayable.removeCommand(menuCommand);
    displayable.removeCommand(quitCommand);
    displayable.removeCommand(restartCommand);
    displayable.removeCommand(startCommand);
    displayable.removeCommand(selectMenuCommand);
    displayable.removeCommand(doneCommand);
    displayable.removeCommand(blankCommand);
    displayable.removeCommand(selectCommand);
    displayable.removeCommand(backCommand);
    displayable.removeCommand(enterCommand);
    displayable.removeCommand(backToMenuCommand);
  }

  protected void createCommands() {
    pauseCommand = new Command("PAUSE", Command.SCREEN, 1);
    resumeCommand = new Command("RESUME", Command.SCREEN, 1);
    menuCommand = new Command("MENU", Command.SCREEN, 1);
    // QUIT is the only EXIT command; backToMenuCommand below shares the BACK label with
    // backCommand but is a separate SCREEN command so the score screen can tell them apart.
    quitCommand = new Command("QUIT", Command.EXIT, 12);
    restartCommand = new Command("RESTART", Command.SCREEN, 1);
    startCommand = new Command("SELECT", Command.SCREEN, 1);
    selectMenuCommand = new Command("SELECT", Command.SCREEN, 1);
    doneCommand = new Command("DONE", Command.BACK, 1);
    blankCommand = new Command("", Command.SCREEN, 1);
    selectCommand = new Command("SELECT", Command.SCREEN, 1);
    backCommand = new Command("BACK", Command.BACK, 1);
    enterCommand = new Command("ENTER", Command.SCREEN, 1);
    backToMenuCommand = new Command("BACK", Command.SCREEN, 1);
  }

  /**
   * The form is built once and reused until the back command nulls it; the text is read from
   * GameConfig at build time.
   */
  protected void showInstructions() {
    if (instructionsForm == null ) {
      instructionsForm = new Form("Instructions");
      instructionsForm.addCommand(backCommand);
      instructionsForm.setCommandListener(this);
      instructionsForm.append(GameConfig.instructionsText);
    }
    display.setCurrent(instructionsForm);
  }

  /**
   * Built lazily like the instructions form and kept until its back command nulls it.
   */
  protected void showCredits() {
    if (creditsForm == null) {
      creditsForm = new Form("Credits");
      creditsForm.addCommand(backCommand);
      creditsForm.append("Q*bert (c) 2002.  Example Pictures, Inc.  All "
                         + "rights reserved.\n\nPublished by Sample Digital Publishing.\n\n"
                         + "Producers:\nProducer One\nProducer Two\nProducer Three\n"
                         + "Producer Four\n\nSpecial Thanks To:\nHelper One\nHelper Two\n"
                         + "Helper Three\nHelper Four\n\nDeveloped by Example Studio, Inc.\n\n"
                         + "Developers:\nDeveloper One\nDeveloper Two\nDeveloper Three\n\n"
                         + "Artists:\nArtist One\nArtist Two\n\nQA:\nTester One\n\n"
                         + "Release:\nRelease Manager\n\nOriginal Game:\n"
                         + "Sample Arcade Co.\n\nOriginal Design:\nDesigner One\nDesigner Two\n"
                         + "Designer Three\n");
      creditsForm.setCommandListener(this);
    }
    display.setCurrent(creditsForm);
  }

  /**
   * Every title visit rebuilds the command set to SELECT alone and reactivates the canvas;
   * mainMenu decides which index commandAction reads.
   */
  protected void showTitle(boolean mainMenu) {
    clearCommands(titleScreen);
    titleScreen.addCommand(selectCommand);
    titleScreen.setActive(true);
    titleScreen.setMainMenu(mainMenu);
    display.setCurrent(titleScreen);
    titleScreen.repaint();
  }

  /**
   * On the first screen the score is handed to the score canvas, and if checkHighScore returns
   * false the main title is shown; on later screens the score list is just redrawn.
   */
  public void showScoreScreen(int score, boolean firstScreen, boolean checkHighscore) {
    clearCommands(scoreScreen);
    if(menuOpened) {
      scoreScreen.addCommand(backToMenuCommand);
    } else {
      scoreScreen.addCommand(quitCommand);
    }
    if (firstScreen) {
      scoreScreen.setScore(score);
      if(!scoreScreen.checkHighScore(checkHighscore)) {
          showTitle(true);
        }
    } else {
      scoreScreen.repaint();
      scoreScreen.showScores();
    }
  }

  /**
   * Shows an indeterminate-looking gauge (max 100, value 50) and hands the rest of startup to
   * run() on a new thread, so the constructor returns at once.
   */
  protected void showLoadingScreen() {
    loadingForm = new Form(null);
    loadingForm.append(new Gauge(
        "    Loading Q*bert..." + "\n", false, 100, 50));
    display.setCurrent(loadingForm);
    Thread t = new Thread(this);
    t.start();
  }

  /**
   * Runs once on the startup thread: images load before the canvases that draw them, the engine is
   * linked to the canvas, and options load before the title can offer resume.
   */
  public void run() {
    Gauge progress = (Gauge) loadingForm.get(0);

    GraphicsUtil.loadImages();

    gameCanvas = new GameCanvas(this);
    int screenWidth = gameCanvas.getWidth();
    int screenHeight = gameCanvas.getHeight();
    GraphicsUtil.screenWidth = (short)screenWidth;
    // Usable height excludes the softkey strip, so a 208-pixel canvas with a 20-pixel strip gives
    // 188.
    GraphicsUtil.screenHeight = (short)(screenHeight - GameConfig.softkeyHeight);
    GraphicsUtil.cameraX = 0;
    GraphicsUtil.cameraY = 0;
    // Centres the splash image: a 176-pixel-wide screen with a 120-pixel-wide splash gives originX
    // 28.
    GraphicsUtil.originX = (GraphicsUtil.screenWidth - GraphicsUtil.splashImage.getWidth()) / 2;
    GraphicsUtil.originY = (GraphicsUtil.screenHeight -
                               GraphicsUtil.splashImage.getHeight()) / 2;
    // With a usable height of 188 this sets boardY to 39.
    GraphicsUtil.boardY = (GraphicsUtil.screenHeight - 109) / 2;

    titleScreen = new MenuCanvas(this, GraphicsUtil.splashImage,
                                 GraphicsUtil.presplashImage);

    gameEngine = new GameEngine(this, gameCanvas);
    gameCanvas.setEngine(gameEngine);
    loadOptions();
    // The splash stays up for 2000 ms before DelayedStartTask shows the main title from the timer
    // thread.
    new Timer().schedule(new DelayedStartTask(this), 2000);
    titleScreen.setShowSplash(true);
    display.setCurrent(titleScreen);
  }

  /**
   * Writes options, stores the game unless saveAndQuit already did, then shuts down; a
   * state-change refusal from destroyApp is swallowed and notifyDestroyed is skipped.
   */
  public void quitGame() {
    try {
      saveOptions();
      if(!gameSaved) {
        saveGame();
      }
      destroyApp(true);
      notifyDestroyed();
    } catch (MIDletStateChangeException e) {
    }
  }

  public boolean hasSavedGame() {
    return hasSave;
  }

  /**
   * Writes sound then save-present as two booleans; loadOptions must read them in the same order.
   */
  public void saveOptions() {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(outputStream);

    try {
      dos.writeBoolean(soundEnabled);
      dos.writeBoolean(hasSave);
    } catch (Exception e) {
      return;
    }

    RecordStore rs = null;

    byte[] data = outputStream.toByteArray();
    try {
      // Overwrites record 1; when it does not exist yet, addRecord in the branch below creates it,
      // and the first record of a store receives ID 1 in MIDP.
      rs = RecordStore.openRecordStore("qbertopt", true);
      rs.setRecord(1, data, 0, data.length);
    } catch (InvalidRecordIDException e) {
      // record does not exist yet
      try {
        rs.addRecord(data, 0, data.length);
      } catch (Exception ignore) {
      }
    } catch (Exception e) {
      // ignore other storage errors
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Reads the two flags from record 1 of the options store in write order.
   */
  public void loadOptions() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("qbertopt", true);
      DataInputStream dis =
          new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));

      soundEnabled = dis.readBoolean();
      hasSave = dis.readBoolean();
    } catch (Exception e) {
      // Any failure, such as a missing record on first launch, turns sound on and leaves hasSave
      // unchanged.
      soundEnabled = true;
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception ex) {
      }
    }
  }

  /**
   * The engine serialises its state into memory first; if that throws, nothing is written and the
   * title is not shown.
   */
  public void saveGame() {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(outputStream);

    try {
      gameEngine.saveState(dos);
      // Clears the saving overlay and returns to the main title before storage is touched.
      GameCanvas.showingSaving = false;
      showTitle(true);
    } catch (Exception e) {
      return;
    }

    RecordStore rs = null;

    byte[] data = outputStream.toByteArray();
    try {
      // Uses the same create-or-overwrite pattern on record 1 as saveOptions, but in the game-data
      // store.
      rs = RecordStore.openRecordStore("qbertdata", true);
      rs.setRecord(1, data, 0, data.length);
    } catch (InvalidRecordIDException e) {
      // record does not exist yet
      try {
        rs.addRecord(data, 0, data.length);
      } catch (Exception ignore) {
      }
    } catch (Exception e) {
      // ignore other storage errors
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Engine state is restored only when hasSave is set: the engine is started, fed the stored data,
   * then paused with the pause menu active.
   */
  public void loadGame() {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("qbertdata", true);
      DataInputStream dis =
          new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
      if(hasSave) {
        gameCanvas.startEngine(false, false);
        gameEngine.loadState(dis);
        gameCanvas.pauseEngine();
        pauseMenuActive = true;
      }
    } catch (Exception e) {
      // A missing record or unreadable data clears hasSave, so the saved-game path is treated as
      // empty afterwards.
      hasSave = false;
    } finally {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Runs on the Timer's thread once, two seconds after run() schedules it.
   */
  static class DelayedStartTask extends TimerTask {
    private final GameMidlet midlet;

    DelayedStartTask(GameMidlet midlet) {
      this.midlet = midlet;
    }

    /**
     * Turns the splash off before showTitle so the first title paint shows the main menu.
     */
    public void run() {
      midlet.titleScreen.setShowSplash(false);
      midlet.showTitle(true);
    }
  }
}
