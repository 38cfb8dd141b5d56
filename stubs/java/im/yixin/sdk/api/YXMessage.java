// Stand-in for the Yixin open SDK: a message.
package im.yixin.sdk.api;

public class YXMessage {
	/** messageData */
	public Object b;
	/** title */
	public String c;
	/** description */
	public String d;
	/** thumbData */
	public byte[] e;

	public YXMessage() {
	}

	public YXMessage(Object messageData) {
		b = messageData;
	}
}
