/*
 * A 128x128 canvas that draws either a title background or the city view with a status bar,
 * overlays an optional SelectableMenu, and draws soft-key labels in a bottom strip. When a menu is
 * set, key presses go to that menu's listener; without a menu, action 4 opens the game state's
 * actions menu and action 5 returns to the main menu. showNotify, sizeChanged, showGame and
 * setMenu set the dirty flag, and paint redraws the city image only while it is set, then clears
 * it. Input can be switched off indefinitely with disableInput, or for a delay with blockInputFor.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    private JDMidlet midlet;
    private SelectableMenu menu;
    private GameState state;
    private Image background;
    private boolean showingGame;
    private boolean inputEnabled;
    private boolean dirty;
    /**
     * Loaded once when the class initialises and shared by every instance.
     */
    private static final Image mightBar = TextUtil.loadImage("/mightbar.png");

    public GameScreen(JDMidlet midlet) {
        // The constructor publishes this screen through the static GameManager.screen field before
        // any other setup.
        GameManager.screen = this;
        this.midlet = midlet;
        this.menu = null;
        this.state = null;
        this.showingGame = false;
        this.inputEnabled = true;
        loadBackground("/logo.png");
    }

    protected final void showNotify() {
        // Marks both the screen and the current menu dirty, so the first paint after the canvas
        // becomes visible again redraws everything.
        this.dirty = true;
        if (this.menu != null) {
            this.menu.markDirty();
        }
    }

    protected final void sizeChanged(int i, int i2) {
        this.dirty = true;
        if (this.menu != null) {
            this.menu.markDirty();
        }
        // Unlike showNotify, a size change forces an immediate repaint.
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Input stays off until a one-shot Timer task fires after j milliseconds. Each call creates a
     * new Timer. If scheduling throws IllegalStateException, input is turned back on at once so
     * the screen cannot stay locked.
     */
    public final void blockInputFor(long j) {
        synchronized (this) {
            this.inputEnabled = false;
            final Timer timer = new Timer();
            // Turns input back on once the delay has passed, and ends the timer's thread
            TimerTask timerTask = new TimerTask() {
                @Override
                public final void run() {
                    timer.cancel();
                    GameScreen.this.inputEnabled = true;
                    GameScreen.this.repaint();
                    GameScreen.this.serviceRepaints();
                }
            };
            try {
                timer.schedule(timerTask, j);
            } catch (IllegalStateException e) {
                this.inputEnabled = true;
            }
        }
    }

    /**
     * No timer is involved, so input stays off until enableInput is called or a pending
     * blockInputFor task fires.
     */
    public final void disableInput() {
        this.inputEnabled = false;
    }

    public final void enableInput() {
        this.inputEnabled = true;
    }

    public final void setState(GameState gameState) {
        this.state = gameState;
    }

    public final GameState getState() {
        return this.state;
    }

    public final boolean isPlaying() {
        // With no state there is no game, so the result is false.
        if (this.state != null) {
            return !this.state.isFinished();
        }
        return false;
    }

    public final void showGame() {
        // When no game is in progress, the current background and menu are kept and only a repaint
        // happens.
        if (isPlaying()) {
            this.showingGame = true;
            this.background = null;
            this.menu = null;
            this.dirty = true;
        }
        this.repaint();
        this.serviceRepaints();
    }

    public final void setMenu(SelectableMenu selectableMenu) {
        // Passing null removes the menu, and paint then falls back to the ACTIONS/PAUSE soft keys.
        this.menu = selectableMenu;
        if (this.menu != null) {
            this.menu.markDirty();
        }
        this.dirty = true;
        this.repaint();
        this.serviceRepaints();
    }

    public final JDMidlet getMidlet() {
        return this.midlet;
    }

    @Override
    protected final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 128, 128);
        if (this.showingGame) {
            // The city image is drawn at y 16, below the might bar, and only on a full redraw.
            // Otherwise its earlier pixels are left alone and only the HUD is drawn over them.
            if (this.dirty) {
                graphics.drawImage(this.state.getCityScreen().getCityImage(), 0, 16, Graphics.TOP | Graphics.LEFT);
            }
            drawHud(graphics);
        } else {
            graphics.setColor(2560787);
            graphics.fillRect(0, 0, 128, 128);
            graphics.drawImage(this.background, 20, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The 16-pixel strip from y 112 to 128 is refilled on every paint, so the soft-key labels
        // never overdraw old text.
        graphics.setColor(2166800);
        graphics.fillRect(0, 112, 128, 16);
        if (this.menu != null) {
            this.menu.paint(graphics);
            // While input is disabled the soft-key labels are hidden, even though the menu itself
            // is still painted.
            if (this.inputEnabled) {
                drawSoftKeys(this.menu.getLeftLabel(), this.menu.isLeftEnabled(), this.menu.getRightLabel(), this.menu.isRightEnabled(), graphics);
            }
        } else if (this.inputEnabled) {
            drawSoftKeys("ACTIONS", true, "PAUSE", true, graphics);
        }
        // Cleared after drawing, so the next paint is a partial one unless something marks the
        // screen dirty again.
        this.dirty = false;
    }

    @Override
    protected final void keyPressed(int i) {
        InputHandler listener;
        if (this.inputEnabled) {
            if (this.menu != null) {
                // A menu without a listener swallows every key.
                if ((listener = this.menu.getListener()) != null) {
                    listener.handleInput(i, this.menu);
                }
            } else {
                int action = GameCanvas.toAction(i);
                // Action 4 opens the actions menu. Action 5 shows the main menu on page 0 with its
                // first item selected.
                if (action == 4) {
                    setMenu(this.state.getActions());
                }
                if (action == 5) {
                    showMainMenu(0, 0);
                }
            }
            this.repaint();
            this.serviceRepaints();
        }
    }

    @Override
    protected final void keyRepeated(int i) {
        int action = GameCanvas.toAction(i);
        // Only actions 2 and 3 repeat while a key is held. They go through keyPressed, so they
        // still respect inputEnabled.
        if (action == 2 || action == 3) {
            keyPressed(i);
        }
    }

    public final void showMainMenu(int page, int selected) {
        // Leaves the game view but keeps the state, so RESUME GAME can return to it.
        this.showingGame = false;
        MainMenu mainMenu = new MainMenu(this, page, selected);
        loadBackground("/logo.png");
        setMenu(mainMenu);
    }

    private final void loadBackground(String str) {
        this.background = TextUtil.loadImage(str);
    }

    private final void drawSoftKeys(String str, boolean z, String str2, boolean z2, Graphics graphics) {
        // Each flag picks the text style: enabled labels use drawTextLeft or drawTextRight, and
        // disabled ones use drawTextBottom or drawTextBottomRight. The positions are fixed at x 5
        // and x 123, y 117.
        if (z) {
            TextUtil.drawTextLeft(str, 5, 117, graphics);
        } else {
            TextUtil.drawTextBottom(str, 5, 117, graphics);
        }
        if (z2) {
            TextUtil.drawTextRight(str2, 123, 117, graphics);
        } else {
            TextUtil.drawTextBottomRight(str2, 123, 117, graphics);
        }
    }

    public final void drawHud(Graphics graphics) {
        // The bar image is drawn first so the numbers and bars land on top of it.
        graphics.drawImage(mightBar, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawGold(graphics);
        drawCargo(graphics);
        drawTurns(graphics);
        drawMight(graphics);
    }

    private final void drawGold(Graphics graphics) {
        TextUtil.drawNumber(this.state.getPlayer().getGold(), 18, 1, graphics);
    }

    private final void drawCargo(Graphics graphics) {
        ArmyState player = this.state.getPlayer();
        int totalCargo = player.getTotalCargo();
        int maxSlots = player.maxSlots();
        TextUtil.drawNumber(totalCargo, 72, 1, graphics);
        // The width of the number is worked out from its decimal digit count. For example, a
        // totalCargo of 12 has length 2, giving 2*3+1 = 7 px, so i = 80. The slash then runs from
        // (83,1) to (80,5), and maxSlots is drawn from x 85.
        int length = ("" + totalCargo).length();
        // Digits are 3 px wide with 1 px between them
        int i = 72 + ((length * 3) + (length - 1)) + 1;
        graphics.setColor(0);
        graphics.drawLine(i + 3, 1, i, 5);
        TextUtil.drawNumber(maxSlots, i + 5, 1, graphics);
    }

    private final void drawTurns(Graphics graphics) {
        int remaining = this.state.getRemaining();
        // A negative remaining count hides the turn counter.
        if (remaining >= 0) {
            TextUtil.drawNumber(remaining, 118, 1, graphics);
        }
    }

    private final void drawMight(Graphics graphics) {
        ArmyState player = this.state.getPlayer();
        int reputation = player.getReputation();
        // Zero or negative reputation draws no bar at all.
        if (reputation <= 0) {
            return;
        }
        if (reputation > ArmyState.HIGH_LIMIT) {
            // Above HIGH_LIMIT, a single bar of length 3 × 35 = 105 px fills all three segment
            // slots.
            drawBar(14429696, 0, FixedPoint.toFixed(3), graphics);
            return;
        }
        int mightTier = player.getMightTier();
        // Each tier fills the lower segments completely, and the top segment shows the reputation
        // left after subtracting the tier. At tier 1, half a unit above 1 fills half of the second
        // 35-px segment.
        if (mightTier == 2) {
            drawBar(16742201, 0, FixedPoint.toFixed(1), graphics);
            drawBar(16729619, 1, FixedPoint.toFixed(1), graphics);
            drawBar(14429696, 2, reputation - FixedPoint.toFixed(2), graphics);
        } else if (mightTier == 1) {
            drawBar(16742201, 0, FixedPoint.toFixed(1), graphics);
            drawBar(16729619, 1, reputation - FixedPoint.toFixed(1), graphics);
        } else {
            drawBar(16742201, 0, reputation, graphics);
        }
    }

    private static final void drawBar(int i, int i2, int i3, Graphics graphics) {
        // Segment i2 starts at x 24, 59 or 94. Its length is the fixed-point value times 35,
        // floored at 1 px so even a tiny positive value stays visible.
        int i4 = 24 + (i2 * 35);
        int max = Math.max(1, FixedPoint.toInteger(FixedPoint.fixedMultiply(i3, FixedPoint.toFixed(35))));
        graphics.setColor(i);
        graphics.fillRect(i4, 9, max, 6);
    }
}
