// Plain stand-in for Umeng's share client com.umeng.socialize.bean.SHARE_MEDIA (a share service
// that can't be had here): the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
