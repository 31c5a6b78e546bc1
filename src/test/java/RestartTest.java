/*
 * Each test plays a game, leaves with EXIT, has the emulator start a new JDMidlet, and then checks
 * what the new instance loaded from the phone's record stores.
 */
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** EXIT and the next start: what is saved on the phone's record stores and loaded again. */
public class RestartTest {

    @Test
    public void exitSavesTheUnfinishedGameAndTheSoundAndTheNextStartResumesThem() {
        GameState state = Phone.play();
        Phone.sail(3);
        Phone.act("ACQUIRE MIGHT");
        // The game is left unfinished: FIRE, then the right soft key three times, lead back to the
        // main menu.
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.choose("SETTINGS");
        Phone.choose("SOUND OFF");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.exitAndStartAgain();
        // The first item is enabled and selected only when a saved game exists to resume.
        assertTrue(MainMenu.getCurrent().enabled[0]);
        assertEquals(0, MainMenu.getCurrent().getSelected());
        assertFalse(JDMidlet.getSoundEngine().isEnabled());
        // FIRE resumes straight into play, with no mission window.
        Phone.press(Phone.FIRE);
        assertNull(Phone.menu());
        GameState resumed = Phone.state();
        assertEquals(state.getTick(), resumed.getTick());
        assertEquals(3, resumed.getCityScreen().getCity());
        assertEquals(state.getPlayer().getGold(), resumed.getPlayer().getGold());
        assertEquals(state.getPlayer().getReputation(), resumed.getPlayer().getReputation());
    }

    @Test
    public void aHighScoreIsNamedAndKeptAndTheFinishedGamesSaveDeleted() {
        Phone.play();
        Phone.finish();
        Phone.press(Phone.RIGHT_SOFT);
        // Leaving the game over screen asks for a name in a TextBox.
        Phone.await(() -> Phone.display().getCurrent() instanceof TextBox);
        // DONE with no name keeps the text box shown.
        Phone.command("DONE");
        Phone.paint();
        assertTrue(Phone.display().getCurrent() instanceof TextBox);
        ((TextBox) Phone.display().getCurrent()).setString("polo");
        Phone.command("DONE");
        Phone.await(() -> Phone.display().getCurrent() == Phone.screen());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.exitAndStartAgain();
        // The first item is disabled and no state is loaded, because the finished game's save was
        // deleted.
        assertFalse(MainMenu.getCurrent().enabled[0]);
        assertNull(Phone.state());
        Phone.choose("HIGH SCORES");
        // The name is kept in upper case.
        assertEquals("POLO", ((String[]) Phone.read(Phone.menu(), "names"))[0]);
        assertEquals(530, ((int[]) Phone.read(Phone.menu(), "scores"))[0]);
    }
}
