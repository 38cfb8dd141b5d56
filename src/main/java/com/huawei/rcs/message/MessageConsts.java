/*
 * Holds the shared constants for the message store, and every content URI is built from the
 * provider authority. The nested classes fall into three groups: URI sets, column-name sets and
 * integer code sets. The column sets hold names for chat rows, file-transfer rows, group
 * conversations and group members. The code sets cover statuses, directions, roles and group
 * message kinds. Nothing here holds mutable state, so callers only read these values when they
 * build provider queries or decode rows.
 */
package com.huawei.rcs.message;

import android.net.Uri;

import com.huawei.rcs.message.provider.JoynMessageProvider;

public class MessageConsts {
	/**
	 * Read once from JoynMessageProvider.getAuth() when this class is initialized, and never
	 * refreshed afterwards. CONTENT_URI and every URI in the nested URI classes are built from
	 * this value, so all of them share that one authority.
	 */
	static String AUTHORITY = JoynMessageProvider.getAuth();
	private final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final class ChatType {
		public static final int SINGLE = 1;
		public static final int GROUP = 2;
	}

	/**
	 * Apart from NONE (-1) and the zero values, the codes 4, 8, 16, 32 and 64 are distinct powers
	 * of two, so each uses its own bit.
	 */
	public static final class MessageStatus {
		final static int NONE = -1;
		final static int COMPLETE = 0;
		public final static int READ = 0;
		public final static int DELIVERED = 8;
		public final static int RECEIVED = 4;
		public final static int SENT = 16;
		public final static int SENDING = 32;
		public final static int FAILED = 64;

	}

	/**
	 * The media tags share the rcs. prefix. In ImType, NORMAL and the three offline or forced
	 * variants start with rcs.im, while SYSTEM and IPSMS do not, so a prefix test on rcs.im misses
	 * those two.
	 */
	public static final class MessageType {
		public static final String FILE = "rcs.file";
		public static final String IMAGE = "rcs.image";
		public static final String VIDEO = "rcs.video";
		public static final String VCARD = "rcs.vcard";
		public static final String LOCATION = "rcs.location";
		public static final String PTT = "rcs.ptt";

		public static final class ImType {
			public static final String NORMAL = "rcs.im";

			public static final String SYSTEM = "rcs.sysim";
		
			public static final String OFFLINE_STORE = "rcs.im.offline_store";
			public static final String OFFLINE_SMS = "rcs.im.offline_sms";
			public static final String FORCE_SMS = "rcs.im.force_sms";

			public static final String IPSMS = "rcs.ipsms";
		}

	}

	/**
	 * Directions here are 0 and 1, while FileDirection and GroupDirection use 1 and 2. A direction
	 * value is only meaningful together with the set it came from.
	 */
	protected static final class MessageDirection {
		public final static int INCOMING = 0;
		public final static int OUTGOING = 1;
	}

	/**
	 * The conversation columns reuse the names _id and date, which the message tables also use.
	 */
	public static final class ChatConversation {
		public static final String ID = "_id";
		public static final String TIMESTAMP = "date";
		public static final String CHAT_URI = "chat_uri";
	}

	/**
	 * Several constant names differ from the column names they stand for. CONVERSATION_ID is
	 * thread_id, CONTACT_NUMBER is address and TIMESTAMP is date, so queries should go through
	 * these constants rather than the field names. The three protected count and reference columns
	 * are visible only to this package and to subclasses.
	 */
	public static class Chat {
		public static final String ID = "_id";
		public static final String GLOBAL_MESSAGE_ID = "global_id";
		public static final String GLOBAL_MESSAGE_DATE = "global_date";
		public static final String CONVERSATION_ID = "thread_id";
		public static final String CONTACT_NUMBER = "address";
		public static final String TIMESTAMP = "date";
		public static final String BODY = "body";
		public static final String MESSAGE_STATUS = "status";
		public static final String MESSAGE_TYPE = "type";
		public static final String READ = "read";
		public static final String MESSAGE_ID = "msg_id";
		protected static final String TOTAL_NUMBER = "totalNumber";
		protected static final String CURRENT_NUMBER = "currentNumber";
		protected static final String REF_NUMBER = "RefNumber";
	}

