/*
 * Works the main menu of the MIDlet that Phone.start launches, checking state numbers and what
 * GameCanvas paints into Phone.Screen. The tests share that MIDlet and its static state, so each
 * one first sets up the screen it needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	static OneManArmy midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Phone.start();
	}

	@Test
	public void startLeadsThroughTheSoundPromptToTheMainMenu() throws Exception {
		assertSame(midlet.gameCanvas, midlet.display.getCurrent());
		assertTrue(midlet.gameSession.ready);
		assertTrue(Phone.paint(midlet.gameCanvas).text.contains("Dunyo achkosi"));
	}

	@Test
	public void poundOnTheSoundPromptTurnsSoundOff() throws Exception {
		// From the sound prompt (101), # selects state 1 with sound muted.
		OneManArmy.state = 101;
		Phone.key(Canvas.KEY_POUND);
		assertEquals(1, OneManArmy.state);
		assertEquals(1, midlet.soundMuted);
		Phone.key(Phone.FIRE);
		Phone.waitUntil("the main menu", () -> OneManArmy.state == 2);
		assertTrue(Phone.paint(midlet.gameCanvas).text.contains("Ovoz yo'q"));
	}

	@Test
	public void upAndDownWrapAroundTheSevenItems() throws Exception {
		// The seven items, 0 to 6, wrap: UP from 0 gives 6, and DOWN from 6 gives 0.
		Phone.menu(0);
		Phone.key(Phone.UP);
		assertEquals(6, Phone.paint(midlet.gameCanvas).chosen);
		Phone.key(Phone.DOWN);
		assertEquals(0, Phone.paint(midlet.gameCanvas).chosen);
	}

	@Test
	public void soundItemTogglesSoundAndSetsTheVolumeBar() throws Exception {
		Phone.menu(2);
		// soundMuted carries over from earlier tests, so the expected value is 1 - muted.
		int muted = midlet.soundMuted;
		Phone.key(Phone.FIRE);
		assertEquals(1 - muted, midlet.soundMuted);
		Phone.Screen screen = Phone.paint(midlet.gameCanvas);
		assertTrue(screen.text.contains(muted == 0 ? "Ovoz yo'q" : "Ovoz bor"));
		// The bar is tried with sound on, so a mute just made is undone first.
		if (midlet.soundMuted == 1) {
			Phone.key(Phone.FIRE);
		}
		// Six LEFTs reach the floor of 0. Two RIGHTs give 10, which is 5 a step. Five more would
		// give 35 but stop at 25.
		Phone.key(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
		assertEquals(0, Phone.paint(midlet.gameCanvas).volumeBar);
		Phone.key(Phone.RIGHT, Phone.RIGHT);
		assertEquals(10, Phone.paint(midlet.gameCanvas).volumeBar);
		Phone.key(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(25, Phone.paint(midlet.gameCanvas).volumeBar);
	}

	@Test
	public void manualScoresAndAboutOpenAndPoundReturns() throws Exception {
		// Each of these items opens state 20 plus its index, and # returns to state 2.
		int[] items = {1, 3, 5};
		for (int i = 0; i < items.length; i++) {
			Phone.menu(items[i]);
			Phone.key(Phone.FIRE);
			assertEquals(20 + items[i], OneManArmy.state);
			Phone.key(Canvas.KEY_POUND);
			assertEquals(2, OneManArmy.state);
		}
	}
}
