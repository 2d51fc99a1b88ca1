/*
 * Lists the current user's coupons for one tab. Tab 0 asks the server for type "1" and every other
 * tab asks for type "2". The reply is parsed twice with Gson, once to check the result code and
 * once into UserCouponBean, and each success installs a new UserCouponAdapter. A pull-to-refresh
 * reloads after 2 s, while load-more only stops the spinner.
 */
package com.app.waiternet.viewpager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.app.waiternet.R;
import com.app.waiternet.adapter.UserCouponAdapter;
import com.app.waiternet.bean.UserCouponBean;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * viewpager优惠券切换
 * 
 */
public class FragmentUserCoupon extends LazyFragment {

	/**
	 * Argument key holding the tab index, which getParam reads through getArguments().
	 */
	public final static String INTENT_INT_INDEX = "intent_int_index";
	// 控件声明变量
	private SwipyRefreshLayout swip_honepage;
	private MyListView mlvContent;
	private UserCouponAdapter ucAdapter;
	private Handler handler_page;

	// 变量参数获取
	private String titleSy;// 标题索引
	/**
	 * Replaced with the data list of each successful reply.
	 */
	private List<UserCouponBean.GetUserCoupon> ucData;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_user_coupon);
		viewInit();
	}

	/**
	 * 控件处理
	 */
	public void viewInit() {
		getParam();
		mlvContent = (MyListView) findViewById(R.id.lv_fucoupon_content);
		handler_page = new Handler();
		handler_page = new Handler();
		// 添加刷新组件
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_user_honepage);
		// The spinner shows at once because viewInit ends by starting the first load.
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(int arg0) {
				// A refresh waits 2000 ms before reloading.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						getUserCoupon();
					}
				}, 2000);
			}

			@Override
			public void onLoad(int arg0) {
				// No paging; the spinner stops after 100 ms.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						swip_honepage.setRefreshing(false);
					}
				}, 100);
			}
		});
		getUserCoupon();
	}

	/**
	 * 接收信息
	 */
	public void getParam() {
		// The int is kept as a string, so index 0 becomes "0", which getUserCoupon compares
		// against.
		titleSy = String.valueOf((getArguments()).getInt(INTENT_INT_INDEX));
		System.out.println("titleSy=" + titleSy);
	}

	/**
	 * 服务端获取个人优惠券信息
	 */
	public void getUserCoupon() {
		// 1.获取参数
		AjaxParams params = new AjaxParams();
		// If no user id is cached, an empty string is sent.
		params.put("userid", CacheUtils.getString(getActivity(), "user_id", ""));
		if (titleSy.equals("0")) {// 可用
			params.put("type", "1");
		} else {// 不可用
			params.put("type", "2");
		}
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		// 2.访问服务端
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czcoupon&a=couponlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取优惠券服务端返回结果", (String) t);
				// 3.服务端数据获取
				Gson gson = new Gson();
				// One try covers both parses, so malformed JSON or a null result code lands in the
				// catch, keeps the previous adapter and still stops the spinner.
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					Object data = res.getData();
					if (data != null && result.equals("1")) {
						// The same text is parsed again into UserCouponBean, and an adapter is
						// built only when its data list is non-null.
						UserCouponBean bean = gson.fromJson((String) t, UserCouponBean.class);
						if (bean.data != null) {
							ucData = bean.data;
							// 4.实例化adapter
							ucAdapter = new UserCouponAdapter(getActivity(), ucData);
							mlvContent.setAdapter(ucAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				swip_honepage.setRefreshing(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				swip_honepage.setRefreshing(false);
				// Network failure also stops the spinner and shows a toast for 1500 ms.
				CustomToast.showToast(getActivity(), "网络出现状况，请检查网络", 1500);
			};
		});
	}

}
