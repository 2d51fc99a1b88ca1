// Plain stand-in for WeChat's SDK com.tencent.mm.sdk.openapi.IWXAPI (a billing service that can't
// be had here): the WeChat app is never there, so a request is taken and nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
