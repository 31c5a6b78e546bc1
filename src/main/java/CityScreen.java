/*
 * Keeps the player's current port among five cities as a list in which the current city is
 * disabled, so only another port can be picked. setCity keeps the list, the city image and the
 * screen in step. handleInput moves the cursor and, on confirm, sails to the highlighted city and
 * advances game time. The city is saved as a single byte.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * City selection menu: Venice, Genua, Alexandria, London, Constantinople.
 * Holds the current city, its image and its per-city menu items.
 */
public final class CityScreen extends TextMenu implements InputHandler {

    /** Display names of the cities. */
    private static final String[] cityNames = new String[] {
            "VENICE", "GENUA",
            "ALEXANDRIA", "LONDON", "CONSTANTINOPLE"
    };

    /** Image file names in the same order as {@link #cityNames}. */
    private static final String[] cityCodes = new String[] {
            "venice", "genua", "alexandria", "london", "constantinople"
    };

    private byte city;
    private Image cityImage;

    public CityScreen(GameScreen context) {
        super(context);
        this.setTitle("SET SAIL");
        this.setItems(cityNames);
        this.setBorderColor(0x211010);
        this.setListener(this);
        this.setCity((byte) 0);
    }

    public final byte getCity() { return this.city; }

    /** Moves to a city: disables it in the list, selects it and loads its image. */
    public final void setCity(byte city) {
        // Re-enables the city being left before disabling the new one, so only the current city
        // stays disabled.
        this.setEnabled(this.city, true);
        this.setEnabled(city, false);
        this.city = city;
        // Selecting a disabled entry moves to the next enabled one, so the cursor lands on the
        // following city: from city 4 it wraps to 0.
        this.select(this.city);
        this.loadCityImage();

        // serviceRepaints waits for the pending paint, so the new image is shown before the caller
        // continues.
        this.context.repaint();
        this.context.serviceRepaints();
    }

    public final String getCityName(byte city) { return cityNames[city]; }

    /**
     * Per-city menu action labels.
     */
    public final String[] getMenuItems() {
        // City 4 and any other value take the default list; "SET SAIL" is always at index 5.
        switch (this.city) {
        case 0:
            return new String [] {
                    "TRADE GOODS", "BRING SPICE TO FAIR",
                    "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"
            };
        case 1:
            return new String [] {
                    "RUMOURS", "ACQUIRE MIGHT",
                    "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"
            };
        case 2:
            return new String [] {
                    "TRADE GOODS", "ACQUIRE SPICE",
                    "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"
            };
        case 3:
            return new String [] {
                    "ACQUIRE MIGHT", "BRING SPICE TO FAIR",
                    "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"
            };
        default:
            return new String [] {
                    "TRADE GOODS", "ACQUIRE MIGHT",
                    "VIEW ASSETS", "VIEW HELP", "", "SET SAIL"
            };
        }
    }
    
    public final Image getCityImage() { return this.cityImage; }
    private final void loadCityImage() {
        String fileName = "/" + cityCodes[this.city] + ".png";
        this.cityImage = TextUtil.loadImage(fileName);
    }

    public final void handleInput(int key, SelectableMenu menu) {
        GameState state = this.context.getState();
        HelpScreenController help = state.getActions();

        switch (GameCanvas.toAction(key)) {
        case 0:
            this.selectPrevious();
            break;

        case 1:
            this.selectNext();
            break;

        case 4:
            /* Sail to the selected city and advance time */
            JDMidlet.getSoundEngine().play(7, 10);
            this.context.disableInput();
            this.context.setMenu(null);
            // The current city is disabled, so the highlighted destination is normally another
            // port.
            this.setCity(this.selected);
            state.advanceTick();
            // The hurry window opens only when exactly three remain after this tick.
            if (state.getRemaining() == 3) {
                this.context.setMenu(help.hurryWindow());
            } else {
                this.context.setMenu(null);
            }
            this.context.enableInput();
            break;

        case 5:
            this.context.setMenu(help);
        }
    }

    /** RMS blob: just the city byte. */
    public final void save(DataOutputStream file) throws IOException {
        file.write(this.city);
    }

    public CityScreen(DataInputStream file, GameScreen context) throws IOException {
        // this(context) first sets city 0, and the saved byte then replaces it. If read() returns
        // -1 at end of stream, the cast gives an invalid city index.
        this(context);
        /* Restore saved city */
        this.setCity((byte) file.read());
    }
}
