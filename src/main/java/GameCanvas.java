/*
 * An abstract full-screen Nokia canvas that turns device key codes and soft-key commands into one
 * input stream: toAction reduces raw key codes to a few action codes, and commandAction feeds
 * commands into keyPressed as synthetic key codes.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public abstract class GameCanvas extends FullCanvas implements CommandListener {
    // Key identifiers
    private static final int DIGIT_1 = 49;
    /**
     * Each value is the character code of its digit, as in MIDP key codes; 7 and 9 have no
     * constant, so toAction returns -1 for them.
     */
    private static final int DIGIT_2 = 50;
    private static final int DIGIT_3 = 51;
    private static final int DIGIT_4 = 52;
    private static final int DIGIT_5 = 53;
    private static final int DIGIT_6 = 54;
    private static final int DIGIT_8 = 56;

    // Maps keyCode to an action code; returns -1 if there is no mapping
    public static final int toAction(int keyCode) {
        // Several keys share an action: -6, -5, '1' and '5' all give 4, while -1 and '2' both give
        // 0.
        switch (keyCode) {
            case -7:
                return 5;
            case -6:
                return 4;
            case -5:
                return 4;
            case -4:
                return 3;
            case -3:
                return 2;
            case -2:
                return 1;
            case -1:
                return 0;
            case DIGIT_1:
                return 4;
            case DIGIT_2:
                return 0;
            case DIGIT_3:
                return 5;
            case DIGIT_4:
                return 2;
            case DIGIT_5:
                return 4;
            case DIGIT_6:
                return 3;
            case DIGIT_8:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Neither -4711 nor -4712 is in toAction's table, so toAction maps both to -1 and subclasses
     * must test for these codes directly.
     */
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd.getPriority() == 2) {
            keyPressed(-4711);
        } else {
            keyPressed(-4712);
        }
    }
}
