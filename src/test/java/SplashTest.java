
/*
 * Shows the MIDlet's splash screen in the shared host and sends key and pointer presses through
 * the host's DisplayAccess, checking that each ends the splash at once on the settings form.
 */
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The splash closes early on a key or pointer press; one without a next screen goes back to the screen before it. */
public class SplashTest {
	private static UnitConverter midlet;

	@BeforeClass
	public static void start() {
		midlet = Host.start();
	}

	private static DisplayAccess showSplash() throws InterruptedException {
		midlet.getDisplay().setCurrent(midlet.get_splashUnitConverter());
		Host.awaitCurrent(midlet, midlet.get_splashUnitConverter(), 1000);
		// Input goes through the host's display access for this MIDlet, the way a device would
		// deliver it.
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	@Test
	public void keyPressClosesSplashEarly() throws Exception {
		showSplash().keyPressed('5');
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 1000);
	}

	@Test
	public void pointerPressClosesSplashEarly() throws Exception {
		showSplash().pointerPressed(10, 10);
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 1000);
	}

	@Test
	public void splashWithoutNextScreenReturnsToThePreviousOneAfterBeingShownAgain() throws Exception {
		final SplashScreen splash = new SplashScreen(midlet.getDisplay());
		splash.delay = 0;
		midlet.getDisplay().setCurrent(midlet.get_formSettings());
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 1000);
		// Setting the splash twice makes it current while already shown; the key press must still
		// return to the settings form shown before it.
		midlet.getDisplay().setCurrent(splash);
		midlet.getDisplay().setCurrent(splash);
		Host.awaitCurrent(midlet, splash, 1000);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed('5');
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 1000);
	}
}
