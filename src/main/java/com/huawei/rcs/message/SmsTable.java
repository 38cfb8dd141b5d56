/*
 * Chooses between the system SMS store and the private one, and keeps every SMS, thread and
 * conversation URI pointing at the chosen store. setIsSystemSms reads the preference and calls
 * setAuth, which rewrites all the static URIs at once. The nested classes hold those URIs plus
 * helpers that add drafts, delete rows by id, count rows and look up thread ids.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Where the SMS and 1-1 chat rows live: the system SMS store (IS_SYSTEM_SMS), or the private one
 * of provider.SmsProvider in hw_rcs.db. The URIs follow the store and are set by SmsProvider.setAuth.
 */
public class SmsTable {
    public static boolean IS_SYSTEM_SMS = false;

    public static boolean isSystemSms() {
        return IS_SYSTEM_SMS;
    }

    /** Follows the "TYPE_USE_SYS_SMS" preference that MessagingApi.setConfig writes. */
    public static void setIsSystemSms() {
        IS_SYSTEM_SMS = BasePreference.getBoolean(MessagingApi.TYPE_USE_SYS_SMS, false);
        // Null selects the system store; otherwise the remembered private authority is reused.
        setAuth(IS_SYSTEM_SMS ? null : Sms.privateAuth);
    }

    /** Points the URIs at the private store of authority auth, or at the system one for null. */
    public static void setAuth(String auth) {
        if (auth != null) {
            // Remembering the authority lets a later switch back to the private store rebuild the
            // same URIs.
            Sms.privateAuth = auth;
        }
        String base = (auth == null) ? "content://sms" : "content://" + auth + "/sms";
        Sms.CONTENT_URI = Uri.parse(base);
        Sms.Inbox.CONTENT_URI = Uri.parse(base + "/inbox");
        Sms.Outbox.CONTENT_URI = Uri.parse(base + "/outbox");
        Sms.Draft.CONTENT_URI = Uri.parse(base + "/draft");
        Sms.Conversations.CONTENT_URI = Uri.parse(base + "/conversations");
        MessageConversation.MESSAGE_CONTENT_URI = Sms.CONTENT_URI;
        // Threads takes a different path in each store: the mms-sms threadID URI for the system
        // one, /threads under the authority for the private one, which SmsProvider serves.
        Threads.CONTENT_URI = Uri.parse(auth == null ? "content://mms-sms/threadID" : "content://" + auth + "/threads");
    }

    public static class Sms {
        static String privateAuth = "com.huawei.rcs.messaging";

        public static Uri CONTENT_URI = Uri.parse("content://" + privateAuth + "/sms");

        public static Cursor queryEntryCount(ContentResolver resolver) {
            // Returns a cursor with one row and one column holding the row count; the caller
            // closes it.
            return resolver.query(CONTENT_URI, new String[] { "COUNT(*)" }, null, null, null);
        }

        public static class Inbox {
            public static Uri CONTENT_URI = Uri.parse("content://" + privateAuth + "/sms/inbox");
        }

        public static class Outbox {
            public static Uri CONTENT_URI = Uri.parse("content://" + privateAuth + "/sms/outbox");
        }

        public static class Conversations {
            public static Uri CONTENT_URI = Uri.parse("content://" + privateAuth + "/sms/conversations");
        }

        public static class Draft {
            public static Uri CONTENT_URI = Uri.parse("content://" + privateAuth + "/sms/draft");

            public static Uri addMessage(ContentResolver resolver, String address, String body,
                    String subject, long date, long threadId) {
                ContentValues values = new ContentValues(6);
                values.put("address", address);
                values.put("body", body);
                values.put("subject", subject);
                values.put("date", date);
                // Drafts are stored already read; inserting at the draft URI makes SmsProvider set
                // type 3.
                values.put("read", 1);
                values.put("thread_id", threadId);
                return resolver.insert(CONTENT_URI, values);
            }

            public static int deleteMessageById(ContentResolver resolver, long id) {
                // Deletes through the general sms/<id> URI, so the row with that id goes whatever
                // its type.
                return resolver.delete(Uri.withAppendedPath(Sms.CONTENT_URI, String.valueOf(id)), null, null);
            }
        }
    }

    public static class Threads {
        public static Uri CONTENT_URI = Uri.parse("content://" + Sms.privateAuth + "/threads");

        /** The thread of recipient, made if there is none yet. */
        public static long getOrCreateThreadId(Context context, String recipient) {
            // The recipient travels as a query parameter; SmsProvider reads it and creates the
            // thread when missing.
            Uri uri = CONTENT_URI.buildUpon().appendQueryParameter("recipient", recipient).build();
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" }, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The first row's _id is the thread id; no cursor or no row gives -1, and the
                    // finally block closes the cursor on every path.
                    return cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return -1;
        }
    }
}
