import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The phone for the tests: MicroEmulator's Headless launcher runs JDMidlet on the
 * test's own classes, and the keys go through the phone's display to the current screen.
 */
final class Phone {

    /**
     * The key codes the game screen handles for the arrows, fire and soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts JDMidlet as the phone does, once a test JVM, and waits for its main menu. */
    static void start() {
        // A second call in the same JVM keeps the game that is already running.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            // Headless.main does not return while the phone runs, so it gets its own thread.
            // Daemon, so the JVM can still exit.
            Thread phone = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system",
                    "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "JDMidlet"}));
            phone.setDaemon(true);
            phone.start();
            // The main menu must exist, be the screen's menu, and the screen must be on the
            // display.
            await(() -> MainMenu.getCurrent() != null && menu() == MainMenu.getCurrent()
                    && display().getCurrent() == GameManager.screen);
        }
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** Presses each key in turn; each is handled and the screen painted before the next. */
    static void press(int... keys) {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            access.keyPressed(key);
            access.keyReleased(key);
            // Painting after each key makes exceptions thrown in paint fail the test at that key.
            paint();
        }
    }

    /** Once the phone has handled what came before, paints the game screen as the phone does, failing on what it throws. */
    static void paint() {
        onPhone(() -> {
            // Skips painting while another displayable, such as a TextBox, is shown.
            if (display().getCurrent() == screen()) {
                screen().paint(Image.createImage(128, 128).getGraphics());
            }
        });
    }

    /** Runs the action on the phone's event thread, after what came before, failing on what it throws. */
    static void onPhone(Runnable action) {
        // An array, so the lambda can hand the throwable back to the test thread.
        Throwable[] thrown = {null};
        CountDownLatch done = new CountDownLatch(1);
        display().callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            done.countDown();
        });
        try {
            // Fails after 10 seconds instead of hanging the run.
            assertTrue("handled", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    /** On the menu shown: down to the item, then fire. */
    static void choose(String item) {
        SelectableMenu menu = menu();
        // At most one round of the items, so a missing item fails the assert instead of looping.
        for (int i = 0; i < menu.items.length && !item.equals(menu.items[menu.getSelected()]); i++) {
            press(DOWN);
        }
        assertEquals(item, menu.items[menu.getSelected()]);
        press(FIRE);
    }

    /** From the game: ACTIONS, then the action. */
    static void act(String action) {
        assertNull(menu());
        press(LEFT_SOFT);
        choose(action);
    }

    /** From the game: SET SAIL to the city; returns the title of the window that opened on arrival, after CONTINUE. */
    static String sail(int city) {
        act("SET SAIL");
        SelectableMenu cities = menu();
        // Five cities, so five presses reach any of them.
        for (int i = 0; i < 5 && cities.getSelected() != city; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(city, state().getCityScreen().getCity());
        // No menu means no window opened on arrival.
        if (menu() == null) {
            return null;
        }
        String title = title();
        press(LEFT_SOFT);
        return title;
    }

    /** Sails on to the last season, then SET SAIL and END GAME: the game over screen. */
    static void finish() {
        while (state().getRemaining() > 0) {
            // Alternates between Venice (0) and Genua (1).
            sail(state().getCityScreen().getCity() == 1 ? 0 : 1);
        }
        act("SET SAIL");
        // LEFT_SOFT on TIME IS UP! ends the game.
        press(LEFT_SOFT);
        await(() -> (Boolean) read(screen(), "inputEnabled"));
    }

    /** Fires the soft key command of the screen shown, by its label, as the phone does. */
    static void command(String label) {
        onPhone(() -> {
            try {
                // getCommands is not public, so it is reached by reflection on the phone's thread.
                Method commands = Displayable.class.getDeclaredMethod("getCommands");
                commands.setAccessible(true);
                for (Object command : (Vector<?>) commands.invoke(display().getCurrent())) {
                    if (((Command) command).getLabel().equals(label)) {
                        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, display().getCurrent());
                        return;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            throw new AssertionError("no command " + label);
        });
    }

    /** From the main menu: EXIT, then a new start as the phone's launcher makes it, and waits for the new JDMidlet's main menu. */
    static void exitAndStartAgain() {
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        press(RIGHT_SOFT);
        // The old JDMidlet must be gone before the launcher starts a new one.
        await(() -> MIDletBridge.getCurrentMIDlet() != game);
        ((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof JDMidlet && MIDletBridge.getCurrentMIDlet() != game
                && display().getCurrent() == GameManager.screen && menu() == MainMenu.getCurrent());
    }

    /** Gold and might enough for spice, as a fair that approved a consignment leaves them. */
    static void prosper() {
        ArmyState player = state().getPlayer();
        // Spice bought at price 0 and sold for 2500 takes the gold from 500 to 3000.
        player.buySpice(1, 0);
        player.sellSpice(2500);
        player.addReputation(FixedPoint.toFixed(1));
    }

    /** From the main menu: NEW GAME, and waits for the "YOUR MISSION" window. */
    static GameState newGame() {
        start();
        onPhone(() -> screen().showMainMenu(0, 1));
        press(FIRE);
        await(() -> menu() instanceof TextMenu && "YOUR MISSION".equals(((TextMenu) menu()).title));
        return state();
    }

    /** NEW GAME, then CONTINUE: the game is shown, in Venice. */
    static GameState play() {
        newGame();
        press(LEFT_SOFT);
        return state();
    }

    static GameScreen screen() {
        return GameManager.screen;
    }

    static GameState state() {
        return screen().getState();
    }

    /** The menu shown on the game screen; null while the game itself is shown. */
    static SelectableMenu menu() {
        return (SelectableMenu) read(screen(), "menu");
    }

    static String title() {
        return ((TextMenu) menu()).title;
    }

    static Object read(Object owner, String name) {
        try {
            // Looks only at the runtime class, so an inherited field is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void await(BooleanSupplier condition) {
        // A 15 second deadline, polled every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited too long", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
