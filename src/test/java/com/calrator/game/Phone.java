package com.calrator.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: the real GameMidlet in MicroEmulator's headless phone, driven by its keys and soft keys.
 */
final class Phone {

    final GameMidlet midlet;

    private Phone(GameMidlet midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet from the JAD on a new phone with empty in-memory record stores; waits for the title. */
    static Phone start() {
        GameEngine.shakeTimer = 0; // a static that a phone's fresh class loading would clear, left by an earlier test
        // The MIDlet of an earlier test may still be current. started() waits for a different
        // instance.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // Headless's phone, as Headless.main sets it up, but finding the MIDlet's images on the class path as a phone
        // finds them in the JAR: MicroEmulator looks them up through the current MIDlet, which it sets only after
        // GameMidlet's constructor has started the thread that loads them.
        Headless headless = new Headless();
        Common common = (Common) get(headless, "emulator");
        EmulatorContext context = (EmulatorContext) get(headless, "context");
        set(context, "deviceDisplay", new J2SEDeviceDisplay(context) {
            public Image createImage(String name) throws IOException {
                return createImage(GameMidlet.class.getResourceAsStream(name));
            }
        });
        // With "--rms memory", each new phone starts with empty record stores. restart() keeps
        // this phone, so its stores remain.
        common.initParams(new ArrayList<>(List.of("--rms", "memory", "--usesystemclassloader", "--propertiesjad",
            "qbert.jad", "com.calrator.game.GameMidlet")),
            new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
            J2SEDevice.class);
        common.initMIDlet(true);
        return started(before);
    }

    /** Starts the MIDlet again on the same phone, its record stores kept, as after the player closed it. */
    Phone restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The old instance is passed so that the wait skips it and takes the newly started one.
        return started(midlet);
    }

    private static Phone started(MIDlet before) {
        await("the MIDlet to start",
            () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && MIDletBridge.getCurrentMIDlet() != before);
        Phone phone = new Phone((GameMidlet) MIDletBridge.getCurrentMIDlet());
        await("the title menu", () -> phone.current() instanceof MenuCanvas && phone.softKey("SELECT") != null);
        return phone;
    }

    static void await(String what, BooleanSupplier condition) {
        // Every wait gives up after 20 seconds and polls every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current() {
        return display().getCurrent();
    }

    /** The command behind a soft key of the current screen, or null. */
    Command softKey(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    void press(String label) {
        Command command = softKey(label);
        if (command == null) {
            throw new AssertionError("no " + label + " soft key on " + current());
        }
        display().commandAction(command, current());
    }

    /** Presses and releases keys, and waits until the phone has handled them. */
    void key(int... keyCodes) {
        for (int keyCode : keyCodes) {
            display().keyPressed(keyCode);
            display().keyReleased(keyCode);
        }
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs in order with the event stream. Once the latch is counted down, the
        // key events queued before it have been handled.
        display().getDisplay().callSerially(handled::countDown);
        await("the keys to be handled", () -> handled.getCount() == 0);
    }

    /** Pushes the joystick: Canvas.UP or Canvas.DOWN. */
    void joystick(int gameAction) {
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Presses a hop key and waits until Q*bert has landed and may hop again. */
    void hop(int keyCode) {
        key(keyCode);
        // A hop has begun once the path has a step. Falling off or riding a disc makes Q*bert
        // inactive instead.
        await("the hop", () -> player().getPath()[0] != 0 || !player().isActive());
        // The hop has landed when Q*bert is at rest and the engine's wait is over. Any change of
        // state, such as a catch or the end of the round, also ends the wait.
        await("the landing", () -> player().isAtRest() && waitTicks() == 0 || GameEngine.gameState != 0);
    }

    private int waitTicks() {
        return (Byte) get(engine(), "waitTicks");
    }

    /** From the title's main menu to the list menu, then down to the given entry (0 is the first shown). */
    void openListMenu(int entry) {
        key(Canvas.KEY_NUM8);
        press("SELECT");
        for (int i = 0; i < entry; i++) {
            key(Canvas.KEY_NUM8);
        }
        press("SELECT");
    }

    void newGame() {
        press("SELECT");
        await("the level intro", () -> GameEngine.gameState == 7);
        await("play", () -> GameEngine.gameState == 0);
    }

    /** Puts an enemy of the given type at rest on a cell, in a piece slot. */
    GameState enemy(int slot, int type, int row, int col) {
        // Row and column count from 1. Row 4, column 3 gives x = 54 + 32 - 24 = 62 and y = 18 + 36
        // = 54.
        GameState piece = new GameState(midlet, 54 + 16 * (col - 1) - 8 * (row - 1), 18 + 12 * (row - 1), 2, type,
            row, col, 0, 1);
        piece.setSlot(slot);
        // Whatever piece held the slot before is replaced.
        pieces()[slot] = piece;
        return piece;
    }

    GameState[] pieces() {
        return (GameState[]) get(engine(), "settledPieces");
    }

    GameEngine engine() {
        return (GameEngine) get(midlet, "gameEngine");
    }

    GameState player() {
        return engine().activePiece;
    }

    int[][] board() {
        return (int[][]) get(engine(), "board");
    }

    /** The text of every item of a form, one after another. */
    static String text(Displayable form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((Form) form).size(); i++) {
            Object item = ((Form) form).get(i);
            text.append(item instanceof StringItem ? ((StringItem) item).getText() : "");
        }
        return text.toString();
    }

    static TextField textField(Displayable form) {
        for (int i = 0; i < ((Form) form).size(); i++) {
            if (((Form) form).get(i) instanceof TextField) {
                return (TextField) ((Form) form).get(i);
            }
        }
        throw new AssertionError("no text field");
    }

    /** Record 1 of a record store, or null when the store or the record is missing. */
    static DataInputStream record(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, including a missing store or record, gives null.
            return null;
        }
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Calls a private method of the engine. */
    Object call(String name, Object... args) {
        for (Method method : GameEngine.class.getDeclaredMethods()) {
            // The first method with this name and parameter count is called, so overloads of the
            // same count cannot be told apart. Primitive arguments go in boxed and are unboxed by
            // invoke.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(engine(), args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** Closes the MIDlet as its quit entry does, if it is still running. */
    void quit() {
        // After a quit the engine is null, so calling this a second time does nothing.
        if (engine() != null) {
            midlet.quitGame();
        }
    }
}
