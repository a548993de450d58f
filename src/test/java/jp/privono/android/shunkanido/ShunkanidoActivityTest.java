/*
 * Robolectric tests for the main screen, all started through StartApp.launch, which resolves the
 * package's launch intent and registers the sound's length with ShadowMediaPlayer. Touches go
 * through dispatchTouchEvent, and the tests read the ImageView background and the private
 * shunkanidoMP field to see which animation runs and whether sound plays. Dialog clicks are
 * followed by idling the main looper, and ShadowDialog.reset clears earlier dialogs so that
 * shownDialog sees only the one created next.
 */
package jp.privono.android.shunkanido;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class ShunkanidoActivityTest {

	private static void touch(Activity activity, int action) {
		// Times are 0 and the point is fixed at (10, 10); only the action differs between calls.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	/**
	 * The two animations are told apart by frame count: 7 at rest, 4 after release.
	 */
	private static AnimationDrawable background(Activity activity) {
		return (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getBackground();
	}

	private static MediaPlayer player(Activity activity) {
		// The field is read by name through reflection, so renaming it in the activity breaks
		// these tests at run time, not at compile time.
		return ReflectionHelpers.getField(activity, "shunkanidoMP");
	}

	@Test
	public void firstLaunchShowsHelpUntilItsOkIsPressed() throws Exception {
		// Robolectric gives each test fresh preferences, so this first launch shows the dialog.
		StartApp.launch();
		AlertDialog dialog = StartApp.shownDialog();
		assertNotNull(dialog);
		// 戻るで閉じると状態は保存されず、次の起動でも表示される
		dialog.onBackPressed();
		ShadowDialog.reset();
		StartApp.launch();
		dialog = StartApp.shownDialog();
		assertNotNull(dialog);
		// OKで起動済みが保存され、次の起動では表示されない
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the next launch.
		shadowOf(Looper.getMainLooper()).idle();
		// Without the reset, earlier dialogs would still be on record, and the null below could
		// not prove that the new launch showed none.
		ShadowDialog.reset();
		StartApp.launch();
		assertNull(StartApp.shownDialog());
	}

	@Test
	public void pressRunsFirstAnimationAndReleaseRunsSecondWithSound() throws Exception {
		ActivityController<? extends Activity> controller = StartApp.launch();
		Activity activity = controller.get();
		AnimationDrawable rest = background(activity);
		assertEquals(7, rest.getNumberOfFrames());
		// A move must neither start the resting animation nor swap it.
		touch(activity, MotionEvent.ACTION_MOVE);
		assertSame(rest, background(activity));
		assertFalse(rest.isRunning());
		assertFalse(player(activity).isPlaying());

		touch(activity, MotionEvent.ACTION_DOWN);
		assertTrue(rest.isRunning());
		// Release replaces the background with the 4-frame animation, starts it and starts the
		// sound.
		touch(activity, MotionEvent.ACTION_UP);
		assertFalse(rest.isRunning());
		assertEquals(4, background(activity).getNumberOfFrames());
		assertTrue(background(activity).isRunning());
		assertTrue(player(activity).isPlaying());

		// 再生が終わると最初のアニメーションに戻る
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartApp.SOUND_MS + 100));
		assertFalse(player(activity).isPlaying());
		assertEquals(7, background(activity).getNumberOfFrames());

		// 一時停止と再開でプレイヤーは作り直され、また鳴る
		MediaPlayer old = player(activity);
		// Pausing then resuming must build a new MediaPlayer, and a down and up afterwards must
		// play on that new instance.
		controller.pause().resume();
		assertNotSame(old, player(activity));
		touch(activity, MotionEvent.ACTION_DOWN);
		touch(activity, MotionEvent.ACTION_UP);
		assertTrue(player(activity).isPlaying());
	}

	@Test
	public void mainMenuOpensSettingsAndHelp() throws Exception {
		Activity activity = StartApp.launch().get();
		// Each launch here shows the first-run dialog; closing it with back saves nothing, so it
		// does not affect the checks below.
		StartApp.shownDialog().onBackPressed();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(activity.getString(R.string.menu_settings_label), menu.findItem(1).getTitle());

		activity.onOptionsItemSelected(menu.findItem(1));
		// Resolving through the package manager accepts an explicit or an implicit intent, as long
		// as it lands on SettingActivity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(),
				activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		activity.onOptionsItemSelected(menu.findItem(2));
		AlertDialog dialog = StartApp.shownDialog();
		assertEquals("【操作方法】\n" + activity.getString(R.string.menu_help_text),
				shadowOf(dialog).getMessage().toString());
		// ヘルプのOKは状態を保存しない
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The InitState key must stay absent after the help dialog's OK.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("InitState"));
	}
}
