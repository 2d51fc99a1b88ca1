/*
 * Shows one tab of a store's order list, where the tab index from the fragment arguments decides
 * which status filters are sent. getParam turns that index into status strings, and getOrderList
 * posts them with the cached user id. A successful reply is parsed into orderData and handed to a
 * new MyStoreOdltGroupAdapter, which has this fragment as its callback target. Row actions in the
 * adapter then come back through the update methods, which change orderData in place or drop rows
 * and redraw, and some also tell the host through UpdateCountInterface. getParam must run before
 * any load, because both read tabIndex and the status fields.
 */
package com.app.waiternet.viewpager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.app.waiternet.R;
import com.app.waiternet.adapter.MyStoreOdltGroupAdapter;
import com.app.waiternet.bean.MyStoreOrderBean;
import com.app.waiternet.bean.MyStoreOrderChild;
import com.app.waiternet.bean.MyStoreOrderGroup;
import com.app.waiternet.refresh.layout.SwipyRefreshLayout;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 */
public class FragmentMyStoreOrder extends LazyFragment implements MyStoreOdltGroupAdapter.UpdateStatusInterface {

	/**
	 * Argument key for the tab index. getParam reads it through getArguments(), so the fragment
	 * has to be created with an arguments Bundle.
	 */
	public final static String INTENT_INT_INDEX = "intent_int_index";
	// 下拉刷新组件
	private SwipyRefreshLayout swip_honepage;

	private Handler handler_page;
	/**
	 * Valid values are 0 to 7. Any other value sets no filters, so only the app and user fields
	 * are posted.
	 */
	private int tabIndex;// 对应tab的索引index

	// 服务端对应的参数
	private String tkzt; // 退款状态
	/**
	 * These are set only by getParam. A field a tab does not assign stays null, and getOrderList
	 * never sends it for that tab.
	 */
	private String zfzt; // 支付状态
	private String ddzt;// 订单状态
	private String plzt;// 评论状态
	private String p_userid;// 用户id
	/**
	 * One entry per order row. The adapter gets this same list, so the update callbacks change it
	 * and call notifyDataSetChanged instead of reloading.
	 */
	private List<MyStoreOrderBean.GetMyStoreOrder> orderData;

	private List<MyStoreOrderGroup> groups;
	/**
	 * Keyed by dp_id, so rows that share a dp_id keep only the last product list. Both collections
	 * are rebuilt on every successful load and are not passed to the adapter.
	 */
	private Map<String, List<MyStoreOrderChild>> childers;
	private MyStoreOdltGroupAdapter groupAdapter;
	private MyListView lvOrder;// 本fragment的listview

	// 声明定义接口
	public interface UpdateCountInterface {
		public void notifyCount(int tabIndex);
	}

	// 声明接口变量
	public UpdateCountInterface updateCountInterface;

	// 写一个set方法
	public void setUpdateCountInterface(UpdateCountInterface updateCountInterface) {
		this.updateCountInterface = updateCountInterface;
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_tabmain_item);
		getParam();
		lvOrder = (MyListView) findViewById(R.id.lv_mystore_order_content);
		handler_page = new Handler();

