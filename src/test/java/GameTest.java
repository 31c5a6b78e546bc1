import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The game itself, from the phone's keys. */
public class GameTest {

    /**
     * City indices follow the SET SAIL list, since Phone.sail presses DOWN until the selection
     * equals the index. GRAIN and SALT are ids among the seven goods.
     */
    private static final int VENICE = 0, GENUA = 1, ALEXANDRIA = 2, LONDON = 3, CONSTANTINOPLE = 4;
    private static final int GRAIN = 5, SALT = 6;

    @Test
    public void eachCityOffersItsOwnActions() {
        GameState state = Phone.play();
        String[][] actions = {
            {"TRADE GOODS", "BRING SPICE TO FAIR", "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"},
            {"RUMOURS", "ACQUIRE MIGHT", "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"},
            {"TRADE GOODS", "ACQUIRE SPICE", "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"},
            {"ACQUIRE MIGHT", "BRING SPICE TO FAIR", "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"},
            {"TRADE GOODS", "ACQUIRE MIGHT", "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"}};
        String[] names = {"VENICE", "GENUA", "ALEXANDRIA", "LONDON", "CONSTANTINOPLE"};
        for (int city : new int[] {VENICE, GENUA, ALEXANDRIA, LONDON, CONSTANTINOPLE}) {
            // The game starts in Venice, so only the other cities need a sail.
            if (city != VENICE) {
                Phone.sail(city);
            }
            Phone.press(Phone.LEFT_SOFT);
            assertSame(state.getActions(), Phone.menu());
            assertEquals(names[city], Phone.title());
            assertArrayEquals(actions[city], Phone.menu().items);
            // RIGHT_SOFT on the actions menu closes it and shows the game again.
            Phone.press(Phone.RIGHT_SOFT);
            assertNull(Phone.menu());
        }
    }

    @Test
    public void pauseShowsTheMainMenuAndResumeGoesBack() {
        GameState state = Phone.play();
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(MainMenu.getCurrent(), Phone.menu());
        assertEquals(0, MainMenu.getCurrent().getSelected());
        Phone.press(Phone.FIRE);
        assertNull(Phone.menu());
        assertSame(state, Phone.state());
    }

