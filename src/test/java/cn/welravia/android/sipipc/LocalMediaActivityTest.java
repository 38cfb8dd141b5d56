/*
 * Seeds two snapshot files and their database rows, then opens the local media screen from the
 * More page. The test checks that the screen lists both snapshots, opens one in
 * ViewLocalImageActivity, then deletes them all. The user logs in first so that
 * MyApplication.mImsInfo is set; its bindingNo is the number the records are filed and queried
 * under.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.storage.LocalIpcDb;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.sipipc.storage.MediaFileInfo;

/** Local media from the More page: the snapshots listed, one opened, all selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaActivityTest {

	@Test
	public void snapshotsAreListedOpenedAndDeleted() throws Exception {
		LiveVideoSupport.platformWithCamera();
		LiveVideoSupport.login();
		MoreFuncActivity more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
		for (String name : new String[] {"SHOT a.jpg", "SHOT b.jpg"}) {
			MediaFileInfo shot = new MediaFileInfo();
			shot.name = name;
			shot.type = MediaFileHelper.TYPE_SHOT;
			// Records are filed under the bound number and TYPE_SHOT; the screen lists, and the
			// final query counts, by the same pair.
			shot.telNum = MyApplication.mImsInfo.bindingNo;
			shot.initCreateTime();
			// Matches the three bytes written to the file below.
			shot.totalSize = 3;
			new FileOutputStream(new File(MediaFileHelper.ensureMediaDir(), name)).write(new byte[] {1, 2, 3});
			// Each snapshot needs both the file in the media directory and this database row.
			new LocalIpcDb(more).insertRecord(shot);
		}

		// ll_shot starts LocalMediaActivity; that intent is then used to build the screen.
		more.findViewById(R.id.ll_shot).performClick();
		Intent started = shadowOf(more).getNextStartedActivity();
		LocalMediaActivity media = Robolectric.buildActivity(LocalMediaActivity.class, started).setup().get();
		ListView list = (ListView) media.findViewById(R.id.lv_media_list);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is built directly from the adapter; clicking its mainbody opens the image.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.mainbody).performClick();
		Intent open = shadowOf(media).getNextStartedActivity();
		assertEquals(ViewLocalImageActivity.class.getName(), open.getComponent().getClassName());
		// The KEY_IMAGE_LIST extra carries the path of a snapshot file that exists on disk.
		assertTrue(new File(open.getStringExtra("KEY_IMAGE_LIST")).isFile());

		// advance_button enters edit mode, which shows the toolbar with select_all and delete.
		media.findViewById(R.id.advance_button).performClick();
		assertEquals(View.VISIBLE, media.findViewById(R.id.toolbar).getVisibility());
		((CheckBox) media.findViewById(R.id.select_all)).setChecked(true);
		media.findViewById(R.id.delete).performClick();
		// Deleting all selected rows empties both the adapter and the database rows for this
		// number and type.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new LocalIpcDb(media).queryRecords(MyApplication.mImsInfo.bindingNo, MediaFileHelper.TYPE_SHOT).size());
		AppTestSupport.stop(LiveVideoSupport.server);
	}
}
