/*
 * Runs one of three purse sub-screens chosen by the "type" extra: "lqcz" shows a top-up form,
 * "lqtx" only sets the title, and "lqmx" shows a list of records fetched from the server. The form
 * keeps the chosen payment channel in payment. The pay button hands the entered amount, that
 * channel and the shared loading dialog to ZFBRechargeUtils or WXRechargeUtils. Results on the ZFB
 * path come back as messages to handlerr, which reports success or closes the screen.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.MyPurseLqmxAdapter;
import com.app.waiternet.bean.MyPurseLqmxBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.WXRechargeUtils;
import com.app.waiternet.utils.ZFBPayResult;
import com.app.waiternet.utils.ZFBRechargeUtils;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyPurseLqFunctionActivity extends Activity {

	private Context context;
	private RelativeLayout relLayLqBack;
	private LoadingDialog dialog;
	private TextView	tvTitle;
	private CheckBox	ckZFB,ckWX;
	private EditText	etCzje;
	private LinearLayout lLayCzroot,lLayZFB,lLayWX;
	private Button btnPay;
	/**
	 * Defaults to "1", so the ZFB path is used until a WX row or box is tapped; checkUpJe treats
	 * any value other than "1" as WX.
	 */
	private String payment = "1";
	private MyListView mlvMx;
	private MyPurseLqmxAdapter lqmxAdapter;
	/**
	 * Replaced as a whole on each successful load; null until then.
	 */
	private List<MyPurseLqmxBean.GetMyPurse> lqmxData;
	/**
	 * Created once in onCreate and passed to WXRechargeUtils on every WX payment.
	 */
	private IWXAPI msgApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_purse_lq_function);
		context = this;
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		viewInit();
		// getParam must follow viewInit because it writes to tvTitle, lLayCzroot and mlvMx.
		getParam();
	}
	
	public void viewInit(){
		relLayLqBack = (RelativeLayout) findViewById(R.id.relLay_purse_function_back);
		tvTitle = (TextView) findViewById(R.id.tv_purse_function_title);
		
		lLayCzroot = (LinearLayout) findViewById(R.id.lLay_purse_function_czroot);
		lLayZFB = (LinearLayout) findViewById(R.id.lLay_purse_function_zfb);
		lLayWX = (LinearLayout) findViewById(R.id.lLay_purse_function_wx);
		ckZFB = (CheckBox) findViewById(R.id.ck_purse_function_zfb);
		ckWX = (CheckBox) findViewById(R.id.ck_purse_function_wx);
		etCzje = (EditText) findViewById(R.id.et_purse_function_czje);
		btnPay = (Button) findViewById(R.id.btn_purse_function_pay);
		mlvMx = (MyListView) findViewById(R.id.mlv_purse_function_lqmx);
		
		relLayLqBack.setOnClickListener(new onclick());
		btnPay.setOnClickListener(new onclick());
		lLayZFB.setOnClickListener(new onclick());
		lLayWX.setOnClickListener(new onclick());
		// The row and the checkbox inside it share a case, so a tap on either gives the same
		// result.
		ckWX.setOnClickListener(new onclick());
		ckZFB.setOnClickListener(new onclick());
	}
	
	public void getParam(){

		// Requires the "type" extra; only "lqcz", "lqtx" and "lqmx" change the screen, and any
		// other value leaves the layout's defaults.
		String type = getIntent().getStringExtra("type");
		if(type.equals("lqcz")){
			tvTitle.setText("零钱充值");
			lLayCzroot.setVisibility(View.VISIBLE);
		}else if(type.equals("lqtx")){
			tvTitle.setText("零钱提现");
		}else if(type.equals("lqmx")){
			tvTitle.setText("零钱明细");
			mlvMx.setVisibility(View.VISIBLE);
			// The dialog is created lazily and reused by checkUpJe, so the activity holds at most
			// one instance.
			if(dialog == null){
				dialog = new LoadingDialog(context);
			}
			dialog.show();
			getRechargeData();
		}
	}
	
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_purse_function_back:
				finish();
				break;
			case R.id.lLay_purse_function_zfb:
			case R.id.ck_purse_function_zfb:
				payment = "1";
				// Both boxes are set explicitly, overriding the tapped box's own toggle, so after
				// any of these taps exactly one is checked, even when the checked box is tapped
				// again.
				ckZFB.setChecked(true);
				ckWX.setChecked(false);
				break;
			case R.id.lLay_purse_function_wx:
			case R.id.ck_purse_function_wx:
				payment = "2";
				ckZFB.setChecked(false);
				ckWX.setChecked(true);
				break;
			case R.id.btn_purse_function_pay:		// 充值金额并检查
				checkUpJe();
				break;
			}
		}
		
	}
	
	@SuppressLint("HandlerLeak")  
    Handler handlerr =new Handler(){  
    @Override  
    public void handleMessage(Message msg) {  
        switch (msg.what) {  
        case 1:  
            // A message with what 1 carries the raw result string in obj, which ZFBPayResult
            // splits into a status and result info.
            ZFBPayResult payResult = new ZFBPayResult((String) msg.obj);  
            String resultInfo = payResult.getResult();  
            String resultStatus = payResult.getResultStatus();  
            System.out.println("resultInfo"+ resultInfo);  
            // 判断resultStatus 为“9000”则代表支付成功  
            if (resultStatus.equals("9000")) {  
            	CustomToast.showToast(context, "充值成功！！", 2000); 
            } else if(resultStatus.equals("8000")){  
                CustomToast.showToast(getBaseContext(), "支付结果确认中", 1000);  
                finish();
            }  else{
                finish();
            }  
            break;  
       default:  
            break;  
        }  
    };  
};
    
    public void checkUpJe(){
		
		// Only an empty field is rejected; otherwise the amount is passed on as typed, with no
		// numeric check.
		if(etCzje.getText().toString().equals("")){
			CustomToast.showToast(context, "请输入充值金额", 1500);
		}else{
			if(dialog == null){
				dialog = new LoadingDialog(context);
			}
			dialog.show();
			
			// The dialog just shown is handed to the recharge utility along with the amount and
			// channel.
			if(payment.equals("1")){
				ZFBRechargeUtils.rechargePurseLq(this, etCzje.getText().toString(), payment, handlerr, dialog);
			}else{
				WXRechargeUtils.wxRecharge(this, etCzje.getText().toString(), payment, dialog, msgApi);
			}
		}
	}
	
	
	public void getRechargeData() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context,"user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("https://api.purse.example/index.php?m=Czrecharge&a=rechargelist",params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("零钱明细返回结果", (String) t);
				Gson gson = new Gson();
				try {
					// The reply is parsed twice: first as HttpResult to check that result equals
					// "1", then as MyPurseLqmxBean for the records.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if (res.getResult().equals("1")) {

						MyPurseLqmxBean bean = gson.fromJson((String) t, MyPurseLqmxBean.class);
						// With null data the list keeps any earlier adapter.
						if (bean.data != null) {
							lqmxData = bean.data;
							lqmxAdapter = new MyPurseLqmxAdapter(context, lqmxData);
							mlvMx.setAdapter(lqmxAdapter);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The dismiss comes after the try, so a parse error still closes the dialog opened
				// in getParam.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
}
