/*
 * Lets the user pick one of two payment channels for a single order and starts the chosen payment.
 * getParam reads the order number, name, price and caller type from the intent. The click listener
 * records the choice in the shared field type, "1" or "2", and the pay button uses it to pick the
 * utility to call. The first channel reports back through handlerr, and a "9000" status calls
 * retureUrl. retureUrl posts the order id to the server and, on result "1" with receiver data,
 * opens PayFinishActivity and closes this screen; getParam also calls it directly for already-paid
 * or jm callbacks.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.PayFinishBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.WXPayUtil;
import com.app.waiternet.utils.ZFBPayResult;
import com.app.waiternet.utils.ZFBPayUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 支付方式选择界面
 * */
public class SelectPayActivity extends BaseActivity {

	private LinearLayout lLayZFB,lLayWX;
	private TextView tvPrice;
	private Button btnPay;

	private RelativeLayout relLayBack;
	private CheckBox ckZFB,ckWX;

	/**
	 * Starts at "1", so the first channel is selected until a click changes it; any value other
	 * than "1" takes the second branch of the pay button.
	 */
	private String type="1";
	private String ddh,ddmc,price;
	private String actType;//界面跳转类型
	private LoadingDialog dialog;//等待提示框
	private ProgressBar pgbWait;

	/**微信支付api*/
	private IWXAPI msgApi;

	/**
	 * Set in onCreate to the newest instance; nothing in this class clears it.
	 */
	public static SelectPayActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pay);

		// Created once per activity and handed to WXPayUtil.getPrePay on every pay click of the
		// second channel.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		instance=this;
		// viewInit must run before getParam, because getParam writes the price into tvPrice.
		viewInit();
		getParam();
	}


	public void viewInit(){

		relLayBack=(RelativeLayout)findViewById(R.id.relLay_stpay_back);
		tvPrice=(TextView)findViewById(R.id.tv_online_price);
		btnPay=(Button)findViewById(R.id.btn_online_pay);

		ckZFB=(CheckBox)findViewById(R.id.ck_online_zfb);
		ckWX=(CheckBox)findViewById(R.id.ck_online_wx);

		lLayZFB=(LinearLayout)findViewById(R.id.lLay_zfbpay);
		lLayWX=(LinearLayout)findViewById(R.id.lLay_wxpay);

		pgbWait=(ProgressBar)findViewById(R.id.pgb_online_wait);

		lLayZFB.setOnClickListener(new onclick());
		lLayWX.setOnClickListener(new onclick());
		ckWX.setOnClickListener(new onclick());
		ckZFB.setOnClickListener(new onclick());
		btnPay.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());

	}

	public void getParam(){
		Intent intent=getIntent();

		ddh=intent.getStringExtra("ddh");
		ddmc=intent.getStringExtra("ddmc");
		price=intent.getStringExtra("price");
		actType=intent.getStringExtra("type");
		String jm=intent.getStringExtra("jm");//是否是积点支付回调
		String ispay=intent.getStringExtra("ispay");//ispay：是否已经付款（1:未付款 2:已付款）

		// A missing price leaves the layout's own text, but price is still passed unchanged to the
		// payment calls.
		if(price!=null){
			tvPrice.setText(price);
		}

		// The two checks are independent: if ispay is "2" and jm is "1" together, retureUrl runs
		// twice and posts two requests.
		if(ispay!=null && ispay.equals("2")){
			//返回订单信息接口
			retureUrl();
		}

		if(jm!=null && jm.equals("1")){
			retureUrl();
		}

	}


	/**
	 * Each registration makes a new listener, but all of them write the same activity fields, so a
	 * row and its checkbox produce identical selection state.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){

			case R.id.lLay_zfbpay:
				type="1";
				ckZFB.setChecked(true);
				ckWX.setChecked(false);
				break;

			case R.id.lLay_wxpay:
				type="2";
				ckZFB.setChecked(false);
				ckWX.setChecked(true);
				break;

			case R.id.relLay_stpay_back:
				// When opened with type "order", result code 200 is set before finishing, exactly
				// as onKeyDown does for the back key.
				if(actType!=null && actType.equals("order")){
					setResult(200);
				}

				finish();
				break;

			case R.id.ck_online_zfb:
				type="1";
				ckZFB.setChecked(true);
				ckWX.setChecked(false);
				break;

			case R.id.ck_online_wx:
				type="2";
				ckZFB.setChecked(false);
				ckWX.setChecked(true);
				break;

			case R.id.btn_online_pay:
				if(type.equals("1")){//调用支付宝支付接口

					// The dialog is built lazily once and reused on later taps; ZFBPayUtil
					// receives it together with handlerr, which gets the payment outcome.
					if(dialog==null){
						dialog=new LoadingDialog(SelectPayActivity.this);
					}
					dialog.show();
					ZFBPayUtil.getPrePay(ddh, price, ddmc,SelectPayActivity.this, 
							handlerr,dialog);
				}else{//调用微信支付接口

					pgbWait.setVisibility(View.VISIBLE);

					WXPayUtil.getPrePay(ddh, msgApi, SelectPayActivity.this,pgbWait);
					
					// The order number is cached under "ddh" only for this channel; the other
					// channel reports through handlerr instead.
					CacheUtils.putString(SelectPayActivity.this, "ddh", ddh);
				}

				break;
			}

		}
	}


	/**
	 * 返回订单信息接口
	 * */
	public void retureUrl(){
		// Sends the order id with success "1" plus the fixed app identifiers used by every request
		// here.
		AjaxParams params=new AjaxParams();
		params.put("orderid", ddh);
		params.put("success", "1");
		params.put("appid", "2016");
		params.put("appselect", "cz2016");

		FinalHttp fh=new FinalHttp();

		fh.post("http://api.shop.example/index.php?m=Czgwc&a=returnurl", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("付款成功通知服务器返回结果", (String)t);
				Gson gson=new Gson();

				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				// The reply is parsed twice, first as HttpResult for the result flag, then as
				// PayFinishBean for receiver data; if result is not "1" or data is null, nothing
				// happens and the screen stays open.
				if(res.getResult().equals("1")){//付款成功

					PayFinishBean bean=gson.fromJson((String)t, PayFinishBean.class);
					if(bean.data!=null){//收货人信息不为空

						String dd_xm=bean.data.dd_xm;
						String dd_adres=bean.data.dd_adres;
						String dd_tel=bean.data.dd_tel;
						String total=bean.data.order_total;

						Intent intent=new Intent(SelectPayActivity.this,PayFinishActivity.class);

						Bundle bundle=new Bundle();
						bundle.putString("total", total);
						bundle.putString("dd_tel", dd_tel);
						bundle.putString("dd_xm", dd_xm);
						bundle.putString("dd_adres", dd_adres);
						
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(SelectPayActivity.this, 
						"网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerr = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 1 is handled; any other message is ignored.
			switch (msg.what) {
			case 1:
				ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				System.out.println("resultInfo" + resultInfo);

				// "9000" calls retureUrl, "8000" shows a pending toast and finishes, and any other
				// status finishes silently; none of these finishes sets a result code.
				if (resultStatus.equals("9000")) {
					//付款成功，通知服务器返回付款信息
					retureUrl();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (resultStatus.equals("8000")) {
						//等待服务器处理
						CustomToast.showToast(getBaseContext()
								,"支付结果确认中", 1000);
						finish();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						//支付失败
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 重写返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat-count check makes a held back key act only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if(actType!=null && actType.equals("order")){
				setResult(200);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
