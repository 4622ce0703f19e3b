/*
 * Checks the first launch: the splash with its logo appears, then the settings form more than 1.5
 * seconds later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void showsSplashWithLogoThenSettingsFormAboutTwoSecondsLater() throws Exception {
		final UnitConverter midlet = Host.start();
		Host.awaitCurrent(midlet, midlet.get_splashUnitConverter(), 1000);
		final long shown = System.currentTimeMillis();
		assertNotNull("the splash logo loads", midlet.get_abirologo1());

		Host.awaitCurrent(midlet, midlet.get_formSettings(), 4000);
		final long waited = System.currentTimeMillis() - shown;
		// Timing starts once the splash is seen, so this is a lower bound on how long it stayed.
		assertTrue("the splash stayed " + waited + " ms", waited > 1500);
		assertEquals("Sampleware Unit Converter", midlet.getDisplay().getCurrent().getTitle());
	}
}
