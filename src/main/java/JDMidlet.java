import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet: owns the game screen, the high score handler and the sound/settings data.
 * A splash screen performs loading on start and saving on exit.
 */
public class JDMidlet extends MIDlet {
	
	/** Lazily initialized; null when startApp has not run yet. */
	private GameScreen screen = null;
	private HighScoreScreen  highScores = null;
	private static SoundEngine soundEngine = null;
	
	private boolean exitRequested = false;
	private SplashScreen splash = null;
	
	/** Upload URL read from the JAD {@code SM7-Upload-URL} property. */
	public static String serverUrl;
	
	protected final void startApp() {
		// display is null only on the first start. Later calls come after a pause and return to
		// the main menu.
		if (display == null) {
			this.display = Display.getDisplay(this);
			
			/* Initialize and show the splash screen, which will take
			 * care of initializing the rest of the game
			 */
			this.splash = new SplashScreen(SplashScreen.LOADING, this);
			display.setCurrent(splash);
		}
		else {
			System.gc();
			screen.showMainMenu(0, 0);
			display.setCurrent(screen);
		}
	}
	
	protected final void pauseApp() {}

	protected final void destroyApp(boolean unconditional) {
		// When exitRequested is set, exitGame has already run shutdown before calling
		// destroyApp(true), so the state is not saved twice.
		if (!exitRequested) {
			shutdown();
		}
	}
	
	private void shutdown() {
		// A finished game deletes its save, so the next start does not resume it. A null state
		// means no game is running and nothing is written.
		soundEngine.save();
		GameState state = screen.getState();
		if (state != null) {
			if (state.isFinished()) {
				GameState.deleteSave();
			} else {
				state.save();
			}
		}
	}

	public final void requestExit() {
		// Set before the splash is shown, so the destroyApp call from exitGame skips shutdown.
		this.exitRequested = true;
		splash.setState(SplashScreen.SHUTTING_DOWN);
		display.setCurrent(splash);
	}
	
	public final HighScoreScreen getHighScores() { return this.highScores; }
	
	public static final SoundEngine getSoundEngine() {
		return soundEngine;
	}
	
	private Display display;

    private final class SplashScreen extends GameCanvas implements Runnable {
    	
    	private int state;
    	private JDMidlet midlet;
    	private Image icon;
    	private String message;
    	
    	private static final int LOADING 			= 0;
    	private static final int SHUTTING_DOWN 	= 1;
    	
    	public SplashScreen(int state, JDMidlet game) {
    		this.setState(state);
    		this.midlet = game;
    		this.icon = TextUtil.loadImage("/ico.png");
    	}
    	
    	public final void setState(int state) {
    		this.state = state;
    		switch (this.state) {
    		case LOADING: this.message = "LOADING GAME...";
    			break;
    		default: this.message = "EXITING GAME...";
    		}
    	}
    	
    	public final void showNotify() {
    		(new Thread(this)).start();
    	}
    	
    	public final void run() {
    		long time = System.currentTimeMillis();
    		switch (this.state) {
    		case LOADING: this.loadGame(time);
    			break;
    		default: this.exitGame(time);
    		}
    	}
    	
    	/**
    	 * Initializes the game and shows the main menu once the minimum
    	 * splash time has passed.
    	 */
    	private void loadGame(long time) {
			/* Read upload URL property */
			serverUrl = getAppProperty("SM7-Upload-URL");
			
			/* Create menus and show main screen */
			screen = new GameScreen(midlet);
			highScores = new HighScoreScreen(screen);
			highScores.loadScores();
			
			// getSoundEngine returns null until this line has run.
			soundEngine = new SoundEngine();
			soundEngine.load();
			
			screen.setState(GameState.load(screen));
			screen.showMainMenu(0, 0);
			this.waitMinimumTime(time);
			display.setCurrent(screen);
			// The loading thread does not end until the game screen is actually showing.
			while (!(screen.isShown())) {
				Thread.yield();
			}
    	}
    	
    	/**
    	 * Persist settings and game state, wait before actually exiting.
    	 */
    	private void exitGame(long time) {
    		// Settings and game state are written before notifyDestroyed ends the MIDlet.
    		JDMidlet.this.shutdown();
			this.waitMinimumTime(time);
    		JDMidlet.this.destroyApp(true);
    		midlet.notifyDestroyed();
    	}
    	
    	public final void paint(Graphics g) {
    		TextUtil.drawTextCentered(this.message, 64, 25, g);
    	}
    	
        private void waitMinimumTime(long time) {
            long delta;
            // Keeps the splash up for at least 200 ms from the start of run. If the work took 50
            // ms, this sleeps 150 ms.
            if ((delta = 200 - (System.currentTimeMillis() - time)) > 0) {
                try {
                    Thread.sleep(delta);
                }
                catch (InterruptedException exception) {}
            }
        }
    }
}
