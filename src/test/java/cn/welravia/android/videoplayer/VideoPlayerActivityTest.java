/*
 * Tests VideoPlayerActivity with Robolectric's media player shadow. play registers a duration for
 * the source, sets the activity's static title and URL, and builds the activity. It then fires the
 * fake surface's creation so the video view can start. The first test toggles pause, seeks near
 * the end, and lets the clock run until completion ends the screen with a toast, then plays a
 * local file. The second test forces a media error and checks that its dialog finishes the
 * activity.
 */
package cn.welravia.android.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.welravia.android.sipipc.R;

/** The player: a stream URL or a downloaded file plays, pauses, seeks and ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsAUrlPausesSeeksCompletesAndPlaysAFile() {
		// A duration of 65000 ms shows as 00:01:05 in the total label.
		ActivityController<VideoPlayerActivity> player = play("http://127.0.0.1:9/files/F1", "alarm.mp4", 65000);
		VideoPlayerActivity activity = player.get();
		assertTrue(activity.videoView.isPlaying());
		assertEquals("alarm.mp4", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("00:01:05", ((TextView) activity.findViewById(R.id.tvTotalDurationLabel)).getText().toString());

		// The button toggles on the current state: the first click pauses and the second resumes.
		activity.findViewById(R.id.btnPlay).performClick();
		assertFalse(activity.videoView.isPlaying());
		activity.findViewById(R.id.btnPlay).performClick();
		assertTrue(activity.videoView.isPlaying());

		SeekBar bar = (SeekBar) activity.findViewById(R.id.sbProgressBar);
		// The listener is called directly with fromUser true, as if the bar were dragged to 60 s.
		// Two seconds of looper time then move playback to 62 s, shown as 00:01:02.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("00:01:02", ((TextView) activity.findViewById(R.id.tvCurrentDurationLabel)).getText().toString());
		// Four more seconds go past the 65 s end (62 + 4 = 66), so completion fires, the toast
		// shows and the activity finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals("播放结束~", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The first player is torn down before the same static fields are set for the second.
		player.pause().stop().destroy();

		// A plain file path is used where the first run used a URL. play registers it the same
		// way, so playback starts without any file being written.
		VideoPlayerActivity file = play(RuntimeEnvironment.getApplication().getFilesDir() + "/alarm.mp4", "alarm.mp4", 3000).get();
		assertTrue(file.videoView.isPlaying());
	}

	@Test
	public void anUnplayableFileShowsTheErrorAndLeaves() {
		ActivityController<VideoPlayerActivity> player = play("http://127.0.0.1:9/files/F2", "bad.mp4", 1000);
		VideoPlayerActivity activity = player.get();
		// This fires the player's error listener with MEDIA_ERROR_UNKNOWN, which gives the
		// unknown-format message.
		shadowOf(activity.videoView.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未知格式,无法播放!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets any work queued by the click run before the activity is checked for
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		player.pause().stop().destroy();
	}

	/** Opens the player on a source the media stand-in knows; the window gives the view its surface. */
	static ActivityController<VideoPlayerActivity> play(String source, String title, int durationMs) {
		// The media info must be registered under the same DataSource the player builds from the
		// URI. Otherwise the shadow does not know the source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(source)),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		// These are static fields, so they are set before the activity is built.
		VideoPlayerActivity.videoTitle = title;
		VideoPlayerActivity.videoUrl = source;
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
		// Robolectric creates no surface on its own, so every registered callback is told that the
		// fake holder was created.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.get().videoView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}
}
