/*
 * Holds the launch helpers the other tests share, plus a runnable test that saves screenshots.
 * launch and start resolve the activity class from the manifest instead of naming it, register the
 * sound resource's length with ShadowMediaPlayer so that playback can start and finish without a
 * decoder, and drive the activity to resumed. shownDialog reports the latest dialog only while it
 * is showing. Native graphics mode makes the saved PNGs hold real rendered pixels.
 */
package jp.privono.android.shunkanido;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * アプリの起動口（Robolectric上）。ランチャーと同じく起動インテントからメイン画面を起動し、
 * 画面と初回起動ダイアログを target/ にPNGで保存する。実行: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	// 効果音の長さ（ミリ秒）
	static final int SOUND_MS = 600;

	// ランチャーと同じく、パッケージマネージャーから起動インテントを取得して起動
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	// インテントをマニフェストから解決してActivityを起動（create, start, resume）
	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// The media info is registered on every start so that each test's shadow player has a
		// length for the sound resource.
		Context context = RuntimeEnvironment.getApplication();
		// 端末のメディアデコーダーの代わりに、効果音の情報を登録
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.shunkanido),
				new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		// resolveActivity returns null when nothing in the manifest matches, so a bad intent fails
		// here with a NullPointerException.
		String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		// asSubclass throws if the resolved class is not an Activity; setup runs create, start,
		// postCreate, resume and visible in that order.
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		save(activity.getWindow().getDecorView(), "main.png");
		AlertDialog dialog = shownDialog();
		// The help dialog appears only when the fresh preferences call for it, so it may be
		// absent.
		if (dialog != null) {
			save(dialog.getWindow().getDecorView(), "help.png");
		}
	}

	// 表示中の最新のダイアログ（無ければnull）
	static AlertDialog shownDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one until ShadowDialog.reset, so isShowing is
		// checked to report it as gone.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	// ビューをBitmapに描画してPNGで保存
	private static void save(View view, String name) throws Exception {
		// The size comes from the laid-out view; createBitmap rejects zero width or height, so the
		// view must already have been laid out by setup.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory is missing.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("画面を保存: " + file.getAbsolutePath());
	}
}
