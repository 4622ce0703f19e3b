import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, once per JVM, and waits for the screen
 * changes that the host makes a moment later.
 */
final class Host {
	private Host() {
	}

	static synchronized UnitConverter start() {
		if (!(MIDletBridge.getCurrentMIDlet() instanceof UnitConverter)) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "UnitConverter",
					"--propertiesjad", "src/main/jad/UnitConverter.jad" });
		}
		return (UnitConverter) MIDletBridge.getCurrentMIDlet();
	}

	/** Polls until the host shows the given screen, and fails if it doesn't within the timeout. */
	static void awaitCurrent(final UnitConverter midlet, final Displayable expected, final long millis)
			throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		while (midlet.getDisplay().getCurrent() != expected && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertSame(expected, midlet.getDisplay().getCurrent());
	}
}
