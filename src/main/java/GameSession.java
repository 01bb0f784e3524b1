import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The play: one soldier against six levels of enemies. It runs on its own thread while shown.
public final class GameSession extends Canvas implements Runnable {

	OneManArmy midlet;
	boolean ready;
	// Set while the game waits behind the main menu (state 15).
	boolean paused;
	int level;	// 1..6
	int score;
	int enemiesLeft;	// still to beat in this level

	private Image img_player;
	private Image img_enemy;
	int px;
	int py;
	Vector enemies = new Vector();	// int[] {x, y}
	private Vector shots = new Vector();	// int[] {x, y}
	private int spawnWait;
	private Random random = new Random();
	private Thread thread;

	GameSession(OneManArmy midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	void load() throws IOException {
		img_player = Image.createImage("/player.png");
		img_enemy = Image.createImage("/enemy.png");
	}

	private void newField() {
		enemies.removeAllElements();
		shots.removeAllElements();
		px = getWidth() / 2 - 8;
		py = getHeight() - 30;
	}

	protected void showNotify() {
		// State 7778 has just reset the counters for a new game.
		if (OneManArmy.state == 7778) {
			newField();
		}
		resume();
	}

	protected void hideNotify() {
		thread = null;
	}

	void resume() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
			if (ready && !paused) {
				step();
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private synchronized void step() {
		// Never more enemies on the field than are still to beat, so a level ends with it empty.
		if (--spawnWait <= 0 && enemies.size() < 4 && enemies.size() < enemiesLeft) {
			enemies.addElement(new int[] {random.nextInt(getWidth() - 16), 16});
			spawnWait = 30 - 4 * level;
		}
		for (int i = shots.size() - 1; i >= 0; i--) {
			int[] s = (int[]) shots.elementAt(i);
			s[1] -= 8;
			if (s[1] < 0) {
				shots.removeElementAt(i);
			}
		}
		for (int i = enemies.size() - 1; i >= 0; i--) {
			int[] e = (int[]) enemies.elementAt(i);
			// Enemies come at the player faster on each level.
			e[0] = toward(e[0], px);
			e[1] = toward(e[1], py);
			if (Math.abs(e[0] - px) < 16 && Math.abs(e[1] - py) < 16) {
				end();
				return;
			}
			for (int j = shots.size() - 1; j >= 0; j--) {
				int[] s = (int[]) shots.elementAt(j);
				if (s[0] >= e[0] && s[0] < e[0] + 16 && s[1] >= e[1] && s[1] < e[1] + 16) {
					shots.removeElementAt(j);
					enemies.removeElementAt(i);
					score += 10;
					enemiesLeft--;
					if (enemiesLeft == 0) {
						if (level == 6) {
							end();
							return;
						}
						level++;
						enemiesLeft = 20;
					}
					break;
				}
			}
		}
	}

	private int toward(int from, int to) {
		if (from < to - level) {
			return from + level;
		}
		if (from > to + level) {
			return from - level;
		}
		return to;
	}

	private void end() {
		thread = null;
		OneManArmy.state = 19;
		midlet.display.setCurrent(midlet.gameCanvas);
	}

	protected synchronized void keyPressed(int key) {
		int action = getGameAction(key);
		if (key == KEY_STAR || key == -6) {
			OneManArmy.state = 100;
			midlet.display.setCurrent(midlet.gameCanvas);
		} else if (key == KEY_POUND || key == -7) {
			paused = true;
			OneManArmy.state = 15;
			midlet.display.setCurrent(midlet.gameCanvas);
		} else if (action == FIRE || key == KEY_NUM5) {
			shots.addElement(new int[] {px + 8, py});
		} else {
			// The manual's digits move the player too; this host maps them to no game action.
			if (action == UP || key == KEY_NUM2) {
				py -= 8;
			} else if (action == DOWN || key == KEY_NUM8) {
				py += 8;
			} else if (action == LEFT || key == KEY_NUM4) {
				px -= 8;
			} else if (action == RIGHT || key == KEY_NUM6) {
				px += 8;
			}
			px = Math.max(0, Math.min(getWidth() - 16, px));
			py = Math.max(16, Math.min(getHeight() - 16, py));
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setColor(0, 48, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(img_player, px, py, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < enemies.size(); i++) {
			int[] e = (int[]) enemies.elementAt(i);
			g.drawImage(img_enemy, e[0], e[1], Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(255, 255, 0);
		for (int i = 0; i < shots.size(); i++) {
			int[] s = (int[]) shots.elementAt(i);
			g.fillRect(s[0] - 1, s[1], 2, 6);
		}
		midlet.textRenderer.setStyle(1);
		midlet.textRenderer.drawText(g, "Yo'l: " + level, 5, 0, Graphics.LEFT | Graphics.TOP);
		midlet.textRenderer.drawText(g, "Qoldi: " + enemiesLeft, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
		midlet.textRenderer.drawText(g, "Achko: " + score, getWidth() - 5, 0, Graphics.RIGHT | Graphics.TOP);
	}
}
