/*
 * Shows the progress and details of one order's refund request. The caller passes a status code,
 * which is mapped to progress text, the order number and the order as JSON, parsed into ObligBean.
 * The list_id of its first allsp entry is sent to the refund-detail endpoint, and the reply fills
 * each field only when present, showing the reject section only when a reject reason exists. A
 * loading dialog is shown before the request and dismissed in both callbacks.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreTkxqBean;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundOrderDetaileActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private TextView tvDqjd;//当前进度
	private TextView tvTime;//申请时间
	private TextView tvOrderNum;//订单编号
	private TextView tvPrice;//退款金额
	private TextView tvTkly;//退款理由
	private TextView tvDpmc;//店铺名称
	private TextView tvTksm;//退款说明
	private LinearLayout lLayBhly;//拒绝理由父布局
	private TextView tvBhly;//拒绝理由
	private Context context;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_order_detaile);
		context = RefundOrderDetaileActivity.this;
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_refdel_back);
		tvDqjd = (TextView) findViewById(R.id.tv_refdel_dqjd);
		tvTime= (TextView) findViewById(R.id.tv_refdel_time);
		tvOrderNum= (TextView) findViewById(R.id.tv_refdel_ddbh);
		tvPrice= (TextView) findViewById(R.id.tv_refdel_tkje);
		tvTkly= (TextView) findViewById(R.id.tv_refdel_tkly);
		tvDpmc= (TextView) findViewById(R.id.tv_refdel_dpmc);
		tvTksm= (TextView) findViewById(R.id.tv_refdel_tksm);
		lLayBhly= (LinearLayout) findViewById(R.id.lLay_refdel_bhly);
		tvBhly= (TextView) findViewById(R.id.tv_refdel_bhly);
		
		relLayBack.setOnClickListener(new onclick());
	}
	
	public void getParam(){
		Gson gson = new Gson();
		Intent intent = getIntent();
		String json = intent.getStringExtra("json");
		// The caller must pass tkzt; values other than "1" through "5" leave the progress text as
		// laid out.
		String tkzt = intent.getStringExtra("tkzt");//退款状态
			if(tkzt.equals("1")){//1 等待卖家同意
				tvDqjd.setText("等待卖家同意");
			}else if(tkzt.equals("2")){//2 退款被驳回
				tvDqjd.setText("退款已被驳回");
			}else if(tkzt.equals("3")){//3 退款通过
				tvDqjd.setText("退款通过");
			}else if(tkzt.equals("4")){//4 退款完成
				tvDqjd.setText("退款完成");
			}else if(tkzt.equals("5")){//5 申诉中
				tvDqjd.setText("申诉中");
			}
		String orderNum = intent.getStringExtra("orderNum");
		tvOrderNum.setText(orderNum);
		ObligBean bean = gson.fromJson(json, ObligBean.class);
		// The refund id comes from the first item in allsp, so the list must hold at least one
		// entry.
		String ddId = bean.allsp.get(0).list_id;
		dialog = new LoadingDialog(context);
		dialog.show();
		getTkxqDel(ddId);
	}
	/**
	 * 退款详情接口
	 * @param ddId
	 */
	public void getTkxqDel(String ddId){
		AjaxParams param = new AjaxParams();
		param.put("id",ddId);
		param.put("appid", "2016");
		param.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=refundcheck", param, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("查看退款详情返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t,
							HttpResult.class);
					String result = res.getResult();
					if(result.equals("1")){
						MyStoreTkxqBean bean = gson.fromJson((String) t,
								MyStoreTkxqBean.class);
						JSONObject jsonO = new JSONObject((String) t);
						// Only the first imgprefix entry is read, and it is only printed.
						JSONArray imgPrefix = jsonO.getJSONArray("imgprefix");
						String photoIp = imgPrefix.getString(0);//拿到ip地址
						System.out.println("图片ip地址"+photoIp);
						// Each field is set only when the server sent it, so missing values keep
						// the layout's text.
						if(bean.data !=null){
							String cause = bean.data.cause;
							if(cause !=null){
								tvTkly.setText(cause);//退款理由
							}
							String time = bean.data.time;
							if(time != null){
								tvTime.setText(time);//时间
							}
							String explain = bean.data.explain;
							if(explain != null){
								tvTksm.setText(explain);//说明
							}
							String dpname = bean.data.dpname;
							if(dpname != null){
								tvDpmc.setText(dpname);//店铺名称
							}
							String price = bean.data.price;
							if(price != null){
								tvPrice.setText(price);//退款金额
							}
							String bhly = bean.data.reject;
							if(bhly != null){
								// The reject section is shown only when a reject reason is
								// present; otherwise its visibility stays as the layout sets it.
								lLayBhly.setVisibility(View.VISIBLE);
								tvBhly.setText(bhly);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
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
	/**
	 * Only the back button uses this listener, and it simply closes the screen.
	 */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_refdel_back:
				RefundOrderDetaileActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}
}
