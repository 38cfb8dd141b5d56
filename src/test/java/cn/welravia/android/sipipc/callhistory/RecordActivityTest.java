/*
 * Checks the call history screen against calls stored both in the call history database and in the
 * application's in-memory list, with one camera registered so that a call's URI resolves to a
 * name. It then clears the history through the options menu and confirms that both the list and
 * the database end up empty.
 */
package cn.welravia.android.sipipc.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;

/** The call history: calls newest first under their camera's name, unconnected outgoing calls left out, cleared from the menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
	static {
		// Set in a static block so the property is in place when the class loads, ahead of the
		// test and of any activity it builds.
		System.setProperty("usragent.server", AppTestSupport.CLOSED);
	}

	/**
	 * Writes the record to the database and also returns it, so the test can put the same record
	 * in MyApplication.mCallHistorys; the screen and the later queryAll() check then see the same
	 * three calls.
	 */
	private static CallHistoryItem call(int type, long time) {
		CallHistoryItem item = new CallHistoryItem();
		item.type = type;
		item.time = time;
		// Matches the URI given to the camera below, which is how a row gets the camera's name
		// instead of a bare URI.
		item.ipcUri = "sip:861@sip.example";
		item.duration = 0L;
		new CallHistoryManager(RuntimeEnvironment.getApplication()).insertRecord(item);
		return item;
	}

	@Test
	public void callsAreListedAndCleared() {
		MyApplication.mImsInfo = new SipRegistrationInfo();
		IpcInfo camera = new IpcInfo();
		camera.setName("门口");
		camera.setUri("sip:861@sip.example");
		MyApplication.mPrivateIpcList.add(camera);
		MyApplication.mCallHistorys = new ArrayList<CallHistoryItem>();
		// Three calls with types 2, 3 and 1, stored out of time order (1000, 3000, 2000). The
		// screen must sort them, and the count check below shows it keeps only two of the three.
		MyApplication.mCallHistorys.add(call(2, 1000L));
		MyApplication.mCallHistorys.add(call(3, 3000L));
		MyApplication.mCallHistorys.add(call(1, 2000L));

		RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_record_list);
		// Two rows out of three records: exactly one of the types is left out of the list.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		// The top row carries the camera name found by URI, not the URI itself.
		assertEquals("门口", ((TextView) first.findViewById(R.id.record_name)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.record_date)).getText().length() > 0);

		// A menu item with id 0 is what the screen treats as clear-history here.
		screen.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(0, list.getAdapter().getCount());
		// Clearing removes the database rows as well, not only the adapter's rows.
		assertEquals(0, new CallHistoryManager(screen).queryAll().size());
	}
}
