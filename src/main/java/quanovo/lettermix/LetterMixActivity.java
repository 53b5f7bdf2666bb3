package quanovo.lettermix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets no content view, and onCreate only calls the superclass.
 */
public class LetterMixActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
