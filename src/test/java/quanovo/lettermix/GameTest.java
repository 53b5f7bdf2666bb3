/*
 * Robolectric tests of the multiplayer game: players and rounds come from SharedPreferences, each
 * round ends in a ranking of the players, and the next button passes the totals on as a
 * semicolon-joined string in player order together with the round numbers. Buzzing, right and
 * wrong letters, time-outs, quick taps, the last round and drawing words from the pool without
 * repeats are checked.
 */
package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.follow;
import static quanovo.lettermix.TestUtil.intro;
import static quanovo.lettermix.TestUtil.place;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.row;
import static quanovo.lettermix.TestUtil.shown;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;
import static quanovo.lettermix.TestUtil.usePool;
import static quanovo.lettermix.TestUtil.waitForRanking;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Starts a game from Menu, as its start button does once the instructions were seen. */
	private static Game startFromMenu(int players, int rounds) {
		// The rounds setting feeds the "x of y rounds played" text.
		prefs().edit().putBoolean("instructionsSeen", true).putInt("players", players).putInt("rounds", rounds).commit();
		Menu menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		menu.findViewById(R.id.buttonStartGame).performClick();
		return follow(menu, Game.class);
	}

	/**
	 * Rows are ordered by rank, so child 0 is the leading player, not player 1.
	 */
	private static String score(Game game, int rank) {
		LinearLayout scores = (LinearLayout) game.findViewById(R.id.linearLayoutScore);
		return ((TextView) scores.getChildAt(rank).findViewById(R.id.textViewScore)).getText().toString();
	}

	private static Intent next(Game game) {
		game.findViewById(R.id.imageButtonNext).performClick();
		assertTrue(game.isFinishing());
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void withoutABuzzTheWholeWordIsRevealedAndNobodyScores() throws InterruptedException {
		usePool("FRUIT;BANANA");
		Game game = startFromMenu(2, 3);
		assertEquals("FRUIT", text(game, R.id.textViewCategory));
		intro(game);
		assertEquals(6, ((LinearLayout) game.findViewById(R.id.linearLayoutLettersMixedUp)).getChildCount());

		// Nobody buzzes, so the round ends with the whole word placed and nobody scoring.
		waitForRanking(game);
		assertEquals("BANANA", row(game, R.id.linearLayoutLettersNormal));
		// The second row shows the word reversed.
		assertEquals("ANANAB", row(game, R.id.linearLayoutLettersNormalUpsideDown));
		assertEquals("", row(game, R.id.linearLayoutLettersMixedUp));
		assertEquals("BANANA", text(game, R.id.textViewWord));
		assertFalse(shown(game.findViewById(R.id.textViewStatus)));
		assertEquals("0 (+0)", score(game, 0));
		assertEquals("0 (+0)", score(game, 1));
		assertEquals(string(R.string.x_of_x_rounds_played, 1, 3), text(game, R.id.textViewRounds));
		// "count" holds the words left in the pool; the only word was drawn, leaving 0.
		assertEquals(0, prefs().getInt("count", -1));
		assertEquals("0;0", next(game).getStringExtra("score"));
	}

	@Test
	public void theFirstBuzzerSolvesTheWordAndScoresTwo() throws InterruptedException {
		usePool("CITY;NEW YORK");
		Game game = startFromMenu(2, 3);
		intro(game);
		// Player 2 buzzes first; player 1's later press does not take over, since the points below
		// go to player 2.
		game.findViewById(R.id.buttonPlayer2).performClick();
		game.findViewById(R.id.buttonPlayer1).performClick();
		// The time text starts at the full configured time.
		assertEquals(String.valueOf(game.getResources().getInteger(R.integer.time)), text(game, R.id.textViewPlayer1));

		for (char letter : "NEWYORK".toCharArray()) {
			place(game, String.valueOf(letter));
		}
		waitForRanking(game);
		assertEquals("NEWYORK", row(game, R.id.linearLayoutLettersNormal));
		assertEquals(string(R.string.right), text(game, R.id.textViewStatus));
		// The word is shown with its space, while the letter row holds only the letters.
		assertEquals("NEW YORK", text(game, R.id.textViewWord));
		assertEquals("2 (+2)", score(game, 0));
		assertEquals("0 (+0)", score(game, 1));
		ImageView winner = (ImageView) ((LinearLayout) game.findViewById(R.id.linearLayoutScore)).getChildAt(0).findViewById(R.id.imageViewIcon);
		assertEquals(R.drawable.ranking2, shadowOf(winner.getBackground()).getCreatedFromResId());
		assertEquals("0;2", next(game).getStringExtra("score"));
	}

	@Test
	public void whenTheTimeRunsOutEveryOtherPlayerScoresOne() throws InterruptedException {
		usePool("FRUIT;CHERRY");
		Game game = startFromMenu(4, 3);
		intro(game);
		// Player 3 of four buzzes, places only C and lets the time run out.
		game.findViewById(R.id.buttonPlayer3).performClick();
		place(game, "C");
		waitForRanking(game);
		assertEquals(string(R.string.time_is_up), text(game, R.id.textViewStatus));
		assertEquals("1 (+1)", score(game, 0));
		assertEquals("0 (+0)", score(game, 3));
		// Each other player gets 1 and the buzzing player nothing: "1;1;0;1".
		assertEquals("1;1;0;1", next(game).getStringExtra("score"));
	}

	@Test
	public void aWrongLetterScoresForTheOthersAndTheLastRoundQuits() throws InterruptedException {
		usePool("COUNTRY;CANADA");
		Game game = startFromMenu(3, 2);
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		place(game, "N");
		waitForRanking(game);
		assertEquals(string(R.string.wrong), text(game, R.id.textViewStatus));
		// A wrong letter gives everyone else 1 point: "0;1;1".
		Intent intent = next(game);
		assertEquals(2, intent.getIntExtra("round", 0));
		assertEquals(2, intent.getIntExtra("maxRounds", 0));
		assertEquals("0;1;1", intent.getStringExtra("score"));

		usePool("FRUIT;BANANA");
		game = TestUtil.start(Game.class, intent);
		intro(game);
		game.findViewById(R.id.buttonPlayer2).performClick();
		place(game, "N");
		waitForRanking(game);
		// Player 2 fails in round 2, so players 1 and 3 gain 1; player 3 leads with 2 and player 2
		// is last with 1.
		assertEquals("2 (+1)", score(game, 0));
		assertEquals("1 (+0)", score(game, 2));
		assertEquals(string(R.string.x_of_x_rounds_played, 2, 2), text(game, R.id.textViewRounds));
		assertEquals(R.drawable.icon_quit, shadowOf(((ImageButton) game.findViewById(R.id.imageButtonNext)).getDrawable()).getCreatedFromResId());
		// After the last round nothing further is started.
		assertNull(next(game));
	}

	@Test
	public void quickTapsArePlacedOnceEachInOrderAndAWinWaitsForEveryCheck() throws InterruptedException {
		usePool("COUNTRY;NORWAY");
		Game game = startFromMenu(2, 3);
		intro(game);
		game.findViewById(R.id.buttonPlayer1).performClick();
		TestUtil.tapAtOnce(game, "NNO");
		TestUtil.pause(600);
		assertEquals("NO", row(game, R.id.linearLayoutLettersNormal));
		assertFalse(shown(game.findViewById(R.id.frameLayoutSolution)));

		// "NORWYA" is wrong, so the other player scores.
		TestUtil.tapAtOnce(game, "RWYA");
		waitForRanking(game);
		assertEquals(string(R.string.wrong), text(game, R.id.textViewStatus));
		assertEquals("1 (+1)", score(game, 0));
		assertEquals("0 (+0)", score(game, 1));
	}

	@Test
	public void wordsAreNotDrawnTwiceUntilThePoolIsUsedUp() {
		// Two words in the pool: the first start leaves 1, the second 0.
		usePool("FRUIT;BANANA", "COUNTRY;CANADA");
		String first = text(startFromMenu(2, 3), R.id.textViewCategory);
		assertEquals(1, prefs().getInt("count", -1));
		String second = text(startFromMenu(2, 3), R.id.textViewCategory);
		assertNotEquals(first, second);
		assertTrue(first.equals("FRUIT") || first.equals("COUNTRY"));
		assertTrue(second.equals("FRUIT") || second.equals("COUNTRY"));
		assertEquals(0, prefs().getInt("count", -1));

		startFromMenu(2, 3);
		// The third start finds the pool used up; count is refilled to the full word list's length
		// minus the word just drawn.
		assertEquals(TestUtil.words().length - 1, prefs().getInt("count", -1));
	}
}
