/*
 * Shows a list of stores from a search reply. The reply either comes in the intent or from a new
 * request made from the search box. Both paths end in showJson, which reads the two image prefixes
 * from the raw JSON and the store list through Gson, then shows either the list or the
 * empty-result text. The loading dialog is created on the first search and dismissed in both
 * network callbacks.
 */
package com.app.waiternet;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.DpSearchResultAdapter;
import com.app.waiternet.bean.DpSearchResultBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store search results. Gets a first result ("json", a Czsearch/slist reply for stores) with its
 * keyword ("title"), or nothing; the search box searches stores again with the same action.
 */
public class DpSearchResultActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private EditText etSearch;
	private ListView lvResult;
	private TextView tvNull;
	private LoadingDialog dialog;
	/**
	 * Replaced by the "catid" extra when present, and sent unchanged with every search from this
	 * screen.
	 */
	private String catid = "2";// "1" goods, "2" stores

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dp_search_result);
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_dpsr_back);
		etSearch = (EditText) findViewById(R.id.et_dpsr_search);
		lvResult = (ListView) findViewById(R.id.lv_dpsr_content);
		tvNull = (TextView) findViewById(R.id.tv_dpsr_null);
		relLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the keyboard's search action and an enter key. event can be null
				// for editor actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
					String keywords = etSearch.getText().toString().trim();
					// A blank query shows a toast and sends nothing, but the action is still
					// consumed.
					if (!"".equals(keywords)) {
						if (dialog == null) {
							dialog = new LoadingDialog(DpSearchResultActivity.this);
						}
						dialog.show();
						getDpList(keywords);
					} else {
						CustomToast.showToast(DpSearchResultActivity.this, "请输入搜索内容", 1000);
					}
					// Returning true stops the default editor action from running as well.
					return true;
				}
				return false;
			}
		});
	}

	public void getParam() {
		String json = getIntent().getStringExtra("json");
		String title = getIntent().getStringExtra("title");
		// The extra is optional; without it the default "2" stays.
		String flid = getIntent().getStringExtra("catid");
		if (flid != null) {
			catid = flid;
		}
		if (title != null) {
			// The keyword is put in the box so a new search starts from it.
			etSearch.setText(title);
		}
		if (json != null) {
			// A passed reply is shown without any request. With no "json", the screen stays as
			// laid out until the user searches.
			showJson(json);
		}
	}

	/**
	 * Searches stores by keyword.
	 */
	public void getDpList(String keywords) {
		AjaxParams params = new AjaxParams();
		params.put("keywords", keywords);
		params.put("catid", catid);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czsearch&a=slist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("店铺搜索返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					// A missing data field counts as no results and is handled before the result
					// code is checked. Data with a result other than "1" shows the server's
					// message instead.
					if (res.getData() != null) {
						if (res.getResult().equals("1")) {
							showJson((String) t);
						} else {
							CustomToast.showToast(DpSearchResultActivity.this, res.getMsg(), 2000);
						}
					} else {
						lvResult.setVisibility(View.GONE);
						tvNull.setVisibility(View.VISIBLE);
						CustomToast.showToast(DpSearchResultActivity.this, "未找到结果", 1500);
					}
				} catch (Exception e) {
					// A malformed reply is only logged, and the previous list stays in place.
					e.printStackTrace();
				}
				// dialog is set here, because getDpList is only called right after the dialog is
				// shown.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(DpSearchResultActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}

	/**
	 * Lists the stores of a reply; imgprefix[0] is the store picture prefix, [1] the goods one.
	 */
	public void showJson(String json) {
		try {
			// The prefixes come from the raw JSON. A reply without "imgprefix" throws into the
			// catch, and the list stays unchanged.
			JSONArray array = new JSONObject(json).getJSONArray("imgprefix");
			String dpIp = array.getString(0);
			// With only one prefix, goods pictures use the store prefix too.
			String spIp = array.length() > 1 ? array.getString(1) : dpIp;
			DpSearchResultBean bean = new Gson().fromJson(json, DpSearchResultBean.class);
			if (bean.data != null && bean.data.size() > 0) {
				lvResult.setVisibility(View.VISIBLE);
				tvNull.setVisibility(View.GONE);
				lvResult.setAdapter(new DpSearchResultAdapter(this, bean.data, dpIp, spIp));
			} else {
				lvResult.setVisibility(View.GONE);
				tvNull.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
