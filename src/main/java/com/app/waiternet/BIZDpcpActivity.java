package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.waiternet.adapter.BIZCplbAdapter;
import com.app.waiternet.bean.BIZSplbBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家商品切换的
 *
 */
public class BIZDpcpActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	private MyGridView mgvContent;
	/**
	 * This is the same list passed to the adapter, so grid positions index straight into it. The
	 * grid has no cells until it is assigned.
	 */
	private List<BIZSplbBean.GetBIZSplb> spData;
	private LoadingDialog dialog;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bizdpcp);
		context = this;
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_dpcp_title);
		mgvContent = (MyGridView) findViewById(R.id.mgv_biz_dpcp_content);
		relLayBack.setOnClickListener(new onclick());
		mgvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps directly to spData because the adapter was built from this list in
				// the same order.
				String goodsId = spData.get(position).p_id;
				Intent intent = new Intent(BIZDpcpActivity.this, GoodsDetaileActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void getParam() {
		try {
			System.out.println("---------");
			Intent intent = getIntent();
			String json = intent.getStringExtra("json");
			String type = intent.getStringExtra("type");
			String sid = intent.getStringExtra("sid");
			String flId = intent.getStringExtra("dpfl");
			// A "json" extra takes priority: it is parsed synchronously with no dialog and no
			// request, and sid and dpfl are ignored.
			if (json != null) {
				jsonData(json);
			} else {
				System.out.println("flid" + flId);
				System.out.println("sid" + sid);
				// If either id is missing, nothing is loaded and no toast is shown, so the grid
				// stays empty.
				if (sid != null && flId != null) {
					if (dialog == null) {
						dialog = new LoadingDialog(context);
					}
					// The dialog is shown only on this network path, and the request callback
					// dismisses it.
					dialog.show();
					getProduct(type, sid, flId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getProduct(final String flag, String sid, String flId) {
		AjaxParams params = new AjaxParams();
		params.put("userid", sid);
		System.out.println("userid" + sid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		// The request always sends type "2", whatever the flag argument holds. keyword and order
		// are sent empty.
		params.put("type", "2");
		params.put("catid", flId);
		params.put("keyword", "");
		params.put("order", "");
		new FinalHttp().post("http://api.shop.example/index.php?m=Czdpzs&a=dplist", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("商品列表返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							// Unlike jsonData, this path has no null-data check and no "no
							// products" toast. Any result other than "1" leaves the grid
							// untouched.
							if (result.equals("1")) {
								// The image prefix is not part of HttpResult, so the raw JSON is
								// read again with org.json. A missing "imgprefix" throws
								// JSONException, which the catch below absorbs, and the grid stays
								// empty.
								JSONObject job = new JSONObject((String)t);
								JSONArray array = job.getJSONArray("imgprefix");
								// Only the first prefix entry is used. Each product image path is
								// resolved against it inside the adapter.
								String pictureIp = array.getString(0);
								BIZSplbBean bean = gson.fromJson((String) t,
										BIZSplbBean.class);
								if (bean.data != null) {
									spData = bean.data;

									BIZCplbAdapter cpAdapter = new BIZCplbAdapter(
											context, spData, pictureIp);
									mgvContent.setAdapter(cpAdapter);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dismiss runs after the try/catch, so a failed parse still closes the
						// dialog that getParam created before this request.
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
					}
				});
	}

	public void jsonData(String json) {
		Gson gson = new Gson();
		try {
			HttpResult res = gson.fromJson(json, HttpResult.class);
			String result = res.getResult();
			Object data = res.getData();
			// A null data field shows "暂无商品". Non-null data with a result other than "1" shows
			// nothing.
			if (data != null) {
				if (result.equals("1")) {
					JSONObject job = new JSONObject(json);
					JSONArray array = job.getJSONArray("imgprefix");
					String pictureIp = array.getString(0);
					BIZSplbBean bean = gson.fromJson(json, BIZSplbBean.class);
					if (bean.data != null) {
						spData = bean.data;

						BIZCplbAdapter cpAdapter = new BIZCplbAdapter(context,
								spData, pictureIp);
						mgvContent.setAdapter(cpAdapter);
					}
				}
			} else {
				CustomToast.showToast(BIZDpcpActivity.this, "暂无商品", 1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回按钮
			case R.id.relLay_dpcp_title:
				finish();
				break;
			}
		}
	}

}
