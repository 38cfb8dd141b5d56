// Stand-in for the Yixin open SDK: text message data.
package im.yixin.sdk.api;

public class YXTextMessageData {
	/** text */
	public String a;
}
