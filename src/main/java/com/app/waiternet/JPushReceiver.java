/*
 * Receives broadcasts from the JPush SDK and acts on two of them. For a custom message whose
 * extras JSON is non-empty, jXJPushJson parses it into JPushBean, stores system, goods and shop
 * notices in the local "JPushSys" database, and raises flags through CacheUtils plus a local
 * broadcast. For a tapped notification, onReceive parses the same JSON itself and, by notify_type,
 * starts a two-activity stack: a main or launcher activity under a detail screen.
 * Received-notification broadcasts get no handling, and every action ends by printing the message,
 * title and bundle.
 */
package com.app.waiternet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.app.waiternet.bean.CacheJPushSystemBean;
import com.app.waiternet.bean.JPushBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.SystemUtils;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 极光推送接收类
 */
public class JPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		Log.e("-----接到推送","------接到推送");
		System.out.println("JPushAlert--json" + bundle.get(JPushInterface.EXTRA_EXTRA));
		
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息
			Log.e("-----自定义消息接收","------自定义消息接收");
			
			// Only a present, non-empty extras value is parsed, and the concatenation turns
			// whatever object the bundle holds into the text given to jXJPushJson.
			if(bundle.get(JPushInterface.EXTRA_EXTRA) != null && !"".equals(bundle.get(JPushInterface.EXTRA_EXTRA))){
				Log.e("---json",""+bundle.get(JPushInterface.EXTRA_EXTRA));
				
				//解析自定义消息的json
				jXJPushJson(context,""+bundle.get(JPushInterface.EXTRA_EXTRA));
				
			}
			// Message text and title are only logged; all behaviour depends on the extras JSON.
			if(bundle.get(JPushInterface.EXTRA_MESSAGE) != null){
				Log.e("---msg",""+bundle.get(JPushInterface.EXTRA_MESSAGE));
			}
			
			if(bundle.get(JPushInterface.EXTRA_TITLE) != null){
				Log.e("---title",""+bundle.get(JPushInterface.EXTRA_TITLE));
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e("通知被点击了","通知栏被点击了");
			if(bundle.get(JPushInterface.EXTRA_EXTRA) != null){
				
				Log.e("---点击通知栏内容",""+bundle.get(JPushInterface.EXTRA_EXTRA));
				
				// Bundle.getString yields null when the extra is not a String, which the check
				// below covers.
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Log.e("点击获取的json",json);
				if(json != null){
					// Any exception from parsing or from reading nested fields such as content or
					// notify_parameters lands in the catch at the end, so a malformed payload
					// opens no screen.
					Gson gson = new Gson();
					try {
						JPushBean jPushBean = gson.fromJson(json, JPushBean.class);
						
						String date = jPushBean.content.notify_date;
						String type = jPushBean.content.notify_type;
						JPushBean.GetJPush.GetChildJPush childBean = jPushBean.content.notify_parameters;
						
					 	// Two launch stacks: if the package's process is alive, MainActivity is
					 	// brought forward with CLEAR_TOP so activities above it are removed;
					 	// otherwise the package's launch intent starts the app from its entry
					 	// activity.
					 	if(SystemUtils.isAppAlive(context, "com.app.waiternet")){
					 		//activity没有被杀死
					 		Intent mainIntent = new Intent(context, MainActivity.class);
							// NEW_TASK is required because a BroadcastReceiver context has no
							// activity task to start into.
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							
							// Each notify_type maps to one screen and passes the field it needs
							// from notify_parameters: goodsid as goods_id, url as url, shopid as
							// sid, orderid as orderNum; the message, aftersale and seller screens
							// take no extra.
							if (type != null && type.equals("notify_goods")) {
								
								String goodId = childBean.goodsid;
								
								Intent goodDetailIntent = new Intent(context, GoodsDetaileActivity.class);
								goodDetailIntent.putExtra("goods_id", goodId);
								
								// startActivities puts the detail screen on top of the main one,
								// so Back from the detail returns to the main screen instead of
								// leaving the app.
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								System.out.println("notify_goods");
								
							} else if (type != null && type.equals("notify_message")) {
								
								//消息list
								Intent goodDetailIntent = new Intent(context, MessageActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_order-ems");
								
							} else if (type != null && type.equals("notify_system")) {
								
								Intent goodDetailIntent = new Intent(context, WebViewActivity.class);
								String url = childBean.url;
								goodDetailIntent.putExtra("url", url);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_system");
								
							} else if (type.equals("notify_shop")) {
								
								String id = childBean.shopid;
								Intent goodDetailIntent = new Intent(context, BIZStoreActivity.class);
								goodDetailIntent.putExtra("sid", id);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_shop");
								
							} else if (type.equals("notify_ems")) {
								
								String orderid = childBean.orderid;
								Intent goodDetailIntent = new Intent(context, QueryWLActivity.class);
								goodDetailIntent.putExtra("orderNum", orderid);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_ems");
								
							} else if (type.equals("notify_order")) {
								
								Intent goodDetailIntent = new Intent(context, UserOrderListActivity.class);
								// The order list is always opened with type "0", whatever the
								// payload holds.
								goodDetailIntent.putExtra("type", "0");
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_order");
								
							} else if (type.equals("notify_aftersale")) {
								
								Intent goodDetailIntent = new Intent(context, RefundActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_aftersale");
								
							} else if (type.equals("notify_seller")) {
								
								Intent goodDetailIntent = new Intent(context, MyStoreOrderListActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_seller");
								
							}
							
						} else {   // 进程死掉，也就是说不存在activity了。
							System.out.println("++++");
							Log.i("NotificationReceiver", "the app process is dead");
							// The intent is the one the launcher would fire for this package, and
							// RESET_TASK_IF_NEEDED with NEW_TASK makes the start behave like a
							// launcher start.
							Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage("com.app.waiternet");
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

							// Same type-to-screen mapping as the live-process branch; only the
							// bottom intent differs.
							if (type != null && type.equals("notify_goods")) {
								
								String goodId = childBean.goodsid;
								
								Intent goodDetailIntent = new Intent(context, GoodsDetaileActivity.class);
								goodDetailIntent.putExtra("goods_id", goodId);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								System.out.println("notify_goods");
								
							} else if (type != null && type.equals("notify_message")) {
								
								//消息list
								Intent goodDetailIntent = new Intent(context, MessageActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_order-ems");
								
							} else if (type != null && type.equals("notify_system")) {
								
								Intent goodDetailIntent = new Intent(context, WebViewActivity.class);
								String url = childBean.url;
								goodDetailIntent.putExtra("url", url);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_system");
								
							} else if (type.equals("notify_shop")) {
								
								String id = childBean.shopid;
								Intent goodDetailIntent = new Intent(context, BIZStoreActivity.class);
								goodDetailIntent.putExtra("sid", id);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_shop");
								
							} else if (type.equals("notify_ems")) {
								
								String orderid = childBean.orderid;
								Intent goodDetailIntent = new Intent(context, QueryWLActivity.class);
								goodDetailIntent.putExtra("orderNum", orderid);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_ems");
								
							} else if (type.equals("notify_order")) {
								
								Intent goodDetailIntent = new Intent(context, UserOrderListActivity.class);
								goodDetailIntent.putExtra("type", "0");
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_order");
								
							} else if (type.equals("notify_aftersale")) {
								
								Intent goodDetailIntent = new Intent(context, RefundActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_aftersale");
								
							} else if (type.equals("notify_seller")) {
								
								Intent goodDetailIntent = new Intent(context, MyStoreOrderListActivity.class);
								
								Intent[] intent_array = {mainIntent,goodDetailIntent};
								context.startActivities(intent_array);
								
								System.out.println("notify_seller");
								
							}
						}

					} catch (Exception e) {
						// Parse and launch failures are only printed, so a tap on a bad
						// notification does nothing visible.
						e.printStackTrace();
					}
				}
			}
			
		}
		
		// These prints run for every action, including those handled by no branch above.
		System.out.println("JPushMessage--msg" + bundle.get(JPushInterface.EXTRA_MESSAGE));
		System.out.println("JPushTitle--title" + bundle.get(JPushInterface.EXTRA_TITLE));
		System.out.println("bundle ================ /" + bundle);
		
		
		
	}
	
	//极光推送自定义处理方法
	public void jXJPushJson(Context context,String json){
		// All notify_* fields of content and the ids and url of notify_parameters are read up
		// front, so a payload missing content or notify_parameters throws before anything is
		// stored or flagged, and the catch absorbs it.
		Gson gson = new Gson();
		try {
			JPushBean jPushBean = gson.fromJson(json, JPushBean.class);
			
			String date = jPushBean.content.notify_date;
			String type = jPushBean.content.notify_type;
			String title = jPushBean.content.notify_title;
			String subtitle = jPushBean.content.notify_subtitle;
			String imgurl = jPushBean.content.notify_imgurl;
			JPushBean.GetJPush.GetChildJPush childBean = jPushBean.content.notify_parameters;
			
			String shopid = childBean.shopid;
		 	String goodsid = childBean.goodsid;
		 	String orderid = childBean.orderid;
		 	String url = childBean.url;
		 	
		 	//注册本地存储类
		 	FinalDb db = FinalDb.create(context, "JPushSys");

		 	// notify_system, notify_goods and notify_shop are cached here; because they match this
		 	// branch first, the last branch only acts on notify_aftersale, notify_order,
		 	// notify_ems and notify_message.
		 	if (type != null && type.equals("notify_system") || type.equals("notify_goods") || type.equals("notify_shop")) {//系统推送
				
				List<CacheJPushSystemBean> rsSys = db.findAll(CacheJPushSystemBean.class);
				// The cache is wiped, not trimmed, once it holds more than 30 rows: with 31
				// stored, the next notice deletes them all and leaves 1, so this path keeps it at
				// 31 rows at most.
				if (rsSys != null && rsSys.size() > 30) {
					db.deleteAll(CacheJPushSystemBean.class);
				}
				
				CacheUtils.putString(context, "systemIsRead", "1");
				
				Log.e("notify_system", "notify_system");
				// The saved row copies title, subtitle, image URL, date and type together with the
				// shop, goods and order ids and the url.
				CacheJPushSystemBean  cacheBean = new CacheJPushSystemBean();
				cacheBean.setNotify_date(date);
				cacheBean.setNotify_imgurl(imgurl);
				cacheBean.setNotify_subtitle(subtitle);
				cacheBean.setNotify_title(title);
				cacheBean.setNotify_type(type);
				cacheBean.setShopid(shopid);
				cacheBean.setGoodsid(goodsid);
				cacheBean.setOrderid(orderid);
				cacheBean.setUrl(url);
				
				//存储数据
				db.save(cacheBean);
				
			} else if (type != null && type.equals("notify_seller")) {//卖家信息
				
				// Seller notices only set "msissNum" and broadcast the "MSShowNum" action; nothing
				// is written to the database.
				CacheUtils.putString(context, "msissNum", "1");
				Intent it_jpush = new Intent();
				it_jpush.setAction("MSShowNum");
				context.sendBroadcast(it_jpush);
				
			} else if (type != null && type.equals("notify_aftersale") || type.equals("notify_order") || type.equals("notify_ems") 
					|| type.equals("notify_shop") || type.equals("notify_system") || type.equals("notify_message")|| type.equals("notify_goods")) {//个人信息
				
				// Personal notices set "issNum" and broadcast "ShowNum", and like seller notices
				// they store no row.
				CacheUtils.putString(context, "issNum", "1");
				Intent it_jpush = new Intent();
				it_jpush.setAction("ShowNum");
				context.sendBroadcast(it_jpush);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
