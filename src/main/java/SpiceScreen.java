/*
 * A menu screen that offers the player spice at a random grade and price, driven by a small state
 * machine. state and arrivalTick are static, so every instance shares them. State 0 means an offer
 * is up, 1 means no offer, 2 is an offer tied to arrivalTick, and 3 shows the no-spice-left text.
 * GameState calls tick once per game tick to roll a new offer. handleInput buys or returns to the
 * actions menu, and drawContent picks the text from the state and the player's might tier.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpiceScreen extends TextMenu implements InputHandler
{
    /**
     * Left edge and width of the bar drawn under the offer text, both set by layoutBar.
     */
    private int barX;
    private int barWidth;
    /**
     * Tick at which state 2 turns into 3; setState(2) sets it two ticks ahead.
     */
    private static int arrivalTick;
    /**
     * Shared by all instances and reset to 1 by every constructor, so the stream constructor must
     * read it only after calling this(gameScreen).
     */
    private static int state;
    private int grade;
    private int price;

    public SpiceScreen(final GameScreen gameScreen) {
        super(gameScreen);
        SpiceScreen.state = 1;
        this.setBorderColor(2166800);
        this.setTitle("ACQUIRE SPICE");
        this.setListener(this);
    }

    /**
     * States 0 and 1 are first cleared to 1. With might tier 0, or spice already held, nothing
     * more happens. Otherwise an offer appears 80% of the time, or 90% at might tier 2. State 3 is
     * left alone until the player leaves the screen.
     */
    public final void tick() {
        final GameState gameData = GameManager.currentGameData();
        final ArmyState player = gameData.getPlayer();
        switch (SpiceScreen.state) {
            case 0:
            case 1: {
                this.setState(1);
                if (player.getMightTier() == 0) {
                    break;
                }
                if (player.hasSpice()) {
                    return;
                }
                int chance = 80;
                if (player.getMightTier() == 2) {
                    chance = 90;
                }
                if (TextUtil.nextRandomInt(100) < chance) {
                    this.setState(0);
                    return;
                }
                break;
            }
            case 2: {
                // The test is for equality, so the switch happens only on exactly the tick two
                // after the offer. The state is assigned directly because setState rejects 3.
                if (SpiceScreen.arrivalTick == gameData.getTick()) {
                    SpiceScreen.state = 3;
                    break;
                }
                break;
            }
        }
    }

    /**
     * For states 0 and 2 this rolls a fresh grade, price and bar: state 0 draws grade 0 to 2,
     * state 2 only 1 or 2. Any value other than 0, 1 or 2, 3 included, throws
     * IllegalArgumentException.
     */
    public final void setState(final int newState) {
        SpiceScreen.state = newState;
        switch (SpiceScreen.state) {
            case 1: {
                break;
            }
            case 0: {
                this.grade = TextUtil.nextRandomInt(3);
                this.price = this.randomPrice();
                this.layoutBar();
                break;
            }
            case 2: {
                this.grade = 1 + TextUtil.nextRandomInt(2);
                this.price = this.randomPrice();
                SpiceScreen.arrivalTick = GameManager.currentGameData().getTick() + 2;
                this.layoutBar();
                break;
            }
            default: {
                throw new IllegalArgumentException("SpiceScreen.setState(): invalid state");
            }
        }
    }

    public final int getState() {
        return SpiceScreen.state;
    }

    // a price from 800 to 1200, rounded down to a multiple of 10
    private final int randomPrice() {
        // For example, a draw of 257 gives 1057, which becomes 1050.
        return (800 + TextUtil.nextRandomInt(401)) / 10 * 10;
    }

    @Override
    public final void handleInput(final int keyCode, final SelectableMenu selectableMenu) {
        final GameState gameData = GameManager.currentGameData();
        final int action = GameCanvas.toAction(keyCode);
        if (action == 4) {
            this.buy();
        }
        if (action == 5) {
            if (this.getState() == 3) {
                this.setState(1);
            }
            GameManager.setMenu(gameData.getActions());
        }
    }

    /**
     * A purchase needs might tier above 0, an open offer (state 0 or 2) and at least price gold.
     * On success it plays sound 11, passes grade and price to the player and returns to the
     * actions menu. The state itself is not changed here.
     */
    private final void buy() {
        final GameState gameData = GameManager.currentGameData();
        final ArmyState player = gameData.getPlayer();
        if (player.getMightTier() == 0) {
            return;
        }
        if ((SpiceScreen.state != 0 && SpiceScreen.state != 2) || !this.isLeftEnabled()) {
            return;
        }
        JDMidlet.getSoundEngine().play(11, 0);
        player.buySpice(this.grade, this.price);
        GameManager.setMenu(gameData.getActions());
    }

    @Override
    public final String getLeftLabel() {
        final GameState currentGameData = GameManager.currentGameData();
        final ArmyState player = currentGameData.getPlayer();
        if (player.getMightTier() == 0) {
            return "";
        }
        if (SpiceScreen.state != 0 && SpiceScreen.state != 2) {
            return "";
        }
        return "BUY";
    }

    @Override
    public final boolean isLeftEnabled() {
        final GameState currentGameData = GameManager.currentGameData();
        final ArmyState player = currentGameData.getPlayer();
        return this.price <= player.getGold();
    }

    @Override
    public final void drawContent(final Graphics graphics) {
        final GameState currentGameData = GameManager.currentGameData();
        final ArmyState player = currentGameData.getPlayer();
        this.drawTitle(graphics);
        if (player.getMightTier() == 0) {
            this.paintLocked(graphics);
            return;
        }
        switch (SpiceScreen.state) {
            case 0:
            case 2: {
                this.paintBuyOption(graphics);
                break;
            }
            case 3: {
                this.paintWaiting(graphics);
                break;
            }
            default: {
                this.paintUnavailable(graphics);
                break;
            }
        }
    }

    private final void paintBuyOption(final Graphics graphics) {
        // The price is substituted into the merchant text, and the bar is drawn from the stored
        // barX and barWidth.
        this.setBody(TextUtil.replacePlaceholders(GameText.spiceMerchantsText, this.price + ""));
        this.drawBody(graphics);
        TextUtil.drawEveImage(0, 85, this.barX, this.barWidth, graphics);
    }

    private final void paintWaiting(final Graphics graphics) {
        this.setBody(GameText.noSpiceLeftText);
        this.drawBody(graphics);
    }

    private final void paintUnavailable(final Graphics graphics) {
        this.setBody(GameText.noSpiceHearText);
        this.drawBody(graphics);
    }

    private final void paintLocked(final Graphics graphics) {
        this.setBody(GameText.overhearHaHaText);
        this.drawBody(graphics);
    }

    /**
     * The width comes from reputation, at least 5. The x position is the grade's anchor minus a
     * random offset, clamped into 0 to 117 - width. For grade 1, width 40 and offset 10: 59 - 10 =
     * 49, which lies within 0 to 77, so barX is 49. Grade 0 with offset 30 gives -10, which is
     * clamped to 0.
     */
    private final void layoutBar() {
        if (SpiceScreen.state == 0 || SpiceScreen.state == 2) {
            final ArmyState player = GameManager.currentGameData().getPlayer();
            this.barWidth = randomBarWidth(player.getReputation());
            this.barWidth = Math.max(5, this.barWidth);
            final int markerPosition = markerPosition(this.grade, this.barWidth);
            this.barX = Math.min(markerPosition, 117 - this.barWidth);
            this.barX = Math.max(this.barX, 0);
        }
    }

    /**
     * No randomness is involved: the width is 117 scaled by 5/6 minus one sixth of reputation, all
     * in FixedPoint, so a higher reputation gives a narrower bar.
     */
    private static final int randomBarWidth(final int reputation) {
        final int ratio = FixedPoint.ratio(5, 6);
        final int ratio2 = FixedPoint.ratio(1, 6);
        final int scale = ratio + FixedPoint.fixedMultiply(-ratio2, reputation);
        final int fullWidth = FixedPoint.toFixed(117);
        return FixedPoint.toInteger(FixedPoint.fixedMultiply(fullWidth, scale));
    }

    /**
     * The anchors 20, 59 and 98 belong to grade 0, grade 1 and any higher grade. A random offset
     * bounded by the width is subtracted, which shifts the bar left.
     */
    private static final int markerPosition(final int grade, final int width) {
        final int offset = TextUtil.nextRandomInt(width);
        switch (grade) {
            case 0: {
                return 20 - offset;
            }
            case 1: {
                return 59 - offset;
            }
            default: {
                return 98 - offset;
            }
        }
    }

    /**
     * Six ints, the shared statics included; the stream constructor reads them back in the same
     * order.
     */
    public final void save(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.barX);
        dataOutputStream.writeInt(this.barWidth);
        dataOutputStream.writeInt(SpiceScreen.arrivalTick);
        dataOutputStream.writeInt(SpiceScreen.state);
        dataOutputStream.writeInt(this.grade);
        dataOutputStream.writeInt(this.price);
    }

    /**
     * this(gameScreen) sets state to 1 and registers the listener first; the saved values then
     * overwrite the fields, the shared statics included.
     */
    public SpiceScreen(final DataInputStream dataInputStream, final GameScreen gameScreen) throws IOException {
        this(gameScreen);
        this.barX = dataInputStream.readInt();
        this.barWidth = dataInputStream.readInt();
        SpiceScreen.arrivalTick = dataInputStream.readInt();
        SpiceScreen.state = dataInputStream.readInt();
        this.grade = dataInputStream.readInt();
        this.price = dataInputStream.readInt();
    }
}
