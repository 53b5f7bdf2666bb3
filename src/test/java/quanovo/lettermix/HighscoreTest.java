/*
 * Robolectric tests of the local highscore screens: entries stored as points;name;timestamp;id
 * strings under highscoreCount and highscore<i> feed the list, whose rows open a detail screen.
 * Sharing a score from the detail writes a PNG to external storage and sends it, up to three
 * times, after which a dialog offers the pro version; unmounted storage gives a toast instead.
 */
package quanovo.lettermix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.dialog;
import static quanovo.lettermix.TestUtil.follow;
import static quanovo.lettermix.TestUtil.idle;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.shown;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;
import static quanovo.lettermix.TestUtil.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	/**
	 * Base timestamp in milliseconds; the second entry lies 86400000 ms, one day, later.
	 */
	private static final long TIME = 1767225600000L;
	private static final String FIRST = "300;Alexandra;" + TIME + ";0b7e3e52-5a8e-4d55-9a55-3f0c0f3c8a11";
	private static final String SECOND = "120;Bo;" + (TIME + 86400000L) + ";6d2f1a40-1e7b-4c1d-8f7e-2b9d6c4e5f22";

	private static HighscoreList openList() {
		HighscoreListSwitch highscoreListSwitch = TestUtil.openHighscoreListSwitch();
		highscoreListSwitch.findViewById(R.id.buttonLocal).performClick();
		return follow(highscoreListSwitch, HighscoreList.class);
	}

	private static String cell(LinearLayout row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static HighscoreDetail openDetail() {
		prefs().edit().putInt("highscoreCount", 2).putString("highscore0", FIRST).putString("highscore1", SECOND).commit();
		HighscoreList list = openList();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.linearLayoutHighscore);
		// The view with id 1 in the second row opens Bo's detail.
		rows.getChildAt(1).findViewById(1).performClick();
		HighscoreDetail detail = follow(list, HighscoreDetail.class);
		// Gives the detail screen 100 ms to finish loading.
		idle(100);
		return detail;
	}

	@Test
	public void theSwitchOpensTheLocalAndTheGlobalList() {
		HighscoreListSwitch highscoreListSwitch = TestUtil.openHighscoreListSwitch();
		highscoreListSwitch.findViewById(R.id.buttonLocal).performClick();
		assertEquals(HighscoreList.class.getName(), shadowOf(highscoreListSwitch).getNextStartedActivity().getComponent().getClassName());
		highscoreListSwitch.findViewById(R.id.buttonGlobal).performClick();
		assertEquals(HighscoreListGlobal.class.getName(), shadowOf(highscoreListSwitch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEmptyListSaysSo() {
		HighscoreList list = openList();
		// With no stored entries only the empty message shows.
		assertTrue(shown(list.findViewById(R.id.textViewNoEntries)));
		assertFalse(shown(list.findViewById(R.id.scrollViewEntries)));
	}

	@Test
	public void entriesShowAsAlignedRankedRowsThatOpenTheirDetail() {
		prefs().edit().putInt("highscoreCount", 2).putString("highscore0", FIRST).putString("highscore1", SECOND).commit();
		HighscoreList list = openList();
		assertFalse(shown(list.findViewById(R.id.textViewNoEntries)));
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.linearLayoutHighscore);
		assertEquals(2, rows.getChildCount());
		LinearLayout second = (LinearLayout) rows.getChildAt(1);
		assertEquals("2)", cell(second, R.id.textViewRank));
		assertEquals("120", cell(second, R.id.textViewPoints));
		assertEquals("Bo", cell(second, R.id.textViewName));
		// The spacer cell holds the longest name, Alexandra, even in Bo's row.
		assertEquals("Alexandra", cell(second, R.id.textViewSpaceName));
		// The date uses the default locale's medium date format.
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(TIME + 86400000L)), cell(second, R.id.textViewDate));

		second.findViewById(1).performClick();
		HighscoreDetail detail = follow(list, HighscoreDetail.class);
		assertEquals("Bo", text(detail, R.id.textViewName));
		assertEquals(string(R.string.x_points, "120"), text(detail, R.id.textViewPoints));
	}

	@Test
	public void sharingSendsAPictureThreeTimesADayThenOffersPro() throws Exception {
		// Mounted storage lets the picture be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HighscoreDetail detail = openDetail();
		for (int i = 0; i < 3; i++) {
			detail.findViewById(R.id.imageButtonShare).performClick();
			waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000);
			Intent send = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(string(R.string.text_highscore, "120"), send.getStringExtra(Intent.EXTRA_TEXT));
			File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			// The picture lies under the cache path in external storage.
			assertTrue(picture.getPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + string(R.string.path_to_cache)));
			// Each file starts with the PNG signature bytes.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head(picture));
		}

		// A fourth share the same day opens the limit dialog, whose first button opens the pro
		// link.
		detail.findViewById(R.id.imageButtonShare).performClick();
		Dialog offer = dialog();
		assertEquals(string(R.string.share_limit), TestUtil.text(offer, R.id.textViewText));
		TestUtil.click(offer, R.id.button1);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(string(R.string.native_link_pro)), intent.getData());
	}

	@Test
	public void sharingWithoutStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		HighscoreDetail detail = openDetail();
		detail.findViewById(R.id.imageButtonShare).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		assertEquals(string(R.string.no_memory_access),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		// Without storage no share intent is started.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	private static byte[] head(File file) throws IOException {
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] head = new byte[4];
			// Fails unless four bytes were read at once.
			assertEquals(4, in.read(head));
			return head;
		}
	}
}
