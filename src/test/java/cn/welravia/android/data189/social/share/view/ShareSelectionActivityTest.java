/*
 * Checks that cancelling the target sheet animates before the activity closes, by moving the main
 * looper's clock forward in fixed steps.
 */
package cn.welravia.android.data189.social.share.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.welravia.android.data189.social.share.support.ViewIds;

/** The channel grid in its bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareSelectionActivityTest {
    @Test
    public void cancelSlidesTheSheetOutThenCloses() {
        ShareSelectionActivity activity = Robolectric.setupActivity(ShareSelectionActivity.class);
        // Runs the first 400 ms of main-looper work, so the sheet is settled before cancel is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        activity.findViewById(ViewIds.getCancelButtonId(activity)).performClick();
        // The click only starts the slide-out; finishing waits for it, so right after the click
        // the activity is still open.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(activity.isFinishing());
    }
}
