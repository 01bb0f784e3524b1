import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Asks the name and e-mail that go with the score to the world table.
final class NameForm extends Form implements CommandListener {

	private OneManArmy game;
	private TextField nameField;
	private TextField emailField;
	private Command okCommand;
	private Command backCommand;
	// fields[0] the name, fields[1] the e-mail, as last sent.
	String[] fields = new String[2];
	String lastName;

	NameForm(OneManArmy game) {
		super("Achkoni yuborish");
		this.game = game;
		nameField = new TextField("Ismingiz", "", 20, TextField.ANY);
		emailField = new TextField("E-mail", "", 40, TextField.EMAILADDR);
		append(nameField);
		append(emailField);
		okCommand = new Command("Yuborish", Command.OK, 1);
		backCommand = new Command("Orqaga", Command.BACK, 1);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	void clearValues() {
		nameField.setString("");
		emailField.setString("");
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			fields[0] = nameField.getString();
			fields[1] = emailField.getString();
			lastName = fields[0];
			game.scoreSubmitForm.playerName = fields[0];
			game.scoreSubmitForm.score = game.gameSession.score;
			game.display.setCurrent(game.scoreSubmitForm);
			// The request blocks, so it leaves the event thread free.
			new Thread() {
				public void run() {
					game.scoreSubmitForm.submitScore();
				}
			}.start();
		} else {
			// State 13 still stands, so the canvas shows the score screen again.
			game.display.setCurrent(game.gameCanvas);
		}
	}
}
