/*
 * Offers three purchases per visit: a bribe row, a hire row and a ship row, each with a level held
 * in levels. refresh chooses the offered levels from the player's garrison and the current city,
 * the cursor moves only over rows still on offer, and a selection goes to ArmyState.tryBuy, which
 * takes the gold and applies the gain. A bought row is marked -1 so it shows a status word and is
 * skipped; the ship row is marked -2 when the fleet is full. Drawing is either a full repaint or,
 * when not dirty, a repaint of just the old and new cursor rows.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HireMenu extends TextMenu implements InputHandler {

    /**
     * Indexed by offered level, 0 to 5, to name the hire and bribe rows.
     */
    private final static String[] HIRE_NAMES =
    { "SHIPCREW", "THUGS", "MILITIA", "MERCENARIES", "KNIGHTS", "CRUSADERS" };

    private final static String[] BRIBE_NAMES =
    { "CITIZENS", "TRADERS", "NOBLEMEN", "BARON", "KINGS", "THE CHURCH" };

    /**
     * Offered level for each row as picked by refresh; entries 0 and 1 are copied into levels.
     */
    private int[] costs;
    // -1: already taken, -2: not offered
    private int[] levels;

    /**
     * When it equals the current tick, getCost halves every price shown; starts at -1.
     */
    private int discountIndex;

    private int cursor;
    /**
     * Row the cursor left on the last input, repainted in drawContent's partial path so its old
     * highlight is cleared.
     */
    private int previousCursor;

    public HireMenu(GameScreen nextScreen) {
	super(nextScreen);
	setListener(this);
	leftLabel = "BUY";
	cursor = 0;
	costs = new int[] { Balance.startLevels[0], Balance.startLevels[1],
		Balance.startLevels[2] };
	levels = new int[] { 0, 0, 0 };
	discountIndex = -1;
    }

    public final void setCursor(int index) {
	cursor = index;
	// Without this guard the loop would never end when no row can be chosen; otherwise it walks
	// forward, wrapping, to the first row still on offer.
	if (!allUnavailable()) {
	    while ((levels[cursor] == -1) || (levels[cursor] == -2)) {
		cursor++;
		if (cursor == levels.length) {
		    cursor = 0;
		}
	    }
	}
    }

    private int getCost(int month, int levelIndex) {
	int result = Balance.mightCosts[levelIndex];
	// Integer halving, so a base price of 75 shows as 37.
	if (discountIndex == month) {

	    result /= 2;
	}
	return result;
    }

    private int getLevelValue(int i, int levelIndex) {

	// Asks the player's cost table with the row number as training type, so rows 0 and 1 follow
	// separate purchase counts.
	return GameManager.currentGameData().getPlayer().getCost(i,
		levelIndex);
    }

    public final void refresh() {
	// Resets levels[2] to 0 so the ship row is offered again, while the switches below overwrite
	// rows 0 and 1.
	selected = 0;

	levels[2] = 0;
	byte city = GameManager.currentGameData().getCityScreen()
		.getCity();

	// In city 4 the row where the player's garrison is highest gets a random other level and the
	// rest get their next level; elsewhere the row where it is lowest gets its next level and the
	// other two get random levels.
	if (city == 4) {

	    switch (highestIndex()) {
		case 0:
		    costs[0] = randomOtherLevel(0);
		    costs[1] = clampedLevel(1);
		    costs[2] = clampedLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
		case 1:
		    costs[0] = clampedLevel(0);
		    costs[1] = randomOtherLevel(1);
		    costs[2] = clampedLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
		default:
		    costs[0] = clampedLevel(0);
		    costs[1] = clampedLevel(1);
		    costs[2] = randomOtherLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
	    }
	} else {

	    switch (lowestIndex()) {
		case 0:
		    costs[0] = clampedLevel(0);
		    costs[1] = randomOtherLevel(1);
		    costs[2] = randomOtherLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
		case 1:
		    costs[0] = randomOtherLevel(0);
		    costs[1] = clampedLevel(1);
		    costs[2] = randomOtherLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
		default:
		    costs[0] = randomOtherLevel(0);
		    costs[1] = randomOtherLevel(1);
		    costs[2] = clampedLevel(2);
		    levels[0] = costs[0];
		    levels[1] = costs[1];
		    break;
	    }
	}
	// Checked after the offers so a fleet of 9 ships hides the ship row.
	if (GameManager.currentGameData().getPlayer().getShips() >= 9) {
	    levels[2] = -2;
	}
    }

    private final int lowestIndex() {

	int nextState = 4711;
	int lowestCost = Integer.MAX_VALUE;

	for (int i = 0; i < 3; i++) {
	    int c = GameManager.currentGameData().getPlayer()
		    .getGarrison(i);

	    // Strict comparison keeps the first of equal values: garrison {2, 2, 1} gives 2 here and 0
	    // in highestIndex.
	    if (c < lowestCost) {
		lowestCost = c;
		nextState = i;
	    }
	}
	return nextState;
    }

    private final int highestIndex() {

	int nextState = 4711;
	int highestCost = Integer.MIN_VALUE;

	for (int i = 0; i < 3; i++) {
	    int c = GameManager.currentGameData().getPlayer()
		    .getGarrison(i);

	    if (c > highestCost) {
		highestCost = c;
		nextState = i;
	    }
	}
	return nextState;
    }

    /**
     * Next level above the player's current one, capped at 5, the top index of the name tables; 3
     * gives 4 and 5 stays 5.
     */
    private final int clampedLevel(int currentIndex) {

	int result = GameManager.currentGameData().getPlayer()
		.getGarrison(currentIndex);
	result++;
	result = Math.min(result, 5);
	return result;
    }

    private final int randomOtherLevel(int currentIndex) {
	int current = GameManager.currentGameData().getPlayer()
		.getGarrison(currentIndex);
	int next = current;

	// Redraws until the level differs from the player's current level for that row, so the offer
	// is never the level already held.
	while (next == current) {
	    next = TextUtil.nextRandomInt(6);
	}
	return next;
    }

    public final boolean isLeftEnabled() {
	int levelIndex;
	int cost;
	// Taken rows cannot be bought; otherwise enabled when the full base price, without the
	// discount, is within the player's gold.
	if ((levelIndex = levels[cursor]) == -1) {
	    return false;
	}

	cost = Balance.mightCosts[levelIndex];

	if (cost <= GameManager.currentGameData().getPlayer()
		.getGold()) {
	    return true;
	} else {
	    return false;
	}
    }

    public final void drawContent(Graphics g) {

	// When nothing else changed, only the rows under the new and old cursor are repainted.
	if (!dirty) {
	    paintRow(cursor, g);
	    paintRow(previousCursor, g);
	    return;
	}

	int month;
	month = GameManager.currentGameData().getTick();
	drawTitle(g);
	int y;
	for (int i = 0; i < 3; i++) {
	    // Each row is 30 pixels tall below a 16-pixel header; the origin is moved to the row and
	    // moved back before the next one.
	    y = i * 30 + 16;
	    int level = levels[i];
	    int levelPlayer = GameManager.currentGameData()
		    .getPlayer().getGarrison(i);

	    g.translate(0, y);
	    paintIcon(i, levelPlayer, false, g);
	    // Taken or hidden rows show only a status word, so their level is never used to index the
	    // name tables.
	    if ((level == -1) || (level == -2)) {
		switch (i) {
		    case 0:
			TextUtil.drawTextBottom("BRIBED", 44, 8, g);
			break;
		    case 1:
			TextUtil.drawTextBottom("HIRED", 44, 8, g);
			break;
		    default:
			if (level == -2) {
			    TextUtil.drawTextBottom("NOT AVAILABLE", 44, 8, g);
			} else {
			    TextUtil.drawTextBottom("BOUGHT", 44, 8, g);
			}
			break;
		}
		g.translate(0, -y);
		continue;
	    }
	    String levelText2 = "";
	    // The might label appears only when the offered level differs from the player's current
	    // one.
	    if (levelPlayer > level) {
		levelText2 = "MIGHT";
	    }
	    if (levelPlayer < level) {
		levelText2 = "MIGHT";
	    }

	    switch (i) {
		case 0:
		    if (cursor == 0) {
			TextUtil.drawTextAt(getCost(month, level) + " "
				+ "GOLD", 44, 0, g);
			TextUtil.drawTextAt("BRIBE " + BRIBE_NAMES[level], 44,
				8, g);
			TextUtil.drawTextAt(getLevelValue(i, level) + " "
				+ levelText2, 44, 16, g);
		    } else {
			TextUtil.drawTextLeft(getCost(month, level) + " "
				+ "GOLD", 44, 0, g);
			TextUtil.drawTextLeft("BRIBE " + BRIBE_NAMES[level],
				44, 8, g);
			TextUtil.drawTextLeft(getLevelValue(i, level) + " "
				+ levelText2, 44, 16, g);
		    }
		    break;
		case 1:
		    if (cursor == 1) {
			TextUtil.drawTextAt(getCost(month, level) + " "
				+ "GOLD", 44, 0, g);
			TextUtil.drawTextAt("HIRE " + HIRE_NAMES[level], 44, 8,
				g);
			TextUtil.drawTextAt(getLevelValue(i, level) + " "
				+ levelText2, 44, 16, g);
		    } else {
			TextUtil.drawTextLeft(getCost(month, level) + " "
				+ "GOLD", 44, 0, g);
			TextUtil.drawTextLeft("HIRE " + HIRE_NAMES[level], 44,
				8, g);
			TextUtil.drawTextLeft(getLevelValue(i, level) + " "
				+ levelText2, 44, 16, g);
		    }
		    break;
		default:

		    // The ship row shows the fixed 500 gold text rather than a getCost price.
		    if (GameManager.currentGameData().getPlayer()
			    .getShips() <= 9) {
			if (cursor == 2) {
			    TextUtil.drawTextAt("500 GOLD", 44, 0,
				    g);
			    TextUtil.drawTextAt("BUY 1 SHIP", 44, 8, g);
			} else {
			    TextUtil.drawTextLeft("500 GOLD", 44,
				    0, g);
			    TextUtil.drawTextLeft("BUY 1 SHIP", 44, 8, g);
			}
		    }
		    break;
	    }
	    g.translate(0, -y);
	}
    }

    private final void paintRow(int i, Graphics g) {
	// Clears the row with the background colour before redrawing; the ship row has two text lines,
	// so 16 pixels, the others three, so 24.
	g.setColor(2166800);

	int month;
	month = GameManager.currentGameData().getTick();
	int y = i * 30 + 16;
	int level = levels[i];
	int levelPlayer = GameManager.currentGameData().getPlayer()
		.getGarrison(i);

	String levelText = "";
	g.setColor(2166800);

	if (i == 2) {
	    g.fillRect(44, y, 74, 16);
	} else {
	    g.fillRect(44, y, 74, 24);
	}

	if (levelPlayer > level) {
	    levelText = "MIGHT";
	}
	if (levelPlayer < level) {
	    levelText = "MIGHT";
	}
	if ((level == -1) || (level == -2)) {
	    switch (i) {
		case 0:
		    TextUtil.drawTextBottom("BRIBED", 44, y + 8, g);
		    break;
		case 1:
		    TextUtil.drawTextBottom("HIRED", 44, y + 8, g);
		    break;
		default:
		    if (level == -2) {
			TextUtil.drawTextBottom("NOT AVAILABLE", 44, y + 8, g);
		    } else {
			TextUtil.drawTextBottom("BOUGHT", 44, y + 8, g);
		    }
		    break;
	    }
	    return;
	}

	// Coordinates here carry the row offset y directly instead of translating the origin as
	// drawContent does.
	switch (i) {
	    case 0:
		if (cursor == 0) {
		    TextUtil.drawTextAt(getCost(month, level) + " "
			    + "GOLD", 44, y, g);
		    TextUtil.drawTextAt("BRIBE " + BRIBE_NAMES[level], 44,
			    y + 8, g);
		    TextUtil.drawTextAt(getLevelValue(i, level) + " "
			    + levelText, 44, y + 16, g);
		} else {
		    TextUtil.drawTextLeft(getCost(month, level) + " "
			    + "GOLD", 44, y, g);
		    TextUtil.drawTextLeft(	"BRIBE " + BRIBE_NAMES[level], 44,
			    y + 8, g);
		    TextUtil.drawTextLeft(getLevelValue(i, level) + " "
			    + levelText, 44, y + 16, g);
		}
		break;
	    case 1:
		if (cursor == 1) {
		    TextUtil.drawTextAt(getCost(month, level) + " "
			    + "GOLD", 44, y, g);
		    TextUtil.drawTextAt("HIRE " + HIRE_NAMES[level], 44, y + 8,
			    g);
		    TextUtil.drawTextAt(getLevelValue(i, level) + " "
			    + levelText, 44, y + 16, g);
		} else {
		    TextUtil.drawTextLeft(getCost(month, level) + " "
			    + "GOLD", 44, y, g);
		    TextUtil.drawTextLeft(	"HIRE " + HIRE_NAMES[level], 44,
			    y + 8, g);
		    TextUtil.drawTextLeft(getLevelValue(i, level) + " "
			    + levelText, 44, y + 16, g);
		}
		break;
	    default:

		if (GameManager.currentGameData().getPlayer()
			.getShips() < 9) {
		    if (cursor == 2) {
			TextUtil.drawTextAt("500 GOLD", 44, y, g);
			TextUtil.drawTextAt("BUY 1 SHIP", 44, y + 8, g);
		    } else {
			TextUtil.drawTextLeft("500 GOLD", 44, y, g);
			TextUtil.drawTextLeft("BUY 1 SHIP", 44, y + 8, g);
		    }
		}
		break;
	}
    }

    public static final void paintIcon(int i, int level, boolean highlight,
	    Graphics g) {
	Image aux = TextUtil.loadImage("/clothes.png");

	// The image holds one 30-pixel band per row; with the clip at 25 by 30 and the image shifted
	// up by i * 30, only band i shows, so i = 2 draws from y -60. The previous clip is restored
	// afterwards.
	int y = -i * 30;
	int x = 0;

	int clipX = g.getClipX();
	int clipY = g.getClipY();
	int clipWidth = g.getClipWidth();
	int clipHeight = g.getClipHeight();
	g.setClip(0, 0, 25, 30);

	g.drawImage(aux, x, y, Graphics.TOP + Graphics.LEFT);

	g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void handleInput(int i, SelectableMenu m) {

	GameState game 			= 	GameManager.currentGameData();
	ArmyState player 	=	game.getPlayer();
	int 			pressed;

	pressed = GameCanvas.toAction(i);

	// Stored before the cursor moves so the partial repaint can clear the old row.
	previousCursor = cursor;

	// action codes: 0 up, 1 down, 4 select, 5 back
	if ((pressed == 0) && (!allUnavailable())) {

	    // Moves with wrap-around, skipping rows marked -1 or -2; the allUnavailable check prevents
	    // an endless loop.
	    do {
		cursor--;
		if (cursor < 0) {
		    cursor = levels.length - 1;
		}
	    } while ((levels[cursor] == -1) || (levels[cursor] == -2));
	}
	if ((pressed == 1) && (!allUnavailable())) {
	    do {
		cursor++;
		if (cursor == levels.length) {
		    cursor = 0;
		}
	    } while ((levels[cursor] == -1) || (levels[cursor] == -2));
	}

	if (pressed == 4) {
	    if (allUnavailable()) {
		return;
	    }

	    int month = GameManager.currentGameData().getTick();
	    int level = levels[cursor];

	    // The cursor row doubles as the purchase option: 0 and 1 train garrison types, 2 buys a
	    // ship.
	    boolean bought = player.tryBuy(cursor, level,
		    getCost(month, level));
	    if (bought) {

		levels[cursor] = -1;
		JDMidlet.getSoundEngine().play(11, 0);
	    }
	    if (bought && (!allUnavailable())) {
		do {
		    // From row 1 with the ship row hidden, jump to row 0, because this loop skips only -1
		    // and would stop on the -2 row.
		    if (cursor == 1 && levels[2] == -2) {
			cursor = 0;
		    } else {
			cursor++;
			if (cursor == levels.length) {
			    cursor = 0;
			}
		    }

		} while (levels[cursor] == -1);
	    }
	}

	if (pressed == 5) {
	    GameManager.setMenu(game.getActions());
	}
    }

    /**
     * True when both garrison rows are taken and the ship row is taken or not offered.
     */
    private final boolean allUnavailable() {
	if ((levels[0] == -1) && (levels[1] == -1)
		&& ((levels[2] == -1) || (levels[2] == -2))) {
	    return true;
	}
	return false;
    }

    /**
     * Writes seven ints in the order the stream constructor reads them.
     */
    public final void save(DataOutputStream output) throws IOException {

	output.writeInt(costs[0]);
	output.writeInt(costs[1]);
	output.writeInt(costs[2]);
	output.writeInt(levels[0]);
	output.writeInt(levels[1]);
	output.writeInt(levels[2]);
	output.writeInt(discountIndex);
    }

    public HireMenu(DataInputStream input, GameScreen nextScreen)
    throws IOException {
	this(nextScreen);

	// Each value is read as an int and narrowed to a byte, so only values in -128..127 survive a
	// save; setCursor then moves the cursor onto the first row still offered.
	costs[0] = (byte) input.readInt();
	costs[1] = (byte) input.readInt();
	costs[2] = (byte) input.readInt();
	levels[0] = (byte) input.readInt();
	levels[1] = (byte) input.readInt();
	levels[2] = (byte) input.readInt();
	discountIndex = (byte) input.readInt();
	setCursor(0);

    }
}
