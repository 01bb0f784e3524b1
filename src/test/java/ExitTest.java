/*
 * Picks main menu item 6 with FIRE and waits until MicroEmulator's current MIDlet is no longer
 * this one.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		OneManArmy midlet = Phone.start();
		Phone.menu(6);
		Phone.key(Phone.FIRE);
		Phone.waitUntil("the MIDlet's end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
