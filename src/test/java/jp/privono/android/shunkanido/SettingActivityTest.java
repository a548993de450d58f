/*
 * Robolectric tests for the settings screen, each opened through StartApp.start with an explicit
 * class-name intent, so the activity is resolved from the manifest as in a real launch. The volume
 * test moves the seek bar and checks that it stays in step with the music stream of the shadow
 * AudioManager across a drag, a release, and a pause and resume. The other tests check that the OK
 * button closes the screen and that the options menu's two items work.
 */
package jp.privono.android.shunkanido;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	// メインメニューの「設定」が送るインテントで設定画面を開く
	private static ActivityController<? extends Activity> open() throws Exception {
		Intent intent = new Intent();
		intent.setClassName("jp.privono.android.shunkanido",
				"jp.privono.android.shunkanido.SettingActivity");
		return StartApp.start(intent);
	}

	@Test
	public void volumeBarFollowsAndSetsMusicVolume() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set before the screen exists, so the asserts below prove the bar reads the
		// stream when the screen is created.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		ActivityController<? extends Activity> controller = open();
		Activity activity = controller.get();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar);
		TextView text = (TextView) activity.findViewById(R.id.textMusicVol);
		// The bar's range must equal the stream maximum, so each step of progress is one volume
		// step; setting 10 later also needs that maximum to be at least 10, since SeekBar clamps
		// progress to its max.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(7, bar.getProgress());
		assertEquals("7", text.getText().toString());

		// Setting progress from code still reaches the change listener, so the volume and the
		// label must update without any touch.
		bar.setProgress(10);
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("10", text.getText().toString());
		// 離すと音量を再設定する
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// No real gesture occurs, so the listener is taken from the shadow and called directly;
		// the volume was moved to 2 just before, so reading 10 proves the release writes the bar's
		// value back.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// 隠れている間に変わった音量は再開時に表示される
		controller.pause();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// The bar still showed 10 when paused, so showing 4 proves resume reads the stream again.
		controller.resume();
		assertEquals(4, bar.getProgress());
		assertEquals("4", text.getText().toString());
	}

	@Test
	public void okButtonFinishes() throws Exception {
		Activity activity = open().get();
		activity.findViewById(R.id.button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuReturnsToMainAndShowsHelp() throws Exception {
		Activity activity = open().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Item ids 1 and 2 come from the activity; here item 1 has the main-menu label and item 2
		// opens help.
		assertEquals(activity.getString(R.string.menu_main_label), menu.findItem(1).getTitle());
		activity.onOptionsItemSelected(menu.findItem(2));
		AlertDialog dialog = StartApp.shownDialog();
		assertNotNull(dialog);
		assertEquals("【操作方法】\n" + activity.getString(R.string.menu_help_text),
				shadowOf(dialog).getMessage().toString());
		// Help must leave the screen open; only item 1 finishes it.
		assertFalse(activity.isFinishing());
		activity.onOptionsItemSelected(menu.findItem(1));
		assertTrue(activity.isFinishing());
	}
}
