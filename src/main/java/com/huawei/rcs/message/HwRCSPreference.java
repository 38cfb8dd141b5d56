/*
 * Reads and writes single values in one private SharedPreferences file taken from MessagingApi's
 * context, so that context must be set before any call. Every write uses commit(), which saves
 * synchronously before it returns. Pinned conversations are kept per chat type under a key with
 * the type appended, next to one shared integer weight.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Messaging state kept across runs (SMS copy progress, pinned conversations, first start), in the
 * preferences file "HwRCSPreference" of MessagingApi's context.
 */
public class HwRCSPreference {
    private static SharedPreferences get() {
        return MessagingApi.getContext().getSharedPreferences("HwRCSPreference", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static void commitInt(String key, int value) {
        get().edit().putInt(key, value).commit();
    }

    /** The pinned conversations of a chat type (0 single, 1 group) as a JSON array, "" if none. */
    public static String getTopConversation(int chatType) {
        // The key is "top_conversation_" plus the type, for example "top_conversation_1" for
        // groups.
        return get().getString("top_conversation_" + chatType, "");
    }

    public static void setTopConversation(int chatType, String data) {
        get().edit().putString("top_conversation_" + chatType, data).commit();
    }

    public static int getTopConversationWeight() {
        return get().getInt("top_conversation_weight", 0);
    }

    public static void setTopConversationWeight(int weight) {
        get().edit().putInt("top_conversation_weight", weight).commit();
    }
}
