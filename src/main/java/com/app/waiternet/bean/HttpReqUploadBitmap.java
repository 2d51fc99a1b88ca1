/*
 * Carries the fields for an image upload request; the constructor sets the inherited funcName to
 * the addimg action string.
 */
package com.app.waiternet.bean;

import com.app.waiternet.utils.HttpRequest;

public class HttpReqUploadBitmap extends HttpRequest{
    public String appid;//手机唯一码
    public String field;//图片名称
    public String XX;//图片类型
    public String appselect;//手机类型（ios或安卓）
    public String userid;//用户ID

    public HttpReqUploadBitmap(){
        funcName="m=Czsjrz&a=addimg";
    }
}
