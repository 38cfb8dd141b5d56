/*
 * Every method here has an empty body; the real agent records sessions and events and reports
 * them.
 */
package com.umeng.a;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the obfuscated analytics agent (com.umeng): takes the calls and sends nothing.
 */
public class a_2 {
    public static void a(boolean debug) {
    }

    public static void c(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }

    public static void a(Context context, String eventId) {
    }

    public static void a(Context context, String eventId, String label) {
    }

    public static void a(Context context, String eventId, HashMap<String, String> map) {
    }

    public static void a(Context context, String eventId, long duration) {
    }

    public static void a(Context context, String eventId, String label, long duration) {
    }

    public static void a(Context context, String eventId, HashMap<String, String> map, long duration) {
    }
}
