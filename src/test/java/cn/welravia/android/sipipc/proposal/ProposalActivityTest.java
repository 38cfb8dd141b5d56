/*
 * Drives the feedback screens against an OpinionServer stub that records each upload under a
 * serial and can add replies to a thread. One test follows a piece of feedback from the
 * new-feedback form to the list, then sees the server's reply, then posts a reply of its own. The
 * others cover validation on the form and a failed upload. Uploads run off the main thread, so
 * each step waits through await(), which keeps running the main looper until the expected state
 * shows up.
 */
package cn.welravia.android.sipipc.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.stubserver.OpinionServer;

/** Feedback: new feedback, the list with the server's replies, a reply in the thread. */
@RunWith(RobolectricTestRunner.class)
public class ProposalActivityTest {
	/**
	 * A fresh stub for each test, stopped in tearDown so its port is freed.
	 */
	private OpinionServer server;

	@Before
	public void setUp() throws Exception {
		server = new OpinionServer();
		// The app reads its feedback address from this property, so it has to be set before any
		// activity is built.
		System.setProperty("sipipc.opinion", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 200 times, 50 ms apart, which is about 10 seconds. Each round idles the main
	 * looper so that callbacks posted by background threads can run. On timeout it returns
	 * quietly, and the assertion that follows reports the failure.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Fills the form's fields directly and presses Send. The returned form lets a caller look at
	 * its state after the upload.
	 */
	private static Proposal_new_Activity newOpinion(String title, String content) {
		Proposal_new_Activity form = Robolectric.buildActivity(Proposal_new_Activity.class).setup().get();
		form.titleInput.setText(title);
		form.contentInput.setText(content);
		form.findViewById(R.id.Send).performClick();
		return form;
	}

	@Test
	public void newFeedbackThenRepliesAndAReplyInTheThread() throws Exception {
		ProposalActivity empty = Robolectric.buildActivity(ProposalActivity.class).setup().get();
		// From the list screen, the advance button opens the new-feedback form.
		empty.findViewById(R.id.advance_button).performClick();
		assertEquals(Proposal_new_Activity.class.getName(),
				shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		Proposal_new_Activity form = newOpinion("画面卡顿", "晚上画面卡顿");
		// On a successful upload the form finishes itself and starts the list screen.
		await(() -> form.isFinishing());
		assertEquals("信息上传成功，感谢您的支持!", ShadowToast.getTextOfLatestToast());
		Intent list = shadowOf(form).getNextStartedActivity();
		assertEquals(ProposalActivity.class.getName(), list.getComponent().getClassName());
		// Only one upload has happened, so the first serial is this thread.
		String serial = server.serials().get(0);
		assertEquals("晚上画面卡顿", server.thread(serial).get(0).getString("opinion_content"));

		// The reply is added on the server before the list screen is built, so the list's first
		// fetch already includes it.
		server.reply(serial, "王经理", "已修复");
		// Built from the intent the form started, the same way the app opens the list.
		ProposalActivity activity = Robolectric.buildActivity(ProposalActivity.class, list).setup().get();
		ExpandableListView listView = activity.findViewById(R.id.elv_main);
		await(() -> listView.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertEquals(3, adapter.getChildrenCount(0)); // own feedback, the reply, the reply box
		View own = adapter.getChildView(0, 0, false, null, listView);
		assertEquals("晚上画面卡顿", ((TextView) own.findViewById(R.id.tv_child)).getText().toString());
		View answer = adapter.getChildView(0, 1, false, null, listView);
		assertEquals("已修复", ((TextView) answer.findViewById(R.id.tv_child)).getText().toString());
		assertTrue(((TextView) answer.findViewById(R.id.tv_child3)).getText().toString().startsWith("回复者：王经理\n"));

		// Asked for as the expanded child, which is the reply box at the end of the thread.
		View box = adapter.getChildView(0, 2, true, null, listView);
		assertEquals(View.VISIBLE, box.findViewById(R.id.huifu_panel).getVisibility());
		((EditText) box.findViewById(R.id.et_huifu_content)).setText("谢谢");
		box.findViewById(R.id.btn_huifu).performClick();
		await(() -> server.thread(serial).size() == 3);
		// Two toasts in total: one for the first feedback, one for this reply. Counting them keeps
		// the first success toast from satisfying the wait.
		await(() -> "信息上传成功，感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
		assertEquals("谢谢", server.thread(serial).get(2).getString("opinion_content"));
		// The reply is stored locally too, so the local thread holds three entries.
		assertEquals(3, new OpinionDbHelper(activity).listResponses(serial).size());
	}

	@Test
	public void refusesAnEmptyTitleAndCutsContentAt500() throws Exception {
		// With an empty title the form shows a toast and sends nothing.
		Proposal_new_Activity form = newOpinion("", "内容");
		assertEquals("请输入意见标题!", ShadowToast.getTextOfLatestToast());
		// Typing 600 characters leaves 500 in the field, so the field itself caps the length.
		form.contentInput.setText(new String(new char[600]).replace('\0', 'x'));
		assertEquals(500, form.contentInput.getText().length());
		// Neither try reached the server.
		assertTrue(server.serials().isEmpty());
	}

	@Test
	public void failedUploadKeepsTheForm() throws Exception {
		// Port 1 on the loopback address is used so that the upload fails. The override lasts only
		// for this test, because setUp sets the property again for the next one.
		System.setProperty("sipipc.opinion", "http://127.0.0.1:1");
		Proposal_new_Activity form = newOpinion("标题", "内容");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("信息上传失败，请稍后重试...", ShadowToast.getTextOfLatestToast());
		assertEquals("标题", form.titleInput.getText().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
		// A failed upload saves nothing locally and leaves the form open with its input.
		assertTrue(new OpinionDbHelper(form).listOpinions().isEmpty());
	}
}
