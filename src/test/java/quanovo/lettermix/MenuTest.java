package quanovo.lettermix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuOpensWithStoredValuesAndHidesTitle() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		assertEquals("2", ((TextView) menu.findViewById(R.id.textViewPlayers)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, menu.findViewById(R.id.frameLayoutTitle).getVisibility());
	}
}
