/*
 * Holds one game session: a turn counter plus a set of screen and state objects that all share one
 * GameScreen. It also persists them to a one-record RMS store. advanceTick moves time forward and
 * then has each component refresh for the new tick. isFinished and getRemaining derive the end
 * from the 30-tick limit. save writes the tick and then each component into one byte array stored
 * as record 1. load opens the store, reads the record and rebuilds through the private stream
 * constructor, returning null when there is no store or reading fails. deleteSave removes the
 * store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameState
{
    /**
     * Turns elapsed, starting at 0; after construction only advanceTick changes it, and save
     * stores it as a single byte.
     */
    private int tick;
    private ArmyState player;
    private CityScreen cityScreen;
    private HireMenu hireMenu;
    private TradeGoodsScreen tradeGoodsScreen;
    private RumourMenu rumourMenu;
    private HelpScreenController actions;
    private SpiceScreen spiceScreen;

    private GameState() {
    }

    /**
     * Starts a new session at tick 0, with every component created fresh against the same
     * GameScreen.
     */
    public GameState(final GameScreen gameScreen) {
        this.tick = 0;
        this.player = new ArmyState(gameScreen);
        this.cityScreen = new CityScreen(gameScreen);
        this.hireMenu = new HireMenu(gameScreen);
        this.tradeGoodsScreen = new TradeGoodsScreen(gameScreen);
        this.rumourMenu = new RumourMenu(gameScreen);
        this.actions = new HelpScreenController(gameScreen);
        this.spiceScreen = new SpiceScreen(gameScreen);
    }

    /**
     * The game ends after the 31st call to advanceTick, when tick goes from 30 to 31; at that
     * point getRemaining returns -1.
     */
    public final boolean isFinished() {
        return this.tick > 30;
    }

    public final CityScreen getCityScreen() {
        return this.cityScreen;
    }

    public final TradeGoodsScreen getTradeGoodsScreen() {
        return this.tradeGoodsScreen;
    }

    public final ArmyState getPlayer() {
        return this.player;
    }

    public final HireMenu getHireMenu() {
        return this.hireMenu;
    }

    public final RumourMenu getRumourMenu() {
        return this.rumourMenu;
    }

    public final HelpScreenController getActions() {
        return this.actions;
    }

    public final SpiceScreen getSpice() {
        return this.spiceScreen;
    }

    public final int getTick() {
        return this.tick;
    }

    public final int getRemaining() {
        return 30 - this.tick;
    }

    /**
     * The counter moves before any component is told, so resetGoods receives the new value, e.g. 6
     * rather than 5.
     */
    public final void advanceTick() {
        ++this.tick;
        this.tradeGoodsScreen.resetGoods(this.tick);
        this.hireMenu.refresh();
        this.rumourMenu.reset();
        this.spiceScreen.tick();
        this.actions.reset();
        // On ticks 5, 10, 15 and so on, the VM is asked to collect garbage and the thread pauses
        // 50 ms; an interruption only ends the pause early.
        if (this.tick % 5 == 0) {
            System.gc();
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException ex) {}
        }
    }

    /**
     * A missing store and any other store error are both ignored, so calling this when no save
     * exists does nothing.
     */
    public static final void deleteSave() {
        try {
            RecordStore.deleteRecordStore("GAME_ENGINE_RECORD_STORE");
        }
        catch (RecordStoreNotFoundException ex) {}
        catch (RecordStoreException ex2) {}
    }

    /**
     * Any exception while building or writing the record is swallowed, so the caller is never told
     * that a save failed.
     */
    public final void save() {
        RecordStore openRecordStore = null;
        try {
            openRecordStore = RecordStore.openRecordStore("GAME_ENGINE_RECORD_STORE", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // write(int) keeps only the low eight bits, which the loading constructor reads back
            // with read() as 0 to 255.
            dataOutputStream.write(this.tick);
            this.player.save(dataOutputStream);
            this.cityScreen.save(dataOutputStream);
            this.hireMenu.save(dataOutputStream);
            this.tradeGoodsScreen.save(dataOutputStream);
            this.rumourMenu.save(dataOutputStream);
            this.spiceScreen.save(dataOutputStream);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            // the new save replaces the old one in place, which stays if it can't be written
            if (openRecordStore.getNumRecords() == 0) {
                openRecordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                // In RMS the first record added gets ID 1, so every later save overwrites that
                // same record.
                openRecordStore.setRecord(1, byteArray, 0, byteArray.length);
            }
        }
        catch (Exception ex) {}
        finally {
            if (openRecordStore != null) {
                // close until the store reports it is no longer open
                while (true) {
                    try {
                        openRecordStore.closeRecordStore();
                    }
                    catch (RecordStoreNotOpenException ex2) {
                        break;
                    }
                    catch (RecordStoreException ex3) {}
                }
            }
        }
    }

    /**
     * The store is opened without creating it, so a missing store gives null. Any other failure,
     * such as a short record, also leaves gameState null. With a single record, the enumeration
     * yields that record first.
     */
    public static final GameState load(final GameScreen gameScreen) {
        RecordStore openRecordStore = null;
        RecordEnumeration enumerateRecords = null;
        GameState gameState = null;
        try {
            openRecordStore = RecordStore.openRecordStore("GAME_ENGINE_RECORD_STORE", false);
            enumerateRecords = openRecordStore.enumerateRecords(null, null, false);
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(enumerateRecords.nextRecord()));
            gameState = new GameState(dataInputStream, gameScreen);
        }
        catch (RecordStoreNotFoundException ex) {
            return null;
        }
        catch (Exception ex2) {}
        finally {
            if (enumerateRecords != null) {
                // The enumeration is released before the store is closed.
                enumerateRecords.destroy();
            }
            if (openRecordStore != null) {
                // close until the store reports it is no longer open
                while (true) {
                    try {
                        openRecordStore.closeRecordStore();
                    }
                    catch (RecordStoreNotOpenException ex3) {
                        break;
                    }
                    catch (Exception ex4) {}
                }
            }
        }
        return gameState;
    }

    /**
     * Rebuilds each component from the stream in a fixed order. An IOException propagates to load,
     * which then returns null. An empty stream makes read() return -1 as the tick.
     */
    private GameState(final DataInputStream dataInputStream, final GameScreen gameScreen) throws IOException {
        this.tick = dataInputStream.read();
        this.player = new ArmyState(dataInputStream, gameScreen);
        this.cityScreen = new CityScreen(dataInputStream, gameScreen);
        this.hireMenu = new HireMenu(dataInputStream, gameScreen);
        this.tradeGoodsScreen = new TradeGoodsScreen(dataInputStream, gameScreen);
        this.rumourMenu = new RumourMenu(dataInputStream, gameScreen);
        this.actions = new HelpScreenController(dataInputStream, gameScreen);
        this.spiceScreen = new SpiceScreen(dataInputStream, gameScreen);
    }
}
