/*
 * Drives MainActivity and its MainGamePanel through Robolectric and checks what the panel shows,
 * says and plays. start builds the activity with an "animal" extra and takes the panel from its
 * content view, and drawn also draws it once on a 400x500 canvas so the buttons have their places.
 * touch feeds synthetic motion events. Toasts, alert dialogs and the media players recorded at
 * creation show the panel's answers.
 */
package kids.crane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.harvest.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainGamePanelTest {

	// the players that the panel created, in order
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	@Before
	public void recordSounds() {
		// Gives every data source a MediaInfo with zero duration and zero preparation delay, since
		// the shadow player needs one for each source it is handed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
		// The list is copy-on-write so players created on other threads can be added while the
		// test reads it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private List<Integer> played() {
		// Source resource ids in the order the players were created, including players already
		// released.
		return players.stream().map(ShadowMediaPlayer::getSourceResId).collect(Collectors.toList());
	}

	private static int playing(MainGamePanel panel) {
		// Resource id of whichever player the panel currently holds in mp.
		return shadowOf(panel.mp).getSourceResId();
	}

	// starts MainActivity with the subject as it arrives from another process
	private MainGamePanel start(String animal) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		if (animal != null) {
			// A new String gives the panel an equal but distinct object, as an extra read from
			// another process would be.
			intent.putExtra("animal", new String(animal));
		}
		// setup() runs create, start and resume, so the panel is attached when it is returned.
		return (MainGamePanel) shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).getContentView();
	}

	// a 400x500 canvas: the buttons start at (100,100), (200,100) and (300,100)
	private static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888));
	}

	private MainGamePanel drawn(String animal) {
		MainGamePanel panel = start(animal);
		panel.onDraw(canvas());
		return panel;
	}

	private static void touch(MainGamePanel panel, int action, int x, int y) {
		// Down time, event time and meta state are all zero; the event goes through the view's
		// normal touch dispatch.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static String toastText(Toast toast) {
		// Reads the toast's text from the TextView with id text inside its view.
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	private static long runningLoops() {
		// getAllStackTraces lists only live threads, so a loop that has ended and been joined is
		// not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MainThread).count();
	}

	@Test
	public void startShowsTheSubjectOfTheIntent() {
		MainGamePanel panel = start("Truck");
		// "Truck" is shown as the Harvester, with its own picture and the oncemore sound.
		assertEquals(Arrays.asList("Harvester", R.drawable.harvester, R.raw.oncemore),
				Arrays.asList(panel.bee.name, panel.bee.bName, panel.bee.sound));
	}

	@Test
	public void subjectIsTheAnimalNamedOrTheRooster() {
		assertEquals("Giraffe", start("Giraffe").bee.name);
		// With no extra the panel falls back to the Rooster.
		MainGamePanel rooster = start(null);
		assertEquals(Arrays.asList("Rooster", R.drawable.rooster), Arrays.asList(rooster.bee.name, rooster.bee.bName));
	}

	@Test
	public void gameLoopDrawsThePanelUntilTheSurfaceGoes() throws Exception {
		MainGamePanel panel = start("Cat");
		Canvas canvas = canvas();
		CountDownLatch posted = new CountDownLatch(1);
		// The fake holder always hands out the same canvas and counts down on post, so one count
		// means a full update and draw has finished.
		MainThread thread = new MainThread(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}

			@Override
			public void unlockCanvasAndPost(Canvas c) {
				posted.countDown();
			}
		}, panel);
		thread.setRunning(true);
		thread.start();
		assertTrue(posted.await(10, TimeUnit.SECONDS));
		// Clearing running ends the loop after its current frame; join then keeps later reads from
		// racing a frame.
		thread.setRunning(false);
		thread.join();
		// After one frame the buttons sit at x 100, 300 and 200, all at y 100, and the ghost's
		// hideY is the canvas height of 500.
		assertEquals(Arrays.asList(100, 100, 300, 100, 200, 100, 500), Arrays.asList(panel.monster.getX(),
				panel.monster.getY(), panel.ghost.getX(), panel.ghost.getY(), panel.bug.getX(), panel.bug.getY(), panel.ghost.hideY));
		panel.monster.setX(50);
		// A later draw leaves a moved button where it is.
		panel.onDraw(canvas);
		assertEquals(50, panel.monster.getX());

		// (150,100) misses every button, so this touch only starts the subject's sound and leaves
		// a player in mp.
		touch(panel, MotionEvent.ACTION_DOWN, 150, 100);
		panel.surfaceCreated(panel.getHolder());
		assertEquals(1, runningLoops());
		panel.surfaceDestroyed(panel.getHolder());
		assertEquals(0, runningLoops());
		// Destroying the surface also releases the sound player.
		assertNull(panel.mp);
		// A finished thread cannot be started again, so a second create must run a new loop.
		panel.surfaceCreated(panel.getHolder());
		assertEquals(1, runningLoops());
		// Stops the loop so no thread outlives this test.
		panel.surfaceDestroyed(panel.getHolder());
	}

	@Test
	public void firstLetterButtonShowsAndSaysTheLetterAndHidesTheOthers() {
		MainGamePanel panel = drawn("Cat");
		// The button at (100,100) toasts the first letter with a trailing space, plays its sound
		// and hides the other two buttons.
		touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals("C ", toastText(ShadowToast.getLatestToast()));
		assertEquals(R.raw.c, playing(panel));
		assertFalse(panel.ghost.show || panel.bug.show);
		touch(panel, MotionEvent.ACTION_UP, 100, 100);
		// A second press after lifting shows the hidden buttons again.
		touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(panel.ghost.show && panel.bug.show);
	}

	@Test
	public void letterButtonLetsTheChildPickALetter() {
		MainGamePanel panel = drawn("Cat");
		touch(panel, MotionEvent.ACTION_DOWN, 300, 100);
		assertEquals("C like Cat", toastText(ShadowToast.getLatestToast()));
		assertEquals(R.raw.cat, playing(panel));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Pick a Letter", dialog.getTitle().toString());
		assertEquals(Arrays.asList("C", "A", "T"), Arrays.asList(dialog.getItems()));
		// Item 1 of "C", "A", "T" is "A", which is toasted as plain text and played.
		dialog.clickOnItem(1);
		assertEquals("A", ShadowToast.getTextOfLatestToast());
		assertEquals(R.raw.a, playing(panel));
	}

	@Test
	public void spellButtonSaysEachLetterThenHidesTheName() {
		MainGamePanel panel = drawn("Cat");
		touch(panel, MotionEvent.ACTION_DOWN, 200, 100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View name = shadowOf(dialog).getView();
		assertEquals("Cat", ((TextView) name.findViewById(R.id.text)).getText().toString());
		long end = System.currentTimeMillis() + 10000;
		// Idles the main looper until the spelling dialog closes, for at most ten seconds.
		while (dialog.isShowing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
		assertFalse(dialog.isShowing());
		// the subject's sound, which the touch started, plays to its end beside the letters
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(panel.mp).getState());
		List<Integer> played = played();
		// The cast selects remove(Object) rather than remove(int index); the subject's sound may
		// come anywhere among the letters.
		assertTrue(played.remove((Integer) R.raw.cat));
		assertEquals(Arrays.asList(R.raw.c, R.raw.a, R.raw.t), played);
	}

	@Test
	public void touchedButtonFollowsTheFingerUntilItLifts() {
		MainGamePanel panel = drawn("Cat");
		touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
		touch(panel, MotionEvent.ACTION_MOVE, 60, 300);
		assertEquals(Arrays.asList(60, 300), Arrays.asList(panel.monster.getX(), panel.monster.getY()));
		touch(panel, MotionEvent.ACTION_UP, 60, 300);
		touch(panel, MotionEvent.ACTION_MOVE, 10, 10);
		// After the finger lifts, a move leaves the button where it was dropped.
		assertEquals(Arrays.asList(60, 300), Arrays.asList(panel.monster.getX(), panel.monster.getY()));
	}

	@Test
	public void touchOnNoButtonPlaysTheSubjectSound() {
		MainGamePanel panel = drawn("Cat");
		touch(panel, MotionEvent.ACTION_DOWN, 150, 100);
		assertEquals(Arrays.asList(R.raw.cat), played());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aButtonIsTouchedOnItsPictureWhereItIsDrawn() {
		MainGamePanel panel = drawn("Cat");
		// A hit at 15 pixels from the centre and a miss at 25 mean the monster picture's
		// half-width is at least 15 and under 25.
		touch(panel, MotionEvent.ACTION_DOWN, 115, 85);
		assertTrue(panel.monster.isTouched());
		touch(panel, MotionEvent.ACTION_DOWN, 125, 100);
		assertFalse(panel.monster.isTouched() || panel.bug.isTouched());
		// the first touch hid the other buttons
		touch(panel, MotionEvent.ACTION_DOWN, 300, 100);
		assertFalse(panel.ghost.isTouched());
		// The hidden ghost is drawn at y 500, and hits are tested where it is drawn, so (300,490)
		// touches it and (300,100) does not.
		touch(panel, MotionEvent.ACTION_DOWN, 300, 490);
		assertTrue(panel.ghost.isTouched());
	}
}
