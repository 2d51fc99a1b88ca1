/*
 * Lets the user submit the courier tracking number for a refund. onCreate binds the views, then
 * getParam reads the orderId and orderNum extras and shows the order number. The confirm button
 * rejects empty input; otherwise it shows a progress dialog and calls commitWlxx. commitWlxx posts
 * the order id and the tracking number. On a result of "1" it toasts, sets result code 100 and
 * finishes; the dialog is closed on every response.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserRefundWlxxActivity extends BaseActivity {

	private Context context;
	private RelativeLayout relLayBack;
	private TextView tvOrderNum;
	private EditText etKddh;
	private Button btnCommit;
	
	private String orderId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_refund_wlxx);
		context = this;
		viewInit();
		// Must run after viewInit, because getParam writes into tvOrderNum.
		getParam();
		
	}
	/************************************************* 初始化组件 *************************************************************/
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_wlxx_back);
		tvOrderNum = (TextView) findViewById(R.id.tv_wlxx_express_ordernum);
		etKddh = (EditText) findViewById(R.id.et_wlxx_express_num);
		btnCommit = (Button) findViewById(R.id.btn_wlxx_express_sure);
		
		relLayBack.setOnClickListener(new onclick());
		// Both views share one listener class, which tells them apart by view id.
		btnCommit.setOnClickListener(new onclick());
		
	}

	/************************************************* 获取传值 *************************************************************/
	public void getParam(){
		Intent intent = getIntent();
		// Held for commitWlxx, which sends it as the "ddid" parameter.
		orderId = intent.getStringExtra("orderId");
		String orderNum = intent.getStringExtra("orderNum");
		tvOrderNum.setText(orderNum);
		
	}
	/************************************************* 退款填写物流信息 *************************************************************/
	public void commitWlxx(){
		AjaxParams params = new AjaxParams();
		params.put("ddid", orderId);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		// The tracking number is read at send time, so it is the text present when the user
		// pressed confirm.
		params.put("logistics", etKddh.getText().toString());
		FinalHttp fHttp = new FinalHttp();
		fHttp.post("http://api.shopapp.example/index.php?m=Czorder&a=refundwl",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The response is cast to String both here and in the parse below.
						Log.e("服务端返回结果", (String) t);
						Gson gson = new Gson();
						try {
							// Parsing sits in the try, so bad JSON or a missing result lands in
							// the catch and the page stays open.
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							//判断提交状态，成功
							if(res.getResult().equals("1")){
								showToast("提交成功");
								// Code 100 is returned to whichever activity started this one for
								// a result.
								setResult(100);
								//结束当前页面
								UserRefundWlxxActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after success, after a non-"1" result and after a parse failure
						// alike, so the dialog from onClick always closes.
						cancleDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						cancleDialog();
						showToast("网络出现状况，请检查网络");
					}
				});// 发送请求

	}
	/************************************************* view的点击事件 *************************************************************/
	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_wlxx_back:// 返回
				UserRefundWlxxActivity.this.finish();
				break;
			case R.id.btn_wlxx_express_sure:// 确定
				// Only an exactly empty string is rejected; spaces pass through.
				if(etKddh.getText().toString().equals("")){
					showToast("请输入快递单号");
				}else{
					// The dialog is shown before the request starts, so it covers the whole round
					// trip.
					showDialog();
					commitWlxx();
				}
				break;
			default:
				break;
			}
		}
	}

}
