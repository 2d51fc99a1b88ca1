/*
 * Shows a full-screen dialog, anchored at the bottom, that loads provinces and their cities from
 * the server into an expandable list. The constructor inflates the layout, shows the progress bar
 * and starts the request at once. When the answer arrives, getArea builds one group per province
 * and a map from province name to that province's cities. It gives both, along with the type and
 * the listener, to an SsqExpandableAdapter, which passes the chosen city on. The progress bar is
 * hidden when the request ends, whether it succeeded or failed.
 */
package com.app.waiternet.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.app.waiternet.R;
import com.app.waiternet.adapter.SsqExpandableAdapter;
import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.SsqAraeGroupBean;
import com.app.waiternet.bean.SsqAreaBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyExpandableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The province and city picker of the address screens: provinces with their cities from
 * Czarea/getarea; a picked city goes to the listener through the adapter of the given type.
 */
public class AreaDialog extends Dialog {
	private Context context;
	private MyExpandableListView lvSsq;
	private ProgressBar pbWait;

	@SuppressLint("InflateParams")
	public AreaDialog(Context context, String type, SsqExpandableAdapter.UpdateJsAddsInterface listener) {
		super(context, R.style.Theme_Light_Dialog);
		this.context = context;
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_ssq, null);
		lvSsq = (MyExpandableListView) dialogView.findViewById(R.id.lv_ssq_content);
		pbWait = (ProgressBar) dialogView.findViewById(R.id.pb_ssq_wait);
		pbWait.setVisibility(View.VISIBLE);
		// The request only starts here; its answer arrives later, after the window below is set
		// up.
		getArea(type, listener);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		// Without clearing the decor padding, the content would not reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setContentView(dialogView);
		dialogView.findViewById(R.id.img_ssq_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void getArea(final String type, final SsqExpandableAdapter.UpdateJsAddsInterface listener) {
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.store-service.example/index.php?m=Czarea&a=getarea", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Logs the raw answer, which the callback receives as a String.
				Log.e("获取地址列表服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					// The answer is parsed twice: first only to read the result code, then, when
					// that is "1", as the full area list.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if (res.getResult().equals("1")) {
						SsqAreaBean bean = gson.fromJson((String) t, SsqAreaBean.class);
						if (bean.data != null) {
							List<SsqAraeGroupBean> groupData = new ArrayList<>();
							Map<String, List<AddrListCityBean>> childData = new HashMap<>();
							for (SsqAreaBean.GetSsqArea area : bean.data) {
								SsqAraeGroupBean groupBean = new SsqAraeGroupBean();
								// Each province becomes a group; its sondata entries become its
								// children, stored in the map under the province name.
								groupBean.setName(area.province.name);
								groupBean.setProvinceid(area.province.provinceid);
								groupData.add(groupBean);
								List<AddrListCityBean> childList = new ArrayList<AddrListCityBean>();
								for (SsqAreaBean.CityBean city : area.sondata) {
									AddrListCityBean childBean = new AddrListCityBean();
									childBean.setCityid(city.cityid);
									childBean.setName(city.name);
									childList.add(childBean);
								}
								childData.put(area.province.name, childList);
							}
							SsqExpandableAdapter ssqAdapter = new SsqExpandableAdapter(context, groupData, childData, type);
							ssqAdapter.setUpdateJsAddsInterface(listener);
							// A result other than "1", or missing data, leaves the list empty with
							// no message.
							lvSsq.setAdapter(ssqAdapter);
						}
					}
				} catch (Exception e) {
					// A malformed answer is only printed; the list stays empty, and the code below
					// still hides the progress bar.
					e.printStackTrace();
				}
				// Placed outside the try so the spinner goes away whatever the answer.
				pbWait.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pbWait.setVisibility(View.GONE);
				// On a network failure the spinner is hidden and a toast asks the user to check
				// the network.
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
}
