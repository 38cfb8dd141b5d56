/*
 * Opens each information screen on its own and follows its items by reading the intents the clicks
 * start. It checks where each item leads: another screen's class, a web address given as intent
 * data, or a dial action. The Quick help test walks the page dots and checks which drawable each
 * dot shows.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.android.sipipc.common.MyApplication;

/** About, Introduce (from the login screen), Connect us, Quick help and the service terms page. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/**
	 * The items are composite views; the clickable part is their inner item_body.
	 * getNextStartedActivity removes the intent from the shadow's queue, so each start is returned
	 * only once.
	 */
	private static Intent click(Activity activity, int itemId) {
		activity.findViewById(itemId).findViewById(R.id.item_body).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Same as click, but for a plain button that takes the click itself.
	 */
	private static Intent press(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutIntroduceAndContactUsOpenTheirPages() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label is read straight from the About screen.
		assertEquals("1.0版", ((TextView) about.findViewById(R.id.tvSoftwareVersion)).getText().toString());
		assertEquals(ConnectUsActivity.class.getName(), click(about, R.id.contact_us).getComponent().getClassName());
		Intent terms = click(about, R.id.service_item);
		assertEquals(ServiceItemActivity.class.getName(), terms.getComponent().getClassName());

		// The terms screen is built from the intent About started; it loads its address into its
		// webView field, and the shadow records the last URL loaded.
		ServiceItemActivity page = Robolectric.buildActivity(ServiceItemActivity.class, terms).setup().get();
		assertEquals("http://service.example/tianyan/ServicePolicy.gsp", shadowOf(page.webView).getLastLoadedUrl());

		// The static shop address is set before IntroduceActivity is built, so its go_taobao item
		// opens exactly this address as intent data.
		MyApplication.TAOBAOURL = "http://shop.example/taobao";
		// The Introduce page is reached from the login screen (SwitchUserActivity) through
		// tv_introduce.
		SwitchUserActivity login = Robolectric.buildActivity(SwitchUserActivity.class).setup().get();
		Intent introduce = press(login, R.id.tv_introduce);
		assertEquals(IntroduceActivity.class.getName(), introduce.getComponent().getClassName());
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, introduce).setup().get();
		assertEquals("http://shop.example/taobao", click(intro, R.id.go_taobao).getDataString());
		assertEquals(ConnectUsActivity.class.getName(), click(intro, R.id.connect_us).getComponent().getClassName());

		ConnectUsActivity us = Robolectric.buildActivity(ConnectUsActivity.class).setup().get();
		// The phone item starts ACTION_DIAL with a tel: address, which opens the dialer without
		// placing the call.
		Intent phone = press(us, R.id.about_phone);
		assertEquals(Intent.ACTION_DIAL, phone.getAction());
		assertEquals("tel:0123456789", phone.getDataString());
		assertEquals("http://weibo.example/", press(us, R.id.about_weibo).getDataString());
		assertEquals("http://service.example/", press(us, R.id.ty_url).getDataString());
	}

	/**
	 * Returns the resource id the dot's drawable was created from, so the dots are compared by
	 * R.drawable id rather than by bitmap.
	 */
	private static int dot(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void quickHelpDotsFollowThePagesAndTheFirstRunEndsOnTheLastPage() {
		QuickHelpActivity help = Robolectric.buildActivity(QuickHelpActivity.class).setup().get();
		// Clicking a dot moves to its page: that dot turns dotwhite and the previous page's dot
		// goes back to dotblue.
		help.findViewById(R.id.dot2).performClick();
		assertEquals(R.drawable.dotwhite, dot(help, R.id.dot2));
		assertEquals(R.drawable.dotblue, dot(help, R.id.dot1));
		help.findViewById(R.id.dot3).performClick();
		assertEquals(R.drawable.dotwhite, dot(help, R.id.dot3));
		assertEquals(R.drawable.dotblue, dot(help, R.id.dot2));
		// Only on the third page is the start button (rlStart) shown.
		assertEquals(View.VISIBLE, help.findViewById(R.id.rlStart).getVisibility());

		// Pressing start ends the help screen.
		help.findViewById(R.id.rlStart).performClick();
		assertTrue(help.isFinishing());
	}
}
