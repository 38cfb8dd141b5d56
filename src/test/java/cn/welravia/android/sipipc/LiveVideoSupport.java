package cn.welravia.android.sipipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.huawei.sci.SciIm;

import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;

/** Shared steps of the live-video tests: the app logged in with one camera, the call screen, touches, what the camera was sent. */
final class LiveVideoSupport {
	/** the camera's number, as the platform gives its SIP URI */
	static final String CAMERA = "1";

	private LiveVideoSupport() {
	}

	/** The state a login leaves (account, IMS connected, call history loaded) and one online camera in the list. */
	static IpcInfo loggedInWithCamera() {
		for (String key : new String[] {"sipipc.platform", "sipipc.paypage", "sipipc.sharereport", "usragent.server",
				"sipipc.push.register", "sipipc.opinion", "sipipc.share"}) {
			System.setProperty(key, System.getProperty(key, "http://127.0.0.1:1"));
		}
		Context context = RuntimeEnvironment.getApplication();
		SipRegistrationInfo account = new SipRegistrationInfo();
		account.countryCode = "+86";
		account.areaCode = "0755";
		account.userCode = "12345678";
		account.pwd = "pw";
		account.bindingNo = "13800000000";
		account.confCaller = "9000";
		MyApplication.mImsInfo = account;
		MyApplication.getImsService().setImsInfo(account);
		MyApplication.getImsService().loginImsServer();
		MyApplication.setImsDataAsInit();
		MyApplication.mCallHistorys = new CallHistoryManager(context).queryAll();
		IpcInfo camera = new IpcInfo();
		camera.setIpcId(CAMERA);
		camera.setName("门口");
		camera.setUri("sip:86" + CAMERA + "@sip.example");
		camera.setMac("00AA11BB22CC");
		camera.setStatus("online");
		camera.setCanSetting(true);
		MyApplication.mPrivateIpcList.add(camera);
		SciIm.smsCtSent.clear();
		idle(0);
		return camera;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen the intent opens, started and resumed, its call answered. */
	static NewVideoCallActivity open(Intent intent) {
		NewVideoCallActivity screen = Robolectric.buildActivity(NewVideoCallActivity.class, intent).setup().get();
		idle(1000);
		return screen;
	}

	/** Opens the camera's live video as the list does (IpcInfo.openVideo) with the given file name (null: live). */
	static NewVideoCallActivity openVideo(IpcInfo camera, String fileName) {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		camera.openVideo(list, fileName);
		return open(shadowOf(list).getNextStartedActivity());
	}

	/** A quick swipe on the video from (x1, y1) to (x2, y2). */
	static void swipe(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
		idle(100);
	}

	/** The texts sent to the camera as IP messages, oldest first, but for the video-size poller's key frame requests. */
	static List<String> sentToCamera() {
		List<String> texts = new ArrayList<String>();
		for (String[] sent : SciIm.smsCtSent) {
			if (sent[0].equals(CAMERA) && !sent[1].startsWith("<initialIframe>")) {
				texts.add(sent[1]);
			}
		}
		return texts;
	}
}
