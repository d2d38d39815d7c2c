/*
 * A one-screen Android trigonometry calculator. Keypad buttons edit the input field at the cursor
 * through editInput. The six function buttons parse that text with parseValue, apply sine, cosine,
 * tangent or an inverse, round to 8 decimals and write the result field. Any failure becomes an
 * error dialog. A start counter and a rated flag live in the activity's private preferences. They
 * decide whether leaving the screen first shows a rating prompt. The static lastAdTime limits how
 * often onCreate rebuilds the ad helper.
 */
package an.TriCalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import ads.AdHelper;
import ads.AdSettings;

public class StartCalculator extends Activity {

	Button sineButton, cosineButton, tangentButton, arcSineButton, arcCosineButton,
			arcTangentButton, exitButton;
	String pendingAction = "", operation;
	/**
	 * Set once the rating prompt has been shown in this instance, so a second back or exit press
	 * finishes instead of prompting again.
	 */
	Boolean rateShown = false;
	int ratedCount = 0, startCount = 0;
	EditText inputField;
	private AdHelper mAdsHelper;
	/**
	 * Static, so it keeps its value across activity instances in the same process, unlike the
	 * other fields.
	 */
	static long lastAdTime = 0;

	protected void onStart() {
		super.onStart();

	}

	protected void onStop() {

		super.onStop();

	}

	public void editInput(String txt) {
		EditText edi = (EditText) findViewById(R.id.firre);
		if (findViewById(R.id.firre).hasFocus())
			edi = (EditText) findViewById(R.id.firre);

		// With no cursor the selection start is negative, so the text goes at the end of the
		// field.
		int pos = edi.getSelectionStart();

		if (pos < 0)
			pos = edi.getText().toString().length();
		if (txt != "del") {

			String bef = edi.getText().toString();
			// Inserts txt at the cursor. For example, "123" with the cursor at 2 plus "5" gives
			// "1253" with the cursor at 3. The +1 assumes txt is one character, which holds for
			// every keypad call.
			edi.setText(bef.substring(0, pos) + txt
					+ bef.substring(pos, bef.length()));
			edi.setSelection(pos + 1);

		} else {
			String bef = edi.getText().toString();
			// Removes the character before the cursor. For example, "123" at 2 becomes "13" at 1.
			// At position 0, Math.max keeps substring(0, 0), so nothing is removed.
			edi.setText(bef.substring(0, Math.max(pos - 1, 0))
					+ bef.substring(pos, bef.length()));

			edi.setSelection(Math.max(pos - 1, 0));
		}

	}

	public void loadPreferences() {
		SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);

