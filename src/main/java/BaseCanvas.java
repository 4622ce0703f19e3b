/*
 * Abstract canvas that paints an optional image and text at the center of its clip area in the
 * display's theme colors, and moves on to another screen when showNext is called. showNext shows
 * nextDisplayable, behind an alert if one is set. If nextDisplayable is unset, it returns to
 * whatever screen was current when showNotify last ran.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas  {
	private String text;
	private Image image;
	public Display display;
	private Font font = Font.getFont(Font.FONT_STATIC_TEXT);
	public Displayable nextDisplayable;
	private Alert alert;
	private Displayable previousDisplayable;

	/**
	 * Constructor
	 * @param   display the display to use when showing subsequent screens
	 * @throws  IllegalArgumentException if display is null
	 */
	public BaseCanvas(final Display display) throws IllegalArgumentException {
		if (display == null) {
			throw new IllegalArgumentException("Display parameter cannot be null.");
		}
		this.display = display;
	}

	public final void setText(String text) {
		this.text = text;
		repaint();
	}

	public final void setImage(Image image) {
		this.image = image;
		repaint();
	}

	public final void paint(final Graphics graphics) {

		// Make it the typical background color
		graphics.setColor(display.getColor(Display.COLOR_BACKGROUND));
		graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());

		graphics.setColor(display.getColor(Display.COLOR_FOREGROUND));

		// This is the center of the clip rectangle, so a clip at (0,0) of 240x320 gives (120,160).
		// The image is centered on that point while the text's baseline sits on it, so the text is
		// drawn over the upper half of the image.
		final int x = graphics.getClipWidth() / 2 + graphics.getClipX();
		final int y = graphics.getClipHeight() / 2 + graphics.getClipY();
		
		if (image != null) {
			graphics.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if (text != null) {
			graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	/**
	 * The centered positions depend on the canvas size, so the whole canvas is redrawn.
	 */
	public final void sizeChanged(final int width, final int height) {
		repaint();
	}

	public final void showNext() {
		// A set nextDisplayable wins and previousDisplayable is only the fallback; with neither
		// set, the call does nothing.
		if (nextDisplayable != null) {
			showScreen(display, alert, nextDisplayable);
		} else if (previousDisplayable != null) {
			display.setCurrent(previousDisplayable);
		}
	}

	public static void showScreen(final Display display, final Alert alert,
				final Displayable displayable) {
		// A null target is ignored. With an alert, the display shows the alert first and moves to
		// the target once the alert is dismissed.
		if (displayable != null) {
			if (alert != null) {
				display.setCurrent(alert, displayable);
			} else {
				display.setCurrent(displayable); 
			}
		}
	}

	/**
	 * Remembers the current screen as a fallback for showNext, unless that is this canvas itself.
	 */
	public void showNotify() {
		final Displayable current = display.getCurrent();
		if (current != this) {
			previousDisplayable = current;
		}
		super.showNotify();
	}
}
