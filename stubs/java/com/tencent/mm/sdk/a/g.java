// Stand-in for the WeChat open SDK (libammsdk, obfuscated): SendMessageToWX.
package com.tencent.mm.sdk.a;

public class g {
	/** SendMessageToWX.Req */
	public static class a_2 extends com.tencent.mm.sdk.a.a_2 {
		/** transaction */
		public String a;
		/** message */
		public k b;
		/** scene: 0 friends, 1 moments */
		public int c;

		@Override
		public int a() {
			return 2;
		}
	}
}
