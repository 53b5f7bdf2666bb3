/*
 * Robolectric tests of uploading a local highscore and of the global list, run against a
 * HighscoreServer bound to the port of url_highscore on this machine. The @After method stops the
 * server a test started; some tests instead leave the port empty, answer with plain JSON from an
 * HttpServer or hold a silent socket on it, to check each message the app shows.
 */
package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quanovo.lettermix.TestUtil.follow;
import static quanovo.lettermix.TestUtil.prefs;
import static quanovo.lettermix.TestUtil.shown;
import static quanovo.lettermix.TestUtil.string;
import static quanovo.lettermix.TestUtil.text;
import static quanovo.lettermix.TestUtil.waitFor;

import android.app.Dialog;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import highscore.HighscoreServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quanovo.lettermix.manager.InternetManager;

/** Talks to the highscore server stand-in (stubs/server) where url_highscore points, on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreGlobalTest {
	/**
	 * A local entry in the stored points;name;timestamp;id form.
	 */
	private static final String MINE = "120;Bo;1767225600000;6d2f1a40-1e7b-4c1d-8f7e-2b9d6c4e5f22";
	private HighscoreServer server;

	private static int port() {
		// The port comes from url_highscore, so the server binds where the app sends its posts.
		return Uri.parse(string(R.string.url_highscore)).getPort();
	}

	private void startServer() throws IOException {
		server = new HighscoreServer(port());
		server.start();
	}

	@After
	public void stopServer() {
		// Null when the test never started a server or already stopped it.
		if (server != null) {
			server.stop();
		}
	}

	private static HighscoreListSwitch openSwitch() {
		// One local entry is stored before the switch opens.
		prefs().edit().putInt("highscoreCount", 1).putString("highscore0", MINE).commit();
		return TestUtil.openHighscoreListSwitch();
	}

	private static HighscoreDetail openDetail() {
		HighscoreListSwitch highscoreListSwitch = openSwitch();
		highscoreListSwitch.findViewById(R.id.buttonLocal).performClick();
		HighscoreList list = follow(highscoreListSwitch, HighscoreList.class);
		((LinearLayout) list.findViewById(R.id.linearLayoutHighscore)).getChildAt(0).findViewById(0).performClick();
		return follow(list, HighscoreDetail.class);
	}

	private static String upload(HighscoreDetail detail) throws InterruptedException {
		// Resetting makes the wait below see only this upload's toast.
		ShadowToast.reset();
		detail.findViewById(R.id.imageButtonUpload).performClick();
		// The upload does not finish within the click, so the toast is polled for up to 10
		// seconds.
		waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	private static HighscoreListGlobal openGlobalList() throws InterruptedException {
		HighscoreListSwitch highscoreListSwitch = openSwitch();
		highscoreListSwitch.findViewById(R.id.buttonGlobal).performClick();
		HighscoreListGlobal list = follow(highscoreListSwitch, HighscoreListGlobal.class);
		// Waits until either the entries or a message is shown; the ad placeholder shows in both
		// cases.
		waitFor(() -> shown(list.findViewById(R.id.scrollViewEntries)) || shown(list.findViewById(R.id.textViewMessage)), 10000);
		assertTrue(shown(list.findViewById(R.id.linearLayoutAdPlaceholder)));
		return list;
	}

	@Test
	public void anEntryIsUploadedOnce() throws Exception {
		startServer();
		HighscoreDetail detail = openDetail();
		assertEquals(string(R.string.score_uploaded), upload(detail));
		// A second upload of the same entry is refused.
		assertEquals(string(R.string.already_uploaded), upload(detail));
	}

	@Test
	public void uploadingWithoutAServerSaysSo() throws Exception {
		HighscoreDetail detail = openDetail();
		// The failed attempt does not block a later upload once the server runs.
		assertEquals(string(R.string.no_internet_connection_available), upload(detail));
		startServer();
		assertEquals(string(R.string.score_uploaded), upload(detail));
	}

	@Test
	public void theGlobalListRanksEntriesWithADividerUnderTheUsersOwn() throws Exception {
		startServer();
		assertEquals(string(R.string.score_uploaded), upload(openDetail()));
		List<NameValuePair> other = new ArrayList<NameValuePair>();
		// Posted directly with the app's own form fields; the quotes and non-ASCII letter check
		// that the name round-trips unchanged.
		other.add(new BasicNameValuePair("type", "write"));
		other.add(new BasicNameValuePair("points", "500"));
		other.add(new BasicNameValuePair("name", "Zoë \"Z\""));
		other.add(new BasicNameValuePair("timestamp", "1767312000000"));
		other.add(new BasicNameValuePair("uuid", "a1c2e3f4-0000-4000-8000-000000000001"));
		assertEquals("success", InternetManager.getInstance().doPost(string(R.string.url_highscore), other));

		HighscoreListGlobal list = openGlobalList();
		assertTrue(shown(list.findViewById(R.id.scrollViewEntries)));
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.linearLayoutHighscore);
		// The 500-point entry ranks first, the user's own is rank "2)" and the third row has no
		// rank view: it is the divider under the own entry.
		assertEquals(3, rows.getChildCount());
		assertEquals("500", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewPoints)).getText().toString());
		assertEquals("Zoë \"Z\"", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
		assertEquals("2)", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewRank)).getText().toString());
		assertEquals("Bo", ((TextView) rows.getChildAt(1).findViewById(R.id.textViewName)).getText().toString());
		assertEquals(null, rows.getChildAt(2).findViewById(R.id.textViewRank));
	}

	@Test
	public void theGlobalListExplainsAnEmptyListNoServerAndABadAnswer() throws Exception {
		startServer();
		assertEquals(string(R.string.no_entries_available), text(openGlobalList(), R.id.textViewMessage));
		server.stop();
		server = null;

		// With nothing listening the message gets a trailing period.
		assertEquals(string(R.string.no_internet_connection_available) + ".", text(openGlobalList(), R.id.textViewMessage));

		HttpServer notJson = HttpServer.create(new InetSocketAddress("localhost", port()), 0);
		notJson.createContext("/", exchange -> {
			// A JSON object that is not a list of entries yields the unexpected-error message and
			// hides the entries.
			byte[] answer = "{\"error\":\"maintenance\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		notJson.start();
		try {
			HighscoreListGlobal list = openGlobalList();
			assertEquals(string(R.string.an_unexpected_error_occurred), text(list, R.id.textViewMessage));
			assertFalse(shown(list.findViewById(R.id.scrollViewEntries)));
		} finally {
			notJson.stop(0);
		}
	}

	@Test
	public void leavingTheGlobalListWhileItLoadsClosesItsDialog() throws Exception {
		// The socket accepts connections but never answers, so the list stays loading;
		// try-with-resources closes it afterwards.
		try (ServerSocket silent = new ServerSocket(port())) {
			HighscoreListSwitch highscoreListSwitch = openSwitch();
			highscoreListSwitch.findViewById(R.id.buttonGlobal).performClick();
			ActivityController<HighscoreListGlobal> list = Robolectric.buildActivity(HighscoreListGlobal.class,
					shadowOf(highscoreListSwitch).getNextStartedActivity()).setup();
			Dialog loading = TestUtil.dialog();
			list.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
	}
}