	/**
	 * Each URI is CONTENT_URI plus one path segment, such as chat or thread. The provider's
	 * matcher must recognise these exact segments.
	 */
	public static class ChatContentUri {
		public final static Uri ALL_MESSAGE = Uri.withAppendedPath(CONTENT_URI,
				"chat");
		public final static Uri CONVERSATION = Uri.withAppendedPath(
				CONTENT_URI, "thread");
		public final static Uri CONVERSATION_MESSAGE = Uri.withAppendedPath(
				CONTENT_URI, "conversation_message");
		public final static Uri CONTACT_MESSAGE = Uri.withAppendedPath(
				CONTENT_URI, "contact_message");
	}

	/**
	 * Code values for the column named by File.TRANSFER_PROTOTOL. UNKNOWN is 2, not a negative
	 * sentinel.
	 */
	public static final class TransferPrototol {
		public final static int MSRP = 0;
		public final static int HTTP = 1;
		public final static int UNKNOWN = 2;
	}

	/**
	 * File-transfer columns. CONVERSATION_ID maps to thread_id, as in Chat, and DIRECTION maps to
	 * the column named type.
	 */
	public static final class File {
		public static final String ID = "_id";
		public static final String CONVERSATION_ID = "thread_id";
		
	    public static final String GLOBAL_TRANSFER_ID = "global_trans_id";

		/**
		 * Last status.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String STATE = "transfer_status";

		public static final String DIRECTION = "type";

		/**
		 * See ChatType
		 */
		public static final String CHAT_TYPE = "chat_type";

		/**
		 * Package-private, unlike most columns here, so code outside this package cannot name
		 * transfer_id through this class.
		 */
		static final String TRANSFER_ID = "transfer_id";

		public static final String MESSAGE_ID = "msg_id";

		public static final String FILE_CONTENT = "file_path";

		public static final String FILE_ICON = "compress_path";

		public static final String FILE_SIZE = "file_size";

		public static final String TYPE = "file_type";

		public static final String FILE_NAME = "file_name";

		public static final String FILE_VALIDITY = "file_validity";

		public static final String FILE_DOWNLOAD_URL = "file_download_url";

		public static final String DURATION = "file_duration";

		public static final String TRANSFERRED = "transfer_progress";

		public static final String TRANSFER_PROTOTOL = "transfer_type";

		protected static final String CONTACT_NAME = "peer_name";

		public static final String CONTACT_NUMBER = "peer_uri";

	}

	/**
	 * FILE_ALL adds the segment file, and each other URI adds its own segment. All of them share
	 * the authority read at initialization.
	 */
	public static final class FileContentUri {
		public final static Uri FILE_ALL = Uri.withAppendedPath(CONTENT_URI,
				"file");

		public final static Uri FILE_MESSAGE_ID = Uri.withAppendedPath(
				CONTENT_URI, "file_message_id");

		public final static Uri FILE_CONVERSATION_ID = Uri.withAppendedPath(
				CONTENT_URI, "file_conversation_id");

		public final static Uri FILE_GROUP_MESSAGE_ID = Uri.withAppendedPath(
				CONTENT_URI, "file_group_message_id");

		public final static Uri FILE_GROUP_CONVERSATION_ID = Uri
				.withAppendedPath(CONTENT_URI, "file_group_conversation_id");

	}

	/**
	 * Uses 1 and 2 for directions, matching GroupDirection but not MessageDirection.
	 */
	public static class FileDirection {
		public final static int INCOMING = 1;
		public final static int OUTGOING = 2;
	}

	/**
	 * Consecutive codes from 0 to 9. A status after TRANSFERRING (2) is always higher than 2, but
	 * the shown code never relies on that ordering.
	 */
	public static final class FileStatus {

		public static final int READY = 0;

		public static final int ACCEPTED = 1;

		public static final int TRANSFERRING = 2;

		public static final int COMPLETED = 3;

		public static final int CANCELED = 4;

		public static final int REJECTED = 5;

		public static final int TERMINATED = 6;

		public static final int FAILED = 7;

		public static final int DELIVERED = 8;

		public static final int DISPLAYED = 9;
	}

	/**
	 * DATA1 and DATA2 are generic field names, but they map to the is_saved_to_contact and
	 * is_disp_in_chat_list columns. NAME is package-private.
	 */
	public static final class GroupConversation {
		public static final String ID = "_id";
		public static final String GROUP_ID = "global_group_id";

		public static final String DIRECTION = "type";

		public static final String SUBJECT = "subject";

		public static final String CHAT_URI = "chat_uri";

		public static final String STATUS = "status";

		public static final String TIMESTAMP = "date";

