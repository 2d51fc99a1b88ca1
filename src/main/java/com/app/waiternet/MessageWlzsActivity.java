/*
 * Shows one of five message lists on a single screen, picked by the "type" intent extra. "wlzs",
 * "jyxx" and "tksh" are fetched from the pushlist endpoint with different notify_type values,
 * "hdxx" comes from the pushinteract endpoint, and "system" is read from the local FinalDb
 * database "JPushSys", which is the only list the clear button can empty. Every list is shown in
 * the same MyListView, so whichever loader runs sets its adapter. Once a list has loaded, the flag
 * field becomes "1". Both the hardware back key and the on-screen back button then hand a per-type
 * result code to the caller before finishing.
 */
package com.app.waiternet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MessageHdxxAdapter;
import com.app.waiternet.adapter.MessageWlzsAdapter;
import com.app.waiternet.adapter.MessageXttzAdapter;
import com.app.waiternet.bean.CacheJPushSystemBean;
import com.app.waiternet.bean.CacheJPushWlBean;
import com.app.waiternet.bean.MessageHdxxBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Title: 物流助手界面
 */
public class MessageWlzsActivity extends Activity {

	private Context context;//上下文
	private MyListView mlvWlzs;//消息内容
	private RelativeLayout relLayBack;//返回键
	private MessageWlzsAdapter wlzsAdapter;//物流、交易、退款售后消息适配器
	private List<CacheJPushWlBean.CacheJPushWL> wlData;//存放物流、交易、退款售后数据
	private String type;//判断是哪个界面跳转过来
	private TextView tvTitle;//更改标题
	private MessageXttzAdapter sysAdapter;//系统通知适配器
	/**
	 * Starts as an empty list rather than null, so the clear button's size check works even when
	 * the system cache was never read.
	 */
	private List<CacheJPushSystemBean> sysList = new ArrayList<CacheJPushSystemBean>();//通知消息数据
	/**
	 * Only assigned in getSystemData; clearAll depends on it and becomes reachable only after that
	 * method has filled sysList.
	 */
	private FinalDb db;//finaldb对象
	private TextView tvClear;//清空按钮
	//互动消息
	private MessageHdxxAdapter hdxxAdapter;//互动消息适配器
	private List<MessageHdxxBean.GetMessageHdxx> hdxxData;//接收互动消息数据
	/**
	 * Stays null until a list loads. "1" makes the back handlers set a result code; otherwise the
	 * caller receives the default canceled result.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_wlzs);

		context = this;
		// viewInit must run first, because getParam writes the title view and the loaders set
		// adapters on the list view, and both views are looked up there.
		viewInit();
		getParam();
	}

	/**
	 * @Title: 控件容器实例化
	 */
	public void viewInit() {
		mlvWlzs = (MyListView) findViewById(R.id.mlv_msg_wlzs_content);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_msg_wlzs_back);
		tvTitle = (TextView) findViewById(R.id.tv_msg_wlzs_title);
		tvClear = (TextView) findViewById(R.id.tv_msg_wlzs_all);

