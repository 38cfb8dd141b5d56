/*
 * Front end for the account owner's own profile. Text updates, photo updates and the photo read
 * all go straight to the CapabilityApi singleton for the given Context, while the presence object
 * is only held locally.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * class that contains information about the RCS account
 */
public class MyInfo {
	
	private Presence myPresence = null;

	public int updateItem (Context ctx, long iItem, String value) {
		return CapabilityApi.getInstance(ctx).uploadMyInfo(iItem, value);
	}
	
	public int updateItem (Context ctx, long iItem, Bitmap bkPhoto) {
		return CapabilityApi.getInstance(ctx).uploadMyIcon(bkPhoto);
	}
	
	public int removeItem(Context ctx,long iItem)
	{
		// Clearing an item sends an empty string through the same uploadMyInfo path as an update.
		return updateItem(ctx,iItem,"");
	}
	public Presence getMyPresence(){
		return myPresence;
	}
	
	protected void setMyPresence(Presence pres){
		myPresence = pres;
	}
	
	public Bitmap getPhoto(Context ctx){
		return CapabilityApi.getInstance(ctx).getMyIcon();
	}
}
