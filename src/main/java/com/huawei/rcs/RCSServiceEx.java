package com.huawei.rcs;

/**
 * The SDK's main service; the app starts it once TLS and the DM version are set.
 */
public class RCSServiceEx extends RCSService {
}
