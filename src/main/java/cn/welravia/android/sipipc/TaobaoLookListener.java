/*
 * Reuses TaobaoClickListener2 unchanged and only narrows the constructor argument to
 * AboutActivity.
 */
package cn.welravia.android.sipipc;

/**
 * 关于页：到淘宝店铺查看
 */
class TaobaoLookListener extends TaobaoClickListener2 {
	TaobaoLookListener(AboutActivity activity) {
		super(activity);
	}
}
