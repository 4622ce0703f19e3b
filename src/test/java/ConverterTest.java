/*
 * Drives the UnitConverter MIDlet through its own commandAction calls inside the headless host and
 * checks the screens and texts that follow. One MIDlet instance is started once and shared by
 * every test, so the value field, unit choices and current screen carry over between tests.
 * convert types a value and hands over to convertAgain, which picks the units, fires Convert and
 * waits for the Result form before reading its text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The settings form's jobs, driven through the MIDlet's own commands in the host. */
public class ConverterTest {
	/**
	 * Positions in the input and output unit choice groups, passed to setSelectedIndex.
	 */
	private static final int GRAMS = 0, KILOGRAMS = 1, POUNDS = 3, LITERS = 4;
	private static final int CELSIUS = 15, FAHRENHEIT = 16, KELVIN = 17;
	private static final int BINARY = 20, DECIMAL = 22, HEXADECIMAL = 23;

	private static UnitConverter midlet;

	@BeforeClass
	public static void start() throws InterruptedException {
		midlet = Host.start();
		// Startup shows the splash first, so this waits up to four seconds for the settings form.
		Host.awaitCurrent(midlet, midlet.get_formSettings(), 4000);
	}

	/** Converts as a user would on the settings form and returns the Result form's text. */
	private static String convert(final String value, final int from, final int to) throws InterruptedException {
		midlet.get_textInputValue().setString(value);
		return convertAgain(from, to);
	}

	/**
	 * Reuses whatever the value field holds, which after a successful conversion is the previous
	 * result.
	 */
	private static String convertAgain(final int from, final int to) throws InterruptedException {
		midlet.get_choiceInputUnit().setSelectedIndex(from, true);
		midlet.get_choiceOutputUnit().setSelectedIndex(to, true);
		// Fails if the Result form is not shown within a second, so refusals must also land on
		// that form.
		command(midlet.get_cmdSettingsConvert(), midlet.get_formSettings(), midlet.get_formResult());
		return midlet.get_stringResult().getText();
	}

	/** Gives the command on the screen and waits for the host to show the expected next one. */
	private static void command(final Command command, final Displayable on, final Displayable next)
			throws InterruptedException {
		midlet.commandAction(command, on);
		Host.awaitCurrent(midlet, next, 1000);
	}

	@Test
	public void convertsUnitAndKeepsResultAsNextValue() throws Exception {
		assertEquals("2.00000 pounds is 907.18474 grams.", convert("2", POUNDS, GRAMS));
		// A successful conversion writes the result back into the value field and resets both unit
		// choices to index 0.
		assertEquals("907.18474", midlet.get_textInputValue().getString());
		assertEquals(0, midlet.get_choiceInputUnit().getSelectedIndex());
		assertEquals(0, midlet.get_choiceOutputUnit().getSelectedIndex());

		// Chains on that result: 907.18474 grams gives 0.90718 kilograms to five places.
		assertEquals("907.18474 grams is 0.90718 kilograms.", convertAgain(GRAMS, KILOGRAMS));
	}

	@Test
	public void convertsTemperaturesByOffset() throws Exception {
		assertEquals("212.00000 Fahrenheit is 100.00000 Celsius.", convert("212", FAHRENHEIT, CELSIUS));
		assertEquals("100.00000 Celsius is 373.15000 Kelvin.", convertAgain(CELSIUS, KELVIN));
	}

	@Test
	public void convertsNumberBases() throws Exception {
		assertEquals("FF in hexadecimal (16) is 255 in decimal (10).", convert("FF", HEXADECIMAL, DECIMAL));
		assertEquals("255", midlet.get_textInputValue().getString());
	}

	@Test
	public void refusesEmptyInvalidAndMixedInputKeepingValue() throws Exception {
		// Each refusal keeps the typed text in the value field; "12" fails in binary because of
		// the digit 2.
		assertEquals("No value to convert!", convert("", GRAMS, KILOGRAMS));
		assertEquals("Invalid value!", convert("abc", GRAMS, KILOGRAMS));
		assertEquals("abc", midlet.get_textInputValue().getString());
		assertEquals("Invalid value!", convert("12", BINARY, DECIMAL));
		assertEquals("12", midlet.get_textInputValue().getString());
		assertEquals("Invalid combination of units: grams (mass) and liters (volume) !", convert("5", GRAMS, LITERS));
		assertEquals("5", midlet.get_textInputValue().getString());
	}

	@Test
	public void closeOnResultAndHelpReturnsToSettings() throws Exception {
		convert("1", GRAMS, GRAMS);
		command(midlet.get_cmdResultClose(), midlet.get_formResult(), midlet.get_formSettings());

		command(midlet.get_cmdSettingsHelp(), midlet.get_formSettings(), midlet.get_formHelp());
		assertTrue(midlet.get_stringHelp().getText().startsWith("Sampleware Unit Converter enables you"));
		command(midlet.get_cmdHelpClose(), midlet.get_formHelp(), midlet.get_formSettings());
	}

	@Test
	public void aboutShowsVersionFromDescriptor() throws Exception {
		command(midlet.get_cmdSettingsAbout(), midlet.get_formSettings(), midlet.get_formAbout());
		assertTrue(midlet.get_stringAbout().getText(), midlet.get_stringAbout().getText().contains("\nVersion 1.22\n"));
		command(midlet.get_cmdAboutClose(), midlet.get_formAbout(), midlet.get_formSettings());
	}

	@Test
	public void samplewareAsksHostToOpenWebAddress() throws Exception {
		final List<String> messages = new Vector<String>();
		Message.addListener(new MessageListener() {
			public void showMessage(final int level, final String title, final String text, final Throwable throwable) {
				messages.add(text);
			}
		});
		// Starting from the help form makes the wait for the settings form prove that the command
		// itself switched screens.
		midlet.getDisplay().setCurrent(midlet.get_formHelp());
		Host.awaitCurrent(midlet, midlet.get_formHelp(), 1000);
		command(midlet.get_cmdSettingsAbiro(), midlet.get_formSettings(), midlet.get_formSettings());
		// The message can arrive after commandAction returns, so this polls up to 50 rounds of 20
		// ms, about one second.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// The collected messages are the failure text, so a mismatch shows what the host reported.
		assertTrue(messages.toString(), messages.toString().contains("http://wap.sampleware.example"));
	}
}
