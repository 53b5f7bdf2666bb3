package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.click;
import static quanovo.lettermix.TestUtil.dialog;
import static quanovo.lettermix.TestUtil.idle;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.shown;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import quanovo.lettermix.dialog.DialogAdvertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Menu menu;

	private Menu open() {
		menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		return menu;
	}

	private void tap(int id, int times) {
		for (int i = 0; i < times; i++) {
			menu.findViewById(id).performClick();
		}
	}

	private void assertOpens(int uriString) {
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(string(uriString)), intent.getData());
	}

	@Test
	public void opensWithStoredValuesAndTitleAnimationEnds() {
		open();
		assertEquals("2", text(menu, R.id.textViewPlayers));
		assertEquals("3", text(menu, R.id.textViewRounds));
		assertTrue(shown(menu.findViewById(R.id.linearLayoutAdPlaceholder)));
		assertTrue(shown(menu.findViewById(R.id.frameLayoutTitle)));
		idle(3000);
		assertFalse(shown(menu.findViewById(R.id.frameLayoutTitle)));
		assertEquals(1, prefs().getInt("appStarts", 0));

		prefs().edit().putInt("players", 3).putInt("rounds", 5).commit();
		open();
		assertEquals("3", text(menu, R.id.textViewPlayers));
		assertEquals("5", text(menu, R.id.textViewRounds));
		assertEquals(2, prefs().getInt("appStarts", 0));
	}

	@Test
	public void playersAreBoundedAndTheFreeMaximumOffersPro() {
		open();
		tap(R.id.imageButtonPlayersMinus, 3);
		assertEquals("1", text(menu, R.id.textViewPlayers));
		assertFalse(menu.findViewById(R.id.imageButtonRoundsPlus).isEnabled());
		assertFalse(menu.findViewById(R.id.imageButtonRoundsMinus).isEnabled());

		tap(R.id.imageButtonPlayersPlus, 2);
		assertEquals("3", text(menu, R.id.textViewPlayers));
		assertTrue(menu.findViewById(R.id.imageButtonRoundsPlus).isEnabled());
		assertNull(ShadowDialog.getLatestDialog());

		tap(R.id.imageButtonPlayersPlus, 1);
		assertEquals("3", text(menu, R.id.textViewPlayers));
		Dialog offer = dialog();
		assertEquals(string(R.string.more_players), text(offer, R.id.textViewText));
		click(offer, R.id.button1);
		assertOpens(R.string.native_link_pro);
		assertFalse(offer.isShowing());
	}

	@Test
	public void storedSinglePlayerStartsWithRoundsDisabled() {
		prefs().edit().putInt("players", 1).commit();
		open();
		assertFalse(menu.findViewById(R.id.imageButtonRoundsPlus).isEnabled());
		tap(R.id.imageButtonPlayersPlus, 1);
		assertTrue(menu.findViewById(R.id.imageButtonRoundsPlus).isEnabled());
	}

	@Test
	public void roundsAreBoundedAndTheFreeMaximumOffersPro() {
		open();
		tap(R.id.imageButtonRoundsMinus, 5);
		assertEquals("1", text(menu, R.id.textViewRounds));
		tap(R.id.imageButtonRoundsPlus, 4);
		assertEquals("5", text(menu, R.id.textViewRounds));
		assertNull(ShadowDialog.getLatestDialog());

		tap(R.id.imageButtonRoundsPlus, 1);
		assertEquals("5", text(menu, R.id.textViewRounds));
		Dialog offer = dialog();
		assertEquals(string(R.string.more_rounds), text(offer, R.id.textViewText));
		click(offer, R.id.button2);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(offer.isShowing());
	}

	@Test
	public void startGameTakesItsFourRoutes() {
		open();
		tap(R.id.buttonStartGame, 1);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Instructions.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("startGame", false));
		assertEquals(3, intent.getIntExtra("maxRounds", 0));
		assertEquals("0;0", intent.getStringExtra("score"));
		assertEquals(1, prefs().getInt("gameStarts", 0));

		tap(R.id.imageButtonPlayersMinus, 1);
		tap(R.id.buttonStartGame, 1);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(InstructionsSingleplayer.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("startGame", false));
		assertEquals(1, prefs().getInt("players", 0));

		prefs().edit().putBoolean("instructionsSeen", true).commit();
		tap(R.id.buttonStartGame, 1);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameSingleplayer.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("points", -1));
		assertEquals("green;purple;blue", intent.getStringExtra("joker"));
		assertEquals(1, intent.getIntExtra("round", 0));

		tap(R.id.imageButtonPlayersPlus, 3);
		tap(R.id.imageButtonRoundsPlus, 1);
		tap(R.id.buttonStartGame, 1);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("round", 0));
		assertEquals(4, intent.getIntExtra("maxRounds", 0));
		assertEquals("0;0;0", intent.getStringExtra("score"));
		assertEquals(3, prefs().getInt("players", 0));
		assertEquals(4, prefs().getInt("rounds", 0));
		assertEquals(4, prefs().getInt("gameStarts", 0));
	}

	@Test
	public void moreDialogRecommendsRatesAndOffersPro() {
		open();
		tap(R.id.imageButtonMore, 1);
		click(dialog(), R.id.button1);
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(string(R.string.text), send.getStringExtra(Intent.EXTRA_TEXT));

		tap(R.id.imageButtonMore, 1);
		click(dialog(), R.id.button2);
		assertOpens(R.string.native_link);

		tap(R.id.imageButtonMore, 1);
		click(dialog(), R.id.button3);
		assertOpens(R.string.native_link_pro);

		tap(R.id.imageButtonMore, 1);
		Dialog more = dialog();
		click(more, R.id.button4);
		assertFalse(more.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void ratingDialogComesOnceAfterEnoughGameStarts() {
		int gameStarts = menuInteger(R.integer.game_starts);
		prefs().edit().putInt("gameStarts", gameStarts).commit();
		open();
		tap(R.id.buttonStartGame, 1);
		shadowOf(menu).getNextStartedActivity();
		assertNull(ShadowDialog.getLatestDialog());

		open();
		idle(3000);
		Dialog rating = dialog();
		assertEquals(string(R.string.rating_title), text(rating, R.id.textViewTitle));
		click(rating, R.id.button1);
		assertOpens(R.string.native_link);
		assertTrue(prefs().getBoolean("ratingDialogShown", false));

		for (int i = 0; i <= gameStarts; i++) {
			tap(R.id.buttonStartGame, 1);
		}
		assertEquals(0, prefs().getInt("gameStarts", -1));
		open();
		idle(3000);
		assertEquals(rating, ShadowDialog.getLatestDialog());
	}

	@Test
	public void advertisementComesAfterEnoughAppStarts() {
		prefs().edit().putInt("appStarts", menuInteger(R.integer.app_starts)).commit();
		open();
		assertNull(ShadowDialog.getLatestDialog());
		idle(3000);
		Dialog advertisement = dialog();
		assertTrue(advertisement instanceof DialogAdvertisement);
		assertEquals(string(R.string.advertisement_title), text(advertisement, R.id.textViewTitle));
		assertEquals(0, prefs().getInt("appStarts", -1));
		click(advertisement, R.id.button1);
		assertOpens(R.string.native_link_pro);
		assertFalse(advertisement.isShowing());
	}

	private static void assertPlaceholderOpensPro(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse(string(R.string.native_link_pro)), intent.getData());
	}

	@Test
	public void adPlaceholdersOpenTheProVersion() {
		open();
		assertPlaceholderOpensPro(menu, R.id.linearLayoutAdPlaceholder);

		prefs().edit().putBoolean("instructionsSeen", true).commit();
		tap(R.id.buttonStartGame, 1);
		Game game = TestUtil.follow(menu, Game.class);
		assertPlaceholderOpensPro(game, R.id.linearLayoutAdPlaceholder);
		assertPlaceholderOpensPro(game, R.id.linearLayoutAdPlaceholderUpsideDown);

		tap(R.id.imageButtonPlayersMinus, 1);
		tap(R.id.buttonStartGame, 1);
		assertPlaceholderOpensPro(TestUtil.follow(menu, GameSingleplayer.class), R.id.linearLayoutAdPlaceholder);

		prefs().edit().putInt("highscoreCount", 1).putString("highscore0", "80;Bo;1767225600000;u1").commit();
		tap(R.id.imageButtonHighscoreList, 1);
		HighscoreListSwitch highscoreListSwitch = TestUtil.follow(menu, HighscoreListSwitch.class);
		highscoreListSwitch.findViewById(R.id.buttonLocal).performClick();
		HighscoreList list = TestUtil.follow(highscoreListSwitch, HighscoreList.class);
		assertPlaceholderOpensPro(list, R.id.linearLayoutAdPlaceholder);
		list.findViewById(0).performClick();
		assertPlaceholderOpensPro(TestUtil.follow(list, HighscoreDetail.class), R.id.linearLayoutAdPlaceholder);
	}

	private static int menuInteger(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getInteger(id);
	}
}
