/*
 * Drives the StartCalculator activity under Robolectric by typing into the input field firre,
 * clicking its buttons, and reading the result field resre or the latest AlertDialog. Each click
 * is followed by idling the main looper, so anything the handler queued has run before the test
 * asserts. A relaunch builds a new activity instance, but the activity's private preferences carry
 * over between instances. The exit and back tests depend on this, using the keys "starts" and
 * "rated" to stand for later starts of the app.
 */
package an.TriCalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {

	/**
	 * JUnit creates a new test instance for every test method, so each test begins with a freshly
	 * created activity.
	 */
	StartCalculator activity = Robolectric.buildActivity(StartCalculator.class).setup().get();

	void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the work the click queued on the main looper, such as showing a dialog or starting
		// an activity, so the caller sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * The result field is never cleared here, so a button that writes no result leaves the text of
	 * an earlier calc in place.
	 */
	String calc(int button, String input) {
		field(R.id.firre).setText(input);
		click(button);
		return field(R.id.resre).getText().toString();
	}

	AlertDialog dialog() {
		// This returns the most recent dialog shown during the test, so loops call
		// ShadowAlertDialog.reset() before each case to avoid reading a dialog left over from the
		// previous one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void clickDialog(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void relaunch() {
		// The old instance is neither finished nor destroyed. Only the preferences link the old
		// and new instances.
		activity = Robolectric.buildActivity(StartCalculator.class).setup().get();
	}

	SharedPreferences prefs() {
		// getPreferences names its file after the activity class, so each relaunched instance
		// reads the same store.
		return activity.getPreferences(Activity.MODE_PRIVATE);
	}

	@Test
	public void startShowsEmptyFieldsAndLabelledButtons() {
		assertEquals("", field(R.id.firre).getText().toString());
		assertEquals("", field(R.id.resre).getText().toString());
		int[] buttons = { R.id.buttoncalc, R.id.buttoncalc2, R.id.buttoncalc3, R.id.buttoncalc4,
				R.id.buttoncalc5, R.id.buttoncalc6, R.id.beins3, R.id.bzwei3, R.id.bdrei3,
				R.id.bvier3, R.id.bfuenf3, R.id.bsechs3, R.id.bsieben3, R.id.bacht3,
				R.id.bneun3, R.id.bnull3, R.id.bpunkt, R.id.bmin, R.id.bdiv, R.id.bdel,
				R.id.exitbutton };
		for (int id : buttons) {
			Button button = (Button) activity.findViewById(id);
			assertTrue(button.isShown());
			assertFalse(button.getText().toString().isEmpty());
		}
	}

	@Test
	public void keypadEditsAtTheCursor() {
		int[] keys = { R.id.beins3, R.id.bzwei3, R.id.bdrei3, R.id.bvier3, R.id.bfuenf3,
				R.id.bsechs3, R.id.bsieben3, R.id.bacht3, R.id.bneun3, R.id.bnull3,
				R.id.bpunkt, R.id.bmin, R.id.bdiv };
		for (int id : keys)
			click(id);
		EditText input = field(R.id.firre);
		// Each key inserts at the cursor and leaves the cursor after the new text, so clicking the
		// keys in order builds the plain concatenation of their labels.
		assertEquals("1234567890.-/", input.getText().toString());

		// With the cursor at 2 (after "12"), delete removes the "2" before it and the cursor falls
		// to 1. Typing "0" then inserts at 1, giving "10345…", and the cursor moves to 2.
		input.setSelection(2);
		click(R.id.bdel);
		assertEquals("134567890.-/", input.getText().toString());
		assertEquals(1, input.getSelectionStart());
		click(R.id.bnull3);
		assertEquals("1034567890.-/", input.getText().toString());
		assertEquals(2, input.getSelectionStart());

		// At position 0 there is no character before the cursor, so delete changes nothing.
		input.setSelection(0);
		click(R.id.bdel);
		assertEquals("1034567890.-/", input.getText().toString());
	}

	@Test
	public void sineCosineTangentInRadians() {
		// The expected results are rounded to eight decimals, for example sin 1 = 0.841470984…
		// becomes "0.84147098".
		assertEquals("0.84147098", calc(R.id.buttoncalc, "1"));
		// The comma is accepted as a decimal point and "/" divides, so 1.5/3 = 0.5, and cos 0.5 =
		// 0.87758256.
		assertEquals("0.87758256", calc(R.id.buttoncalc2, "1,5/3"));
		// Empty input is treated as zero, and the zero result is expected as "0.0" rather than
		// with eight decimals.
		assertEquals("0.0", calc(R.id.buttoncalc3, ""));
	}

	@Test
	public void arcFunctionsInRadiansAndErrorOutsideTheirRange() {
		// asin 0.5 = π/6, acos(−1) = π and atan(1/1) = π/4. Values outside [−1, 1], such as 2,
		// have no arcsine or arccosine.
		assertEquals("0.52359878", calc(R.id.buttoncalc4, "0.5"));
		assertEquals("3.14159265", calc(R.id.buttoncalc5, "-1"));
		assertEquals("0.78539816", calc(R.id.buttoncalc6, "1/1"));
		for (int button : new int[] { R.id.buttoncalc4, R.id.buttoncalc5 }) {
			ShadowAlertDialog.reset();
			calc(button, "2");
			assertEquals("Value is not valid!", shadowOf(dialog()).getMessage().toString());
		}
	}

	@Test
	public void invalidValueOpensTheErrorDialog() {
		// A trailing "/" and a lone "-" do not parse as numbers. The error dialog must appear
		// without closing the activity.
		for (String input : new String[] { "1/", "-" }) {
			ShadowAlertDialog.reset();
			calc(R.id.buttoncalc, input);
			assertEquals("Error", shadowOf(dialog()).getTitle().toString());
			assertEquals("Value is not valid!", shadowOf(dialog()).getMessage().toString());
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitPromptsAndYesStoresRatedAndOpensTheMarket() {
		click(R.id.exitbutton);
		assertEquals("Rate this App!", shadowOf(dialog()).getTitle().toString());
		// Choosing "Yes" stores rated=1 and starts a view intent whose market URI carries the
		// app's package name.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, prefs().getInt("rated", 0));
		assertEquals("market://details?id=an.TriCalc",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Once rated is set, exit closes at once without asking again, and this still holds after
		// a relaunch.
		click(R.id.exitbutton);
		assertTrue(activity.isFinishing());

		relaunch();
		click(R.id.exitbutton);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesWithoutAMarketShowsTheInternetError() {
		// This makes startActivity throw when no activity handles the intent, so the market link
		// fails and the catch path shows its message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.exitbutton);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("You need an internet connection!", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void noCountsAStartAndCloses() {
		click(R.id.exitbutton);
		// Choosing "No" counts one start and closes. On the next launch, exit closes without
		// showing the prompt.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, prefs().getInt("starts", 0));
		assertTrue(activity.isFinishing());

		relaunch();
		click(R.id.exitbutton);
		assertTrue(activity.isFinishing());
	}

	/**
	 * A full press is sent, both down and up, so the test works whichever event the activity acts
	 * on.
	 */
	void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backCountsStartsAndPromptsOnTheTwentieth() {
		// Trace: starting from 19, a back press counts to 20 and closes. At 20 the press shows the
		// prompt instead, and starts stays 20. With rated=1, a press counts to 21 and closes.
		prefs().edit().putInt("starts", 19).commit();
		relaunch();
		pressBack();
		assertTrue(activity.isFinishing());
		assertEquals(20, prefs().getInt("starts", 0));

		relaunch();
		pressBack();
		assertFalse(activity.isFinishing());
		assertEquals("Rate this App!", shadowOf(dialog()).getTitle().toString());

		prefs().edit().putInt("rated", 1).commit();
		relaunch();
		pressBack();
		assertTrue(activity.isFinishing());
		assertEquals(21, prefs().getInt("starts", 0));
	}
}
