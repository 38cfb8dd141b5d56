// Stand-in for the Yixin open SDK: the send-message request.
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static class Req extends BaseReq {
		/** transaction */
		public String a;
		/** message */
		public YXMessage b;
		/** scene: 0 friends, 1 moments */
		public int c;

		@Override
		public int getType() {
			return 1;
		}
	}
}
