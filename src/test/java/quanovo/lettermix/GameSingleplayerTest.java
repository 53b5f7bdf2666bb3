/*
 * Robolectric tests of the single-player game, driven through TestUtil helpers: each seeds the
 * word pool, starts the game from Menu or from an intent carrying points, joker and round extras,
 * plays through the intro, buzzes, places letters and waits for the ranking, then checks the views
 * and the intent that the next button starts. Scores carried from round to round, joker use, the
 * timed letter reveal, letter sizing for long words and the highscore name dialog that writes
 * entries into SharedPreferences are all covered.
 */
package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.dialog;
import static quanovo.lettermix.TestUtil.follow;
import static quanovo.lettermix.TestUtil.intro;
import static quanovo.lettermix.TestUtil.place;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.row;
import static quanovo.lettermix.TestUtil.shown;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;
import static quanovo.lettermix.TestUtil.usePool;
import static quanovo.lettermix.TestUtil.waitFor;
import static quanovo.lettermix.TestUtil.waitForRanking;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameSingleplayerTest {
	/** Starts a game from Menu, as its start button does for one player once the instructions were seen. */
	private static GameSingleplayer startFromMenu() {
		// commit writes synchronously, so Menu sees these values as soon as it starts.
		prefs().edit().putBoolean("instructionsSeen", true).putInt("players", 1).commit();
		Menu menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		menu.findViewById(R.id.buttonStartGame).performClick();
		return follow(menu, GameSingleplayer.class);
	}

	/** A later round, started with the extras that the next button sends. */
	private static GameSingleplayer startRound(int points, String joker, int round) {
		// These extras match what next() sends after a won round, so the game starts as a
		// continued run.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSingleplayer.class);
		intent.putExtra("points", points);
		intent.putExtra("joker", joker);
		intent.putExtra("round", round);
		return TestUtil.start(GameSingleplayer.class, intent);
	}

	/**
	 * Returns null when the click started no activity.
	 */
	private static Intent next(GameSingleplayer game) {
		game.findViewById(R.id.imageButtonNext).performClick();
		return shadowOf(game).getNextStartedActivity();
	}

	private static String toast() {
		// The toast uses its own layout, so its text is read from the textView inside it.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	@Test
	public void buzzingAndSolvingScoresByRoundAndGoesOn() throws InterruptedException {
		// A pool with one "category;word" entry makes the drawn word known.
		usePool("FRUIT;BANANA");
		GameSingleplayer game = startFromMenu();
		assertEquals("FRUIT", text(game, R.id.textViewCategory));
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		for (char letter : "BANANA".toCharArray()) {
			place(game, String.valueOf(letter));
		}
		waitForRanking(game);
		assertEquals(string(R.string.right), text(game, R.id.textViewStatus));
		assertEquals(string(R.string.x_round_played, 1), text(game, R.id.textViewRounds));
		// The points line shows the total and, in parentheses, this round's gain: 66 for the
		// six-letter word in round 1.
		assertEquals(string(R.string.points) + " 66 (+66)", text(game, R.id.textViewPoints));

		Intent intent = next(game);
		assertTrue(game.isFinishing());
		assertEquals(66, intent.getIntExtra("points", 0));
		// None of the three jokers was used, so all three are passed on.
		assertEquals("green;purple;blue", intent.getStringExtra("joker"));
		assertEquals(2, intent.getIntExtra("round", 0));
	}

	@Test
	public void quickTapsArePlacedOnceEachInOrderAndAWinWaitsForEveryCheck() throws InterruptedException {
		usePool("SPORT;HOCKEY");
		GameSingleplayer game = startFromMenu();
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		// The duplicate H in a burst of taps is placed once, leaving "HO"; the word is incomplete,
		// so no solution is shown yet.
		TestUtil.tapAtOnce(game, "HHO");
		// Lets pending placement checks finish before the row is read.
		TestUtil.pause(600);
		assertEquals("HO", row(game, R.id.linearLayoutLettersNormal));
		assertFalse(shown(game.findViewById(R.id.frameLayoutSolution)));

		// Placing E after Y makes "HOCKYE"; the result waits until every check has run, then the
		// round is wrong and the game lost.
		TestUtil.tapAtOnce(game, "CKYE");
		waitForRanking(game);
		assertEquals(string(R.string.wrong), text(game, R.id.textViewStatus));
		// A lost game shows only the total, without a gain in parentheses.
		assertEquals(string(R.string.points) + " 0", text(game, R.id.textViewPoints));
	}

	@Test
	public void thinkingTimeRevealsLettersByRoundThenPlacingStarts() throws InterruptedException {
		usePool("COUNTRY;CANADA");
		// Round 21 with 66 points carried in and all jokers still available.
		GameSingleplayer game = startRound(66, "green;purple;blue", 21);
		intro(game);
		// Width is taken right after the intro, before the time bar starts to shrink.
		int fullWidth = game.findViewById(R.id.frameLayoutTimeBar).getWidth();
		assertTrue(fullWidth > 0);
		// The thinking time reveals one letter into the normal row, leaving five of six mixed up;
		// the player's text turning non-empty marks the start of placing.
		waitFor(() -> row(game, R.id.linearLayoutLettersNormal).length() == 1, 15000);
		waitFor(() -> text(game, R.id.textViewPlayer1).length() != 0, 15000);
		assertTrue(game.findViewById(R.id.frameLayoutTimeBar).getLayoutParams().width < fullWidth);
		assertEquals(5, row(game, R.id.linearLayoutLettersMixedUp).length());

		LinearLayout normal = (LinearLayout) game.findViewById(R.id.linearLayoutLettersNormal);
		// Only empty slots are filled, so the revealed letter stays where it is and slot i gets
		// the i-th letter of CANADA.
		for (int slot = 0; slot < 6; slot++) {
			if (TestUtil.letter(normal, slot).length() == 0) {
				place(game, "CANADA".substring(slot, slot + 1));
			}
		}
		waitForRanking(game);
		assertEquals(string(R.string.x_rounds_played, 21), text(game, R.id.textViewRounds));
		// This round adds 105 to the 66 carried in, giving 171.
		assertEquals(string(R.string.points) + " 171 (+105)", text(game, R.id.textViewPoints));
		assertEquals(171, next(game).getIntExtra("points", 0));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aLongWordsLettersShrinkWithTheirText() {
		usePool("PROFESSION;FIREFIGHTER");
		GameSingleplayer game = startFromMenu();
		TextView letter = (TextView) ((LinearLayout) game.findViewById(R.id.linearLayoutLettersMixedUp)).getChildAt(0);
		float fullTextSize = ((TextView) LayoutInflater.from(game).inflate(R.layout.text_view_letter_mixed_up, null)).getTextSize();
		// The eleven-letter word makes each letter narrower than 48 dp.
		assertTrue(letter.getLayoutParams().width < 48 * game.getResources().getDisplayMetrics().density);
		// The text shrinks to 0.625 of an inflated letter's size, within half a pixel.
		assertEquals(fullTextSize * 0.625f, letter.getTextSize(), 0.5f);
	}

	@Test
	public void eachJokerSkipsOneRoundOnce() throws InterruptedException {
		usePool("FRUIT;CHERRY");
		GameSingleplayer game = startFromMenu();
		intro(game);
		// The second joker ends the round with no status, reveals the word and scores 0.
		game.findViewById(R.id.buttonSkip2).performClick();
		waitForRanking(game);
		assertFalse(shown(game.findViewById(R.id.textViewStatus)));
		assertEquals("CHERRY", text(game, R.id.textViewWord));
		assertEquals(string(R.string.points) + " 0 (+0)", text(game, R.id.textViewPoints));
		assertTrue(shown(game.findViewById(R.id.imageViewSkip1)));
		assertFalse(shown(game.findViewById(R.id.imageViewSkip2)));
		Intent intent = next(game);
		// The used joker's slot is left empty in the joker string, keeping the positions of the
		// others.
		assertEquals("green;;blue", intent.getStringExtra("joker"));
		assertEquals(2, intent.getIntExtra("round", 0));

		// Continues with the intent the next button produced; the used joker no longer shows.
		game = TestUtil.start(GameSingleplayer.class, intent);
		assertFalse(shown(game.findViewById(R.id.frameLayoutSkip2)));
		intro(game);
		// Of two jokers tapped in one round only the first is spent: the result below keeps blue.
		game.findViewById(R.id.buttonSkip1).performClick();
		game.findViewById(R.id.buttonSkip3).performClick();
		waitForRanking(game);
		assertEquals(";;blue", next(game).getStringExtra("joker"));

		usePool("SPORT;TENNIS");
		// An empty joker string ";;" hides the joker frames, and after a loss the whole joker bar
		// is hidden.
		game = startRound(0, ";;", 3);
		assertFalse(shown(game.findViewById(R.id.frameLayoutSkip1)));
		assertFalse(shown(game.findViewById(R.id.frameLayoutSkip3)));
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		place(game, "N");
		waitForRanking(game);
		assertFalse(shown(game.findViewById(R.id.linearLayoutJokers)));
	}

	@Test
	public void aWrongLetterEndsTheGameAndZeroPointsMakeNoHighscore() throws InterruptedException {
		usePool("SPORT;TENNIS");
		GameSingleplayer game = startFromMenu();
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		// TENNIS starts with T, so N is wrong at once and the game ends.
		place(game, "N");
		waitForRanking(game);
		assertEquals(string(R.string.wrong), text(game, R.id.textViewStatus));
		assertEquals(string(R.string.points) + " 0", text(game, R.id.textViewPoints));
		// After a loss the next button shows the quit icon.
		assertEquals(R.drawable.icon_quit, shadowOf(((ImageButton) game.findViewById(R.id.imageButtonNext)).getDrawable()).getCreatedFromResId());
		next(game);
		assertTrue(game.isFinishing());
		// With 0 points no highscore dialog is offered.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void timeOutEndsTheGameAndTheNameDialogStoresTheHighscore() throws InterruptedException {
		usePool("SPORT;HOCKEY");
		// 150 points carried in; buzzing without placing lets the time run out.
		GameSingleplayer game = startRound(150, "green;purple;blue", 2);
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		waitForRanking(game);
		assertEquals(string(R.string.time_is_up), text(game, R.id.textViewStatus));
		next(game);
		Dialog dialog = dialog();
		// The highscore list is empty, so the new score ranks first.
		assertEquals(string(R.string.rank_x, 1), TestUtil.text(dialog, R.id.textViewTitle));
		EditText name = (EditText) dialog.findViewById(R.id.editTextName);

		// An empty name is refused with a toast.
		TestUtil.click(dialog, R.id.button1);
		assertEquals(string(R.string.name_is_missing), toast());
		// A semicolon is refused too, since stored entries are split on ';', and the dialog stays
		// open.
		name.setText("Ann;Bob");
		TestUtil.click(dialog, R.id.button1);
		assertEquals(string(R.string.semicolon_is_not_allowed), toast());
		assertTrue(dialog.isShowing());

		name.setText("Ann");
		long before = System.currentTimeMillis();
		TestUtil.click(dialog, R.id.button1);
		assertTrue(game.isFinishing());
		SharedPreferences prefs = prefs();
		assertEquals(1, prefs.getInt("highscoreCount", 0));
		// The entry holds points, name, the time of saving and a 36-character fourth field.
		String[] entry = prefs.getString("highscore0", "").split(";");
		assertEquals(4, entry.length);
		assertEquals("150", entry[0]);
		assertEquals("Ann", entry[1]);
		assertTrue(Long.parseLong(entry[2]) >= before);
		assertEquals(36, entry[3].length());
	}

	/** Ends a game at once with a wrong letter, then taps the quit button. */
	private static GameSingleplayer loseWith(int points) throws InterruptedException {
		// T is the first letter, so the N placed below ends the game at once.
		usePool("SPORT;TENNIS");
		GameSingleplayer game = startRound(points, "green;purple;blue", 2);
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		place(game, "N");
		waitForRanking(game);
		next(game);
		return game;
	}

	@Test
	public void aNewHighscoreRanksBelowEqualOnesAndAFullListKeepsTen() throws InterruptedException {
		// Ten entries from 1000 down to 100, with "Ann" stored as the last used name.
		SharedPreferences.Editor editor = prefs().edit().putInt("highscoreCount", 10).putString("highscoreName", "Ann");
		for (int i = 0; i < 10; i++) {
			// For example i = 4 stores "600;P4;…".
			editor.putString("highscore" + i, (1000 - 100 * i) + ";P" + i + ";1767225600000;u" + i);
		}
		editor.commit();

		// 600 ties P4 at index 4; the new score goes below it as rank 6, P9's 100 drops out and
		// P8's 200 becomes the tenth.
		GameSingleplayer game = loseWith(600);
		Dialog dialog = dialog();
		assertEquals(string(R.string.rank_x, 6), TestUtil.text(dialog, R.id.textViewTitle));
		assertEquals("Ann", ((EditText) dialog.findViewById(R.id.editTextName)).getHint().toString());
		// The field is left empty, and the stored entry uses the hinted name Ann.
		TestUtil.click(dialog, R.id.button1);
		assertTrue(game.isFinishing());
		assertEquals(10, prefs().getInt("highscoreCount", 0));
		assertTrue(prefs().getString("highscore4", "").startsWith("600;P4;"));
		assertTrue(prefs().getString("highscore5", "").startsWith("600;Ann;"));
		assertTrue(prefs().getString("highscore9", "").startsWith("200;P8;"));

		// 200 only ties the tenth entry and ranks below it, so no new dialog appears and the
		// earlier one is still the latest.
		game = loseWith(200);
		assertTrue(game.isFinishing());
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
}
