import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// The game started in MicroEmulator inside the test's JVM, worked as a player works it.
final class Phone {

	// The large device's joystick
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static OneManArmy midlet;

	// Starts the MIDlet and goes the way a player does to the main menu: loading bar, sound
	// prompt answered with *, intro left with FIRE.
	static OneManArmy start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory",
					"--appclassloader", "system", "OneManArmy"});
			midlet = (OneManArmy) MIDletBridge.getCurrentMIDlet();
			waitUntil("the sound prompt", () -> OneManArmy.state == 101);
			key(Canvas.KEY_STAR);
			waitUntil("the intro", () -> OneManArmy.state == 1);
			assertEquals("* keeps the sound", 0, midlet.soundMuted);
			key(FIRE);
			waitUntil("the main menu", () -> OneManArmy.state == 2);
		}
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	// Runs r on the event thread after all that is queued there.
	static void onEventThread(Runnable r) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			r.run();
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	static void key(int... codes) throws InterruptedException {
		for (int code : codes) {
			display().keyPressed(code);
			onEventThread(() -> { });
		}
	}

	static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("never came: " + what + " (state " + OneManArmy.state + ")");
			}
		}
	}

	static void shows(Displayable d) throws InterruptedException {
		waitUntil(d.getClass().getName(), () -> midlet.display.getCurrent() == d);
	}

	// The main menu, with item as the chosen one.
	static void menu(int item) throws InterruptedException {
		OneManArmy.state = 2;
		midlet.display.setCurrent(midlet.gameCanvas);
		shows(midlet.gameCanvas);
		for (int i = 0; i < 7 && paint(midlet.gameCanvas).chosen != item; i++) {
			key(DOWN);
		}
	}

	// Presses the soft key that carries the command so labelled on the screen shown.
	static void command(String label) throws InterruptedException {
		Displayable shown = midlet.display.getCurrent();
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				onEventThread(() -> display().commandAction(c, shown));
				return;
			}
		}
		fail("no command " + label);
	}

	static Screen paint(Canvas canvas) throws InterruptedException {
		Screen screen = new Screen();
		onEventThread(() -> {
			if (canvas instanceof GameCanvas) {
				((GameCanvas) canvas).paint(screen);
			} else {
				((GameSession) canvas).paint(screen);
			}
		});
		return screen;
	}

	// Takes down what a paint draws: its text, the main menu's chosen item, the volume bar's width.
	static final class Screen extends Graphics {
		final Vector text = new Vector();
		int chosen = -1;
		int volumeBar = -1;
		private int color;

		public void setColor(int r, int g, int b) {
			color = (r << 16) | (g << 8) | b;
		}

		public void fillRect(int x, int y, int width, int height) {
			// The chosen item's stripe, from y 115 down.
			if (color == 0x740000 && y >= 115) {
				chosen = (y - 115) / 20;
			}
		}

		public void setClip(int x, int y, int width, int height) {
			if (x == 88) {
				volumeBar = width;
			}
		}

		public void drawString(String s, int x, int y, int anchor) {
			text.addElement(s);
		}

		public void setFont(Font font) {
		}

		public void drawImage(Image image, int x, int y, int anchor) {
		}

		public void drawRect(int x, int y, int width, int height) {
		}
	}
}
