import javax.microedition.lcdui.Graphics;

// Draws the game's text in the MIDlet's font: style 1 plain, style 0 the chosen item.
final class TextRenderer {

	private OneManArmy midlet;
	private int style = 1;

	TextRenderer(OneManArmy midlet) {
		this.midlet = midlet;
	}

	void setStyle(int style) {
		this.style = style;
	}

	void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(midlet.font);
		if (style == 0) {
			g.setColor(255, 204, 0);
		} else {
			g.setColor(255, 255, 255);
		}
		g.drawString(text, x, y, anchor);
	}
}
