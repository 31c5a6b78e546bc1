/**
 * Static way to the running game: the GameScreen that the game creates,
 * its current GameState and the menu shown on it.
 */
public final class GameManager {

    /**
     * Null until the game creates its screen, and both methods need it set.
     */
    static GameScreen screen;

    public static final GameState currentGameData() {
        return screen.getState();
    }

    public static final void setMenu(SelectableMenu menu) {
        screen.setMenu(menu);
    }
}
