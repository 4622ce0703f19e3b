/*
 * MIDlet that converts a typed value between units of the same category, or between number bases.
 * startApp shows a splash canvas that leads to the settings form. That form's commands open help,
 * about or result forms, and each returns to the settings form on Close. Convert passes the two
 * selected list indices into convert, which computes with FixedPoint for measured units or with
 * radix parsing for bases. It writes a message into the result form and returns the text that
 * becomes the next input. Screens, items and commands are built lazily by the get_ methods and
 * cached in fields.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class UnitConverter extends MIDlet implements CommandListener {
    private Form settingsForm;
    private ChoiceGroup inputUnitChoice;
    private TextField valueField;
    private ChoiceGroup outputUnitChoice;
    private Command convertCommand;
    private Command exitCommand;
    private Image splashLogo;
    private Command aboutCommand;
    private SplashScreen splashScreen;
    /**
     * Indexed by Unit.category, so every unit's category must lie between 0 and 6; convert treats
     * category 6 as number bases.
     */
    private final String[] categoryNames = {"mass", "volume", "distance", "velocity", "temperature", "angle", "base"};
    
    /**
     * A factor converts a unit into its category's reference unit, the one with factor 1 (grams,
     * liters, meters, km/hour, Celsius, degrees). Values are multiplied by the input factor, then
     * divided by the output factor. Fahrenheit and Kelvin have factor 0 and are handled by their
     * indices 16 and 17 in convert, so the order must not change. Base units hold the plain radix,
     * not a fixed point value.
     */
    private final Unit[] units = new Unit[]{
    	new Unit(this, "grams", FixedPoint.parse("1"), 0),
    	new Unit(this, "kilograms", FixedPoint.parse("1000"), 0),
    	new Unit(this, "ounces", FixedPoint.parse("28.3495231"), 0),
    	new Unit(this, "pounds", FixedPoint.parse("453.59237"), 0),
    	new Unit(this, "liters", FixedPoint.parse("1"), 1),
    	new Unit(this, "gallons", FixedPoint.parse("3.7854118"), 1),
    	new Unit(this, "meters", FixedPoint.parse("1"), 2),
    	new Unit(this, "millimeters", FixedPoint.parse("0.001"), 2),
    	new Unit(this, "inches", FixedPoint.parse("0.0254"), 2),
    	new Unit(this, "feet", FixedPoint.parse("0.3048"), 2),
    	new Unit(this, "yards", FixedPoint.parse("0.9144"), 2),
    	new Unit(this, "miles", FixedPoint.parse("1609.344"), 2),
    	new Unit(this, "nautical miles", FixedPoint.parse("1852"), 2),
    	new Unit(this, "km/hour", FixedPoint.parse("1"), 3),
    	new Unit(this, "miles/hour", FixedPoint.parse("1.609344"), 3),
    	new Unit(this, "Celsius", FixedPoint.parse("1"), 4),
    	new Unit(this, "Fahrenheit", FixedPoint.parse("0"), 4),
    	new Unit(this, "Kelvin", FixedPoint.parse("0"), 4),
    	new Unit(this, "degrees", FixedPoint.parse("1"), 5),
    	new Unit(this, "radians", FixedPoint.parse("57.29577951"), 5),
    	new Unit(this, "binary (2)", 2, 6),
    	new Unit(this, "octal (8)", 8, 6),
    	new Unit(this, "decimal (10)", 10, 6),
    	new Unit(this, "hexadecimal (16)", 16, 6)
    };
    
    private Command aboutCloseCommand;
    private Command abiroCommand;
    private Form helpForm;
    private StringItem helpText;
    private Command helpCloseCommand;
    private Form aboutForm;
    private StringItem aboutText;
    private Form resultForm;
    private StringItem resultText;
    private Command resultCloseCommand;
    
    private Command helpCommand;
    
    /**
     * Holds one false per unit, so it must stay as long as units (24), since MIDP requires the
     * array length to match the group's size. For a popup group with nothing marked, MIDP selects
     * the first entry.
     */
    private static final boolean[] noneSelected = new boolean[]{
    	false, false, false, false, false, false, false, false, false,
    	false, false, false, false, false, false, false, false, false,
    	false, false, false, false, false, false
    };
    
    public UnitConverter() {
    }
    
    private void showSplash() {
		getDisplay().setCurrent(get_splashUnitConverter());
	}
    
    public Display getDisplay () {
        return Display.getDisplay(this);
    }
    
    public void exitMIDlet() {
        // Passing null asks to move the application to the background before it reports itself
        // destroyed.
        getDisplay().setCurrent(null);
        destroyApp(true);
        super.notifyDestroyed();
    }
    
    public void commandAction(Command command, Displayable displayable) {
        // Dispatches on the source screen first, then on the command; unmatched pairs do nothing.
        if (displayable == settingsForm) {
            if (command == aboutCommand) {
            	getDisplay().setCurrent(get_formAbout());
                return;
            } else if (command == convertCommand) {
            	// The result form is fetched first because building it creates resultText, which
            	// convert writes to.
            	getDisplay().setCurrent(get_formResult());
            	
            	final int inputUnit = inputUnitChoice.getSelectedIndex();
            	final int outputUnit = outputUnitChoice.getSelectedIndex();
            	final String input = valueField.getString();
            	
            	// The returned string becomes the next input: the converted value on success, the
            	// unchanged input on any error.
            	valueField.setString(convert(inputUnit, outputUnit, input));
            	clearSelection(inputUnitChoice);
            	clearSelection(outputUnitChoice);
            	
                return;
            } else if (command == exitCommand) {
                exitMIDlet();
                return;
            } else if (command == helpCommand) {
            	getDisplay().setCurrent(get_formHelp());
            	return;
            } else if (command == abiroCommand) {
            	try {
					// If the platform cannot handle the request, the exception is dropped; either
					// way the settings form is shown again.
					platformRequest("http://wap.sampleware.example");
				} catch (ConnectionNotFoundException e) {
					// ignored
				}
				getDisplay().setCurrent(get_formSettings());
            	return;
            }
        } else if (displayable == helpForm) {
            if (command == helpCloseCommand) {
            	getDisplay().setCurrent(get_formSettings());
                return;
            }
        } else if (displayable == aboutForm) {
            if (command == aboutCloseCommand) {
            	getDisplay().setCurrent(get_formSettings());
                return;
            }
        } else if (displayable == resultForm) {
            if (command == resultCloseCommand) {
            	getDisplay().setCurrent(get_formSettings());
                return;
            }
        }
    }

    public Form get_formSettings() {
        if (settingsForm == null) {
        	settingsForm = new Form(
        		"Sampleware Unit Converter",
                new Item[] { get_textInputValue(), get_choiceInputUnit(), get_choiceOutputUnit() }
            );
            settingsForm.addCommand(get_cmdSettingsConvert());
            settingsForm.addCommand(get_cmdSettingsHelp());
            settingsForm.addCommand(get_cmdSettingsAbout());
            settingsForm.addCommand(get_cmdSettingsAbiro());
            settingsForm.addCommand(get_cmdSettingsExit());
            settingsForm.setCommandListener(this);
        }
        return settingsForm;
    }

    public ChoiceGroup get_choiceInputUnit() {
        if (inputUnitChoice == null) {
        	inputUnitChoice = new ChoiceGroup(
        		"From:", Choice.POPUP,
                new String[] { }, new Image[] { }
            );
            // Empty flags suit the still-empty group. fillUnits then adds one entry per unit in
            // table order, so a selected index is also a units index.
            inputUnitChoice.setSelectedFlags(new boolean[]{});
            
            fillUnits(inputUnitChoice);
        }
        return inputUnitChoice;
    }

    public TextField get_textInputValue() {
        if (valueField == null) {
        	// Allows up to 25 characters of any kind, including hexadecimal letters, a sign and a
        	// point; NON_PREDICTIVE turns off word prediction.
        	valueField = new TextField("Value:", "", 25, TextField.NON_PREDICTIVE);
        }
        return valueField;
    }

    public ChoiceGroup get_choiceOutputUnit() {
        if (outputUnitChoice == null) {
        	outputUnitChoice = new ChoiceGroup(
        		"To:", Choice.POPUP,
                new String[] { }, new Image[] { }
            );
            outputUnitChoice.setSelectedFlags(new boolean[]{});
            
            fillUnits(outputUnitChoice);
        }
        return outputUnitChoice;
    }

    public Command get_cmdSettingsConvert() {
        if (convertCommand == null) {
        	convertCommand = new Command("Convert", Command.SCREEN, 10);
        }
        return convertCommand;
    }

    public Command get_cmdSettingsExit() {
        if (exitCommand == null) {
        	exitCommand = new Command("Exit", Command.BACK, 50);
        }
        return exitCommand;
    }

    public Image get_abirologo1 () {
		if (splashLogo == null) {

			try {
				// Loaded once from the application's resources. On failure the field stays null
				// and the splash gets a null image, which paint skips.
				splashLogo = Image.createImage ("/icons/SplashIcon.png");
			} catch (IOException ex) {
				// the splash screen is shown without a logo
			}
		}
		return splashLogo;
	}

    public Command get_cmdSettingsAbout() {
        if (aboutCommand == null) {
        	aboutCommand = new Command("About", Command.SCREEN, 30);
        }
        return aboutCommand;
    }

    public SplashScreen get_splashUnitConverter() {
		if (splashScreen == null) {

			splashScreen = new SplashScreen (getDisplay ());
			splashScreen.setTitle ("Sampleware Unit Converter");
			splashScreen.setText("");
			splashScreen.setImage (get_abirologo1 ());
			// Leaving the splash goes to the settings form, which is built here if needed.
			splashScreen.nextDisplayable = get_formSettings ();
			// Overrides the SplashScreen default of 5000 ms.
			splashScreen.delay = 2000;
		}
		return splashScreen;
	}

    public Command get_cmdSettingsHelp() {
        if (helpCommand == null) {
        	helpCommand = new Command("Help", "Help", Command.SCREEN, 20);
        }
        return helpCommand;
    }

    public Command get_cmdSettingsAbiro() {
        if (abiroCommand == null) {
        	abiroCommand = new Command("Sampleware", "Go to Sampleware", Command.SCREEN, 40);
        }
        return abiroCommand;
    }

    public Form get_formHelp() {
        if (helpForm == null) {
        	helpForm = new Form("Help", new Item[] { get_stringHelp() });
            helpForm.addCommand(get_cmdHelpClose());
            helpForm.setCommandListener(this);
        }
        return helpForm;
    }

    public StringItem get_stringHelp() {
        if (helpText == null) {
        	helpText = new StringItem(
        		"",
        		// Note: this is visible in Help!
        		"Sampleware Unit Converter enables you to quickly and easily convert between popular units and number bases. It can be quite useful on trips, when faced with foreign units that you can't quickly convert in your head. The number base conversion is very useful when developing software, or if you just feel generally geeky.\n" +
				"\n" +
				"Usage:\n" +
				"* Enter a value in Value.\n" +
				"* Select its unit/base in the From list.\n" +
				"* Select the target unit/base in the To list.\n" +
				"* Select Convert.\n" +
				"\n" +
				"Unit Converter will warn you when you try to convert between incompatible units/bases or if the value entered is somehow wrong.\n" +
				"\n" +
				"The last value converted will be used as the new value for the next conversion. You can for instance use this to convert between area and volume units by performing the same conversion more than once.\n" +
        		"\n" +
        		"Release history:\n" +
        		"\n" +
        		"1.22:\n" +
        		"* Fixed problem with entering letters for hexadecimal values, yet entering numbers might now be a bit more cumbersome on certain phones.\n" +
        		"\n" +
        		"1.21:\n" +
        		"* Help, About and Result are now silent.\n" +
        		"\n" +
        		"1.20:\n" +
        		"* Converts also between number bases: binary, octal, decimal, hexadecimal.\n" +
        		"* Supports all CLDC 1.0 / MIDP 2.0 phones (at least in theory).\n" +
        		"* Floating point calculations are done via fixed-point arithmetics (without CLDC 1.1 native floating point).\n" +
        		"* Valid results become the new value to convert.\n" +
        		"* Decimal input is selected as the default for the value field.\n" +
        		"\n" +
        		"1.10:\n" +
        		"* First stable version."
            );
        }
        return helpText;
    }

    public Command get_cmdHelpClose() {
        if (helpCloseCommand == null) {
        	helpCloseCommand = new Command("Close", Command.OK, 1);
        }
        return helpCloseCommand;
    }

    public Form get_formAbout() {
        if (aboutForm == null) {
            aboutForm = new Form("About", new Item[] { get_stringAbout() });
            aboutForm.addCommand(get_cmdAboutClose());
            aboutForm.setCommandListener(this);
            
            // aboutText already exists here because constructing the form called get_stringAbout;
            // the version is read from the application's properties.
            final String version = getAppProperty("MIDlet-Version");
			final String about = "Sampleware Unit Converter\nVersion " + version + "\n(c) 2006, Sampleware\nAll rights reserved.\n";
			aboutText.setText(about);
        }
        return aboutForm;
    }

    public StringItem get_stringAbout() {
        if (aboutText == null) {
        	aboutText = new StringItem("", "");
        }
        return aboutText;
    }

    public Command get_cmdAboutClose() {
        if (aboutCloseCommand == null) {
        	aboutCloseCommand = new Command("Close", Command.OK, 1);
        }
        return aboutCloseCommand;
    }

    public Form get_formResult() {
        if (resultForm == null) {
            resultForm = new Form("Result", new Item[] { get_stringResult() });
            resultForm.addCommand(get_cmdResultClose());
            resultForm.setCommandListener(this);
        }
        return resultForm;
    }

    public StringItem get_stringResult() {
        if (resultText == null) {
        	resultText = new StringItem("", "");
        }
        return resultText;
    }

    public Command get_cmdResultClose() {
        if (resultCloseCommand == null) {
        	resultCloseCommand = new Command("Close", Command.OK, 1);
        }
        return resultCloseCommand;
    }

    public void startApp () {
		// MIDP calls startApp on first start and on each resume, so the splash is shown each time.
		showSplash();
	}

	public void pauseApp () {}
    
    public void destroyApp(boolean unconditional) {}

    
	private void fillUnits(ChoiceGroup choiceGroup) {
		final int unitCount = units.length;

		choiceGroup.deleteAll();
		for (int i = 0; i < unitCount; i++) {
			// category names are shown in parentheses after the unit names
			choiceGroup.append(units[i].name + " (" + categoryNames[units[i].category] + ")", null);
		}
	}
	
	private static void clearSelection(ChoiceGroup choiceGroup) {
		choiceGroup.setSelectedFlags(noneSelected);
	}
	
	private String convert(final int inputUnit, final int outputUnit, final String input) {
		final String resultMessage;

		// Empty input is not converted and comes back empty, so the value field stays empty.
		if ("".equals(input)) {
			resultMessage = "No value to convert!";
			resultText.setText(resultMessage);
			return input;
		}
		
		final String output;
		// Units from different categories take the else branch and keep the input.
		if (units[inputUnit].category == units[outputUnit].category) {
			switch (units[inputUnit].category) {
			case 6:
				// integer conversion
				final long integerInput;
				// parseLong rejects digits outside the radix, a point, or values beyond the long
				// range, such as "102" in binary, and the input is kept.
				try {
					// units[inputUnit].factor is the radix
					integerInput = Long.parseLong(input, (int) units[inputUnit].factor);
				} catch (NumberFormatException e) {
					resultMessage = "Invalid value!";
					resultText.setText(resultMessage);
					return input;
				}
				
				// units[outputUnit].factor is the radix
				output = Long.toString(integerInput, (int) units[outputUnit].factor).toUpperCase();
				// For example, "FF" from hexadecimal to binary parses to 255 and prints as
				// "11111111". Hexadecimal output uses capital letters, and the message quotes the
				// input as typed.
				resultMessage = 
					input + " in " + units[inputUnit].name + " is " + output + " in " + units[outputUnit].name + ".";
				
				resultText.setText(resultMessage);

				break;
				
			default:
				// floating point conversion
				final long floatingInput;
				try {
					// Malformed digits make parse throw NumberFormatException, which keeps the
					// input.
					floatingInput = FixedPoint.parse(input);
				} catch (NumberFormatException e) {
					resultMessage = "Invalid value!";
					resultText.setText(resultMessage);
					return input;
				}
				
				long floatingOutput = floatingInput;
				// The same unit skips the arithmetic, so only formatting applies. Otherwise the
				// value goes to the reference unit, then to the target. Example, 2 pounds to
				// kilograms: 2 * 453.59237 = 907.18474 grams, divided by 1000 gives 0.90718474,
				// formatted as 0.90718.
				if (inputUnit != outputUnit) {
					// Factor 0 marks Fahrenheit and Kelvin, which need an offset, so their index
					// picks the formula to Celsius; 212 Fahrenheit gives (212 - 32) / 1.8 = 100.
					if (units[inputUnit].factor != 0) {
						floatingOutput = FixedPoint.multiply(floatingOutput, units[inputUnit].factor); 
					} else {
						switch (inputUnit) {
						case 16:
							floatingOutput = 
								FixedPoint.divide(
									floatingOutput - FixedPoint.parse("32"), 
									FixedPoint.parse("1.8")
								);
							break;

						case 17:
							floatingOutput -= FixedPoint.parse("273.15");
							break;
						}
					}
					
					// Celsius has factor 1, so divide returns the value unchanged; 100 Celsius to
					// Kelvin becomes 373.15 through the offset below.
					if (units[outputUnit].factor != 0) {
						floatingOutput = FixedPoint.divide(floatingOutput, units[outputUnit].factor);
					} else {
						switch (outputUnit) {
						case 16: 
							floatingOutput =
								FixedPoint.multiply(floatingOutput, FixedPoint.parse("1.8")) + 
									FixedPoint.parse("32");
							break;

						case 17:
							floatingOutput += FixedPoint.parse("273.15");
							break;
						}
					}
				}

				// Both the output and the echoed input use five decimals. The formatted text, not
				// the raw value, returns to the value field, so repeated conversions work on the
				// rounded number.
				output = FixedPoint.format(floatingOutput, 5);
				
				resultMessage = 
					FixedPoint.format(floatingInput, 5) + " " + units[inputUnit].name + " is " + 
					output + " " + units[outputUnit].name + ".";
				
				resultText.setText(resultMessage);
			}
		} else {
			// incompatible units
			output = input;
			resultText.setText("Invalid combination of units: " + 
				units[inputUnit].name + " (" + categoryNames[units[inputUnit].category] + ") " + 
				"and " + 
				units[outputUnit].name + " (" + categoryNames[units[outputUnit].category] + ") " + 
				"!");
		}
		
		return output;
	}
}