		// Missing keys default to 0, so a first run has startCount 0, and 0 % 20 == 0 makes the
		// rating prompt due on the first exit.
		ratedCount = prefs.getInt("rated", 0);
		startCount = prefs.getInt("starts", 0);
		Log.i("Prefs Rated start: ", "" + ratedCount);
		Log.i("Prefs Starts", "" + startCount);
	}

	public void onBackPressed() {
		// Ask for a rating on every 20th start until the app has been rated
		if (ratedCount == 0 && startCount % 20 == 0 && rateShown == false) {
			showRatePrompt();
		} else {
			// Re-reads the stored count and writes it back plus one before finishing.
			incrementStarts();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Any failure is swallowed, which leaves mAdsHelper null.
			mAdsHelper = AdHelper.builder().withSettings(AdSettings.DEFAULT).build(this);
		} catch (Exception e) {

		}
		Log.i("TRANSAPP", "AD TIME DIFF" + (System.currentTimeMillis() - lastAdTime));
		// 1000 * 60 * 6 is 360000 ms, six minutes. On the first creation lastAdTime is 0, so the
		// difference is large and the reload runs.
		if (System.currentTimeMillis() - lastAdTime > 1000 * 60 * 6) {
			lastAdTime = System.currentTimeMillis();
			reloadAd();
			reloadAd();
		}
		try {
			// If loading fails, both counters stay at 0, so the rating prompt counts as due.
			loadPreferences();
		} catch (Exception e) {

		}

		initLayout();
	}

	public void showSine() {
		// An empty field is evaluated as 0, so the result shows 0.0 rather than an error.
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		// A NumberFormatException from parseValue propagates to the button's click handler, which
		// shows the invalid value dialog.
		Double val = parseValue(input);

		// Rounds to 8 decimal places, e.g. sin(1) = 0.8414709848 becomes 84147098.48, then
		// 84147098, then 0.84147098. The input is taken in radians, as Math.sin expects. A NaN,
		// such as sin(1/0), would round to 0, so it throws and the click handler shows the error.
		if (Double.isNaN(Math.sin(val)))
			throw new ArithmeticException();
		Double res = (double) Math.round(Math.sin(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public void showCosine() {
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		Double val = parseValue(input);

		if (Double.isNaN(Math.cos(val)))
			throw new ArithmeticException();
		// Math.round returns a long. The cast to double makes the division by 10^8 floating point
		// rather than integer. For example, cos(0) gives 100000000, then 1.0.
		Double res = (double) Math.round(Math.cos(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public void showTangent() {
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		Double val = parseValue(input);

		// Math.tan is NaN only for NaN or infinite input, such as 0/0 or 1/0.
		if (Double.isNaN(Math.tan(val)))
			throw new ArithmeticException();
		Double res = (double) Math.round(Math.tan(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public void showArcSine() {
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		Double val = parseValue(input);

		// Math.asin gives NaN outside -1..1, which would round to 0, so such input throws and
		// raises the error dialog.
		if (Double.isNaN(Math.asin(val)))
			throw new ArithmeticException();
		Double res = (double) Math.round(Math.asin(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public void showArcCosine() {
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		Double val = parseValue(input);

		// Math.acos also gives NaN outside -1..1, which likewise raises the error dialog.
		if (Double.isNaN(Math.acos(val)))
			throw new ArithmeticException();
		Double res = (double) Math.round(Math.acos(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public void showArcTangent() {
		String input = inputField.getText().toString();
		if (input.equals(""))
			input = "0";
		Double val = parseValue(input);

		// Math.atan is defined for infinities too, so 1/0 gives 1.57079633 and only a NaN input
		// such as 0/0 reaches this throw.
		if (Double.isNaN(Math.atan(val)))
			throw new ArithmeticException();
		Double res = (double) Math.round(Math.atan(val) * 100000000) / 100000000;
		EditText resultField = (EditText) findViewById(R.id.resre);
		resultField.setText("" + res);

	}

	public Double parseValue(String t) {
		Double val;

		// A slash makes the input a fraction. split with limit 2 cuts at the first slash only, so
		// "1,5/3" gives 1.5 / 3 = 0.5. "1/2/3" leaves "2/3" as the second part, which fails to
		// parse.
		if (t.contains("/")) {
			String[] parts = t.split("[/]", 2);

			Double numerator = Double.parseDouble(parts[0].replace(",", "."));
			// An empty part, as in "2/", makes parseDouble throw a NumberFormatException.
			Double denominator = Double.parseDouble(parts[1].replace(",", "."));
			// Double division never throws. A zero denominator gives Infinity, or NaN for 0/0,
			// which the show methods then handle.
			val = numerator / denominator;
		} else {
			// Commas are turned into points so either decimal separator parses.
			val = Double.parseDouble(t.replace(",", "."));
		}

		return val;
	}

	public void markRated() {

		SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		// Only the stored flag changes. The ratedCount field keeps its loaded value, and rateShown
		// stops a repeat prompt in this instance.
		editor.putInt("rated", 1);
		editor.apply();

	}

	public void incrementStarts() {

		SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);

		// Reads the stored value rather than the field, so the saved count is always the stored
		// one plus one.
		startCount = sp.getInt("starts", 0);

		startCount += 1;

		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("starts", startCount);
		editor.apply();

	}

	public void reloadAd() {
		try {
			// If mAdsHelper is null, release throws, the catch swallows it, and no new helper is
			// built.
			mAdsHelper.release(this);
			mAdsHelper = AdHelper.builder().withSettings(AdSettings.DEFAULT)
					.build(this);
		} catch (Exception e) {
		}
	}

	public void showInvalidValueError() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Value is not valid!");
		// The listener does nothing. The dialog's button dismisses it on its own.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.setIcon(R.drawable.icon5);
		alertDialog.show();
	}

	public void showNoInternetError() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("You need an internet connection!");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.setIcon(R.drawable.icon5);
		alertDialog.show();
	}

	public void showRatePrompt() {

		// Set before the dialog shows, so cancelling the dialog without a button still stops
		// another prompt in this instance.
		rateShown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rate this App!");
		builder.setMessage("Please Rate this App.");
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// YES marks the app rated but neither counts a start nor finishes the
						// activity.
						markRated();
						try {
							rateShown = true;
							Intent viewIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("market://details?id=an.TriCalc"));
							// If no app can open the market URI, startActivity throws, and the
							// catch reports it as a missing connection.
							startActivity(viewIntent);
						} catch (Exception e) {
							showNoInternetError();
						}

					}
				});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// NO counts a start and closes the screen, the same as a normal back press.
				incrementStarts();
				finish();

			}
		});
		builder.setIcon(R.drawable.icon5);

		builder.show();

	}

	public void initLayout() {

		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.main);

		//layout initialise
		exitButton = (Button) findViewById(R.id.exitbutton);
		sineButton = (Button) findViewById(R.id.buttoncalc);
		cosineButton = (Button) findViewById(R.id.buttoncalc2);
		tangentButton = (Button) findViewById(R.id.buttoncalc3);
		arcSineButton = (Button) findViewById(R.id.buttoncalc4);
		arcCosineButton = (Button) findViewById(R.id.buttoncalc5);
		arcTangentButton = (Button) findViewById(R.id.buttoncalc6);
		inputField = (EditText) findViewById(R.id.firre);
		// Asks for a numeric keyboard that allows a sign and a decimal point.
		inputField.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED);


		
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pendingAction == "") {
					// This applies the same prompt condition as onBackPressed. When no prompt is
					// due, the exit finishes without calling incrementStarts, so it does not add
					// to the stored start count.
					if (ratedCount == 0 && startCount % 20 == 0 && !rateShown)
						showRatePrompt();
					else finish();
				} else {
					finish();
				}

			}
		});
	
		
		//onclick registration - check if the input parses to double, then call calculations
		sineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				operation = "add";
				try {
					// Catches both parse failures and the NaN check's ArithmeticException from the
					// calculation.
					showSine();
				} catch (Exception ex) {
					showInvalidValueError();
				}

			}
		});
		cosineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = "add";
				try {
					showCosine();
				} catch (Exception ex) {
					showInvalidValueError();
				}
			}
		});
		tangentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				operation = "add";
				try {
					showTangent();
				} catch (Exception ex) {
					showInvalidValueError();
				}

			}
		});
		arcSineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				operation = "add";
				try {
					showArcSine();
				} catch (Exception ex) {
					showInvalidValueError();
				}

			}
		});
		arcCosineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				operation = "add";
				try {
					showArcCosine();
				} catch (Exception ex) {
					showInvalidValueError();
				}

			}
		});
		arcTangentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				operation = "add";
				try {
					showArcTangent();
				} catch (Exception ex) {
					showInvalidValueError();
				}

			}
		});
		// Each digit button inserts its single character at the cursor through editInput.
		Button oneButton = (Button) findViewById(R.id.beins3);
		oneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("1");
			}
		});

		Button twoButton = (Button) findViewById(R.id.bzwei3);
		twoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("2");
			}
		});

		Button threeButton = (Button) findViewById(R.id.bdrei3);
		threeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("3");
			}
		});

		Button fourButton = (Button) findViewById(R.id.bvier3);
		fourButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("4");
			}
		});

		Button fiveButton = (Button) findViewById(R.id.bfuenf3);
		fiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("5");
			}
		});
		Button sixButton = (Button) findViewById(R.id.bsechs3);
		sixButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("6");
			}
		});
		Button sevenButton = (Button) findViewById(R.id.bsieben3);
		sevenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("7");
			}
		});

		Button eightButton = (Button) findViewById(R.id.bacht3);
		eightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("8");
			}
		});
		Button nineButton = (Button) findViewById(R.id.bneun3);
		nineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("9");
			}
		});

		Button zeroButton = (Button) findViewById(R.id.bnull3);
		zeroButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput("0");
			}
		});

		// Inserts a point. parseValue also accepts a comma as the decimal separator.
		Button pointButton = (Button) findViewById(R.id.bpunkt);
		pointButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editInput(".");
			}
		});

		Button minusButton = (Button) findViewById(R.id.bmin);
		minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inserts a minus sign at the cursor, where Double.parseDouble then takes it as
				// part of the number.
				editInput("-");
			}
		});

		Button divideButton = (Button) findViewById(R.id.bdiv);
		divideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slash turns the input into a fraction for parseValue.
				editInput("/");
			}
		});

		Button deleteButton = (Button) findViewById(R.id.bdel);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "del" is handled as a backspace by editInput rather than inserted as text.
				editInput("del");
			}
		});

	}
}
