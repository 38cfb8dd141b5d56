/*
 * Wraps a content provider table of chat group members in static helpers that build URIs,
 * selections and ContentValues and pass them to a ContentResolver. Rows are addressed either by a
 * member row id appended to CONTENT_URI or by a "thread/<id>" path, and a selection can narrow a
 * delete within one thread. Status codes from another numbering are mapped onto the PARTCP_STATUS
 * constants. An instance holds at most one ContentObserver, which is replaced on each registration
 * and forwards any change under CONTENT_URI to a ChatMemberObserver callback.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.huawei.rcs.message.provider.MessageProvider;

public class ChatMemberTable  {
	public static final String TABLE = "rcs_group_members";
	public static final String THREAD_ID = "thread_id";
	public static final String RCS_ID = "rcs_id";
	public static final String NICKNAME = "nickname";
	public static final String ROLE = "role";
	public static final String STATUS = "status";
	public static final String ID = "_id";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatmember");
	
	public static final int ROLE_NONE = 0;
	public static final int ROLE_PARTICIPANT = 1;
	public static final int ROLE_INITIATOR = 2;
	
	public static final int PARTCP_STATUS_DEFAULT = 0;
	public static final int PARTCP_STATUS_CONNED = 1;
	public static final int PARTCP_STATUS_DISCED = 2;
	public static final int PARTCP_STATUS_DELETED = 3;
	public static final int PARTCP_STATUS_PENDING = 4;
	public static final int PARTCP_STATUS_DISCING = 5;
	private static final int PARTCP_STATUS_REJECTED = 6;
	private ContentObserver mChatMemberObserver;
	/**
	 * Column order of every cursor returned by queryByThreadId.
	 */
	static final String[] DEFAULT_PROJECTION = new String[] {
		ID, THREAD_ID, RCS_ID, NICKNAME, ROLE, STATUS
	};
	
	/**
	 * Maps input codes 0 to 5 one step up, so 3 becomes PARTCP_STATUS_PENDING (4); any other
	 * input, negatives included, falls through to 0, the same value as PARTCP_STATUS_DEFAULT.
	 */
	public static int convertMTCStatusToSAStatus(int mtcStatus) {
		switch (mtcStatus) {
			case 0: 
				return PARTCP_STATUS_CONNED;
			case 1:
				return PARTCP_STATUS_DISCED;
			case 2:
				return PARTCP_STATUS_DELETED;
			case 3:
				return PARTCP_STATUS_PENDING;
			case 4:
				return PARTCP_STATUS_DISCING;
			case 5:
				return PARTCP_STATUS_REJECTED;
		}
		return 0;
	}
	
	public static Cursor queryByThreadId(ContentResolver resolver,
			long threadId){
		// Builds thread_id='<id>', for example thread_id='42'; a long renders only as digits and a
		// sign, so the literal cannot alter the selection.
		String selection = THREAD_ID + "='" + threadId + "'";
		Cursor cursor = resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null, null);
		return cursor;
		}
	
	public static Uri addChatMember(ContentResolver resolver,
			long threadId, long peerId, String nickname, String rcsUri, int role, int status){
		// Capacity 5 matches the five columns put below; _id is not set here.
		ContentValues values = new ContentValues(5);
		values.put(THREAD_ID, threadId);
		values.put(NICKNAME, nickname);
		values.put(RCS_ID, rcsUri);
		values.put(ROLE, role);
		values.put(STATUS, status);
		
		return resolver.insert(CONTENT_URI,	values);
	}
	
	public static int udpateChatMemberStatus(ContentResolver resolver,
			long memberId, int status) {
		// The member row id goes in the URI path, so no selection is passed, and the returned
		// count is the number of rows the provider updated.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(memberId)); 
		ContentValues values = new ContentValues(1);
		values.put(STATUS, status);
		return resolver.update(uri, values, null, null);
	}
	
	public static int deleteByThreadId(ContentResolver resolver, long threadId) {
		// The thread/<id> path scopes the delete to one thread; with no selection, every member
		// row of that thread is targeted.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/"+threadId);
		return resolver.delete(uri, null, null);
	}
	
	public static int deleteMemberByRcsUri(ContentResolver resolver, long threadId, String rcsUri) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI,
				"thread/"+threadId);
		// quote the value so it cannot alter the selection
		String selection = RCS_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(rcsUri));
		return resolver.delete(uri, selection, null);
	}
	
	public static int deleteMemberByRecordId(ContentResolver resolver, long threadId, long recordId) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI,
				"thread/"+threadId);
		// Narrows the thread-scoped delete to one row by its _id, so the thread in the path and
		// the row id must both match.
		String selection = ID + " = " + recordId;
		return resolver.delete(uri, selection, null);
	}
	
	public void registerChatMemberObserver(ContentResolver resolver, final ChatMemberObserver observer) {
		// A null observer leaves any earlier registration in place and registers nothing.
		if (observer != null) {
			// Unregistering the previous observer first keeps one registration per instance, so
			// repeated calls do not double the callbacks.
			if (mChatMemberObserver != null) {
				resolver.unregisterContentObserver(mChatMemberObserver);
			}
			// new Handler() binds to the calling thread's Looper, so onChange runs on that thread,
			// and the calling thread must have a Looper.
			mChatMemberObserver = new ContentObserver(new Handler()) {

				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					observer.onChatMemberChange();
				}
			};
			// notifyForDescendants is true, so changes to member-id and thread/<id> URIs below
			// CONTENT_URI also fire the callback.
			resolver.registerContentObserver(ChatMemberTable.CONTENT_URI, true, mChatMemberObserver);
			Log.i("ConversationEntry", "Register Info Observer.");
		}
	}
}
