/*
 * NEW GAME starts with 500 gold and 30 seasons remaining, and CONTINUE on the mission window shows
 * the game.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest {

    @Test
    public void newGameShowsTheMissionThenTheGame() {
        GameState state = Phone.newGame();
        assertEquals(500, state.getPlayer().getGold());
        assertEquals(30, state.getRemaining());
        Phone.press(Phone.LEFT_SOFT);
        assertNull(Phone.menu());
    }
}
