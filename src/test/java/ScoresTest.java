/*
 * Sends scores over HTTP and reads the world table against stubs/ScoreServer.java, run as its own
 * java process on a free local port. The MIDlet's requests reach a server through the
 * http.proxyHost and http.proxyPort properties, so each test picks one by setting the port first.
 * The choice is that process, a port with no listener, or an HttpServer that holds its reply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ScoresTest {

	static OneManArmy midlet;
	static Process standIn;
	static int port;

	@BeforeClass
	public static void start() throws Exception {
		// The probe socket closes before the port is returned, so ScoreServer can bind it.
		port = freePort();
		// The stand-in as the README starts it.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
				.redirectErrorStream(true).start();
		// ScoreServer prints one line once it is listening, so reading that line waits until
		// requests can land.
		new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		midlet = Phone.start();
	}

	@AfterClass
	public static void stop() {
		standIn.destroy();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	// The score screen after a game that scored value, answered with Ha(*) and the form filled in.
	static void send(int value, String name, String email) throws Exception {
		// State 13 is the score screen for gameSession.score. * opens nameForm, and Yuborish
		// starts submitScore on its own thread.
		midlet.gameSession.score = value;
		OneManArmy.state = 13;
		midlet.display.setCurrent(midlet.gameCanvas);
		Phone.shows(midlet.gameCanvas);
		Phone.key(Canvas.KEY_STAR);
		Phone.shows(midlet.nameForm);
		((TextField) midlet.nameForm.get(0)).setString(name);
		((TextField) midlet.nameForm.get(1)).setString(email);
		Phone.command("Yuborish");
	}

	static void backAtTheMainMenu() throws Exception {
		Phone.waitUntil("the main menu", () -> OneManArmy.state == 2);
		Phone.shows(midlet.gameCanvas);
	}

	static void theTable() throws Exception {
		Phone.waitUntil("the world table", () -> OneManArmy.state == 255);
	}

	static String lastLine() {
		// The form's last item holds its newest status line.
		return ((StringItem) midlet.scoreSubmitForm.get(midlet.scoreSubmitForm.size() - 1)).getText();
	}

	@Test
	public void aScoreSentReachesTheStandIn() throws Exception {
		System.setProperty("http.proxyPort", "" + port);
		send(70, "Ali", "ali@mail.uz");
		backAtTheMainMenu();
		// Records are split by ~~ and each one is name-score, so Ali's 70 shows as ~~Ali-70.
		try (BufferedReader table = new BufferedReader(new InputStreamReader(new URL("http://127.0.0.1:" + port
				+ "/backend/globalhighscore1.asp?name=Ali&email=ali%40mail.uz").openStream()))) {
			assertTrue(table.readLine().contains("~~Ali-70"));
		}
	}

	@Test
	public void theWorldTableShowsTheHeaderAndTheScoresSent() throws Exception {
		System.setProperty("http.proxyPort", "" + port);
		send(990, "Bek", "bek@mail.uz");
		backAtTheMainMenu();
		Phone.menu(4);
		// On item 4, FIRE then * lead to the table, state 255.
		Phone.key(Phone.FIRE, Canvas.KEY_STAR);
		theTable();
		List text = Phone.paint(midlet.gameCanvas).text;
		// ScoreServer's header comes back upper-cased. 990 puts Bek first, with his score as the
		// next text drawn.
		assertTrue(text.toString(), text.contains("SIZNING O'RNINGIZ: 1"));
		assertEquals("990", text.get(text.indexOf("Bek") + 1));
		Phone.key(Canvas.KEY_POUND);
		assertEquals(2, OneManArmy.state);
	}

	@Test
	public void withTheStandInDownTheFormSaysSoAndOffersItsTwoWays() throws Exception {
		// A port just freed has no listener, so the request cannot connect.
		System.setProperty("http.proxyPort", "" + freePort());
		send(40, "Vali", "vali@mail.uz");
		// This line comes from submitScore's thread, so the test polls for it.
		Phone.waitUntil("Aloqa yo'q", () -> midlet.scoreSubmitForm.size() > 0 && lastLine().startsWith("Aloqa yo'q"));
		// After Yutqazdingiz shows the waiting line, Qaytarish leads back to the main menu.
		Phone.command("Yutqazdingiz");
		assertEquals("Kutib turing achkongiz...", lastLine());
		Phone.command("Qaytarish");
		backAtTheMainMenu();
	}

	@Test
	public void withTheStandInDownTheWorldTableStillReturns() throws Exception {
		// With no listener the table still opens and paints, and # still returns to state 2.
		System.setProperty("http.proxyPort", "" + freePort());
		Phone.menu(4);
		Phone.key(Phone.FIRE, Canvas.KEY_STAR);
		theTable();
		Phone.paint(midlet.gameCanvas);
		Phone.key(Canvas.KEY_POUND);
		assertEquals(2, OneManArmy.state);
	}

	@Test
	public void theWorldTableWaitsForItsReplyOffTheEventThreadAndTakesAShortHeader() throws Exception {
		// The latch keeps the handler from replying until both keys are handled, so key's wait on
		// the event thread passes only if the request runs elsewhere.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			// Top 1 is shorter than ScoreServer's header, yet it still shows upper-cased as TOP 1.
			byte[] reply = "Top 1~~Ali-5~~".getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			Phone.menu(4);
			// key waits for the event thread, so it fails here while the request holds that thread.
			Phone.key(Phone.FIRE, Canvas.KEY_STAR);
			answer.countDown();
			theTable();
			List text = Phone.paint(midlet.gameCanvas).text;
			assertTrue(text.toString(), text.contains("TOP 1"));
			assertEquals("5", text.get(text.indexOf("Ali") + 1));
		} finally {
			// A second countDown covers a try block left early, so the handler is not left waiting
			// when the server stops.
			answer.countDown();
			server.stop(0);
		}
	}
}
