/*
 * Holds the player's fleet, cargo, gold, might (reputation) and three garrison levels, and draws
 * them as a status menu. Trading and purchase screens change this state through the buy, sell and
 * train methods, which keep totalCargo equal to the sum of cargo and keep cargo within ships times
 * 11 slots. Training prices come from getCost and halve each time a level is bought, because
 * costLevels counts purchases. save and the stream constructor must write and read the same fields
 * in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ArmyState extends TextMenu implements InputHandler {

    /**
     * Fleet size; buyShip stops at 9, sellShip never goes below 1, and each ship adds 11 cargo
     * slots.
     */
    private int ships;
    private int[] cargo;
    /**
     * Running sum of cargo, updated beside every cargo change so freeSlots need not add the array
     * up.
     */
    private int totalCargo;

    private int gold;
    /**
     * Fixed-point might value; addReputation clamps it at zero and getMightTier compares it with
     * the fixed-point limits below.
     */
    private int reputation;

    /**
     * Current level per garrison type, set by train to the level index just bought.
     */
    private int[] garrison;
    private int spiceGrade;
    private boolean hasSpice;

    /**
     * Fixed-point totals spent on type 0 and type 1 by train, shown scaled by percentScale in
     * drawContent.
     */
    private int spentFirst;
    private int spentSecond;

    /**
     * Per level index, one more than the number of times that level was trained; it is the
     * exponent in 2^(n-1) that divides the base price, so the first purchase costs full price, the
     * second half, the third a quarter.
     */
    private int[] costLevelsFirst;
    private int[] costLevelsSecond;

    public static final int HIGH_LIMIT = FixedPoint.toFixed(3);
    private static final int LOW_LIMIT = FixedPoint.toFixed(1);
    private static final int MID_LIMIT = FixedPoint.toFixed(2);

    public ArmyState(GameScreen nextScreen) {
        super(nextScreen);
        ships = 1;
        cargo = new int[7];
        totalCargo = 0;

        gold = 500;
        reputation = Balance.startMight;

        garrison = new int[] { Balance.startLevels[0], Balance.startLevels[1],
        Balance.startLevels[2] };

        costLevelsFirst = new int[] { 1, 1, 1, 1, 1, 1 };
        costLevelsSecond = new int[] { 1, 1, 1, 1, 1, 1 };

        spentFirst = 0;
        spentSecond = 0;

        leftLabel = "";
        borderColor = 2166800;
        setListener(this);
    }

    public final int getGold() {
        return gold;
    }

    public final int getReputation() {
        return reputation;
    }

    /**
     * Below fixed 1 gives tier 0, from 1 up to below 2 gives tier 1, and 2 or above gives tier 2.
     */
    public final int getMightTier() {
        if (reputation < LOW_LIMIT) {
            return 0;
        }
        if (reputation < MID_LIMIT) {
            return 1;
        } else {
            return 2;
        }
    }

    public final void addReputation(int quantity) {
        // The sound plays only when this gain lifts reputation from at or below HIGH_LIMIT to
        // above it, so later gains above the limit stay silent.
        if (reputation <= HIGH_LIMIT) {
            if ((reputation + quantity) > HIGH_LIMIT) {
                JDMidlet.getSoundEngine().play(8, 10);
            }
        }
        reputation += quantity;
        if (reputation < 0) {
            reputation = 0;
        }
    }

    public final void addCargo(int typeIndex, int quantity) {

        cargo[typeIndex] += quantity;
        totalCargo += quantity;
    }

    public final boolean hasSpice() {
        return hasSpice;
    }

    public final int getSpiceGrade() {
        return spiceGrade;
    }

    public final int getCargo(int typeIndex) {
        return cargo[typeIndex];
    }

    public final int getTotalCargo() {
        return totalCargo;
    }

    public final int getShips() {
        return ships;
    }

    /**
     * Does nothing at 9 ships or when gold is short, so callers cannot tell success from refusal.
     */
    public final void buyShip(int cost) {
        if (ships >= 9) {
            return;
        }

        if (gold < cost) {
            return;
        }
        gold -= cost;
        ships++;
    }

    public final void sellShip(int moneySpent) {
        if (ships == 1) {
            return;
        }

        // Removing a ship removes 11 slots, so a full ship's worth must be free first; otherwise
        // totalCargo would exceed maxSlots.
        if (freeSlots() < 11) {
            return;
        }
        ships--;
        gold += moneySpent;
    }

    public final void buySpice(int grade, int money) {
    	GameState game = GameManager.currentGameData();
        SpiceScreen spiceScreen = game.getSpice();

        // Only one spice lot can be held; a second purchase is ignored while hasSpice is set.
        if (money <= gold && !hasSpice) {
            gold -= money;
            hasSpice = true;
            spiceGrade = grade;

            spiceScreen.setState(1);
        }
    }

    public final void sellSpice(int money) {
        if (hasSpice) {
            hasSpice = false;
            gold += money;
        }
    }

    public final int freeSlots() {
        return maxSlots() - totalCargo;
    }

    public final int maxSlots() {
        return ships * 11;
    }

    /**
     * Buys the smallest of the requested quantity, free slots and affordable units; gold 100, unit
     * cost 30, 5 free slots and quantity 10 give min(5, 3, 10) = 3 units for 90 gold. unitCost
     * must not be zero, since gold is divided by it.
     */
    public final void buyGoods(int good, int quantity, int unitCost) {
        int maxUnits = gold / unitCost;
        int handlingCapacity = freeSlots();
        handlingCapacity = Math.min(handlingCapacity, maxUnits);
        handlingCapacity = Math.min(handlingCapacity, quantity);

        int totalCost = handlingCapacity * unitCost;
        gold -= totalCost;
        cargo[good] += handlingCapacity;
        totalCargo += handlingCapacity;
    }

    public final void sellGoods(int good, int quantity, int unitCost) {

        // Selling more than is held sells only what is held, so cargo never goes negative.
        quantity = Math.min(quantity, cargo[good]);
        cargo[good] -= quantity;
        totalCargo -= quantity;

        int totalValue = quantity * unitCost;
        gold += totalValue;
    }

    public final int getGarrison(int i) {
        return garrison[i];
    }

    public final boolean tryBuy(int option, int levelIndex, int cost) {

        // Ship purchases are refused at 9 ships here too, so a true result means the purchase went
        // through.
        if ((cost > gold) || ((option == 2) && (ships >= 9))) {

            return false;
        }

        if (option == 2) {
            buyShip(cost);
        } else {

            gold -= cost;
            train(option, levelIndex);
        }
        return true;
    }

    /**
     * Computes a to the power b by recursion for b of zero or more; getCost and train call it with
     * base 2.
     */
    private int power(int a, int b) {
        if (b == 0) {
            return 1;
        }
        if (b > 0) {
            return a * power(a, b - 1);
        }
        return a;
    }

    public final int getCost(int typeIndex, int i) {
        int unitCost = 0;
        int division = 0;

        if (typeIndex == 0) {
            division = FixedPoint.toFixed(power(2, costLevelsFirst[i] - 1));
        }

        if (typeIndex == 1) {
            division = FixedPoint.toFixed(power(2, costLevelsSecond[i] - 1));
        }

        // Base gain for level i divided by 2^(purchases), then scaled by percentScale; a second
        // purchase uses divisor 2 and so half the first price.
        unitCost = FixedPoint.fixedDivide(Balance.mightGains[i], division);
        unitCost = FixedPoint.fixedMultiply(unitCost, Balance.percentScale);
        // A scaled value of exactly 50 is returned as 50; any other is rounded down by toInteger
        // and raised by 1, so 20 gives 21.
        if (FixedPoint.toInteger(unitCost) == 50) {
            return 50;
        }
        return FixedPoint.toInteger(unitCost) + 1;
    }

    public final void train(int typeIndex, int n) {
        if (typeIndex != 2) {

            int standardCost = 0;

            if (typeIndex == 0) {
                int division = FixedPoint.toFixed(power(2, costLevelsFirst[n] - 1));

                standardCost = FixedPoint.fixedDivide(
                        Balance.mightGains[n], division);
                // The cost is added in fixed point, and the increment adds one raw fixed-point
                // unit on top.
                spentFirst += standardCost;
                spentFirst++;
                costLevelsFirst[n]++;
            }
            if (typeIndex == 1) {
                int division = FixedPoint.toFixed(power(2, costLevelsSecond[n] - 1));

                standardCost = FixedPoint.fixedDivide(
                        Balance.mightGains[n], division);
                spentSecond += standardCost;
                spentSecond++;
                costLevelsSecond[n]++;
            }

            // The garrison level becomes the level just trained, even if lower than before, and
            // the unscaled cost is added to might.
            garrison[typeIndex] = n;
            reputation += standardCost;

            return;
        }
        // Type 2 only adds a ship; no gold is taken and no 9-ship limit is checked here, so
        // callers handle both.
        ships++;
    }

    public final void drawContent(Graphics g) {

        int y;
        // Icons go 30 pixels apart from y 10; the final translate of -70 undoes 10 + 30 + 30 so
        // the text below uses the original origin.
        g.translate(0, 10);
        HireMenu.paintIcon(0, garrison[0], true, g);
        g.translate(0, 30);
        HireMenu.paintIcon(1, garrison[1], true, g);
        g.translate(0, 30);
        HireMenu.paintIcon(2, garrison[2], true, g);
        g.translate(0, -70);

        TextUtil
            .drawTextCentered(
                "" + FixedPoint.toInteger(FixedPoint.fixedMultiply(spentFirst, Balance.percentScale)),
                    22, 31, g);
        TextUtil
            .drawTextCentered(
                "" + FixedPoint.toInteger(FixedPoint.fixedMultiply(spentSecond, Balance.percentScale)),
                    22, 61, g);

        TextUtil.drawTextCentered("" + ships, 22, 84, g);

        String title;
        String[] description;
        switch (getMightTier()) {

        case 0:

            title = "LOW MIGHT";
            description = GameText.mightLowText;
            break;
        case 2:

            title = "GREAT MIGHT";
            description = GameText.powerfulTradersText;
            break;
        default:

            title = "MEDIUM MIGHT";
            description = GameText.ambitionIntroText;
            break;
        }
        y = 10;
        TextUtil.drawTextLeft(title, 40, y, g);

        y += 15;

        TextUtil.drawLines(description, 40, y, g);
    }

    /**
     * Only the back action reacts; it returns to the current game's actions menu.
     */
    public final void handleInput(int i, SelectableMenu m) {
        int input;

        input = GameCanvas.toAction(i);
        // 5 is the back action
        if (input == 5) {

        	GameState game 		= 	GameManager.currentGameData();
            HelpScreenController actions = 	game.getActions();
            GameManager.setMenu(actions);
        }
    }

    public final void save(DataOutputStream output) throws IOException {
        // write keeps only the low 8 bits, so ships, spiceGrade, garrison levels, cargo counts and
        // cost levels must lie in 0..255 to survive a save; the rest use four-byte ints.
        output.write(ships);
        output.write(spiceGrade);
        output.write(garrison[0]);
        output.write(garrison[1]);

        for (int i = 0; i < cargo.length; i++) {
            output.write(cargo[i]);
        }

        output.writeBoolean(hasSpice);
        output.writeInt(gold);
        output.writeInt(reputation);

        for (int i = 0; i < costLevelsFirst.length; i++) {
            output.write(costLevelsFirst[i]);
        }

        for (int i = 0; i < costLevelsSecond.length; i++) {
            output.write(costLevelsSecond[i]);
        }

        output.writeInt(spentFirst);
        output.writeInt(spentSecond);
    }

    /**
     * Starts from the plain constructor's defaults, then overwrites fields in the order save wrote
     * them; garrison[2] is not in the stream and keeps its starting value.
     */
    public ArmyState(DataInputStream input, GameScreen nextScreen)
    throws IOException {
        this(nextScreen);

        ships = input.read();
        spiceGrade = input.read();
        garrison[0] = input.read();
        garrison[1] = input.read();

        // addCargo rebuilds totalCargo from the loaded counts, which is why it is not saved.
        for (int i = 0; i < cargo.length; i++) {
            addCargo(i, input.read());
        }

        hasSpice = input.readBoolean();
        gold = input.readInt();
        reputation = input.readInt();

        for (int i = 0; i < costLevelsFirst.length; i++) {
            costLevelsFirst[i] = input.read();
        }

        for (int i = 0; i < costLevelsSecond.length; i++) {
            costLevelsSecond[i] = input.read();
        }

        spentFirst = input.readInt();
        spentSecond = input.readInt();
    }
}
