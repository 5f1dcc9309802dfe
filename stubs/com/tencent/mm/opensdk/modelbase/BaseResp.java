/*
 * Stand-in for the WeChat open SDK's answer base (billing service, outside code).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Lacks the SDK's errCode and errStr.
 */
public abstract class BaseResp {

    public abstract int getType();
}
