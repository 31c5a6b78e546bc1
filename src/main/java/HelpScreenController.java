/*
 * Drives a city's action menu (mode 0) and the pop-up TextMenu windows it opens: help list, topic
 * text, fair entry or closed, fair result, time-up, hurry and mission. Each window gets a mode
 * byte and this object as listener, so every key press returns to handleInput, which moves the
 * selection for actions 0 and 1 and then dispatches on the mode. Screens change only through
 * context.setMenu: passing this goes back to the action menu, and passing null closes the menus.
 * topicIndex is the one piece of state kept across windows. Spice is sold and reputation added
 * only when a result window is confirmed.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class HelpScreenController extends TextMenu implements InputHandler {
    // Help topic labels
    private static final String[] topicTitles = {
        "TRADING GOODS",
        "SHORTAGE",
        "ASSETS",
        "SPICE",
        "RUMOURS",
        "WORLD"
    };
    // Help texts, one per topic title
    private static final String[][] topicTexts = {
        GameText.controlsHelpText,
        GameText.shortageHelpText,
        GameText.assetsHelpText,
        GameText.spiceValueHelpText,
        GameText.rumoursHelpText,
        GameText.sailHelpText
    };
    /**
     * Row of the help list to preselect; it is saved whenever the help list is left, so rebuilding
     * the list with helpWindow restores the position.
     */
    private int topicIndex;

    /**
     * Mode 0 routes this menu's own keys to actionsWindowKeyPressed through handleInput.
     */
    public HelpScreenController(GameScreen context) {
        super(context);
        setMode((byte) 0);
        setListener(this);
    }

    /**
     * Clears both the action-menu cursor and the remembered help topic, so the next help list
     * opens at the first topic.
     */
    public final void reset() {
        selected = 0;
        this.topicIndex = 0;
    }

    /**
     * Items and title are rebuilt from the CityScreen on every refresh, and the item two before
     * the end is disabled, so with 9 items index 7 becomes unselectable.
     */
    public final void markDirty() {
        GameState state = context.getState();
        CityScreen cities = state.getCityScreen();
        String[] items = cities.getMenuItems();
        String cityName = cities.getCityName(cities.getCity());
        setTitle(cityName);
        setItems(items);
        setEnabled(items.length - 2, false);
        setBorderColor(2166800);
        super.markDirty();
    }

    /**
     * A new window is built on each call; select(topicIndex) puts the cursor back where the user
     * last left the list.
     */
    private final TextMenu helpWindow() {
        TextMenu window = new TextMenu(this.context);
        window.setTitle("HELP TOPICS");
        window.setItems(topicTitles);
        window.setMode((byte) 1);
        window.setListener(this);
        window.select(this.topicIndex);
        return window;
    }

    /**
     * topic indexes both topicTitles and topicTexts, which have the same six entries, so it must
     * be in 0..5.
     */
    private final TextMenu topicWindow(int topic) {
        TextMenu window = new TextMenu(this.context);
        window.setTitle(topicTitles[topic]);
        window.setBody(topicTexts[topic]);
        window.setMode((byte) 2);
        window.setLeftLabel("DONE");
        window.setListener(this);
        return window;
    }

    /**
     * Mode 3 is used only when the player holds spice and offers CONTINUE; otherwise mode 4 has no
     * left label, and its handler reacts only to action 5.
     */
    private final TextMenu fairWindow() {
        TextMenu window = new TextMenu(this.context);
        GameState state = context.getState();
        ArmyState army = state.getPlayer();
        window.setTitle("BRING SPICE TO FAIR");
        window.setListener(this);
        if (army.hasSpice()) {
            window.setMode((byte) 3);
            window.setBody(GameText.fairArrivalText);
            window.setLeftLabel("CONTINUE");
            window.setRightLabel("");
        } else {
            window.setMode((byte) 4);
            window.setBody(GameText.fairClosedText);
            window.setLeftLabel("");
        }
        return window;
    }

    /**
     * A result of 0 gives mode 5, 1 gives mode 6 and any other value gives mode 7; the amount put
     * into the text matches the sellSpice amount applied for that mode in resultWindowKeyPressed,
     * and the sound plays when the window opens, before the sale.
     */
    private final TextMenu resultWindow(int result) {
        TextMenu window = new TextMenu(this.context);
        window.setListener(this);
        window.setLeftLabel("CONTINUE");
        window.setRightLabel("");
        switch (result) {
            case 0:
                window.setTitle("DEPRECATION");
                window.setBody(GameText.disgustPeopleText);
                window.setMode((byte) 5);
                JDMidlet.getSoundEngine().play(2, 0);
                break;
            case 1:
                window.setTitle("APPROVAL");
                window.setBody(TextUtil.replacePlaceholders(GameText.spiceIntroText, "2500"));
                window.setMode((byte) 6);
                JDMidlet.getSoundEngine().play(10, 0);
                break;
            default:
                window.setTitle("BEYOND EXPECTATION");
                window.setBody(TextUtil.replacePlaceholders(GameText.blessedText, "4500"));
                window.setMode((byte) 7);
                JDMidlet.getSoundEngine().play(0, 0);
                break;
        }
        return window;
    }

    /**
     * The ending text depends on the might tier: 0 and 1 each have their own text, and every
     * higher tier shares the last one.
     */
    private final TextMenu timeUpWindow() {
        TextMenu window = new TextMenu(this.context);
        window.setTitle("TIME IS UP!");
        window.setListener(this);
        window.setMode((byte) 8);
        switch (context.getState().getPlayer().getMightTier()) {
            case 0:
                window.setBody(GameText.endingAverageText);
                break;
            case 1:
                window.setBody(GameText.endingReputationText);
                break;
            default:
                window.setBody(GameText.endingPowerfulText);
                break;
        }
        window.setLeftLabel("END_GAME");
        window.setRightLabel("BACK");
        window.setBorderColor(2166800);
        return window;
    }

    /**
     * Mode 9 is handled exactly like the mission window, so confirming closes all menus.
     */
    public final TextMenu hurryWindow() {
        TextMenu window = new TextMenu(this.context);
        window.setTitle("HURRY UP!");
        window.setBody(GameText.endingMightText);
        window.setMode((byte) 9);
        window.setListener(this);
        window.setLeftLabel("CONTINUE");
        window.setRightLabel("");
        return window;
    }

    @Override
    public final void handleInput(int keyCode, SelectableMenu menu) {
        // Unmapped keys give -1, which no handler below acts on, so such a press changes nothing.
        int action = GameCanvas.toAction(keyCode);
        // The selection moves before the dispatch, so a handler that reads getSelected sees the
        // updated row.
        if (action == 0) {
            menu.selectPrevious();
        }
        if (action == 1) {
            menu.selectNext();
        }
        // dispatch on the mode set when the window was created
        switch (menu.getMode()) {
            case 0:
                actionsWindowKeyPressed(action, (TextMenu) menu);
                break;
            case 1:
                helpWindowKeyPressed(action, (TextMenu) menu);
                break;
            case 2:
                topicWindowKeyPressed(action);
                break;
            case 3:
                fairWindowKeyPressed(action);
                break;
            case 4:
                fairClosedWindowKeyPressed(action);
                break;
            case 5:
            case 6:
            case 7:
                resultWindowKeyPressed(action, menu.getMode());
                break;
            case 8:
                timeUpWindowKeyPressed(action);
                break;
            case 9:
                missionWindowKeyPressed(action);
                break;
            case 10:
                missionWindowKeyPressed(action);
                break;
            default:
                // A mode outside 0..10 fails at once.
                throw new RuntimeException("HelpScreenController.handleInput(): unknown window type");
        }
    }

    /**
     * Options are matched with ==, so a match needs the exact String instance the menu holds, such
     * as the same literal; an equal string built elsewhere reaches the exception below.
     */
    private final void actionsWindowKeyPressed(int action, TextMenu optionsWindow) {
        GameState state = context.getState();
        if (action == 4) {
            JDMidlet.getSoundEngine().play(6, 0);
            String option = optionsWindow.getSelectedItem();
            if (option == "TRADE GOODS") {
                TradeGoodsScreen tradeGoods = state.getTradeGoodsScreen();
                context.setMenu(tradeGoods);
            } else if (option == "ACQUIRE SPICE") {
                context.setMenu(state.getSpice());
            } else if ((option == "ACQUIRE MIGHT")
                            || (option == "FASHION BOTIQUE")) {
                // Both hire options share one HireMenu, and its title and cursor are reset to suit
                // whichever option opened it.
                HireMenu hireMenu = state.getHireMenu();
                hireMenu.setTitle(option);
                hireMenu.setCursor(0);
                context.setMenu(hireMenu);
            } else if (option == "RUMOURS") {
                context.setMenu(state.getRumourMenu());
            } else if (option == "BRING SPICE TO FAIR") {
                TextMenu fair = fairWindow();
                context.setMenu(fair);
            } else if (option == "VIEW ASSETS") {
                ArmyState assets = state.getPlayer();
                context.setMenu(assets);
            } else if (option == "VIEW HELP") {
                TextMenu help = helpWindow();
                context.setMenu(help);
            } else if (option == "SET SAIL") {
                // With no remaining count left, sailing is replaced by the time-up window.
                if (state.getRemaining() == 0) {
                    TextMenu timeUp = timeUpWindow();
                    context.setMenu(timeUp);
                } else {
                    CityScreen cities = state.getCityScreen();
                    context.setMenu(cities);
                }
            } else {
                throw new RuntimeException(
                        "HelpScreenController.actionsWindowKeyPressed(): unknown action");
            }
        } else if (action == 5) {
            // Action 5 leaves the action menu and closes all menus.
            context.setMenu(null);
        }
    }

    private final void helpWindowKeyPressed(int action, TextMenu helpWindow) {
        if (action == 4) {
            // topicIndex is saved before the topic opens, so leaving the topic with action 5
            // reopens the list on the same row.
            this.topicIndex = helpWindow.getSelected();
            byte index = helpWindow.getSelected();
            TextMenu topic = topicWindow(index);
            context.setMenu(topic);
        }
        // Going back also saves the row, so VIEW HELP later resumes there.
        if (action == 5) {
            this.topicIndex = helpWindow.getSelected();
            context.setMenu(this);
        }
    }

    private final void topicWindowKeyPressed(int action) {
        if (action == 4) {
            // Action 4 on a topic returns straight to the action menu, past the help list.
            context.setMenu(this);
        }
        if (action == 5) {
            TextMenu helpWindow = helpWindow();
            context.setMenu(helpWindow);
        }
    }

    private final void fairWindowKeyPressed(int action) {
        ArmyState army = context.getState().getPlayer();
        if (action == 4) {
            // The spice grade picks the result: 0, 1 or higher, traced as in resultWindow.
            int result = army.getSpiceGrade();
            TextMenu resultWindow = resultWindow(result);
            context.setMenu(resultWindow);
        }
    }

    private final void fairClosedWindowKeyPressed(int action) {
        if (action == 5) {
            context.setMenu(this);
        }
    }

    private final void resultWindowKeyPressed(int action, int resultMode) {
        // Only action 4 confirms; any other key leaves the result window open and nothing is sold.
        if (action != 4) {
            return;
        }
        ArmyState player = context.getState().getPlayer();
        switch (resultMode) {
            case 5:
                // The three branches sell for 0, 2500 and 4500 and add the matching reputation
                // from Balance.
                player.sellSpice(0);
                player.addReputation(Balance.deprecationMight);
                JDMidlet.getSoundEngine().play(5, 0);
                break;
            case 6:
                player.sellSpice(2500);
                player.addReputation(Balance.approvalMight);
                JDMidlet.getSoundEngine().play(3, 0);
                break;
            default:
                player.sellSpice(4500);
                player.addReputation(Balance.beyondExpectationMight);
                JDMidlet.getSoundEngine().play(3, 0);
                break;
        }
        // return to actions menu
        context.setMenu(this);
    }

    private final void timeUpWindowKeyPressed(int action) {
        // The steps run in this order: menus close, the state advances one tick, input is blocked
        // for 1000 ms, and the main menu is then shown.
        if (action == 4) {
            context.setMenu(null);
            context.getState().advanceTick();
            context.blockInputFor(1000L);
            context.showMainMenu(5, 0);
        } else if (action == 5) {
            // BACK returns to the action menu without ending the game.
            context.setMenu(this);
        }
    }

    /**
     * Serves both mode 9 (hurry) and mode 10 (mission); only action 4 dismisses them.
     */
    private final void missionWindowKeyPressed(int action) {
        if (action == 4) {
            context.setMenu(null);
        }
    }

    /**
     * The value 30 is put into the first placeholder of the intro text.
     */
    public final TextMenu missionWindow() {
        TextMenu window = new TextMenu(this.context);
        window.setTitle("YOUR MISSION");
        window.setBody(TextUtil.replacePlaceholders(GameText.missionIntroText, "30"));
        window.setMode((byte) 10);
        window.setListener(this);
        window.setLeftLabel("CONTINUE");
        window.setRightLabel("");
        return window;
    }

    /**
     * No data is read from input; the object is built exactly as by the one-argument constructor.
     */
    public HelpScreenController(DataInputStream input, GameScreen context) throws IOException {
        this(context);
    }
}