		//点击事件
		MessageWlzsActivity.onclick c = new onclick();
		relLayBack.setOnClickListener(c);
		tvClear.setOnClickListener(c);
	}

	/**
	 * @Title: 显示popwindow
	 */
	public void showPopWindows(){
		View view = View.inflate(context, R.layout.dialog_msgdel_tzxx, null);
		TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_gg_yes);
		TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_gg_no);

		final Dialog builder = new BaseDialog(context);
		builder.setContentView(view);
		builder.show();

		//确定
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is only shown when sysList holds rows, and only getSystemData fills
				// it after creating db, so db is set by the time this runs.
				clearAll();//清空所有数据
				builder.dismiss();
			}
		});

		//取消
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
	}

	/**
	 * @Title: 清空消息
	 */
	public void clearAll(){
		// Deletes every cached system notification row, then empties the in-memory list so the
		// clear button's next check finds nothing and shows the empty toast.
		db.deleteAll(CacheJPushSystemBean.class);//将数据清空
		sysList.clear();

		// sysAdapter is only created when the cache had rows, so it can still be null here.
		if(sysAdapter!=null){
			sysAdapter.notifyDataSetChanged();//更新
		}
	}

	/**
	 * @Title: 数据赋值
	 */
	public void dataAssign(){
		// Replaces sysList with a fresh read of the system notification table and logs each row's
		// id, without touching the adapter.
		sysList = db.findAll(CacheJPushSystemBean.class);
		if(sysList!=null&&sysList.size()>0){
			for(int i=0;i<sysList.size();i++){
				//清空后再次拿到的数据
				System.out.println("测试输出缓存记录"+sysList.get(i).id);
			}
		}
	}

	/**
	 * @Title: 获取传递过来的参数并作判断
	 */
	public void getParam(){
		//跳转进来的时的意图值
		type = getIntent().getStringExtra("type");

		//物流助手
		if(type.equals("wlzs")){
			tvTitle.setText("物流助手");
			// wlzs maps to notify_ems, jyxx to notify_order and tksh to notify_aftersale; all
			// three share getServerData and differ only in this value and the title.
			getServerData("notify_ems");//调接口
		}
		//交易中心
		else if(type.equals("jyxx")){
			tvTitle.setText("交易中心");
			getServerData("notify_order");//调接口
		}
		//通知消息
		else if(type.equals("system")){
			tvTitle.setText("通知消息");
			getSystemData();//读取本地缓存
		}
		//互动消息
		else if(type.equals("hdxx")){
			tvTitle.setText("互动消息");
			getHdxxData();
		}
		//售后消息
		else if(type.equals("tksh")){
			tvTitle.setText("退款售后");
			getServerData("notify_aftersale");//调接口
		}
	}

	/**
	 * @Title :系统通知
	 */
	public void getSystemData(){
		// The database is opened only on this path, which is why clearing is only possible for the
		// system type.
		db = FinalDb.create(context, "JPushSys");//通知消息对象
		sysList = db.findAll(CacheJPushSystemBean.class);//查询通知消息所有数据

		// With an empty cache no adapter is set, so the list stays blank and sysAdapter stays
		// null.
		if(sysList!=null&&sysList.size()>0){
			sysAdapter = new MessageXttzAdapter(context, sysList);//系统通知适配器
			mlvWlzs.setAdapter(sysAdapter);
		}

		// Unlike the server paths, flag is set here even when the cache is empty, so leaving this
		// screen always reports code 300.
		flag = "1";
	}

	/**
	 * @Title: 获取物流、交易、退款售后数据
	 */
	public void getServerData(String notify_type){
		AjaxParams params = new AjaxParams();
		params.put("notify_type", notify_type);
		// The user id comes from the cached login and defaults to an empty string.
		params.put("userid", CacheUtils.getString(context, "user_id", ""));//会员id
		params.put("appid", "YOUR_APP_ID");//验证
		params.put("appselect", "YOUR_APP_SELECT");//验证

		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czpush&a=pushlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取物流or交易or售后返回结果",(String) t);
				Gson gson = new Gson();
				try{
					// The body is parsed twice: first into HttpResult only to read the status,
					// then into the list bean.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();

					//result==1表示返回数据
					if(result.equals("1")){
						// Set before data is checked, so a "1" status with no list still reports a
						// result code on back. Any other status leaves flag null and the list
						// empty.
						flag = "1";
						CacheJPushWlBean bean = gson.fromJson((String) t, CacheJPushWlBean.class);
						//如果下面的列表实体里有数据则取出来
						if(bean.data!=null){
							wlData = bean.data;
							// The type is passed on so one adapter serves the logistics, trade and
							// after-sales lists.
							wlzsAdapter = new MessageWlzsAdapter(context, wlData, type);
							mlvWlzs.setAdapter(wlzsAdapter);
						}
					}
				}catch (Exception e){
					// A parse failure is only printed, including a null status from a body without
					// a result field. The screen then stays empty with no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only transport failures reach here and get a toast.
				CustomToast.showToast(context, "网络链接失败，请检查网络", 1500);
			}
		});
	}

	/**
	 * @Title: 获取互动消息数据
	 */
	public void getHdxxData(){
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));

		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czpush&a=pushinteract", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取互动消息返回结果", (String) t);

				Gson gson = new Gson();
				try{
					// Uses the same two-pass parsing as getServerData: status first, then the
					// interactive-message bean.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();//状态

					//成功
					if(result.equals("1")){
						flag = "1";
						MessageHdxxBean listBean = gson.fromJson((String) t, MessageHdxxBean.class);

						if(listBean.data!=null){
							hdxxData = listBean.data;
							hdxxAdapter = new MessageHdxxAdapter(context, hdxxData);
							mlvWlzs.setAdapter(hdxxAdapter);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(context, "网络请求失败，请检查网络", 1500);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the first back-key event is consumed here; repeats while the key is held go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handled = true;
			Log.e("手机返回键----", "手机返回键----");

			// The codes are wlzs 100, jyxx 200, system 300, hdxx 400 and tksh 500, so a loaded
			// tksh list returns 500. The same mapping appears in the back-button branch of
			// onclick, and the two must stay in step.
			if(flag!=null&&flag.equals("1")){
				//物流助手
				if(type!=null&&type.equals("wlzs")){
					setResult(100);
				}
				//交易中心
				else if(type!=null&&type.equals("jyxx")){
					setResult(200);
				}
				//通知消息
				else if(type!=null&&type.equals("system")){
					setResult(300);
				}
				//互动消息
				else if(type!=null&&type.equals("hdxx")){
					setResult(400);
				}
				//退款售后
				else if(type!=null&&type.equals("tksh")){
					setResult(500);
				}
			}

			MessageWlzsActivity.this.finish();
		} else {
			// Other keys keep the platform behaviour.
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * @Title: 点击事件
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.relLay_msg_wlzs_back://返回键
					// Same result mapping as onKeyDown, applied to the on-screen back arrow.
					if(flag!=null&&flag.equals("1")){
						//物流助手
						if(type!=null&&type.equals("wlzs")){
							setResult(100);
						}
						//交易中心
						else if(type!=null&&type.equals("jyxx")){
							setResult(200);
						}
						//通知消息
						else if(type!=null&&type.equals("system")){
							setResult(300);
						}
						//互动消息
						else if(type!=null&&type.equals("hdxx")){
							setResult(400);
						}
						//退款售后
						else if(type!=null&&type.equals("tksh")){
							setResult(500);
						}
					}

					MessageWlzsActivity.this.finish();
					break;
				case R.id.tv_msg_wlzs_all://编辑
					//判断数据是否为空
					if(sysList!=null&&sysList.size()>0){
						showPopWindows();
					}else{
						CustomToast.showToast(context, "暂无通知消息", 1500);
					}
					break;
			}
		}
	}
}
