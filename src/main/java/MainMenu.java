/*
 * A full-screen SelectableMenu that acts as the title menu and its sub-pages, chosen by a page
 * number: 0 main list, 1 settings, 2 to 4 text pages, 5 game over, 6 starting a game. setMenu
 * clears the title, subtitles, items and enable flags, then builds the page. Registered as its own
 * listener, it moves the selection on actions 0 and 1 in handleInput and sends every other action
 * to a per-page handler. Page 6 ignores keys while run builds a new GameState on a background
 * thread. The game-over page computes a score; if the score qualifies, a TextBox collects a name
 * and commandAction stores it. Each new instance replaces the static current.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class MainMenu extends SelectableMenu implements InputHandler, CommandListener, Runnable {
    private int page;
    private String title;
    private String[] subtitles;
    private int might;
    private int gold;
    private int bonus;
    private int total;
    private boolean isHighScore;
    /**
     * Always the most recently constructed MainMenu.
     */
    private static MainMenu current;
    private static final String[] MAIN_MENU_ITEMS = {"RESUME GAME", "NEW GAME", "HIGH SCORES", "SETTINGS", "INSTRUCTIONS", "ABOUT", "CREDITS"};

    public MainMenu(GameScreen gameScreen, int page, int selected) {
        super(gameScreen, 0, 0, 128, 128);
        setListener(this);
        // The page is always built with selection 0. Only the main page then honours the requested
        // selection.
        setMenu(page, 0);
        if (page == 0) {
            select(selected);
        }
        current = this;
    }

    public static final MainMenu getCurrent() {
        return current;
    }

    public final void setMenu(int page, int selected) {
        // Each show method sets only what its page needs, so clearing first stops a title or
        // subtitles from the previous page leaking into the next one.
        this.selected = 0;
        this.title = null;
        this.subtitles = null;
        this.page = page;
        this.leftEnabled = true;
        this.rightEnabled = true;
        setItems(null);
        switch (this.page) {
            case 0:
                showMain(selected);
                return;
            case 1:
                showSettings();
                return;
            case 2:
                showTextMenu("HOW TO PLAY", GameText.missionRanksText);
                return;
            case 3:
                showTextMenu("ABOUT AGE OF MARCO POLO", GameText.creditsText);
                return;
            case 4:
                showTextMenu("CREDITS", GameText.thanksText);
                return;
            case 5:
                showGameOver();
                return;
            case 6:
                // Page 6 is never drawn as a list. It starts game creation straight away.
                startGame();
                return;
            default:
                throw new IllegalArgumentException("MainMenu.setMenu()");
        }
    }

    private void startGame() {
        setLeftLabel("");
        setRightLabel("");
        setItems(null);
        this.title = "STARTING GAME...";
        // Building the game runs off the key-handling thread, so the "STARTING GAME..." title can
        // be painted while it works.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // The old state is detached from the screen before the garbage collector is asked to run,
        // and the short pause comes before the new GameState is allocated.
        this.context.setState(null);
        System.gc();
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        GameState gameState = new GameState(this.context);
        this.context.setState(gameState);
        // Keep the loading screen up for at least two seconds
        long currentTimeMillis2 = 2000 - (System.currentTimeMillis() - currentTimeMillis);
        if (currentTimeMillis2 > 0) {
            try {
                Thread.sleep(currentTimeMillis2);
            } catch (InterruptedException e2) {
            }
        }
        this.context.showGame();
        // The mission window opens over the new game only when getRemaining returns exactly 30.
        if (this.context.getState().getRemaining() == 30) {
            this.context.setMenu(this.context.getState().getActions().missionWindow());
        }
    }

    public final int getPage() {
        return this.page;
    }

    private final void showMain(int i) {
        setItems(MAIN_MENU_ITEMS);
        // RESUME GAME, item 0, is selectable only while a game is in progress.
        setEnabled(0, this.context.isPlaying());
        select(i);
        setLeftLabel("SELECT");
        setRightLabel("EXIT");
    }

    private final void showSettings() {
        this.title = "SETTINGS";
        // The first item names the action it will perform, so it reads SOUND OFF while sound is
        // on.
        if (JDMidlet.getSoundEngine().isEnabled()) {
            setItems(new String[]{"SOUND OFF", "CLEAR HIGH SCORES"});
        } else {
            setItems(new String[]{"SOUND ON", "CLEAR HIGH SCORES"});
        }
        setLeftLabel("SELECT");
        setRightLabel("MAIN MENU");
    }

    private final void showTextMenu(String str, String[] strArr) {
        this.title = str;
        this.subtitles = strArr;
        setLeftLabel("");
        setRightLabel("BACK");
    }

    private final void showGameOver() {
        HighScoreScreen handler = this.context.getMidlet().getHighScores();
        ArmyState player = this.context.getState().getPlayer();
        int reputation = player.getReputation();
        // might is reputation as a percentage of HIGH_LIMIT, made an integer by toInteger, so it
        // exceeds 100 when reputation is above the limit. bonus is might percent of gold using
        // integer division. For example, might 50 and gold 300 give a bonus of 150 and a total of
        // 450.
        this.might = FixedPoint.toInteger(FixedPoint.fixedMultiply(FixedPoint.fixedDivide(reputation, ArmyState.HIGH_LIMIT), FixedPoint.toFixed(100)));
        this.gold = player.getGold();
        this.bonus = (this.might * this.gold) / 100;
        this.total = this.gold + this.bonus;
        this.isHighScore = handler.qualifiesFor(this.total);
        // For a high score only the right soft key is offered, and it starts name entry.
        if (this.isHighScore) {
            this.title = "HIGH SCORE!";
            setLeftLabel("");
            setRightLabel("ENTER NAME");
            return;
        }
        this.title = "GAME OVER";
        setLeftLabel("PLAY AGAIN");
    }

    @Override
    public final void handleInput(int i, SelectableMenu selectableMenu) {
        // Every key is ignored while the game is being created.
        if (this.page == 6) {
            return;
        }
        int action = GameCanvas.toAction(i);
        // Actions 0 and 1 move the selection on every page before any per-page handling.
        if (action == 0) {
            selectPrevious();
            return;
        }
        if (action == 1) {
            selectNext();
            return;
        }
        switch (this.page) {
            case 0:
                handleMainKey(action);
                return;
            case 1:
                handleSettingsKey(action);
                return;
            case 2:
            case 3:
            case 4:
                handleInfoKey(action);
                return;
            case 5:
                handleGameOverKey(action);
                return;
            default:
                throw new IllegalArgumentException("MainMenu.handleInput()");
        }
    }

    private final void handleMainKey(int i) {
        // Action 5 asks the midlet to exit. Action 4 opens the entry whose index matches
        // MAIN_MENU_ITEMS, and the default case covers item 6, CREDITS.
        if (i == 5) {
            this.context.getMidlet().requestExit();
        }
        if (i == 4) {
            switch (this.selected) {
                case 0:
                    this.context.showGame();
                    return;
                case 1:
                    setMenu(6, 0);
                    return;
                case 2:
                    HighScoreScreen handler = this.context.getMidlet().getHighScores();
                    // The high-score screen is shown with mode 0 from here. The settings page uses
                    // mode 4 for its clear entry.
                    handler.setMode((byte) 0);
                    this.context.setMenu(handler);
                    return;
                case 3:
                    setMenu(1, 0);
                    return;
                case 4:
                    setMenu(2, 0);
                    return;
                case 5:
                    setMenu(3, 0);
                    return;
                default:
                    setMenu(4, 0);
                    return;
            }
        }
    }

    private final void handleSettingsKey(int i) {
        if (i == 5) {
            // Returning to the main menu reselects item 3, SETTINGS, where the user came from.
            setMenu(0, 3);
        }
        if (i == 4) {
            SoundEngine soundEngine = JDMidlet.getSoundEngine();
            if (this.selected == 0) {
                if (JDMidlet.getSoundEngine().isEnabled()) {
                    soundEngine.setEnabled(false);
                } else {
                    soundEngine.setEnabled(true);
                }
                // Rebuilding the page flips the sound label to match the new setting.
                setMenu(1, 0);
                return;
            }
            // Any selection other than 0, which means CLEAR HIGH SCORES, hands over to the
            // high-score screen in mode 4.
            HighScoreScreen handler = this.context.getMidlet().getHighScores();
            handler.setMode((byte) 4);
            this.context.setMenu(handler);
        }
    }

    private final void handleInfoKey(int i) {
        if (i == 5) {
            // Going back reselects the entry that opened the page: HOW TO PLAY returns to item 4,
            // ABOUT to item 5, and CREDITS to item 6.
            switch (getPage()) {
                case 2:
                    setMenu(0, 4);
                    return;
                case 3:
                    setMenu(0, 5);
                    return;
                default:
                    setMenu(0, 6);
                    return;
            }
        }
    }

    private final void handleGameOverKey(int i) {
        // On a high score only action 5 does anything. It replaces the canvas with an 8-character
        // TextBox, which commandAction then handles, so no other key leaves this page.
        if (this.isHighScore) {
            if (i == 5) {
                TextBox textBox = new TextBox("ENTER NAME", "", 8, TextField.ANY);
                textBox.addCommand(new Command("DONE", Command.OK, 2));
                textBox.setCommandListener(this);
                Display.getDisplay(this.context.getMidlet()).setCurrent(textBox);
                return;
            }
            return;
        }
        // Without a high score, action 4 starts a new game through page 6. Action 5 returns to the
        // main menu with NEW GAME, item 1, selected.
        if (i == 4) {
            setMenu(6, 0);
        }
        if (i == 5) {
            setMenu(0, 1);
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        TextBox textBox = (TextBox) displayable;
        // The name is upper-cased before it is stored. An empty name does nothing, so the TextBox
        // stays on screen until a non-empty name is entered.
        String upperCase = textBox.getString().toUpperCase();
        if (!upperCase.equals("")) {
            HighScoreScreen handler = this.context.getMidlet().getHighScores();
            // The score is saved, then the high-score list is shown in mode 0 and the canvas is
            // put back on the display.
            handler.addScore(this.total, this.might, upperCase);
            handler.saveScores();
            handler.setMode((byte) 0);
            this.context.setMenu(handler);
            Display.getDisplay(this.context.getMidlet()).setCurrent(this.context);
        }
    }

    @Override
    protected final void paintItems(Graphics graphics) {
        // Everything on the page is offset by (6,25). The offset is undone afterwards so the
        // caller's origin is unchanged.
        graphics.translate(6, 25);
        if (this.page == 5) {
            drawStats(graphics);
        } else {
            drawTitle(graphics);
            drawSubtitles(graphics);
            drawItems(graphics);
        }
        graphics.translate(-6, -25);
    }

    private final void drawTitle(Graphics graphics) {
        if (this.title != null) {
            TextUtil.drawTextCentered(this.title, 58, 16, graphics);
        }
    }

    private final void drawSubtitles(Graphics graphics) {
        if (this.subtitles != null) {
            TextUtil.drawLines(this.subtitles, 2, 26, graphics);
        }
    }

    private final void drawItems(Graphics graphics) {
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.length; i++) {
            // Rows are 8 px apart starting at y 26. The selected row uses drawTextAt, enabled rows
            // drawTextLeft and disabled rows drawTextBottom.
            int i2 = 26 + (i * 8);
            if (i == this.selected) {
                TextUtil.drawTextAt(this.items[i], 20, i2, graphics);
            } else if (this.enabled[i]) {
                TextUtil.drawTextLeft(this.items[i], 20, i2, graphics);
            } else {
                TextUtil.drawTextBottom(this.items[i], 20, i2, graphics);
            }
        }
    }

    private final void drawStats(Graphics graphics) {
        TextUtil.drawTextLeft("GOLD", 2, 26, graphics);
        TextUtil.drawTextLeft("MIGHT (" + this.might + "%)", 2, 34, graphics);
        TextUtil.drawTextLeft("SCORE", 2, 53, graphics);
        // The numbers are right-aligned at x 92, level with their labels. The rule drawn below
        // separates them from SCORE at y 53.
        TextUtil.drawTextRight("" + this.gold, 92, 26, graphics);
        TextUtil.drawTextRight("" + this.bonus, 92, 34, graphics);
        TextUtil.drawTextRight("" + this.total, 92, 53, graphics);
        graphics.setColor(0);
        graphics.fillRect(2, 46, 90, 3);
        graphics.setColor(15788645);
        graphics.fillRect(3, 47, 88, 1);
        drawTitle(graphics);
    }
}
