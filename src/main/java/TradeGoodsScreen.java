/*
 * Shows a trading table of seven goods, each with its current price from a per-good TimedEvent and
 * the player's stock. Below them is a ships row at a fixed 500 that the cursor only reaches in
 * city 4. Keys move the cursor, trade one unit, or trade the maximum int quantity, all through
 * ArmyState. The same TimedEvents carry shortages, scheduled with setShortage and queried with
 * isShortage and isShortageComing. Drawing repaints everything when dirty, otherwise only the old
 * and new cursor rows.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Trade goods screen: lists the seven goods with their prices and the player's
 * stock, plus a ships row; lets the player buy and sell.
 */
public final class TradeGoodsScreen extends TextMenu implements InputHandler {
	
	/**
	 * Holds ids 0..6; here it is only saved and restored.
	 */
	private int[] goods;
	/**
	 * One price event per good, indexed like GOOD_NAMES; goods sharing a factory still get their
	 * own Balance phase.
	 */
	private TimedEvent[] offers;
	/** Highlighted row; {@link #GOOD_COUNT} is the ships row. */
	private int cursor;
	
	private static final int GOOD_COUNT = 7;
	private static final String[] GOOD_NAMES = new String[] {
			"IVORY", "SILK", "CLOTH", "WINE", "METAL", "GRAIN", "SALT"
	};
	
	public TradeGoodsScreen(GameScreen context) {
		super(context);
		
		int id = 0;
		this.goods = new int[GOOD_COUNT];
		this.offers = new TimedEvent[GOOD_COUNT];
		
		for (; id < GOOD_COUNT; id++) {
			/* Initialize good info templates */
			this.goods[id] = id;
			
			switch (id) {
			case 0: this.offers[id] = TimedEvent.ivoryPrices(Balance.ivoryPhase); break;
			case 1: this.offers[id] = TimedEvent.silkAndClothPrices(Balance.silkPhase); break;
			case 2: this.offers[id] = TimedEvent.silkAndClothPrices(Balance.clothPhase); break;
			case 3: this.offers[id] = TimedEvent.wineAndMetalPrices(Balance.winePhase); break;
			case 4: this.offers[id] = TimedEvent.wineAndMetalPrices(Balance.metalPhase); break;
			case 5: this.offers[id] = TimedEvent.grainAndSaltPrices(Balance.grainPhase); break;
			default: this.offers[id] = TimedEvent.grainAndSaltPrices(Balance.saltPhase);
			}
		}
		
		this.setUp();
	}

	/**
	 * getPrice returns the value from the last update, so prices stay as they were until this or
	 * setShortage runs.
	 */
	public final void resetGoods(int tick) {
		for (int i = 0; i < this.offers.length; i++) {
			this.offers[i].update(tick);
		}
		this.cursor = 0;
	}
	
	public final String getGoodName(int id) {
		return goodNameAt(id);
	}

	/**
	 * tick is not used here.
	 */
	public final int getPrice(int tick, int id) {
		return this.offers[id].getResult();
	}
	
	public final void setShortage(int tick, int id, int delay, int seasons) {
		// Example: tick 10, delay 2 and seasons 3 set the range 12 to 15, then the update makes
		// prices reflect it at once.
		int x = tick + delay;
		this.offers[id].setRange(x, x + seasons);
		this.offers[id].update(tick);
	}
	
	public final boolean isShortageComing(int tick, int id) {
		return this.offers[id].isComing(tick);
	}
	
	public final boolean isShortage(int tick, int id) {
		return this.offers[id].isActive(tick);
	}
	
	public final int randomIndex() {
		return TextUtil.nextRandomInt(GOOD_COUNT);
	}
	
	/** Picks a random good whose offer is neither active nor expired at {@code tick}. */
	public final int randomIdleIndex(int tick) {
		int id;
		// If all seven goods are active or coming at tick, this loop never ends.
		do {
			id = this.randomIndex();
		} while (this.isShortage(tick, id) || this.isShortageComing(tick, id));
		return id;
	}
	
	public final String getLeftLabel() {
		ArmyState player = this.context.getState().getPlayer();
		// Empty on the ships row, where action 4 does nothing; otherwise it names what action 4
		// will do.
		if (this.cursor == GOOD_COUNT)
			return "";
		else if (player.getCargo(this.cursor) > 0)
			return "SELL ALL";
		return "BUY ALL";
	}
	
	public final String getRightLabel() {
		return "DONE";
	}

	protected final void drawContent(Graphics g) {
		final int y = 84;
		
		// Otherwise handleInput has set previous to the old cursor, so only that row and the new
		// one need repainting.
		if (this.dirty) {
			/* Draw everything */
			this.drawTitle(g);
			this.paintGoodRows(g);
			this.paintShipRow(g);
			TextUtil.drawTextCentered("< SELL   BUY >", 56, y, g);
		} else {
			/* Draw rows of previous and newly selected items */
			this.paintRow(this.cursor, g);
			this.paintRow(this.previous, g);
		}
	}
	
	private final void paintGoodRows(Graphics g) {
		int idx = 0;
		// Runs through GOOD_COUNT, so paintRow also draws the ships row.
		for (; idx <= GOOD_COUNT; idx++) {
			this.paintRow(idx, g);
		}
	}
	
