/*
 * Lets the user set the music stream volume with a seek bar that shows its value as text, and
 * offers an OK button and an options menu to close the screen or show help. The views, audio
 * manager and listeners are set up in onResume, so they are rebuilt each time the screen returns
 * to the foreground. The bar's range and starting position come from the system's maximum and
 * current music volume. Moving the bar writes the volume to the system and reads it back, so the
 * bar and text show the value the system accepted.
 */
package jp.privono.android.shunkanido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingActivity extends Activity {

	private Button button;
	private AudioManager audioManager;
	private SeekBar seekBar;
	/**
	 * Highest music stream volume, used as the seek bar maximum so that each bar step matches one
	 * volume step.
	 */
	private int maxVol;
	/**
	 * Last music volume read back from the audio manager; onResume and the seek bar listener both
	 * update it.
	 */
	private int musicVol;
	private TextView textMusicVol;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.v("AppLog", "SettingActivity.onCreateイベント発生");

		// requestFeature has to come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_CONTEXT_MENU);
		// デフォルトテーマ・ライトを設定
		setTheme(android.R.style.Theme_Light);
		// レイアウトをセット
		setContentView(R.layout.settings);
		Log.v("AppLog", "SettingActivity.settingsレイアウトをセット");

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v("AppLog", "SettingActivity.onStartイベント発生");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Everything below runs on every resume, so the bar picks up volume changes made while the
		// screen was paused. The progress listener sets the volume with no flags, reads it back
		// and moves the bar and text to that value. Only on release is the volume set again with
		// FLAG_SHOW_UI, so the system volume panel appears once per drag instead of on every step.
		Log.v("AppLog", "SettingActivity.onResumeイベント発生");

		// ボタンのID取得
		button = (Button) findViewById(R.id.button);

		// OKボタンが押された時の処理（ActivityをFinishさせる）
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Activityを終了
				finish();
			}

		});

		// オーディオ管理オブジェクト取得
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// ストリームの最大値を取得
		maxVol = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// ストリームの現在値を取得
		musicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// シークバー取得
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// 音量表示テキストボックス取得
		textMusicVol = (TextView) findViewById(R.id.textMusicVol);
		//シークバーのMax値を設定
		seekBar.setMax(maxVol);
		//シークバーに現在値を設定
		seekBar.setProgress(musicVol);
		//テキストボックスに現在値を表示
		textMusicVol.setText(String.valueOf(musicVol));

		//シークバーが動かされた時の処理
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			//シークバーがタッチされた時の処理（現在使用せず）
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			//シークバーが動かされている時の処理
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromTouch) {
				//audioManagerの音量を設定（音立てず）
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						seekBar.getProgress(), 0);
				//musicVolリセット
				musicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				//シークバーの位置を設定
				seekBar.setProgress(musicVol);
				//テキストボックスに現在値を表示
				textMusicVol.setText(String.valueOf(musicVol));
			}
			
			//シークバーがリリースされた時の処理
			public void onStopTrackingTouch(SeekBar seekBar) {
				//audioManagerの音量を設定（音量UIを表示）
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						seekBar.getProgress(), AudioManager.FLAG_SHOW_UI);
			}
		});

	}

	//オプションメニューを生成するためのメソッド
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		// Item IDs 1 and 2 must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.menu_main_label));
		menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.menu_help_label));
		return ret;
	}

	// オプションメニュー選択されたときの処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// ShunkanidoActivity opens this screen with startActivity, so finishing this one brings
		// the main screen back.
		case 1:
			finish();
			ret = true;
			break;
		case 2:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.menu_help_label);
			// The help text gets a heading line in front; the OK listener is empty because the
			// dialog closes on its own when a button is pressed.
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
			// IDs this screen did not add are left to the base class.
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("AppLog", "SettingActivity.onPauseイベント発生");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("AppLog", "SettingActivity.onStopイベント発生");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("AppLog", "SettingActivity.onDestroyイベント発生");
	}

}
