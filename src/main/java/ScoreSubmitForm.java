/*
 * Uploads the player's score as one HTTP GET whose query carries the name, score, a field from the
 * name form and a user id. On success it returns the display to the game canvas and sets the
 * shared OneManArmy.state to 2. On failure it clears the form, shows a message and adds a second
 * command. playerName and score must be set before submitScore runs.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScoreSubmitForm extends Form implements CommandListener {

	private Command lostCommand;
	private Command returnCommand;
	OneManArmy game;
	int score;
	String playerName;
	int clickCount;
	int waiting;
	private HttpConnection connection;

	ScoreSubmitForm(OneManArmy game) {
		super("Sizning achkongiz");
		this.game = game;
		lostCommand = new Command("Yutqazdingiz", Command.SCREEN, 1);
		returnCommand = new Command("Qaytarish", Command.CANCEL, 1);
		addCommand(returnCommand);
		this.setCommandListener(this);
	}

	// Sends the score to the server and returns to the main screen; on failure shows an error message.
	public void submitScore() {

		try {

			// Spaces in the name become underscores before encoding, so every space reaches the
			// server as an underscore.
			connection = (HttpConnection) Connector.open("http://scores.example/backend/scoresubmission.asp?game=OneManArmy&name="
							+ GameCanvas.encodeParam(playerName.replace(' ', '_'))
							+ "&achko="
							+ score
							+ "&seriya=N240_320"
							+ "&email="
							+ GameCanvas.encodeParam(game.nameForm.fields[1])
							+ "&mamlakat="
							+ null
							+ "&UID="
							+ game.identity.uid);

			// A non-200 status is thrown here so it takes the same failure path as a network
			// error.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			while (size() > 0) {
				delete(size() - 1);
			}
			removeCommand(lostCommand);
			OneManArmy.state = 2;
			game.display.setCurrent(game.gameCanvas);
		} catch (Exception ex) {
			ex.printStackTrace();
			// This command is shown only after a failure, and both the success and return paths
			// remove it.
			addCommand(lostCommand);
			while (size() >= 1) {
				delete(size() - 1);
			}
			// Resetting clickCount lets the next press of that command pass the check at 85.
			clickCount = 0;
			append("Aloqa yo'q\n");
		} finally {
			try {
				connection.close();
				connection = null;
			} catch (Exception e) {
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {

		if (command == returnCommand) {
			while (size() > 0) {
				delete(size() - 1);
			}
			removeCommand(lostCommand);
			OneManArmy.state = 2;
			game.display.setCurrent(game.gameCanvas);
			clickCount = 0;
		} else if (command == lostCommand) {
			clickCount++;
			// Only the first press after a failure rewrites the form; later presses just raise the
			// counter.
			if (clickCount == 1) {
				waiting = 1;
				// Item 0, the failure message, is kept and the waiting text goes after it.
				while (size() > 1) {
					delete(size() - 1);
				}
				append("Kutib turing achkongiz...");
			}
		}

	}
}
