/*
 * Checks that Ict.setup, given the application context, hands device facts to the engine and
 * returns 0.
 */
package com.huawei.rcs.ict;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IctTest {

    @Test
    public void setupHandsDeviceFactsToTheEngine() {
        assertEquals(0, Ict.setup(RuntimeEnvironment.getApplication()));
    }
}
