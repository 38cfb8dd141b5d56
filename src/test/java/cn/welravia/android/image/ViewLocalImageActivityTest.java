/*
 * Tests the image viewer end to end under Robolectric. A JPEG is written to the app's files
 * directory and opened by path with the local flag set. The test checks the decoded bitmap, then
 * uses a double tap and a zoom-out click to change the scale, and checks that the share button
 * sends that file. The same bytes are then served by a PlatformServer and opened by link with the
 * flag cleared. The test waits for the download to decode, then checks that the activity kept a
 * file in imagePath and shares that file.
 */
package cn.welravia.android.image;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.remotefile.MediaTestSupport;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.stubserver.ShadowZoomButtons;

/** The image viewer: a local file or a downloaded one is shown, zoomed by a double tap, and shared. */
@RunWith(RobolectricTestRunner.class)
public class ViewLocalImageActivityTest {

	@Test
	public void showsZoomsAndSharesALocalAndARemoteImage() throws Exception {
		// The two sides differ (1600 by 1200), so each size assertion below shows which axis was
		// read.
		byte[] jpeg = jpeg(1600, 1200);
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
		Files.write(local.toPath(), jpeg);
		ViewLocalImageActivity activity = Robolectric.buildActivity(ViewLocalImageActivity.class,
				new Intent().putExtra("KEY_IMAGE_ISLOCAL", true).putExtra("KEY_IMAGE_LIST", local.getPath())).setup().get();
		// Idling runs what the activity posted during setup, so the bitmap is in place before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = activity.imageView.bitmapHolder.getBitmap();
		assertEquals(1600, shown.getWidth());

		long t = SystemClock.uptimeMillis();
		// Two down/up pairs at one point, starting 100 ms apart with 50 ms presses, form a double
		// tap by their event times alone; the clock itself is not advanced.
		for (int i = 0; i < 2; i++) {
			activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 100, 100, 0));
			activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		// The double tap must land on exactly 3, and one zoom-out click on 2.4, each within 0.01.
		assertEquals(3f, activity.imageView.getScale(), 0.01f);
		ShadowZoomButtons buttons = ShadowZoomButtons.latest;
		assertTrue(buttons.visible);
		buttons.simulateZoomOutButtonClick();
		assertEquals(2.4f, activity.imageView.getScale(), 0.01f);
		assertTrue(buttons.zoomInEnabled && buttons.zoomOutEnabled);

		activity.findViewById(R.id.btSetting).performClick();
		// The share button starts a chooser, so the ACTION_SEND intent is found in its
		// EXTRA_INTENT extra.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(local), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// an event image: downloaded from its link, kept as a file, and that file is shared
		PlatformServer server = MediaTestSupport.start();
		// The link is the server URL plus what addFile returns, so the remote case downloads the
		// very bytes used above.
		String link = server.url() + "/files/" + server.addFile(MediaTestSupport.MAC, 0, "IMG", "shot.jpg", jpeg);
		ViewLocalImageActivity remote = Robolectric.buildActivity(ViewLocalImageActivity.class,
				new Intent().putExtra("KEY_IMAGE_ISLOCAL", false).putExtra("KEY_IMAGE_LIST", link)).setup().get();
		// Loading by link is asynchronous, so the test polls for the bitmap; the server is stopped
		// only after the bitmap exists.
		await(() -> remote.imageView.bitmapHolder.getBitmap() != null);
		server.stop();
		assertEquals(1200, remote.imageView.bitmapHolder.getBitmap().getHeight());
		// The remote image must also exist as a file, because the share Uri below is built from
		// imagePath.
		assertTrue(new File(remote.imagePath).isFile());
		remote.findViewById(R.id.btSetting).performClick();
		send = shadowOf(remote).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(remote.imagePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Encodes a new BufferedImage of the given size, whose pixels are all black by default, as
	 * JPEG bytes in memory.
	 */
	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
