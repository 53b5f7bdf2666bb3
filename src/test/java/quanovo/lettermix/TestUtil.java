package quanovo.lettermix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: starts activities, lets time pass, reads what shows. */
final class TestUtil {
	private TestUtil() {
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefrences", Context.MODE_PRIVATE);
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	static String[] words() {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.words);
	}

	/** Leaves only the given "category;word" entries in the game's pool of unused words. */
	static void usePool(String... entries) {
		String[] words = words();
		SharedPreferences.Editor editor = prefs().edit().putInt("count", entries.length).putInt("initialCount", words.length);
		for (int i = 0; i < words.length; i++) {
			editor.remove(String.valueOf(i));
		}
		for (String entry : entries) {
			int index = java.util.Arrays.asList(words).indexOf(entry);
			assertTrue(entry, index >= 0);
			editor.putInt(String.valueOf(index), index);
		}
		editor.commit();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one started last, with the intent that it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to be started, was " + intent,
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return start(type, intent);
	}

	/** Opens the highscore switch from Menu, as its highscore button does. */
	static HighscoreListSwitch openHighscoreListSwitch() {
		Menu menu = start(Menu.class, new Intent(Intent.ACTION_MAIN));
		menu.findViewById(R.id.imageButtonHighscoreList).performClick();
		return follow(menu, HighscoreListSwitch.class);
	}

	/** Advances the main looper's clock, so animations run on. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets real and looper time pass, for the app's background tasks, until the condition holds. */
	static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle(20);
		}
	}

	/** Lets real time pass for the background tasks while the main looper runs. */
	static void pause(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 20) {
			Thread.sleep(20);
			idle(20);
		}
	}

	static String letter(LinearLayout row, int index) {
		return ((TextView) row.getChildAt(index)).getText().toString();
	}

	static String row(Activity game, int id) {
		LinearLayout row = (LinearLayout) game.findViewById(id);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			letters.append(letter(row, i));
		}
		return letters.toString();
	}

	/** Runs a game's intro animations, after which the buzzers are live. */
	static void intro(Activity game) {
		assertTrue(shown(game.findViewById(R.id.linearLayoutCategory)));
		assertFalse(shown(game.findViewById(R.id.linearLayoutMixedUp)));
		idle(3000);
		assertFalse(shown(game.findViewById(R.id.linearLayoutCategory)));
		assertTrue(shown(game.findViewById(R.id.linearLayoutMixedUp)));
	}

	/**
	 * Taps a mixed-up letter for the next empty slot, in multiplayer from the upside-down row for odd
	 * slots, and waits until it is placed and checked.
	 */
	static void place(Activity game, String letter) throws InterruptedException {
		LinearLayout mixedUp = (LinearLayout) game.findViewById(R.id.linearLayoutLettersMixedUp);
		LinearLayout mixedUpUpsideDown = (LinearLayout) game.findViewById(R.id.linearLayoutLettersMixedUpUpsideDown);
		LinearLayout normal = (LinearLayout) game.findViewById(R.id.linearLayoutLettersNormal);
		int slot = 0;
		while (letter(normal, slot).length() != 0) {
			slot++;
		}
		int k = 0;
		while (!letter(mixedUp, k).equals(letter)) {
			k++;
		}
		if (mixedUpUpsideDown != null && slot % 2 == 1) {
			mixedUpUpsideDown.getChildAt(mixedUp.getChildCount() - 1 - k).performClick();
		} else {
			mixedUp.getChildAt(k).performClick();
		}
		final int filled = slot;
		waitFor(() -> letter(normal, filled).length() != 0, 5000);
		// a player's next tap comes later than the check of this letter
		pause(300);
	}

	/**
	 * Taps the given mixed-up letters one right after another, then lets the background tasks run
	 * while the main looper holds still, before the app has placed any.
	 */
	static void tapAtOnce(Activity game, String letters) throws InterruptedException {
		LinearLayout mixedUp = (LinearLayout) game.findViewById(R.id.linearLayoutLettersMixedUp);
		for (char letter : letters.toCharArray()) {
			int k = 0;
			while (!letter(mixedUp, k).equals(String.valueOf(letter))) {
				k++;
			}
			mixedUp.getChildAt(k).performClick();
		}
		Thread.sleep(300);
	}

	/** Waits until a round's solution shows, then until the ranking has faded in after it. */
	static void waitForRanking(Activity game) throws InterruptedException {
		waitFor(() -> shown(game.findViewById(R.id.frameLayoutSolution)), 30000);
		idle(2500);
		assertTrue(shown(game.findViewById(R.id.frameLayoutRanking)));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
		return dialog;
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}
}
