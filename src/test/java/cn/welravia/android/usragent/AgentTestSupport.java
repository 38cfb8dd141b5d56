/*
 * Shared helpers for the agent tests: a wait that polls while idling the main looper, and
 * injection of manifest meta-data. One helper points the crash reader's logcat command at a temp
 * file. Another waits for a background handler to catch up.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the usage agent tests. */
final class AgentTestSupport {

    /** Runs the main looper until the condition holds (up to 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the limit. Each round idles the main looper first, so callbacks
        // posted there run before the condition is checked.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }

    /** The manifest meta-data the agent reads its project and channel from. */
    static void setMetaData(Context context, String projectId, String channelId) {
        Bundle metaData = new Bundle();
        metaData.putString("projectId", projectId);
        // A null channel id leaves the key out altogether, which lets tests such as the online
        // report test check the case where the key is absent.
        if (channelId != null) {
            metaData.putString("channelId", channelId);
        }
        // The bundle is written into Robolectric's stored package info for this package, which is
        // where the agent's meta-data lookups find it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Makes CrashLogReader read the given text instead of the device's logcat. */
    static void fakeLogcat(String text) throws Exception {
        File file = File.createTempFile("logcat", ".txt");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The reader's private static logcatCommand is replaced by reflection with a cat of the
        // temp file. The new value stays in effect until another test sets it again.
        Field command = CrashLogReader.class.getDeclaredField("logcatCommand");
        command.setAccessible(true);
        command.set(null, "cat " + file.getAbsolutePath());
    }

    /** Waits until the worker handler held in a static field has run what was posted to it. */
    static void drain(Class<?> owner, String handlerField) throws Exception {
        Field field = owner.getDeclaredField(handlerField);
        field.setAccessible(true);
        CountDownLatch latch = new CountDownLatch(1);
        ((Handler) field.get(null)).post(latch::countDown);
        // The result of await is not checked, so after 10 s the test simply goes on.
        latch.await(10, TimeUnit.SECONDS);
    }
}
