import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * The phone for the tests: MicroEmulator's Headless launcher runs JDMidlet on the
 * test's own classes, and the keys go through the phone's display to the current screen.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Starts JDMidlet as the phone does, once a test JVM, and waits for its main menu. */
    static void start() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Thread phone = new Thread(() -> Headless.main(new String[] {"--appclassloader", "system",
                    "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "JDMidlet"}));
            phone.setDaemon(true);
            phone.start();
        }
        await(() -> MainMenu.getCurrent() != null && menu() == MainMenu.getCurrent()
                && display().getCurrent() == GameManager.screen);
    }

    static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** Presses each key in turn, and returns once the phone has handled it. */
    static void press(int... keys) {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            access.keyPressed(key);
            access.keyReleased(key);
            CountDownLatch handled = new CountDownLatch(1);
            display().callSerially(handled::countDown);
            try {
                assertTrue("key " + key + " handled", handled.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From the main menu: NEW GAME, and waits for the "YOUR MISSION" window. */
    static GameState newGame() {
        start();
        screen().showMainMenu(0, 1);
        press(FIRE);
        await(() -> menu() instanceof TextMenu && "YOUR MISSION".equals(((TextMenu) menu()).title));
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
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void await(BooleanSupplier condition) {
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
