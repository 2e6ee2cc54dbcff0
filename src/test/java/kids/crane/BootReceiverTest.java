/*
 * Checks that a boot-completed broadcast to the app ends with a notification request logged under
 * the AdController tag.
 */
package kids.crane;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootAsksTheAdServiceForItsNotification() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued broadcast on the main looper; the receiver does not run before this.
		ShadowLooper.idleMainLooper();
		// The log message must contain the app id given to AdController.
		assertTrue(ShadowLog.getLogsForTag("AdController").stream().anyMatch(log -> log.msg.contains("YOUR_AD_APP_ID")));
	}
}
