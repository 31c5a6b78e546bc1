/*
 * Each test drives the running JDMidlet through the Phone helpers. Phone.start launches the phone
 * only once per JVM, so the tests share one GameScreen and one midlet high score table. Each test
 * shows the main menu with showMainMenu(0, 1), picks items by their labels, and checks private
 * fields by reflection.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main menu's settings and text screens, and the high score table's rules. */
public class MainMenuTest {

    @Test
    public void textScreensShowTheirTextAndGoBack() {
        Phone.start();
        String[] items = {"INSTRUCTIONS", "ABOUT", "CREDITS"};
        String[][] texts = {GameText.missionRanksText, GameText.creditsText, GameText.thanksText};
        // Each item opens its own page, 2 + i: INSTRUCTIONS shows page 2 with missionRanksText,
        // ABOUT shows page 3 and CREDITS shows page 4. The right soft key then goes back to page 0
        // with the item just chosen still selected.
        for (int i = 0; i < 3; i++) {
            Phone.onPhone(() -> Phone.screen().showMainMenu(0, 1));
            Phone.choose(items[i]);
            assertEquals(2 + i, MainMenu.getCurrent().getPage());
            assertArrayEquals(texts[i], (String[]) Phone.read(MainMenu.getCurrent(), "subtitles"));
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(0, MainMenu.getCurrent().getPage());
            assertEquals(items[i], MainMenu.getCurrent().items[MainMenu.getCurrent().getSelected()]);
        }
    }

    @Test
    public void settingsTurnTheSoundOffAndOnAndClearHighScoresOnlyOnYes() {
        Phone.start();
        // This is the midlet's own table, the one that CLEAR HIGH SCORES empties.
        HighScoreScreen table = Phone.screen().getMidlet().getHighScores();
        table.addScore(100, 5, "ANNA");
        Phone.onPhone(() -> Phone.screen().showMainMenu(0, 1));
        Phone.choose("SETTINGS");
        Phone.choose("SOUND OFF");
        assertFalse(JDMidlet.getSoundEngine().isEnabled());
        SoundEngine sound = JDMidlet.getSoundEngine();
        // With sound off, play leaves the engine's sound field as it was.
        Object playing = Phone.read(sound, "sound");
        sound.play(12, 0);
        assertSame(playing, Phone.read(sound, "sound"));
        Phone.choose("SOUND ON");
        assertTrue(JDMidlet.getSoundEngine().isEnabled());
        // With sound on, play replaces the sound field with a new object.
        sound.play(12, 0);
        assertNotSame(playing, Phone.read(sound, "sound"));
        // The table is shown as the confirmation screen.
        Phone.choose("CLEAR HIGH SCORES");
        assertSame(table, Phone.menu());
        // NO goes back to the main menu and keeps the one score that was added.
        Phone.choose("NO");
        assertSame(MainMenu.getCurrent(), Phone.menu());
        assertEquals(1, Phone.read(table, "count"));
        Phone.choose("CLEAR HIGH SCORES");
        Phone.choose("YES");
        assertEquals(0, Phone.read(table, "count"));
        // Leaving the settings page selects SETTINGS on the main page.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("SETTINGS", MainMenu.getCurrent().items[MainMenu.getCurrent().getSelected()]);
    }

    @Test
    public void theHighScoreTableKeepsTheBestSixInOrder() {
        Phone.start();
        // A new table on the same screen, apart from the midlet's table.
        HighScoreScreen table = new HighScoreScreen(Phone.screen());
        // While fewer than six scores are held, every score qualifies.
        for (int score : new int[] {300, 900, 100, 700, 500, 200}) {
            assertTrue(table.qualifiesFor(score));
            table.addScore(score, 1, "P" + score);
        }
        // The lowest kept score is 100, so 99 fails, while a tie at 100 still qualifies.
        assertFalse(table.qualifiesFor(99));
        assertTrue(table.qualifiesFor(100));
        // 600 goes in third and pushes 100 out, and 50 is below the new lowest, 200, so it is
        // dropped.
        table.addScore(600, 1, "NEW");
        table.addScore(50, 1, "LOW");
        assertArrayEquals(new int[] {900, 700, 600, 500, 300, 200}, (int[]) Phone.read(table, "scores"));
        assertEquals("NEW", ((String[]) Phone.read(table, "names"))[2]);
        // A second table loads what addScore saved and shows the same names.
        HighScoreScreen saved = new HighScoreScreen(Phone.screen());
        saved.loadScores();
        assertArrayEquals((String[]) Phone.read(table, "names"), (String[]) Phone.read(saved, "names"));
    }
}
