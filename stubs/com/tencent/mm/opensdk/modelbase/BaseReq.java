/*
 * Stand-in for the WeChat open SDK's request base (billing service, outside code).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * No fields or methods, unlike the SDK's BaseReq.
 */
public abstract class BaseReq {
}
