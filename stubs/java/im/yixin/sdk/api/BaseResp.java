// Stand-in for the Yixin open SDK: a response.
package im.yixin.sdk.api;

public class BaseResp {
	/** errCode: 0 ok, -2 cancelled, -4 denied */
	public int a;
}