	private final void paintRow(int idx, Graphics g) {
		if (idx == GOOD_COUNT) {
			this.paintShipRow(g);
		} else {
			// Rows are 8 px tall from y 17: good 0 at 17 and good 6 at 65; the ships row sits at
			// 76.
			final int y = 17, row = 8, col = 79, stockX = 105;
			GameState state = this.context.getState();
			ArmyState player = state.getPlayer();
			int offset = y + idx * row;
			int cargo = 0;
			
			String label = this.getGoodName(idx);
			String price = "" + this.getPrice(state.getTick(), idx);
			String stock = "...";
			
			cargo = player.getCargo(idx);
			// Clears the stock column first because new stock text may be narrower than the old.
			g.setColor(borderColor);
			g.fillRect(stockX, offset, 14, row);
			
			if (cargo > 0) {
				stock = "" + cargo;
			}
			
			if (this.isShortage(state.getTick(), idx)) {
				label = "*" + label;
			}
			
			// Caps labels at 18 characters: longer ones keep 15 plus "...".
			if (label.length() > 18) {
				label = label.substring(0, 15) + "...";
			}
			
			if (idx == this.cursor) {
				/* Highlight the selected row */
				TextUtil.drawTextAt(label, 0, offset, g);
				TextUtil.drawTextAt(price, col, offset, g);
				TextUtil.drawTextAt(stock, stockX, offset, g);
			} else {
				TextUtil.drawTextLeft(label, 0, offset, g);
				TextUtil.drawTextLeft(price, col, offset, g);
				TextUtil.drawTextLeft(stock, stockX, offset, g);
			}
		}
	}
	
	private final void paintShipRow(Graphics g) {
		final int y = 76, row = 8, col = 79, stockX = 105;
		g.setColor(borderColor);
		g.fillRect(stockX, y, 14, row);
		
		ArmyState player = this.context.getState().getPlayer();

		String label = "SHIPS";
		String price = "500";
		String stock = "" + player.getShips();
		
		if (this.cursor == GOOD_COUNT) {
			TextUtil.drawTextAt(label, 0, y, g);
			TextUtil.drawTextAt(price, col, y, g);
			TextUtil.drawTextAt(stock, stockX, y, g);
		} else {
			TextUtil.drawTextLeft(label, 0, y, g);
			// Price shown only in city 4, the only city where navigation reaches this row.
			if (super.context.getState().getCityScreen().getCity() == 4) {
				TextUtil.drawTextLeft(price, col, y, g);
			}
			TextUtil.drawTextLeft(stock, stockX, y, g);
		}
	}

	public final void handleInput(int key, SelectableMenu menu) {
		GameState state = this.context.getState();
		ArmyState player = state.getPlayer();
		HelpScreenController help = state.getActions();
		int tick = state.getTick();
		int city = state.getCityScreen().getCity();
		// Keeps the row before the move so drawContent can repaint it.
		this.previous = (byte) this.cursor;
		
		switch (GameCanvas.toAction(key)) {
		case 0: /* previous row; the ships row only exists when city is 4 */
			// Up from row 0 wraps to the ships row (7) in city 4, otherwise to SALT (6).
			if (this.cursor == 0) {
				this.cursor = (city == 4) ?
						GOOD_COUNT : GOOD_COUNT - 1;
			} else {
				this.cursor--;
			}
			break;
			
		case 1: /* next row */
			if (city == 4) {
				if (this.cursor == GOOD_COUNT) {
					this.cursor = 0;
				} else {
					this.cursor++;
				}
			} else if (this.cursor == GOOD_COUNT - 1) {
				this.cursor = 0;
			} else {
				this.cursor++;
			}
			break;
			
		case 2: /* sell one */
			if (this.cursor == GOOD_COUNT) {
				// Ships trade at a fixed 500 each; goods trade one unit at the current price.
				player.sellShip(500);
			} else {
				int price = getPrice(tick, this.cursor);
				player.sellGoods(this.cursor, 1, price);
			}
			break;
			
		case 3: /* buy one */
			if (this.cursor == GOOD_COUNT) {
				player.buyShip(500);
			} else {
				int price = getPrice(tick, this.cursor);
				player.buyGoods(this.cursor, 1, price);
			}
			break;

		case 4: /* sell all if any in stock, otherwise buy all */
			if (this.cursor == GOOD_COUNT) return;
			int price = getPrice(tick, this.cursor);
			int cargo = player.getCargo(this.cursor);
			if (cargo > 0) {
				// Integer.MAX_VALUE is passed as the unit count for a bulk trade.
				player.sellGoods(this.cursor, Integer.MAX_VALUE, price);
			} else {
				player.buyGoods(this.cursor, Integer.MAX_VALUE, price);
			}
			break;
		
		case 5: super.context.setMenu(help);
		}
	}
	
	/* RMS I/O */
	
	public final void save(DataOutputStream stream) throws IOException {
		for (int i = 0; i < GOOD_COUNT; i++) {
			// Each good's id is followed by its event state; the stream constructor reads the same
			// order, so both must change together.
			stream.writeInt(this.goods[i]);
			this.offers[i].save(stream);
		}
	}	
	
	public TradeGoodsScreen(DataInputStream stream, GameScreen context)
			throws IOException {
		// Builds default events from Balance first, then replaces each with the saved one.
		this(context);
		
		for (int i = 0; i < GOOD_COUNT; i++) {
			this.goods[i] = stream.readInt();
			this.offers[i] = new TimedEvent(stream);
		}
	}
	
	public static final String goodNameAt(int id) {
		return GOOD_NAMES[id];
	}
	
	private final void setUp() {
		this.cursor = 0;
		this.setBorderColor(0x211010);
		this.setTitle("TRADE GOODS");
		this.setListener(this);
	}
}
