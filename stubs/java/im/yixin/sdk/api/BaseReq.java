// Stand-in for the Yixin open SDK: a request.
package im.yixin.sdk.api;

public abstract class BaseReq {
	public abstract int getType();
}
