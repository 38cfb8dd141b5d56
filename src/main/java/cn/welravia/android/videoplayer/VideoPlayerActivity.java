/*
 * Video player screen that takes a title and URL from static fields, appends them to the static
 * playlist and hands the first entry to a VideoView. The playback position is saved in onPause and
 * restored in onResume. Showing the title and control bars posts message 1 to controlsHandler with
 * a six-second delay. A PopupWindow holding a VerticalSeekBar reads and sets the music stream
 * volume, and the hardware volume keys adjust the same stream. Player errors release the VideoView
 * and show a dialog that cannot be cancelled.
 */
package cn.welravia.android.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;

import java.util.LinkedList;

/**
 * 视频播放器
 *
 */
public class VideoPlayerActivity extends MyActivity implements
		MediaPlayer.OnErrorListener {

  /**
   * 开启视频播放的时候，通过静态变量来传递。
   */
  public static String videoTitle;
  /**
   * videoTitle and videoUrl must be set before the activity starts, because onCreate copies them
   * into a new playlist entry.
   */
  public static String videoUrl;

  /**
   * Static and shared by all instances: onCreate appends to it and plays index 0, and onDestroy
   * clears it.
   */
  public static LinkedList<VideoEntry> playlist = new LinkedList<VideoEntry>();

	Activity activity;

	/** 标题栏 */
	ViewGroup titleBar;

	/**
	 * 当前选中视频的索引
	 */
	static int selectedIndex = -1;

	/**
	 * 视频URL地址类
	 */
	public class VideoEntry {
		/**
		 * 视频描述
		 */
		String title;
		/**
		 * 视频地址
		 */
		String url;
	}


	/**
	 * 底部控制条
	 */
	ViewGroup controlBar;

	/**
	 * 视频播放控件
	 */
	VideoView videoView = null;
	/**
	 * 进度条
	 */
	SeekBar progressBar = null;
	/**
	 * 视频长度label
	 */
	TextView durationLabel = null;
	/**
	 * 当前进度label
	 */
	TextView positionLabel = null;
	/**
	 * 视频加载图标
	 */
	LinearLayout loadingView;

	/** 播放/暂停按钮 */
	ImageButton playButton = null;

	private ImageButton volumeButton = null;

	/** 标题 */
	private TextView titleView;
	/**
	 * 返回按钮
	 */
	private Button backButton;

	boolean keepScreenOn = false;

	boolean seeking = false;

	/** 音量弹出窗的高度 */
	private int volumePanelHeight;
	private int popupOffset;
	boolean errorHandled = false;
	/**
	 * 声音控制条。
	 */
	private VerticalSeekBar volumeBar;

	/** 暂停时记录的播放位置 */
	private int savedPosition;

	private AudioManager audioManager = null;
	private int maxVolume = 0;
	/** 当前声音 */
	private int currentVolume = 0;
	/**
	 * When true, the next onResume skips the seek and the start, then clears the flag.
	 */
	private boolean skipNextResume = false;

	/** 音量弹出窗 */
	private PopupWindow volumePopup;

	View.OnClickListener backClickListener = new BackClickListener(this);
	View.OnClickListener controlsClickListener = new NextClickListener(this);
	View.OnClickListener playClickListener = new PlayPauseClickListener(this);

	VideoView.VideoStateListener videoStateCallback = new ScreenModeListener(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

	View.OnClickListener toggleClickListener = new PreviousClickListener(this);
	View.OnClickListener volumeClickListener = new ToggleClickListener(this);

	SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekChangeListener(this);
	SeekBar.OnSeekBarChangeListener volumeChangeListener = new ProgressSeekListener(this);

	// 触屏类，用来监听手势
	GestureDetector gestureDetector = new GestureDetector(new GestureListener(this));

	/**
	 * scheduleHide posts message 1 here with a delay, and onDestroy removes messages 0 and 1 so
	 * none arrive after the activity is gone.
	 */
	Handler controlsHandler = new ProgressHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player2);
		activity = this;

		Looper.myQueue().addIdleHandler(new IdleListener(this));

		titleBar = (ViewGroup) findViewById(R.id.vg_title);

		videoView = (VideoView) findViewById(R.id.vv);
		controlBar = (ViewGroup) findViewById(R.id.vg_control);

		loadingView = (LinearLayout) findViewById(R.id.video_loading);
		backButton = (Button) findViewById(R.id.btBack);
		titleView = (TextView) findViewById(R.id.tvTitle);

		progressBar = (SeekBar) findViewById(R.id.sbProgressBar);
		durationLabel = (TextView) findViewById(R.id.tvTotalDurationLabel);
		positionLabel = (TextView) findViewById(R.id.tvCurrentDurationLabel);

		playButton = (ImageButton) findViewById(R.id.btnPlay);
		volumeButton = (ImageButton) findViewById(R.id.btnVolume);

		backButton.setOnClickListener(backClickListener);

		this.videoView.setOnErrorListener(this);// 错误监听器

		// 监听按钮事件
		playButton.setOnClickListener(playClickListener);

		progressBar.setOnSeekBarChangeListener(progressChangeListener);

		volumeButton.setOnClickListener(volumeClickListener);

		// 监听VideoView的状态变化及播放事件
		videoView.setStateListener(videoStateCallback);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(completionListener);

		initVolumePanel();
		// screenWidth and screenHeight stay 0 until this runs, and applyScreenMode reads them.
		readScreenSize();
		VideoEntry entity = new VideoEntry();
		entity.title = videoTitle;
		entity.url = videoUrl;

		// 直接播放播放列表中的第一个
		playlist.add(entity);
		videoView.setVideoPath(playlist.get(0).url);
		titleView.setText(playlist.get(0).title);
	}

	private void initVolumePanel() {

		int h = getWindowManager().getDefaultDisplay().getHeight();
		// Example: an 800-pixel display gives a 320-pixel panel and an offset of 370.
		// showAsDropDown then places the popup's top 370 pixels above the button's bottom, and its
		// bottom 50 pixels above it.
		volumePanelHeight = h * 2 / 5;

		popupOffset = (volumePanelHeight + 50);

		volumeBar = new VerticalSeekBar(activity);
		volumeBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.seekbar_progress));
		volumeBar.setThumb(getResources().getDrawable(R.drawable.seek_handler));
		volumeBar.setOnSeekBarChangeListener(volumeChangeListener);
		volumeBar.setPadding(20, 0, 20, 0);

		volumePopup = new PopupWindow(volumeBar, ViewGroup.LayoutParams.WRAP_CONTENT,
				volumePanelHeight, true);
		// Together with setOutsideTouchable, the background drawable lets a touch outside the
		// focusable popup dismiss it.
		volumePopup.setBackgroundDrawable(new BitmapDrawable());// 背景透明

		volumePopup.setOutsideTouchable(true);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = (audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The bar's max equals the stream's max index, so progress maps one-to-one to a volume
		// index.
		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(currentVolume);
	}

	final void showVolumePanel() {
		// The volume is re-read because the keys can change it while the panel is hidden.
		currentVolume = (audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumePopup.showAsDropDown(volumeButton, 7, -popupOffset);
		volumeBar.setProgress(currentVolume);
	}

	final void hideVolumePanel() {
		volumePopup.dismiss();
	}

	final boolean isVolumePanelShowing() {
		return volumePopup.isShowing();
	}

	final void setVolume(int volume) {
		if (audioManager != null) {
			audioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			currentVolume = volume;
		}
	}

	private void volumeUp() {
		if (audioManager != null) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (volumePopup.isShowing()) {
				volumeBar.setProgress(currentVolume);
			}
		}
	}

	private void volumeDown() {
		if (audioManager != null) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (volumePopup.isShowing()) {
				volumeBar.setProgress(currentVolume);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = gestureDetector.onTouchEvent(event);

		if (!handled) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				break;

			case MotionEvent.ACTION_UP:

				break;
			}

			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	@Override
	protected void onPause() {

		// The position is captured before pausing so onResume can seek back to it. An unprepared
		// player reports 0.
		savedPosition = videoView.getCurrentPosition();
		videoView.pause();
		playButton.setImageResource(R.drawable.ic_play_play);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On an unprepared VideoView, seekTo and start only record pending requests, so the first
		// resume after onCreate asks for a start at position 0 before preparation ends.
		if (!skipNextResume) {
			videoView.seekTo(savedPosition);
			videoView.start();
		} else {

			skipNextResume = false;
		}
		// isPlaying is false until the player is prepared, so the first resume sets neither the
		// stop icon nor the hide timer.
		if (videoView.isPlaying()) {
			playButton.setImageResource(R.drawable.ic_play_stop);
			resetHideTimer();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		controlsHandler.removeMessages(0);
		controlsHandler.removeMessages(1);
		// The player is released only while it is playing. Clearing the list empties it for the
		// next launch.
		if (videoView.isPlaying()) {
			videoView.release();
		}
    playlist.clear();

	}

	final boolean isControlsVisible() {
		// The title bar's visibility stands for both bars.
		return titleBar.getVisibility() == View.VISIBLE;
	}

	final void showControls() {

		if (!isControlsVisible()) {
			resetHideTimer();

			titleBar.setVisibility(android.view.View.VISIBLE);
			controlBar.setVisibility(android.view.View.VISIBLE);
		}

	}

	final void hideControls() {
		if (isControlsVisible()) {
			cancelHide();
			// Hiding also dismisses the volume popup and cancels any pending hide message.
			volumePopup.dismiss();
			titleBar.setVisibility(android.view.View.INVISIBLE);
			controlBar.setVisibility(android.view.View.INVISIBLE);
		}
	}

	final void resetHideTimer() {
		// Cancelling before scheduling keeps at most one message 1 queued, so each call restarts
		// the full 6000 ms.
		cancelHide();
		scheduleHide();
	}

	/** 6秒后发送消息1，隐藏控制条 */
	private void scheduleHide() {
		controlsHandler.sendEmptyMessageDelayed(1, 6000L);
	}

	private void cancelHide() {
		controlsHandler.removeMessages(1);
	}

	final void applyScreenMode(int mode) {
		switch (mode) {

		case 0:// 全屏

			// Mode 0 sizes the view to the whole display and sets the fullscreen flag. Modes other
			// than 0 and 1 change nothing.
			videoView.setVideoSize(screenWidth, screenHeight);

			Window win = getWindow();
			win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		case 1:// 普通屏幕，按视频比例缩放

			int videoWidth = videoView.getVideoWidth();
			int videoHeight = videoView.getVideoHeight();
			int width = screenWidth;
			// Fits the video into the display minus 25 pixels of height. Example: a 480x800
			// display gives a 480x775 box; a 640x360 video has 640*775 > 480*360, so height =
			// 480*360/640 = 270, giving 480x270. An unknown (0) video size keeps the whole box,
			// and the integer division truncates.
			int height = screenHeight - 25;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * height > width * videoHeight) {
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			}
			videoView.setVideoSize(width, height);

			win = getWindow();
			win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		default:
			break;
		}
	}

	private void readScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

	}

	private static int screenWidth = 0;
	private static int screenHeight = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The volume keys are consumed here so they change STREAM_MUSIC; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeUp();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			volumeDown();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		videoView.release();

		errorHandled = false;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
				.setTitle("异常")
				.setMessage(errorMessageFor(what) + errorDetailFor(extra))
				.setPositiveButton("知道了", new ExitDialogListener(this))

				.setCancelable(false);
		dialog.show();
		return false;
	}

	private String errorMessageFor(int type) {
		String msgString = null;
		// MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_SERVER_DIED have their own text; every other code
		// gets the generic message.
		switch (type) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:// 1
			msgString = "未知格式,无法播放!";
			break;

		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:// 100
			msgString = "服务器无响应!";
			break;

		default:
			msgString = "未知异常!";
			break;
		}
		return msgString;
	}

	private String errorDetailFor(int type) {
    return "";
	}

}
