/*
 * Sets up audio and then video media for the application context, in the order the app uses in its
 * onCreate, and expects 0 from each call.
 */
package com.huawei.rcs.hme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The media set-up the app runs first in its onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HmeTest {

    @Test
    public void audioAndVideoSetUp() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, HmeAudio.setup(context));
        assertEquals(0, HmeVideo.setup(context));
    }
}
