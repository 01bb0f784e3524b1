import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public final class OneManArmy extends MIDlet {

	// GameCanvas's screen number; 0 is the loading bar.
	static int state;
	Display display;
	Font font;
	int screenWidth;
	int screenHeight;
	int soundMuted;
	TextRenderer textRenderer;
	GameCanvas gameCanvas;
	GameSession gameSession;
	NameForm nameForm;
	ScoreSubmitForm scoreSubmitForm;
	Identity identity;
	private Timer timer;

	protected void startApp() {
		// startApp runs again after a pause; everything is made only once.
		if (display == null) {
			display = Display.getDisplay(this);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			textRenderer = new TextRenderer(this);
			identity = new Identity();
			gameCanvas = new GameCanvas(this);
			// Taken before full-screen mode, so the soft-key strips that paint draws from
			// screenHeight down stay on the screen.
			screenWidth = gameCanvas.getWidth();
			screenHeight = gameCanvas.getHeight();
			gameCanvas.setFullScreenMode(true);
			gameSession = new GameSession(this);
			nameForm = new NameForm(this);
			scoreSubmitForm = new ScoreSubmitForm(this);
			display.setCurrent(gameCanvas);
			// GameCanvas moves its screens on only when it is painted.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					gameCanvas.refresh();
				}
			}, 0, 80);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (timer != null) {
			timer.cancel();
		}
	}
}
