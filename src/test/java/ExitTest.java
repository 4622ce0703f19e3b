/*
 * Starts the shared MIDlet, gives its Exit command from the settings form and checks that the host
 * no longer reports it as current.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsMidletThroughHost() throws Exception {
		final UnitConverter midlet = Host.start();
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 4000);

		midlet.commandAction(midlet.get_cmdSettingsExit(), midlet.get_formSettings());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