		// 添加刷新组件
		swip_honepage = (SwipyRefreshLayout) findViewById(R.id.swip_odl_honepage);
		// The spinner shows at once because the first load starts at the end of this method.
		swip_honepage.setRefreshing(true);
		swip_honepage.setRefreshEntry();
		swip_honepage.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(int arg0) {
				// A pull-to-refresh waits 2000 ms. On tab 2 the reload is left to the host through
				// notifyCount rather than calling getOrderList here.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (tabIndex == 2) {// 未发货刷新时通过接口通知
							Log.e("22", "22");
							updateCountInterface.notifyCount(tabIndex);
						} else {
							getOrderList(tabIndex + "");
						}
					}
				}, 2000);
			}

			@Override
			public void onLoad(int arg0) {
				// Load-more does no paging; it only stops the spinner after 100 ms.
				handler_page.postDelayed(new Runnable() {

					@Override
					public void run() {
						swip_honepage.setRefreshing(false);
					}
				}, 100);
			}
		});

		getOrderList(tabIndex + "");
	}

	/**
	 * 接收信息
	 */
	public void getParam() {
		tabIndex = getArguments().getInt(INTENT_INT_INDEX);
		System.out.println("接收tabIndex=" + tabIndex);
		// If no user id is cached, an empty string is sent as p_userid.
		p_userid = CacheUtils.getString(getActivity(), "user_id", "");
		// For example, tab 2 gives tkzt "0", zfzt "1" and ddzt "0", and the matching branch in
		// getOrderList sends all three.
		if (tabIndex == 0) {// 全部
			tkzt = "0";// 非退款中
			System.out.println("获取全部订单");
		} else if (tabIndex == 1) {// ////待付款
			zfzt = "0";// 未支付
			ddzt = "0";
			System.out.println("获取待付款订单");
		} else if (tabIndex == 2) {// //未发货
			tkzt = "0";
			zfzt = "1";
			ddzt = "0";
			System.out.println("获取未发货订单");
		} else if (tabIndex == 3) {// 退款中
			zfzt = "1";
			tkzt = "9";
			System.out.println("获取退款订单");
		} else if (tabIndex == 4) {// 待评价

			tkzt = "0";
			zfzt = "1";
			ddzt = "3";
			plzt = "0";
		} else if (tabIndex == 5) {// 已发货
			tkzt = "0";
			zfzt = "1";
			ddzt = "2";
		} else if (tabIndex == 6) {// 已完成
			tkzt = "0";
			zfzt = "1";
			ddzt = "3";
		} else if (tabIndex == 7) {// 已关闭
			zfzt = "0";
			ddzt = "1";
		}
	}

	/**
	 * 服务端获取订单列表
	 */
	public void getOrderList(String type) {
		// 1.参数获取
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("p_userid", p_userid);
		System.out.println("传入参数用户id" + p_userid);
		// Each branch sends exactly the fields getParam set for the same tab. Tabs 5 and 6 send
		// tkzt as a literal "0", which equals what getParam stored.
		if (tabIndex == 0) {
			params.put("tkzt", tkzt);// 全部必备的一个参数
		} else if (tabIndex == 1) {// 待付款
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			System.out.println("待付款入参zfzt=" + zfzt);
		} else if (tabIndex == 2) {// 未发货
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			params.put("tkzt", tkzt);
			System.out.println("未发货入参zfzt=" + zfzt + "订单状态" + ddzt);
		} else if (tabIndex == 3) {// 退款中
			params.put("zfzt", zfzt);
			params.put("tkzt", tkzt);
			System.out.println("退款中入参zfzt=" + zfzt + "退款状态" + tkzt);
		} else if (tabIndex == 4) {// 待评价
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			params.put("plzt", plzt);
			params.put("tkzt", tkzt);
			System.out.println("待评价入参zfzt=" + zfzt + "订单状态" + ddzt + "评论状态" + plzt);
		} else if (tabIndex == 5) {// 已发货
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			params.put("tkzt", "0");
			System.out.println("已发货入参zfzt=" + zfzt + "订单状态" + ddzt);
		} else if (tabIndex == 6) {// 已完成
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			params.put("tkzt", "0");
			System.out.println("已完成入参zfzt=" + zfzt + "订单状态" + ddzt);
		} else if (tabIndex == 7) {// 已关闭
			params.put("zfzt", zfzt);
			params.put("ddzt", ddzt);
			System.out.println("已关闭入参zfzt=" + zfzt + "订单状态" + ddzt);
		}

		// 2.访问服务端
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=ddlist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (tabIndex == 0) {
					Log.e("全部订单", (String) t);
				}
				if (tabIndex == 1) {
					Log.e("未付款订单", (String) t);
				}
				if (tabIndex == 2) {
					Log.e("未发货订单", (String) t);
				}
				if (tabIndex == 3) {
					Log.e("退款中订单", (String) t);
				}
				if (tabIndex == 4) {
					Log.e("待评价订单", (String) t);
				}
				if (tabIndex == 5) {
					Log.e("已发货订单", (String) t);
				}
				if (tabIndex == 6) {
					Log.e("已完成订单", (String) t);
				}
				if (tabIndex == 7) {
					Log.e("已关闭订单", (String) t);
				}

				// 数据获取判断
				Gson gson = new Gson();
				// The first parse only checks the result code and data. If it fails, res stays
				// null, the current list is left as it is and the spinner still stops.
				HttpResult res = null;
				try {
					res = gson.fromJson((String) t, HttpResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String result = res != null ? res.getResult() : null;
				Object data = res != null ? res.getData() : null;
				// Only result "1" with non-null data rebuilds the list; any other reply keeps the
				// previous adapter.
				if (data != null && "1".equals(result)) {
					try {
						// 集合及map初始化
						groups = new ArrayList<MyStoreOrderGroup>();
						childers = new HashMap<String, List<MyStoreOrderChild>>();
						// The raw text is parsed again with org.json to reach imgprefix, whose
						// first two entries go to the adapter in that order. A missing key throws
						// into the catch below and leaves the old adapter showing.
						JSONObject job = new JSONObject((String) t);
						JSONArray array = job.getJSONArray("data");
						JSONArray arr = job.getJSONArray("imgprefix");
						String dpIp = arr.getString(0);
						String spIp = arr.getString(1);

						orderData = new ArrayList<MyStoreOrderBean.GetMyStoreOrder>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jo = (JSONObject) array.get(i);
							MyStoreOrderBean.GetMyStoreOrder tempBean = gson.fromJson(jo.toString(),
									MyStoreOrderBean.GetMyStoreOrder.class);
							orderData.add(tempBean);
						}
						// 订单信息设置parentList与childerList
						for (int i = 0; i < orderData.size(); i++) {
							MyStoreOrderGroup dpBean = orderData.get(i).dp;
							groups.add(dpBean);
							List<MyStoreOrderChild> spList = orderData.get(i).allsp;
							childers.put(orderData.get(i).dp.dp_id, spList);
						}

						// A new adapter is built on every successful load and registers this
						// fragment, so row actions call back into the update methods below.
						groupAdapter = new MyStoreOdltGroupAdapter(getActivity(), orderData, dpIp, spIp, tabIndex);
						groupAdapter.setUpdateStatusInterface(FragmentMyStoreOrder.this);
						lvOrder.setAdapter(groupAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after success whatever the parse outcome, so the refresh spinner never
				// stays on.
				swip_honepage.setRefreshing(false);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				swip_honepage.setRefreshing(false);
				CustomToast.showToast(getActivity(), "网络出现状况，请检查网络", 1500);
			};
		});
	}

	/**
	 * 调用接口刷新
	 * 
	 * @param position
	 * @param tabIndex
	 */
	@Override
	public void updateFhStatus(int position, int tabIndex) {
		// The host is notified first. On tab 0 the row stays and its ddzt becomes "2"; on the
		// filtered tabs the row is removed. position must be a valid index into orderData.
		updateCountInterface.notifyCount(tabIndex);
		System.out.println("回调接口刷新");
		if (tabIndex == 0) {
			orderData.get(position).dp.setList_ddzt("2");
		} else {
			orderData.remove(position);
		}
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 关闭订单
	 * 
	 * @param position
	 * @param tabIndex
	 */
	@Override
	public void updateCloseDD(int position, int tabIndex) {
		// Same pattern: tab 0 keeps the row with ddzt "1", and every other tab removes it.
		if (tabIndex == 0) {
			orderData.get(position).dp.setList_ddzt("1");
		} else {
			orderData.remove(position);
		}
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 商家同意退款后调用接口
	 * 
	 * @param tkzt
	 * @param ddzt
	 */
	@Override
	public void updateShtk(int position, int tabIndex, String tkzt, String ddzt) {
		//修改父条目的退款状态
		if (ddzt.equals("0")) {
			// 根据被操作条目的list_dplistnumber修改所有对应条目的退款状态
			String list_dplistnumber = orderData.get(position).dp.list_dplistnumber;
			// When ddzt is "0", every row sharing the clicked row's list_dplistnumber gets the new
			// tkzt on its dp and on its first product.
			for (int i = 0; i < orderData.size(); i++) {
				if (list_dplistnumber.equals(orderData.get(i).dp.list_dplistnumber)) {
					orderData.get(i).dp.setList_tkzt(tkzt);
					orderData.get(i).allsp.get(0).setList_tkzt(tkzt);
				}
			}
		} else {
			// Only the clicked row's dp changes here. In both branches the clicked row's first
			// product is updated next, so allsp must not be empty.
			orderData.get(position).dp.setList_tkzt(tkzt);
		}
		// 修改子条目的退款状态
		orderData.get(position).allsp.get(0).setList_tkzt(tkzt);
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 修改成功后调用接口,重新获取订单列表
	 * 
	 * @param xgjg
	 */
	@Override
	public void updateYhjg(int position, int tabIndex, String xgjg) {
		CustomToast.showToast(getActivity(), "修改成功", 1500);

		// Reloads the current tab from the server, which replaces the adapter, instead of patching
		// the row.
		getOrderList(tabIndex + "");
	}

	/**
	 * 商家进行延迟发货之后调用该接口
	 * 
	 * @param position
	 */
	@Override
	public void updateYcfh(int position) {
		// 将isSentDelayed中的值改为1
		orderData.get(position).dp.setList_isSentDelayed("1");
		// Only the flag changes, so the row stays in place on every tab.
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 买家确认收货后调用的接口
	 * 
	 * @param position 点击的item的position
	 * @param ddId     订单id
	 */
	@Override
	public void updateQrsh(int position, String ddId) {
		// Only the first product changes; the dp status and the row position are left untouched.
		orderData.get(position).allsp.get(0).setList_tkzt("7");// 商品表中的退款状态置为7
		groupAdapter.notifyDataSetChanged();
	}

}
