/*
 * Checks how CrashLogReader picks a crash out of a faked logcat. A crash counts only if a stack
 * frame is in this app's package and it is newer than the last exception time saved in
 * AddressStore. The reported text is the line just before the stack trace.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.welravia.android.usragent.common.AddressStore;

/** Picking the app's last crash out of the AndroidRuntime log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLogReaderTest {
    /**
     * The log holds three lines of one crash: the header, the exception, and a frame in the app's
     * package. As in logcat, the timestamps have no year.
     */
    private static final String LOG =
            "03-10 12:00:01.000 E/AndroidRuntime( 99): FATAL EXCEPTION: main\n"
            + "03-10 12:00:01.000 E/AndroidRuntime( 99): java.lang.NullPointerException\n"
            + "03-10 12:00:01.000 E/AndroidRuntime( 99): \tat cn.welravia.android.sipipc.FriendsActivity.load(FriendsActivity.java:7)\n";

    @Test
    public void takesCrashNewerThanLastRunWithLineBeforeTrace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AgentTestSupport.fakeLogcat(LOG);

        String[] crash = CrashLogReader.readLastException(context);
        // crash[0] is the exception line with the text after the tag, including its leading space.
        assertEquals(" java.lang.NullPointerException", crash[0]);

        // A saved time five minutes later makes the same crash old, so nothing is returned.
        AddressStore.saveLastExceptionTime(context, "03-10 12:05:00.000");
        assertNull(CrashLogReader.readLastException(context));
    }

    @Test
    public void ignoresCrashOfOtherApps() throws Exception {
        // Only the frame's package changes and no last time is saved, so the null result comes
        // from the package check.
        AgentTestSupport.fakeLogcat(LOG.replace("cn.welravia.android.sipipc", "org.example.other"));

        assertNull(CrashLogReader.readLastException(RuntimeEnvironment.getApplication()));
    }
}
