/*
 * Groups the static helpers of the share flow: a toast wrapper, a background upload of one share
 * record and a background rewrite of a text's links before the text is passed on. share and
 * recordShare each start a new thread and return at once, so their work, and the callback of
 * share, run off the calling thread. extractUrls finds links with a regex, and shortenUrl asks the
 * statistics host for a short form of one link through ShareHttpClient.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * Toasts, the share statistics report and the link rewriting of a text before it is sent.
 */
public class ShareToast {
	static String projectId;
	static String shareText;

	public interface AuthCallback {
		void onAccessTokenReceived(String text);
	}

	public interface Callback {
		void onComplete(String text);
	}

	public static void show(Context context, String text, boolean longTime) {
		Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** Reports one share made on the channel to the share statistics host. */
	public static void recordShare(Context context, ShareChannel channel) {
		new ShareInfoUploadThread(context, channel).start();
	}

	/** Rewrites the links of the text on a thread of its own, then hands the text on there. */
	public static void share(Context context, String text, ShareChannel channel, final AuthCallback callback) {
		new ShortenUrlsThread(context, text, channel, new Callback() {
			@Override
			public void onComplete(String text) {
				// This runs on the ShortenUrlsThread, so a callback that touches views has to post
				// to the UI thread first.
				callback.onAccessTokenReceived(text);
			}
		}).start();
	}

	/** The manifest's projectId meta-data, or null. */
	static String getProjectId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key gives null, and so does a numeric value, because
			// Bundle.getString returns null for non-String entries.
			return info.metaData == null ? null : info.metaData.getString("projectId");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	static String getTermId(Context context) {
		return new DeviceIdProvider(context).getUuidString();
	}

	static String getTimestamp() {
		// The pattern yields fourteen digits, from year to second, in the device's default time
		// zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	static Iterable<String> extractUrls(String text) {
		List<String> urls = new ArrayList<String>();
		// Matches http or https followed by word characters and - . : / ? & = % # ~ +; any other
		// character, such as a space or a Chinese character, ends the link. The pattern is
		// compiled on every call.
		Matcher matcher = Pattern.compile("https?://[\\w\\-.:/?&=%#~+]+").matcher(text);
		while (matcher.find()) {
			urls.add(matcher.group());
		}
		return urls;
	}

	/** Asks the share statistics host for a short link; null when it gives none. */
	static String shortenUrl(String url) {
		try {
			// The host comes from the system property sipipc.share when it is set, else from a
			// fixed default; the long URL is form-encoded as the url parameter.
			String shortUrl = new ShareHttpClient().get(System.getProperty("sipipc.share", "http://www.sns-share.example")
					+ "/tss/api/term/shortUrl.do?url=" + URLEncoder.encode(url, "UTF-8"));
			// A blank or whitespace-only reply counts as no short link; otherwise the reply is
			// returned trimmed.
			return shortUrl == null || shortUrl.trim().length() == 0 ? null : shortUrl.trim();
		} catch (Exception e) {
			SnsLog.error("shortenUrl: " + e);
			return null;
		}
	}
}
