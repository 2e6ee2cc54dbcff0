package kids.crane;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts MainActivity in Robolectric, Android's host here, with the subject given as -Danimal=<name>,
// and says what its panel shows: mvn -q test -Dtest=Start -Danimal=Truck
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Asserts nothing; it only prints what the panel shows.
	 */
	@Test
	public void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Without -Danimal the extra is null and the panel shows the rooster.
		intent.putExtra("animal", System.getProperty("animal"));
		MainGamePanel panel = (MainGamePanel) shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).getContentView();
		Resources res = panel.getResources();
		// getResourceEntryName gives the resource's name without package or type, such as
		// harvester.
		System.out.println("MainActivity shows " + panel.bee.name + ": picture " + res.getResourceEntryName(panel.bee.bName)
				+ ", sound " + res.getResourceEntryName(panel.bee.sound));
	}
}
