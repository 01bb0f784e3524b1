/*
 * Plays GameSession through the emulator: moves, shots, a level change, the game's end, the
 * in-game menu, the # pause and the local table. Enemies are placed under the session's lock,
 * which step also holds, and the tests then wait on fields the play thread changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {

	static OneManArmy midlet;
	static GameSession session;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Phone.start();
		session = midlet.gameSession;
	}

	// The first menu item, its description (20), then FIRE through 7778 into the play.
	static void newGame() throws Exception {
		Phone.menu(0);
		Phone.key(Phone.FIRE);
		// The second FIRE passes through state 7778, so showNotify empties the field and recentres
		// the player.
		assertEquals(20, OneManArmy.state);
		Phone.key(Phone.FIRE);
		Phone.shows(session);
		assertEquals(1, session.level);
		assertEquals(0, session.score);
		assertEquals(20, session.enemiesLeft);
	}

	// Leaves one enemy on the field, dy pixels above the player.
	static int[] enemy(int dy) {
		// The enemy takes the same x, dy higher. At dy 0 it overlaps the player and ends the game
		// on the next step. At dy 100 it lies in the path of a shot from py, which climbs 8 a
		// step.
		int[] enemy = {session.px, session.py - dy};
		synchronized (session) {
			session.enemies.removeAllElements();
			session.enemies.addElement(enemy);
		}
		// The array stays live in the vector, so callers can watch its y change.
		return enemy;
	}

	static void endGame() throws Exception {
		enemy(0);
		// end sets state 19, and the canvas then goes on to 13.
		Phone.waitUntil("the score screen", () -> OneManArmy.state == 13);
		Phone.shows(midlet.gameCanvas);
	}

	@Test
	public void shotEnemiesScoreAndTheLastOfALevelStartsTheNext() throws Exception {
		newGame();
		int x = session.px;
		int y = session.py;
		// The joystick and the digits each move 8, so two presses shift 16, and the return trip
		// restores the start.
		Phone.key(Phone.LEFT, Canvas.KEY_NUM4, Phone.UP, Canvas.KEY_NUM2);
		assertEquals(x - 16, session.px);
		assertEquals(y - 16, session.py);
		Phone.key(Phone.RIGHT, Canvas.KEY_NUM6, Phone.DOWN, Canvas.KEY_NUM8);
		assertEquals(x, session.px);
		assertEquals(y, session.py);

		enemy(100);
		Phone.key(Phone.FIRE);
		Phone.waitUntil("a hit", () -> session.score == 10);
		assertEquals(19, session.enemiesLeft);

		// With one left, the hit drops enemiesLeft to 0. The level becomes 2, the count is 20
		// again and the score is 20.
		synchronized (session) {
			session.enemiesLeft = 1;
			enemy(100);
		}
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitUntil("level 2", () -> session.level == 2);
		assertEquals(20, session.enemiesLeft);
		assertEquals(20, session.score);
		assertTrue(Phone.paint(session).text.contains("Yo'l: 2"));
	}

	@Test
	public void theGameEndsOnTheScoreScreenAndANewOneStartsAfresh() throws Exception {
		newGame();
		endGame();
		newGame();
		// newField cleared the enemy endGame left. Any enemy spawned since starts at y 16, above
		// the player.
		assertTrue(session.enemies.size() <= 1);
		assertFalse(session.enemies.size() == 1 && ((int[]) session.enemies.elementAt(0))[1] >= session.py);

		// Clearing the sixth level ends the game too.
		synchronized (session) {
			session.level = 6;
			session.enemiesLeft = 1;
			enemy(100);
		}
		// At level 6, step calls end instead of raising the level.
		Phone.key(Phone.FIRE);
		Phone.waitUntil("the score screen", () -> OneManArmy.state == 13);
	}

	@Test
	public void starOpensTheInGameMenuAndDavomidanGoesOn() throws Exception {
		newGame();
		int[] enemy = enemy(150);
		Phone.key(Canvas.KEY_STAR);
		Phone.shows(midlet.gameCanvas);
		assertEquals(100, OneManArmy.state);
		assertTrue(Phone.paint(midlet.gameCanvas).text.contains("Yangi o'yin"));
		int y = enemy[1];
		// Six 50 ms ticks pass while hideNotify has stopped the play thread, so y stays unchanged.
		Thread.sleep(300);
		assertEquals("stopped while not shown", y, enemy[1]);

		// The state is not 7778, so showNotify resumes without newField, and the same array stays
		// in play.
		Phone.key(Phone.FIRE);
		Phone.shows(session);
		Phone.waitUntil("the enemy moving again", () -> enemy[1] > y);
		assertSame(enemy, session.enemies.elementAt(0));
	}

	@Test
	public void poundPausesToTheMainMenuAndDavomidanGoesOn() throws Exception {
		newGame();
		int[] enemy = enemy(150);
		// # sets paused and state 15, from which the canvas reaches the main menu.
		Phone.key(Canvas.KEY_POUND);
		Phone.waitUntil("the main menu", () -> OneManArmy.state == 2);
		assertTrue(session.paused);
		Phone.menu(0);
		assertTrue(Phone.paint(midlet.gameCanvas).text.contains("Davomidan"));
		int y = enemy[1];

		Phone.key(Phone.FIRE);
		Phone.shows(session);
		assertFalse(session.paused);
		Phone.waitUntil("the enemy moving again", () -> enemy[1] > y);
		assertSame(enemy, session.enemies.elementAt(0));
		endGame();

		// The pause (15) and the game's end (19) each made a player; the old ones are closed.
		Field players = MIDletBridge.class.getDeclaredField("players");
		players.setAccessible(true);
		assertEquals("players left open", 1, ((List) players.get(null)).size());
	}

	@Test
	public void poundOnTheScoreScreenPutsTheFiveBestInTheTable() throws Exception {
		// The scores go in out of order. # on the score screen records each one and returns to
		// state 2.
		int[] scores = {30, 50, 10};
		for (int i = 0; i < scores.length; i++) {
			session.score = scores[i];
			OneManArmy.state = 13;
			midlet.display.setCurrent(midlet.gameCanvas);
			Phone.shows(midlet.gameCanvas);
			Phone.key(Canvas.KEY_POUND);
			assertEquals(2, OneManArmy.state);
		}
		Phone.menu(3);
		Phone.key(Phone.FIRE);
		assertEquals(23, OneManArmy.state);
		java.util.List text = Phone.paint(midlet.gameCanvas).text;
		// The rows follow the Achko heading as place-then-score pairs, highest first.
		int rows = text.indexOf("Achko") + 1;
		assertEquals(Arrays.asList("1", "50", "2", "30", "3", "10", "4", "0"), text.subList(rows, rows + 8));
	}
}
