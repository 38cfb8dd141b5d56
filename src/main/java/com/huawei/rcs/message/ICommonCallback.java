/*
 * A single callback method for every event; the receiver switches on what and casts obj to the
 * kind that the code implies.
 */
package com.huawei.rcs.message;

/**
 * What ResendManager reports to the chat and file managers: a code (send failed, resend, group
 * re-created, ...) with two numbers and an object whose kind depends on the code.
 */
interface ICommonCallback {
    void handleMessage(int what, long arg1, long arg2, Object obj);
}
