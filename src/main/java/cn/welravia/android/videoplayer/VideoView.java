/*
 * Plays one video URI through a MediaPlayer drawn on this SurfaceView and implements
 * MediaController.MediaPlayerControl. openVideo builds a player only once both videoUri and
 * surfaceHolder are set, registers the internal listener objects and starts asynchronous
 * preparation. Until prepared is true, start and seekTo only record pendingStart and pendingSeek,
 * and the position and duration queries return 0 and -1. setVideoSize drives the on-screen size
 * through the layout params.
 */
package cn.welravia.android.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.io.IOException;

/**
 * 基于SurfaceView和MediaPlayer的视频播放控件
 */

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

  String logTag = "VideoView";

  /**
   * While this is null, openVideo returns without creating a player, so setVideoURI only stores
   * the URI.
   */
  SurfaceHolder surfaceHolder = null;
  MediaPlayer mediaPlayer = null;

  MediaController mediaController;
  private Uri videoUri;

  /**
   * MediaPlayer prepared判断是否准备完全
   */
  boolean prepared;
  /**
   * -1 means not known; openVideo resets it for each new video.
   */
  private int duration;

  /**
   * 记录MediaPlayer真实的video的长宽
   */
  int videoWidth;
  int videoHeight;
  /**
   * 记录这个View实际显示的宽高
   */
  int surfaceWidth;
  int surfaceHeight;

  MediaPlayer.OnCompletionListener completionListener;
  MediaPlayer.OnPreparedListener preparedListener;
  int bufferPercentage;
  MediaPlayer.OnErrorListener errorListener;
  boolean pendingStart;
  int pendingSeek;

  /**
   * 用于监听VideoView的状态变化
   */
  VideoStateListener stateListener;

  MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

  MediaPlayer.OnPreparedListener internalPreparedListener = new VideoPreparedListener(this);

  private MediaPlayer.OnCompletionListener internalCompletionListener = new VideoCompletionListener(this);

  private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(this);

  private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new BufferingListener(this);

  SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

  Context context;

  public VideoView(Context context) {
    super(context);
    this.context = context;

    initVideoView();
  }

  public VideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initVideoView();
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  /**
   * 根据设定的宽高调整布局大小
   */
  public void setVideoSize(int width, int height) {

    // The view's current layout params are changed in place, so the view needs params from its
    // parent. Fixed sizes then reach onMeasure as EXACTLY specs.
    ViewGroup.LayoutParams fp = getLayoutParams();

    fp.height = height;
    fp.width = width;
    setLayoutParams(fp);
  }

  public void setStateListener(VideoStateListener listener) {
    stateListener = listener;
  }

  public VideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // getDefaultSize uses the video size only for an UNSPECIFIED spec. For AT_MOST and EXACTLY the
    // spec size wins, so the layout params decide the size.
    setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
                         getDefaultSize(videoHeight, heightMeasureSpec)
    );
  }

  private void initVideoView() {
    videoWidth = 0;
    videoHeight = 0;
    getHolder().addCallback(surfaceCallback);
    // Focus lets key events reach onKeyDown.
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// TYPE_PUSH_BUFFERS
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }

  public void setVideoPath(String path) {
    setVideoURI(Uri.parse(path));
  }

  public void setVideoURI(Uri uri) {
    videoUri = uri;
    pendingStart = false;
    pendingSeek = 0;
    // Pending requests are cleared first, so an earlier start or seek does not carry over to the
    // new video.
    openVideo();
    requestLayout();
    invalidate();
  }

  /**
   * 停止并释放mediaPlayer，并将其置空
   */
  public void release() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }

  }

  /**
   * 打开视频，需要videoUri和surfaceHolder都已设置，并暂停其他正在播放的music
   */
  final void openVideo() {
    if (videoUri == null || surfaceHolder == null) {
      return;
    }

    // Sends a pause command to the music service so background music stops before the video plays.
    Intent intent = new Intent("com.android.music.musicservicecommand");
    intent.putExtra("command", "pause");
    context.sendBroadcast(intent);

    // Any previous player is reset and released first, so the view holds one player at a time.
    if (mediaPlayer != null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    }

    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnPreparedListener(internalPreparedListener);
      mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
      prepared = false;
      Log.v(logTag, "reset duration to -1 in openVideo");
      duration = -1;
      mediaPlayer.setOnCompletionListener(internalCompletionListener);
      mediaPlayer.setOnErrorListener(internalErrorListener);
      mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
      bufferPercentage = 0;
      mediaPlayer.setDataSource(context, videoUri);
      mediaPlayer.setDisplay(surfaceHolder);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setScreenOnWhilePlaying(true);
      // Every listener is set before prepareAsync, so no callback can arrive for a player that
      // lacks its listener.
      mediaPlayer.prepareAsync();

      attachMediaController();
    } catch (IOException ex) {
      Log.w(logTag, "Unable to open content: " + videoUri, ex);
    } catch (IllegalArgumentException ex) {
      Log.w(logTag, "Unable to open content: " + videoUri, ex);
    }
  }

  private void attachMediaController() {
    if (mediaPlayer == null || mediaController == null) {
      return;
    }

    mediaController.setMediaPlayer(this);
    // The controller anchors to the parent view when there is one, and is enabled only once the
    // player is prepared.
    View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
    mediaController.setAnchorView(anchorView);
    mediaController.setEnabled(prepared);
  }

  public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
    preparedListener = l;
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    completionListener = l;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    errorListener = l;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    if (prepared && mediaPlayer != null && mediaController != null) {
      toggleControls();
    }

    // Returning false leaves the touch unconsumed, so the activity's gesture handling can still
    // see it.
    return false;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {

    if (prepared && mediaPlayer != null && mediaController != null) {
      toggleControls();
    }

    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back, volume, menu and call keys never reach the controller. Play/pause toggles playback and
    // returns true, stop pauses a playing video, and any other key toggles the controller; all but
    // play/pause then fall through to the default handling.
    if (prepared
        &&
        keyCode != KeyEvent.KEYCODE_BACK
        &&
        keyCode != KeyEvent.KEYCODE_VOLUME_UP
        &&
        keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
        &&
        keyCode != KeyEvent.KEYCODE_MENU
        &&
        keyCode != KeyEvent.KEYCODE_CALL
        &&
        keyCode != KeyEvent.KEYCODE_ENDCALL
        &&
        mediaPlayer != null
        &&
        mediaController != null
        ) {
      if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
          ||
          keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
        if (mediaPlayer.isPlaying()) {
          pause();
          mediaController.show();
        } else {
          start();
          mediaController.hide();
        }
        return true;
      } else//停止按钮
      if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
          &&
          mediaPlayer.isPlaying()) {
        pause();
        mediaController.show();
      } else {
        toggleControls();
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  private void toggleControls() {
    if (mediaController.isShowing()) {
      mediaController.hide();
    } else {
      mediaController.show();
    }
  }

  public void start() {
    if (mediaPlayer != null && prepared) {
      mediaPlayer.start();
      pendingStart = false;
    } else {
      pendingStart = true;
    }
  }

  public void pause() {
    if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
    // A pause before preparation cancels an earlier start request.
    pendingStart = false;
  }

  public int getDuration() {
    if (mediaPlayer == null || prepared == false) {
      duration = -1;
      return duration;
    } else {
      // A positive cached value is returned directly; a 0 or negative value from the player is
      // queried again on the next call.
      if (duration > 0) {
        return duration;
      }
      duration = mediaPlayer.getDuration();
      return duration;
    }
  }

  public int getCurrentPosition() {
    if (mediaPlayer != null && prepared) {
      int xx = mediaPlayer.getCurrentPosition();
      return xx;
    } else {

      return 0;
    }
  }

  public void seekTo(int msec) {
    if (mediaPlayer != null && prepared) {
      mediaPlayer.seekTo(msec);
    } else {
      // Before preparation only the latest requested position is kept.
      pendingSeek = msec;
    }
  }

  public boolean isPlaying() {
    return mediaPlayer != null && prepared ? mediaPlayer.isPlaying() : false;
  }

  public int getBufferPercentage() {
    if (mediaPlayer != null) {
      return bufferPercentage;
    } else {
      return 0;
    }
  }

  public boolean canPause() {
    return false;
  }

  public boolean canSeekBackward() {
    return false;
  }

  public boolean canSeekForward() {
    return false;
  }

  public int getAudioSessionId() {
    return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
  }

  public interface VideoStateListener {

    void onStateChanged();

  }

}
