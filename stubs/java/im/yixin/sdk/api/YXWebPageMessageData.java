// Stand-in for the Yixin open SDK: web page message data.
package im.yixin.sdk.api;

public class YXWebPageMessageData {
	/** webPageUrl */
	public String a;
}
