/*
 * Plays a short sound with a two-stage frame animation when the screen is touched. Pressing starts
 * the first animation; releasing stops it, switches to and starts the second one and plays the
 * sound, and once the sound ends the first animation is put back for the next press. A help dialog
 * is shown at launch until the user confirms it once, and that choice is kept in the default
 * shared preferences. The media player is created in onResume and released in onPause, so it
 * exists only while the screen is in the foreground.
 */
package jp.privono.android.shunkanido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

public class ShunkanidoActivity extends Activity {

	private MediaPlayer shunkanidoMP;
	private ImageView imageView;
	private AnimationDrawable animation;

	/**
	 * The values stored under "InitState". PREFERENCE_INIT is also the default when nothing is
	 * stored, so a fresh install counts as not yet booted.
	 */
	private static final int PREFERENCE_INIT = 0;
	private static final int PREFERENCE_BOOTED = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.v("AppLog", "ShunkanidoActivity.onCreateイベント発生");

		getWindow().requestFeature(Window.FEATURE_CONTEXT_MENU);
		// デフォルトテーマ・ライトを設定
		setTheme(android.R.style.Theme_Light);
		// レイアウトをセット
		setContentView(R.layout.main);
		Log.v("AppLog", "ShunkanidoActivity.mainレイアウトをセット");

		// ダイアログを生成（操作方法表示用）
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// タイトル設定
		alertDialog.setTitle(R.string.menu_help_label);
		// メッセージ設定
		alertDialog.setMessage(getString(R.string.menu_help_text));
		// アイコン画像設定
		alertDialog.setIcon(R.drawable.icon);
		// OKボタンの設定
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// Only this OK button records the booted state. If the dialog is closed
					// another way, such as with the back key, the state stays INIT and the dialog
					// shows again on the next onCreate, rotation included.
					public void onClick(DialogInterface dialog, int which) {
						//初回起動状態保存
						setState(PREFERENCE_BOOTED);
					}
				});
		//初回起動状態の取得
		if(getState() == PREFERENCE_INIT){
		//ダイアログ生成
		alertDialog.create();
		//ダイアログ表示
		alertDialog.show();
		}

	}

	// 初回起動であることを保存するメソッド
	private void setState(int state) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = sp.edit();
		e.putInt("InitState", state); // 初回起動状態保存
		// commit writes the value before it returns.
		e.commit();
	}

	// 保存されている初回起動状態を取得するメソッド
	private int getState() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Gives PREFERENCE_INIT when the key has never been written.
		int state = sp.getInt("InitState", PREFERENCE_INIT); // 初回起動状態取得
		return state;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("AppLog", "ShunkanidoActivity.onStartイベント発生");
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new player is made on each resume because onPause releases it; MediaPlayer.create
		// returns it already prepared, so start() can be called directly. The image background is
		// also reset to the first animation here.
		Log.v("AppLog", "ShunkanidoActivity.onResumeイベント発生");

		// メディアプレイヤー生成
		shunkanidoMP = MediaPlayer.create(this, R.raw.shunkanido);
		Log.v("AppLog", "ShunkanidoActivity.shunkanidoMPを生成");
		// メディアプレイヤーループ設定
		shunkanidoMP.setLooping(false);

		// イメージのIDを取得
		imageView = (ImageView) findViewById(R.id.imageView);
		// アニメーションをセット
		imageView.setBackgroundResource(R.anim.animation);
		// アニメーションの取得
		animation = (AnimationDrawable) imageView.getBackground();

	}

	//オプションメニューを生成するためのメソッド
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_settings_label));
		menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.menu_help_label));
		return ret;
	}

	// オプションメニュー選択されたときの処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		Intent intent;
		switch (item.getItemId()) {
		case 1:
			intent = new Intent();
			// The target is named by package and class name; it is the SettingActivity in this
			// same package.
			intent.setClassName("jp.privono.android.shunkanido",
					"jp.privono.android.shunkanido.SettingActivity");
			startActivity(intent);
			ret = true;
			break;
		case 2:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.menu_help_label);
			alertDialog.setMessage("【操作方法】\n"+getString(R.string.menu_help_text));
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//処理なし
						}
					});
			alertDialog.create();
			alertDialog.show();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// タッチ用のタイプ取得
		int action = event.getAction();
		// タッチのタイプによって処理を分ける
		switch (action) {
		// 押された時
		case MotionEvent.ACTION_DOWN:
			// アニメーション開始
			animation.start();
			// A press only starts the first animation; the sound waits for ACTION_UP. Move events
			// and any others reach the default branch and do nothing.
			break;
		// 開放された時
		case MotionEvent.ACTION_UP:
			// アニメーション停止
			animation.stop();
			// 2つ目のアニメーションをセット
			imageView.setBackgroundResource(R.anim.animation2);
			// アニメーション取得
			animation = (AnimationDrawable) imageView.getBackground();
			// アニメーション開始
			animation.start();

			// 終了時のリスナーをセット
			shunkanidoMP
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						// The first animation is installed but not started, so the next
						// ACTION_DOWN is what starts it.
						public void onCompletion(MediaPlayer m) {
							// アニメーションをセット
							imageView
									.setBackgroundResource(R.anim.animation);
							animation = (AnimationDrawable) imageView
									.getBackground();
						}
					});

			// メディアプレイヤーの再生を開始する
			shunkanidoMP.start();
			Log.v("AppLog", "ShunkanidoActivity.shunkanidoMP再生");
			break;
		default:
			break;
		}

		// The returned value comes from the base class, not from whether this method handled the
		// event.
		return super.onTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("AppLog", "ShunkanidoActivity.onPauseイベント発生");

		// メディアプレイヤーを解放
		shunkanidoMP.release();
		// Cleared after release; onResume creates a new player before it is used again.
		shunkanidoMP = null;
		Log.v("AppLog", "ShunkanidoActivity.shunkanidoMPを解放");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("AppLog", "ShunkanidoActivity.onStopイベント発生");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("AppLog", "ShunkanidoActivity.onDestroyイベント発生");
	}

}
