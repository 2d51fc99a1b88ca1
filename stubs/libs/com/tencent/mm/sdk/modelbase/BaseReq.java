// Plain stand-in for WeChat's SDK request base com.tencent.mm.sdk.modelbase.BaseReq (a
// billing/share service that can't be had here): a request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