    @Test
    public void tradeGoodsBuysAndSells() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        TradeGoodsScreen goods = state.getTradeGoodsScreen();
        Phone.act("TRADE GOODS");
        assertSame(goods, Phone.menu());
        // Outside Constantinople, UP from the first row lands on SALT.
        Phone.press(Phone.UP);
        int price = goods.getPrice(0, SALT);
        Phone.press(Phone.RIGHT);
        assertEquals(1, player.getCargo(SALT));
        assertEquals(500 - price, player.getGold());
        // In the same season one unit sells back at the price it was bought for, so the gold
        // returns to 500.
        Phone.press(Phone.LEFT);
        assertEquals(0, player.getCargo(SALT));
        assertEquals(500, player.getGold());
        // With nothing of the good held, the left soft key buys all; once some is held, it sells
        // all.
        assertEquals("BUY ALL", goods.getLeftLabel());
        Phone.press(Phone.FIRE);
        // Buy all spends down to less than one price. This needs 500 / price to fit the 11 slots
        // of one ship, which means a salt price of at least 42. For example, a price of 42 buys 11
        // and leaves 38 gold.
        assertEquals(500 / price, player.getCargo(SALT));
        assertTrue(player.getGold() < price);
        // With the gold below the price, RIGHT buys nothing.
        Phone.press(Phone.RIGHT);
        assertEquals(500 / price, player.getCargo(SALT));
        assertEquals("SELL ALL", goods.getLeftLabel());
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, player.getCargo(SALT));
        assertEquals(500, player.getGold());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(state.getActions(), Phone.menu());
    }

    @Test
    public void buyingStopsAtTheCargoRoomAndSellingAtTheStock() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        Phone.prosper();
        int gold = player.getGold();
        Phone.act("TRADE GOODS");
        // Prospered gold buys more than the room allows, so buy all stops at the 11 slots of the
        // single ship.
        Phone.press(Phone.UP, Phone.FIRE);
        assertEquals(11, player.getCargo(SALT));
        assertEquals(0, player.freeSlots());
        // With no free slot, even one unit of GRAIN is refused.
        Phone.press(Phone.UP, Phone.RIGHT);
        assertEquals(0, player.getCargo(GRAIN));
        Phone.press(Phone.DOWN);
        // Twelve sales against a stock of 11: the last one must sell nothing and pay nothing.
        for (int i = 0; i < 12; i++) {
            Phone.press(Phone.LEFT);
        }
        assertEquals(0, player.getCargo(SALT));
        assertEquals(gold, player.getGold());
    }

    @Test
    public void shipsAreTradedInConstantinopleOnlyAndSoldOnlyWithTheirRoomFree() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        TradeGoodsScreen goods = state.getTradeGoodsScreen();
        Phone.prosper();
        Phone.act("TRADE GOODS");
        Phone.press(Phone.UP);
        assertEquals("BUY ALL", goods.getLeftLabel());
        // RIGHT then LEFT buys and sells one SALT. The two RIGHT_SOFTs close the trade screen and
        // then the actions menu.
        Phone.press(Phone.RIGHT, Phone.LEFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        assertEquals(1, player.getShips());
        Phone.sail(CONSTANTINOPLE);
        int gold = player.getGold();
        Phone.act("TRADE GOODS");
        Phone.press(Phone.UP);
        // In Constantinople, UP reaches the ship row, which has no BUY ALL.
        assertEquals("", goods.getLeftLabel());
        Phone.press(Phone.RIGHT);
        // A ship costs 500 gold and adds 11 slots, so two ships give 22.
        assertEquals(2, player.getShips());
        assertEquals(22, player.maxSlots());
        assertEquals(gold - 500, player.getGold());
        // UP returns to SALT and buys all of it. The ship is then refused for sale while its 11
        // slots are not free.
        Phone.press(Phone.UP, Phone.FIRE, Phone.DOWN, Phone.LEFT);
        assertTrue(player.freeSlots() < 11);
        assertEquals(2, player.getShips());
        Phone.press(Phone.UP);
        // Selling all 11 SALT frees the second ship's room.
        for (int i = 0; i < 11; i++) {
            Phone.press(Phone.LEFT);
        }
        gold = player.getGold();
        Phone.press(Phone.DOWN, Phone.LEFT);
        assertEquals(1, player.getShips());
        // A ship sells for the 500 it cost.
        assertEquals(gold + 500, player.getGold());
    }

    @Test
    public void rumoursTipAShortageTwoSeasonsOn() {
        GameState state = Phone.play();
        TradeGoodsScreen goods = state.getTradeGoodsScreen();
        // A tip only comes by chance, so up to ten Genua visits are tried.
        for (int visit = 0; visit < 10; visit++) {
            Phone.sail(GENUA);
            Phone.act("RUMOURS");
            assertSame(state.getRumourMenu(), Phone.menu());
            assertNotNull(state.getRumourMenu().body);
            // Closes the rumour text and then the actions menu, so the next sail can open ACTIONS.
            Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
            // The tick is read after the tip is shown, so the shortage is due at tick + 2.
            int tick = state.getTick();
            for (int id = 0; id < 7; id++) {
                if (goods.isShortageComing(tick, id)) {
                    int price = goods.getPrice(tick, id);
                    Phone.sail(LONDON);
                    // One season on, the shortage has not yet begun.
                    assertFalse(goods.isShortage(tick + 1, id));
                    Phone.sail(VENICE);
                    assertTrue(goods.isShortage(tick + 2, id));
                    assertTrue(goods.getPrice(tick + 2, id) > price);
                    // Stops at the first tipped good; the other ids are not checked.
                    return;
                }
            }
            Phone.sail(LONDON);
        }
        throw new AssertionError("no tip in ten rumours");
    }

    @Test
    public void aTipReadAgainInTheSeasonLeavesItsShortageAsItWas() {
        GameState state = Phone.play();
        RumourMenu rumours = state.getRumourMenu();
        // Alternates away and back until the game stands in Genua with a tip, not a plain rumour.
        do {
            Phone.sail(state.getCityScreen().getCity() == GENUA ? LONDON : GENUA);
        } while (state.getCityScreen().getCity() != GENUA || (Boolean) Phone.read(rumours, "plainRumours"));
        // The offer is taken before RUMOURS opens, by the index the tip names.
        TimedEvent offer = ((TimedEvent[]) Phone.read(state.getTradeGoodsScreen(), "offers"))[(Integer) Phone.read(rumours, "rumourIndex")];
        Phone.act("RUMOURS");
        Phone.press(Phone.RIGHT_SOFT);
        int price = offer.getResult();
        Object end = Phone.read(offer, "rangeEnd");
        // Reading the tip sets the shortage to start two seasons on.
        assertEquals(state.getTick() + 2, Phone.read(offer, "rangeStart"));
        for (int reading = 0; reading < 3; reading++) {
            // Only one RIGHT_SOFT came before, so the actions menu is still shown and choose works
            // without act.
            Phone.choose("RUMOURS");
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(price, offer.getResult());
            assertEquals(state.getTick() + 2, Phone.read(offer, "rangeStart"));
            assertEquals(end, Phone.read(offer, "rangeEnd"));
        }
    }

    @Test
    public void acquireMightOffersTheNextLevelOfTheOtherRowsInConstantinopleAndOfTheLowestElsewhere() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        for (int visit = 0; visit < 4; visit++) {
            // Each round compares Constantinople with another city, Genua and London in turn.
            for (int city : new int[] {CONSTANTINOPLE, visit % 2 == 0 ? GENUA : LONDON}) {
                Phone.sail(city);
                Phone.act("ACQUIRE MIGHT");
                int[] levels = (int[]) Phone.read(state.getHireMenu(), "levels");
                // with none bought, the first row is both the highest and the lowest
                int next = city == CONSTANTINOPLE ? 1 : 0;
                // The row named is offered one level above the garrison held.
                assertEquals(player.getGarrison(next) + 1, levels[next]);
                // The other row is not offered at the level already held.
                assertNotEquals(player.getGarrison(1 - next), levels[1 - next]);
                // Closes the might menu and then the actions menu.
                Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
            }
        }
    }

    @Test
    public void acquireMightBuysMightWithGold() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        Phone.sail(GENUA);
        Phone.act("ACQUIRE MIGHT");
        assertSame(state.getHireMenu(), Phone.menu());
        assertEquals("ACQUIRE MIGHT", Phone.title());
        // The first row's level 1 costs 400 of the 500 gold and adds mightGains[1].
        Phone.press(Phone.FIRE);
        assertEquals(100, player.getGold());
        assertEquals(Balance.startMight + Balance.mightGains[1], player.getReputation());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(state.getActions(), Phone.menu());
    }

    @Test
    public void acquireSpiceBuysAnOfferedConsignment() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        SpiceScreen spice = state.getSpice();
        Phone.prosper();
        Phone.sail(ALEXANDRIA);
        // Spice can be bought only while getState() is 0, so up to ten round trips wait for it.
        for (int i = 0; i < 10 && spice.getState() != 0; i++) {
            Phone.sail(VENICE);
            Phone.sail(ALEXANDRIA);
        }
        int gold = player.getGold();
        Phone.act("ACQUIRE SPICE");
        assertSame(spice, Phone.menu());
        assertEquals("BUY", spice.getLeftLabel());
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(player.hasSpice());
        // A consignment costs between 800 and 1200 gold.
        assertTrue(gold - player.getGold() >= 800 && gold - player.getGold() <= 1200);
        assertSame(state.getActions(), Phone.menu());
    }

    @Test
    public void spiceIsNotSoldOnLowMightNorWithoutTheGold() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        SpiceScreen spice = state.getSpice();
        Phone.sail(ALEXANDRIA);
        Phone.act("ACQUIRE SPICE");
        // On the starting might the left key has no label, and pressing it keeps the spice screen
        // open.
        assertEquals("", spice.getLeftLabel());
        Phone.press(Phone.LEFT_SOFT);
        assertSame(spice, Phone.menu());
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        // With might raised, only the 500 gold now stands in the way.
        player.addReputation(FixedPoint.toFixed(1));
        for (int i = 0; i < 10 && spice.getState() != 0; i++) {
            Phone.sail(VENICE);
            Phone.sail(ALEXANDRIA);
        }
        Phone.act("ACQUIRE SPICE");
        assertEquals("BUY", spice.getLeftLabel());
        assertFalse(spice.isLeftEnabled());
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(player.hasSpice());
        assertEquals(500, player.getGold());
    }

    @Test
    public void theFairJudgesTheSpiceInThreeWays() {
        GameState state = Phone.play();
        ArmyState player = state.getPlayer();
        String[] outcomes = {"DEPRECATION", "APPROVAL", "BEYOND EXPECTATION"};
        // Grades 0, 1 and 2 pay 0, 2500 and 4500 gold, each with its own might change.
        int[] gold = {0, 2500, 4500};
        int[] might = {Balance.deprecationMight, Balance.approvalMight, Balance.beyondExpectationMight};
        player.addReputation(FixedPoint.toFixed(1));
        for (int grade = 0; grade < 3; grade++) {
            // Bought at price 0, so only the fair's payment moves the gold.
            player.buySpice(grade, 0);
            int goldBefore = player.getGold();
            int mightBefore = player.getReputation();
            Phone.act("BRING SPICE TO FAIR");
            assertEquals("BRING SPICE TO FAIR", Phone.title());
            Phone.press(Phone.LEFT_SOFT);
            assertEquals(outcomes[grade], Phone.title());
            Phone.press(Phone.LEFT_SOFT);
            assertSame(state.getActions(), Phone.menu());
            assertFalse(player.hasSpice());
            assertEquals(goldBefore + gold[grade], player.getGold());
            assertEquals(mightBefore + might[grade], player.getReputation());
            // Closes the actions menu so that act can open it for the next grade.
            Phone.press(Phone.RIGHT_SOFT);
        }
    }

    @Test
    public void theFairTurnsAwayATraderWithoutSpice() {
        GameState state = Phone.play();
        Phone.sail(LONDON);
        Phone.act("BRING SPICE TO FAIR");
        assertArrayEquals(GameText.fairClosedText, ((TextMenu) Phone.menu()).body);
        // Without spice, the left key leaves the closed text in place.
        Phone.press(Phone.LEFT_SOFT);
        assertArrayEquals(GameText.fairClosedText, ((TextMenu) Phone.menu()).body);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(state.getActions(), Phone.menu());
        assertEquals(500, state.getPlayer().getGold());
    }

    @Test
    public void viewAssetsShowsTheTradersAssets() {
        GameState state = Phone.play();
        Phone.act("VIEW ASSETS");
        assertSame(state.getPlayer(), Phone.menu());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(state.getActions(), Phone.menu());
    }

    @Test
    public void viewHelpShowsATopicsText() {
        GameState state = Phone.play();
        Phone.act("VIEW HELP");
        assertEquals("HELP TOPICS", Phone.title());
        // DOWN selects the second topic, SHORTAGE.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("SHORTAGE", Phone.title());
        assertArrayEquals(GameText.shortageHelpText, ((TextMenu) Phone.menu()).body);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("HELP TOPICS", Phone.title());
        // Going back keeps the topic that was chosen.
        assertEquals(1, Phone.menu().getSelected());
        // LEFT_SOFT on a topic's text returns straight to the actions menu, not to the topics.
        Phone.press(Phone.FIRE, Phone.LEFT_SOFT);
        assertSame(state.getActions(), Phone.menu());
    }

    @Test
    public void setSailTakesTheTraderToAnotherCityInASeason() {
        GameState state = Phone.play();
        Phone.act("SET SAIL");
        assertSame(state.getCityScreen(), Phone.menu());
        // From Venice, one DOWN selects ALEXANDRIA. The voyage takes a season, so 30 remaining
        // becomes 29.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(ALEXANDRIA, state.getCityScreen().getCity());
        assertEquals(29, state.getRemaining());
        assertNull(Phone.menu());
    }

    @Test
    public void aSeasonChangesPricesAndOffers() {
        GameState state = Phone.play();
        TradeGoodsScreen goods = state.getTradeGoodsScreen();
        Phone.sail(GENUA);
        Phone.act("ACQUIRE MIGHT");
        Phone.press(Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        // Level -1 marks the row already bought in this season. A new season offers it again.
        assertEquals(-1, ((int[]) Phone.read(state.getHireMenu(), "levels"))[0]);
        int[] prices = new int[7];
        for (int id = 0; id < 7; id++) {
            prices[id] = goods.getPrice(state.getTick(), id);
        }
        Phone.sail(LONDON);
        assertNotEquals(-1, ((int[]) Phone.read(state.getHireMenu(), "levels"))[0]);
        int changed = 0;
        for (int id = 0; id < 7; id++) {
            changed += goods.getPrice(state.getTick(), id) != prices[id] ? 1 : 0;
        }
        // At least one of the seven prices moves within one season.
        assertTrue(changed > 0);
    }

    @Test
    public void theLastSeasonsEndTheGameWithGoldAndAMightBonus() {
        GameState state = Phone.play();
        while (state.getRemaining() > 0) {
            String window = Phone.sail(state.getCityScreen().getCity() == GENUA ? VENICE : GENUA);
            // A window opens on arrival only with three seasons left.
            assertEquals(state.getRemaining() == 3 ? "HURRY UP!" : null, window);
        }
        Phone.act("SET SAIL");
        assertEquals("TIME IS UP!", Phone.title());
        // Back from TIME IS UP! to the actions menu, from which SET SAIL opens it again.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(state.getActions(), Phone.menu());
        Phone.choose("SET SAIL");
        Phone.press(Phone.LEFT_SOFT);
        // Ending the game holds input until the game over page is ready.
        Phone.await(() -> (Boolean) Phone.read(Phone.screen(), "inputEnabled"));
        assertTrue(state.isFinished());
        assertSame(MainMenu.getCurrent(), Phone.menu());
        assertEquals(5, MainMenu.getCurrent().getPage());
        // The 500 gold is untouched, so the might bonus here is 30.
        assertEquals(530, Phone.read(MainMenu.getCurrent(), "total"));
    }
}