		public static final String OWNER_NUMBER = "owner_addr";

		public static final String DATA1 = "is_saved_to_contact";

		public static final String DATA2 = "is_disp_in_chat_list";

		static final String NAME = "name";

	}

	/**
	 * These URIs select group conversations, group messages and members, either for all
	 * conversations or for a single one.
	 */
	public static final class GroupContentUri {
		public final static Uri CONVERSATION = Uri.withAppendedPath(
				CONTENT_URI, "group_conversation");

		public final static Uri CONVERSATION_GROUP_ID = Uri.withAppendedPath(
				CONTENT_URI, "conversation_group_id");

		public final static Uri ALL_MESSAGE = Uri.withAppendedPath(CONTENT_URI,
				"group_all_message");

		public final static Uri CONVERSATION_MESSAGE = Uri.withAppendedPath(
				CONTENT_URI, "group_conversation_message");
		public final static Uri ALL_MEMBER = Uri.withAppendedPath(CONTENT_URI,
				"group_all_member");
		public final static Uri CONVERSATION_MEMBER = Uri.withAppendedPath(
				CONTENT_URI, "group_conversation_member");
	}

	/**
	 * INVALID is 0, so a row whose status was never set reads as invalid.
	 */
	public static class GroupStatus {
		public static final int INVALID = 0;
		public static final int READY = 1;
		public static final int NEEDACTIVE = 2;
		public static final int END = 3;
		public static final int NEEDEND = 4;
		public static final int REJECTED = 5;
	}

	public static class GroupDirection {
		public final static int INCOMING = 1;
		public final static int OUTGOING = 2;
	}

	public static final class GroupMember {
		public static final String ID = "_id";
		public static final String CONVERSATION_ID = "thread_id";
		public static final String STATUS = "status";
		public static final String NICKNAME = "nickname";
		public static final String CONTACT_NUMBER = "rcs_id";
		public static final String ROLE = "role";

	}

	/**
	 * ROLE_NONE is 0, and the initiator has the highest role code, 2.
	 */
	public static class GroupMemberRole {
		public static final int ROLE_NONE = 0;

		public static final int ROLE_PARTICIPANT = 1;

		public static final int ROLE_INITIATOR = 2;
	}

	/**
	 * REJECTED (6) is protected, so code outside the package that reads member statuses sees
	 * values 0 to 5 by name only.
	 */
	public static class GroupMemberStatus {
		public static final int DEFAULT = 0;
		public static final int CONNECTED = 1;
		public static final int DISCONNECTED = 2;
		public static final int DELETED = 3;
		public static final int PENDING = 4;
		public static final int DISCONNECTING = 5;
		protected static final int REJECTED = 6;
	}

	/**
	 * Group event codes are 30, 50 to 52 and 60 to 61, and NONE is 130, above every other code in
	 * this set.
	 */
	public static final class GroupMessageType {
		public static final int CLEAR_MARK = 30;
		public static final int MEMBER_ENTER = 50;
		public static final int MEMBER_LEAVE = 51;
		public static final int MEMBER_INIVTE = 52;
		public static final int GROUP_INIVTE = 60;
		public static final int GROUP_END = 61;

		public static final int NONE = 130;

		/**
		 * For each media kind, the received code is the sent code plus 1. IMAGE_SEND is 0x66
		 * (102), so IMAGE_RECV is 0x67 (103), which makes received media odd and sent media even
		 * from 100 to 111.
		 */
		public static final int TEXT_RECV = 0x01;// 1
		public static final int FILE_RECV = 0x65;// 101
		public static final int IMAGE_RECV = 0x67;// 103
		public static final int PTT_RECV = 0x69;// 105
		public static final int VCARD_RECV = 0x6b;// 107
		public static final int LOCATION_RECV = 0x6d;// 109
		public static final int VIDEO_RECV = 0x6f;// 111

		public static final int FILE_SEND = 0x64;// 100
		public static final int IMAGE_SEND = 0x66;// 102
		public static final int PTT_SEND = 0x68;// 104
		public static final int VCARD_SEND = 0x6a;// 106
		public static final int LOCATION_SEND = 0x6c;// 108
		public static final int VIDEO_SEND = 0x6e;// 110

		/**
		 * Text codes fall outside the media range: received text is 1, a draft is 3 and sent text
		 * is 4.
		 */
		protected static final int TEXT_DRAFT = 0x03;
		public static final int TEXT_SEND = 0x04;//4

	}

}
