/*
 * A TextMenu that shows one rumour on the RUMOURS panel. reset picks a trade-good index and
 * decides whether the rumour is plain talk or a trade tip, and clears the body. markDirty then
 * picks the text lazily, with the good's name substituted in. Closing a tip rumour with action 5
 * sets a shortage on that good, at most once per rumour. save and the stream constructor write and
 * read the same three fields in the same order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RumourMenu extends TextMenu implements InputHandler {
    /**
     * save writes this as a single byte, so only the low eight bits survive a save and load.
     */
    private int rumourIndex = 0;
    private boolean plainRumours;
    private boolean tipGiven = false;

    public RumourMenu(GameScreen gameScreen) {
        super(gameScreen);
        this.plainRumours = true;
        // A null body makes the first markDirty choose a text.
        this.body = null;
        setTitle("RUMOURS");
        setLeftLabel("");
        setListener(this);
    }

    @Override
    public final void markDirty() {
        super.markDirty();
        if (this.body != null) {
            // Once chosen, the text is kept across repaints, so it is not re-rolled. Only reset
            // clears it.
            return;
        }
        GameState state = this.context.getState();
        TradeGoodsScreen goods = state.getTradeGoodsScreen();
        String goodName = goods.getGoodName(this.rumourIndex);
        // The plain set has eleven texts, two of which name the good. Every one of the four tip
        // texts names it.
        String[][] strArr = this.plainRumours ? new String[][]{GameText.overhearItalianText, GameText.overhearStirlingBridge, GameText.overhearGhazanText, TextUtil.replacePlaceholders(GameText.psalmText, goodName), GameText.spiritQuoteText, GameText.overhearDoctorMirabilis, GameText.overhearZuiderZeeEvent, GameText.overhearHonestati, GameText.overhearPiedPiper, GameText.overhearKielText, TextUtil.replacePlaceholders(GameText.overhearHamburgFire, goodName)} : new String[][]{TextUtil.replacePlaceholders(GameText.shortageNewsText, goodName), TextUtil.replacePlaceholders(GameText.portWhispersText, goodName), TextUtil.replacePlaceholders(GameText.demandEventText, goodName), TextUtil.replacePlaceholders(GameText.friendTripoliText, goodName)};
        setBody(strArr[TextUtil.nextRandomInt(strArr.length)]);
    }

    @Override
    public final void handleInput(int i, SelectableMenu selectableMenu) {
        // Only action 5 closes the panel. All other keys are ignored.
        if (GameCanvas.toAction(i) != 5) {
            return;
        }
        GameState state = this.context.getState();
        // tipGiven makes sure the shortage is applied at most once per rumour, even if the panel
        // is closed again.
        if (!this.plainRumours && !this.tipGiven) {
            TradeGoodsScreen goods = state.getTradeGoodsScreen();
            goods.setShortage(state.getTick(), this.rumourIndex, 2, 2 + TextUtil.nextRandomInt(3));
            this.tipGiven = true;
        }
        this.context.setMenu(state.getActions());
    }

    public final void reset() {
        GameState state = this.context.getState();
        this.rumourIndex = state.getTradeGoodsScreen().randomIdleIndex(state.getTick());
        // The rumour is plain only when the random draw exceeds 75. Otherwise it is a tip about
        // the chosen good.
        this.plainRumours = TextUtil.nextRandomInt(100) > 75;
        this.tipGiven = false;
        this.body = null;
    }

    public final void save(DataOutputStream dataOutputStream) throws IOException {
        // The write order must match the read order in the stream constructor.
        dataOutputStream.write(this.rumourIndex);
        dataOutputStream.writeBoolean(this.plainRumours);
        dataOutputStream.writeBoolean(this.tipGiven);
    }

    public RumourMenu(DataInputStream dataInputStream, GameScreen gameScreen) throws IOException {
        // Normal construction runs first and the saved fields overwrite its defaults. The body
        // stays null, so the text is chosen again on the first markDirty.
        this(gameScreen);
        this.rumourIndex = dataInputStream.read();
        this.plainRumours = dataInputStream.readBoolean();
        this.tipGiven = dataInputStream.readBoolean();
    }
}
