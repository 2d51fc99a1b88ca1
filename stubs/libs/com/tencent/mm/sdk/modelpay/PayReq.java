// Plain stand-in for WeChat's SDK pay request com.tencent.mm.sdk.modelpay.PayReq (a billing
// service that can't be had here): the fields of a WeChat payment.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
