package kids.crane;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	/**
	 * Without the "animal" extra the panel gets null and, as the tests show, displays the rooster.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shows the subject named in the intent's extra "animal"
		setContentView(new MainGamePanel(this, getIntent().getStringExtra("animal")));
	}
}
