package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.follow;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int picture(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.imageViewScreenshot)).getDrawable()).getCreatedFromResId();
	}

	private static void tap(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	/** Pages to the end and back, checking text, picture and the buttons' states at both ends. */
	private static void pageThrough(Activity pager, int[] texts, int[] pictures) {
		for (int page = 0; page < texts.length; page++) {
			assertEquals(string(texts[page]), text(pager, R.id.textViewDescription));
			assertEquals(pictures[page], picture(pager));
			tap(pager, R.id.imageButtonNext, 1);
		}
		assertEquals(string(texts[4]), text(pager, R.id.textViewDescription));
		assertEquals(R.drawable.button_inactive, background(pager, R.id.imageButtonNext));
		assertEquals(R.drawable.button_selector, background(pager, R.id.imageButtonBack));
		assertNull(shadowOf(pager).getNextStartedActivity());

		tap(pager, R.id.imageButtonBack, 1);
		assertEquals(string(texts[3]), text(pager, R.id.textViewDescription));
		assertEquals(pictures[3], picture(pager));
		assertEquals(R.drawable.button_selector, background(pager, R.id.imageButtonNext));
		tap(pager, R.id.imageButtonBack, 4);
		assertEquals(string(texts[0]), text(pager, R.id.textViewDescription));
		assertEquals(pictures[0], picture(pager));
		assertEquals(R.drawable.button_inactive, background(pager, R.id.imageButtonBack));
	}

	@Test
	public void bothPagersPageForwardAndBack() {
		Menu menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		tap(menu, R.id.buttonInstructions, 1);
		InstructionsSwitch instructionsSwitch = follow(menu, InstructionsSwitch.class);

		tap(instructionsSwitch, R.id.buttonMultiplayer, 1);
		pageThrough(follow(instructionsSwitch, Instructions.class),
				new int[] { R.string.instructions_00, R.string.instructions_01, R.string.instructions_02, R.string.instructions_03, R.string.instructions_04 },
				new int[] { R.drawable.instructions1, R.drawable.instructions2, R.drawable.instructions3, R.drawable.instructions4, R.drawable.instructions5 });

		tap(instructionsSwitch, R.id.buttonSingleplayer, 1);
		pageThrough(follow(instructionsSwitch, InstructionsSingleplayer.class),
				new int[] { R.string.instructions_singleplayer_00, R.string.instructions_singleplayer_01, R.string.instructions_singleplayer_02,
						R.string.instructions_singleplayer_03, R.string.instructions_singleplayer_04 },
				new int[] { R.drawable.instructions_singleplayer1, R.drawable.instructions_singleplayer2, R.drawable.instructions_singleplayer3,
						R.drawable.instructions_singleplayer4, R.drawable.instructions_singleplayer5 });
	}

	@Test
	public void firstMultiplayerStartGoesThroughThePagerToGame() {
		Menu menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		tap(menu, R.id.buttonStartGame, 1);
		Instructions instructions = follow(menu, Instructions.class);
		assertTrue(prefs().getBoolean("instructionsSeen", false));

		tap(instructions, R.id.imageButtonNext, 4);
		assertEquals(R.drawable.button_selector, background(instructions, R.id.imageButtonNext));
		tap(instructions, R.id.imageButtonNext, 1);
		Intent intent = shadowOf(instructions).getNextStartedActivity();
		assertEquals(Game.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("round", 0));
		assertEquals(3, intent.getIntExtra("maxRounds", 0));
		assertEquals("0;0", intent.getStringExtra("score"));
		assertTrue(instructions.isFinishing());

		tap(menu, R.id.buttonStartGame, 1);
		assertEquals(Game.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstSingleplayerStartGoesThroughThePagerToGameSingleplayer() {
		Menu menu = TestUtil.start(Menu.class, new Intent(Intent.ACTION_MAIN));
		tap(menu, R.id.imageButtonPlayersMinus, 1);
		tap(menu, R.id.buttonStartGame, 1);
		InstructionsSingleplayer instructions = follow(menu, InstructionsSingleplayer.class);

		tap(instructions, R.id.imageButtonNext, 5);
		Intent intent = shadowOf(instructions).getNextStartedActivity();
		assertEquals(GameSingleplayer.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("points", -1));
		assertEquals("green;purple;blue", intent.getStringExtra("joker"));
		assertEquals(1, intent.getIntExtra("round", 0));
		assertTrue(instructions.isFinishing());

		tap(menu, R.id.buttonStartGame, 1);
		assertEquals(GameSingleplayer.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
