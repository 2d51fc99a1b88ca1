/*
 * Shows the detail of one shop order together with a "guess you like" grid. getParam reads the
 * order JSON from the intent into an ObligBean, sets the status icon and label from "type", lists
 * the order through UserOrderDshxqAdapter, and then getAddr fetches the delivery address by order
 * number. getRecomment loads the recommendation grid on its own and closes the loading dialog
 * opened in onCreate. When the adapter asks for a refund through getTkyyList, the item's positions
 * are stored, a reason picker opens and RefundInfoActivity is started. A result of 200 then marks
 * that item's refund status as "1". Both the back bar and the back key return result 200 to the
 * caller.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.UserOrderDshxqAdapter;
import com.app.waiternet.adapter.UserOrderTkyyAdapter;
import com.app.waiternet.bean.GetAddrBean;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.FitterBitmapUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城订单代收货代评价页详情
 */
public class UserOrderDshxqActivity extends BaseActivity implements
		UserOrderDshxqAdapter.NotifyActivityInterface {
	private RelativeLayout relLayBack;
	private TextView tvName, tvMobile, tvAddr;
	private ImageView ivBjtp;
	private TextView tvBtStatus;
	/**
	 * Holds the single ObligBean parsed in getParam; groupPosition indexes into it, so only
	 * position 0 exists.
	 */
	private ArrayList<ObligBean> clearData = new ArrayList<>();
	private UserOrderDshxqAdapter dshAdapter;
	private MyListView mlvProduct;
	private String orderNum;
	private MyGridView mgvProduct;
	private ArrayList<ShopCarRectBean> scrData;
	private SCRecommentAdapter scrAdapter;
	private Context context;
	private LoadingDialog dialog;
	private Dialog penDialog;
	/**
	 * Set in getTkyyList before the refund screen opens, and read in onActivityResult to find the
	 * item to mark.
	 */
	private int groupPosition,childPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_order_dshxq);
		context = this;
		// viewInit must run first, because getParam writes into the status views and the product
		// list it looks up.
		viewInit();
		getParam();
		// The dialog shown here is dismissed only by getRecomment's callbacks; getAddr never
		// touches it.
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		getRecomment();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_dshxq_back);
		tvName = (TextView) findViewById(R.id.txt_dshxq_name);
		tvMobile = (TextView) findViewById(R.id.txt_dshxq_phonenum);
		tvAddr = (TextView) findViewById(R.id.txt_dshxq_addr);
		ivBjtp = (ImageView) findViewById(R.id.iv_dshxq_bjtp);
		tvBtStatus = (TextView) findViewById(R.id.tv_dshxq_btTatus);
		mlvProduct = (MyListView) findViewById(R.id.mlv_dshxq_product);
		mgvProduct = (MyGridView) findViewById(R.id.mgv_dshxq_lick);
		relLayBack.setOnClickListener(new onclick());
	}

	public void getParam() {
		Gson gson = new Gson();
		Intent intent = getIntent();
		String json = intent.getStringExtra("json");
		String groupIp = intent.getStringExtra("groupUrl");
		String childIp = intent.getStringExtra("childUrl");
		String type = intent.getStringExtra("type");
		// dsh and dpj each get their own icon, and the other four statuses share icon_pay_sendout;
		// a value matching none leaves the views as the layout set them.
		if (type.equals("dsh")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_dsh);
			tvBtStatus.setText("待收货");
		} else if (type.equals("dpj")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_dpj);
			tvBtStatus.setText("待评价");
		} else if (type.equals("dfh")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_sendout);
			tvBtStatus.setText("待发货");
		} else if (type.equals("ygb")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_sendout);
			tvBtStatus.setText("已关闭");
		} else if (type.equals("ywc")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_sendout);
			tvBtStatus.setText("已完成");
		} else if (type.equals("tk")) {
			ivBjtp.setBackgroundResource(R.drawable.icon_pay_sendout);
			tvBtStatus.setText("退款");
		}
		ObligBean bean = gson.fromJson(json, ObligBean.class);
		clearData.add(bean);
		dshAdapter = new UserOrderDshxqAdapter(context, clearData, groupIp,
				childIp, type);
		dshAdapter.setNotifyActivityInterface(this);
		mlvProduct.setAdapter(dshAdapter);
		// The parsed order's dp.list_dplistnumber becomes the order number used to look up the
		// address.
		orderNum = bean.dp.list_dplistnumber;
		getAddr(orderNum);
	}

	public void getAddr(String orderNum) {
		AjaxParams params = new AjaxParams();
		params.put("order", orderNum);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=ordershow"
				, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("获取地址返回结果", (String) t);
						Gson gson = new Gson();
						// The reply is parsed twice: first as HttpResult for result and msg, then
						// as GetAddrBean for the address fields.
						HttpResult res = gson.fromJson((String) t,
								HttpResult.class);
						String result = res.getResult();
						String msg = res.getMsg();
						// On "1" the three text views are filled only when data is present; any
						// other result shows the server's msg for 1500ms.
						if (result.equals("1")) {
							GetAddrBean bean = gson.fromJson((String) t,
									GetAddrBean.class);
							if (bean.data != null) {
								String tell = bean.data.list_tel;
								String name = bean.data.list_xm;
								String addr = bean.data.list_adres;
								tvName.setText(name);
								tvMobile.setText(tell);
								tvAddr.setText(addr);
							}
						} else {
							CustomToast.showToast(context, msg, 1500);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						CustomToast.showToast(context, "网络出现状况，请检查网络后重新进入", 1500);
					}
				});
	}
	
	/**
	 * 猜你喜欢
	 */
	public void getRecomment(){
		// Sends only the app credentials, so the recommendations do not depend on this order.
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czgwc&a=tjprod", params,
				new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("猜你喜欢返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t,
						HttpResult.class);
				String result = res.getResult();
				if(result.equals("1")){
					try {
						// The image prefix is the first string of the imgprefix array, and each
						// element of the data array becomes one ShopCarRectBean; a parse error is
						// printed and leaves the grid without an adapter.
						JSONObject job = new JSONObject((String) t);
						JSONArray array = job.getJSONArray("imgprefix");
						String url = array.getString(0);
						JSONObject js = new JSONObject((String) t);
						JSONArray jsonArray = js.getJSONArray("data");
						scrData= new ArrayList<>();
						for(int i = 0; i < jsonArray.length(); i ++){
							JSONObject jo = (JSONObject)jsonArray.get(i);
							ShopCarRectBean bean = JsonUtil.jsonStringToObject(jo.toString(), ShopCarRectBean.class);
							scrData.add(bean);
						}
						scrAdapter = new SCRecommentAdapter(context,scrData,url);
						mgvProduct.setAdapter(scrAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not result was "1", so the loading dialog always closes once a
				// reply arrives.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}
		});
	}

	@SuppressLint({ "UseValueOf", "InflateParams" })
	public void showMenuWindow(int groupPosition,int childPosition,final String ddId) {
		// The order number comes from the group row the adapter reported and is forwarded to
		// RefundInfoActivity.
		final String listnumber = clearData.get(groupPosition).dp.list_dplistnumber;
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_tkyy_data, null);
		ListView lvTkyy = (ListView) dialogView.findViewById(R.id.lv_dg_tkyy);
		ImageView ivBack = (ImageView) dialogView
				.findViewById(R.id.img_dg_tkyy_back);
		final List<String> tkList = getTkyy();
		UserOrderTkyyAdapter tkAdapter = new UserOrderTkyyAdapter(context,
				tkList);
		lvTkyy.setAdapter(tkAdapter);
		// Bottom gravity, full-screen size and zero decor padding make the dialog layout cover the
		// whole screen and slide in with dialogStyle.
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		// Choosing a reason closes the picker and starts RefundInfoActivity with orderNum, ddId
		// and the reason text under tkyy, using request code 200.
		lvTkyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (penDialog != null) {
					penDialog.dismiss();
				}
				String tkyy = tkList.get(position);
				Intent intent = new Intent(context, RefundInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNum", listnumber);
				bundle.putString("ddId", ddId);
				bundle.putString("tkyy", tkyy);
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (penDialog != null) {
					penDialog.dismiss();
				}
			}
		});
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_dshxq_back:
				// Result 200 is returned on leaving by either the back bar or the back key.
				setResult(200);
				finish();
				break;
			default:
				break;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag;
		// Only the first back event (repeat count 0) is handled here; held-key repeats and other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(200);
			finish();
			isFlag = true;
		} else {
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode: a returned 200 sets list_tkzt to "1" on the stored item and
		// refreshes the list, and an index error is caught and printed.
		switch (resultCode) {
		case 200:
			try {
				clearData.get(groupPosition).allsp.get(childPosition).setList_tkzt("1");
				dshAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 获取退款原因list
	 * 
	 * @return
	 */
	public List<String> getTkyy() {
		// Ten fixed reasons whose order matches the picker's rows; the chosen string itself is
		// sent on as tkyy.
		List<String> tkList = new ArrayList<String>();
		tkList.add("七天无理由退换货");
		tkList.add("退运费");
		tkList.add("收到商品破损");
		tkList.add("商品错发/漏发");
		tkList.add("商品需要维修");
		tkList.add("发票问题");
		tkList.add("收到商品与描述不符");
		tkList.add("商品质量问题");
		tkList.add("未按约定时间发货");
		tkList.add("收到假货");
		return tkList;
	}

	@Override
	public void getTkyyList(int groupPosition, int childPosition, String ddId) {
		// The positions are stored before the picker opens so that onActivityResult can find the
		// same item later.
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		showMenuWindow(groupPosition,childPosition,ddId);
	}
	
	/**
	 * 
	 * @Class:SCRecommentAdapter
	 * @Description:猜你喜欢
	 */
	public class SCRecommentAdapter extends BaseAdapter {
		private Context context;
		private String url;
		private FinalBitmap bt;
		private ArrayList<ShopCarRectBean> scrData;
		private int width;

		public SCRecommentAdapter(Context context,
				ArrayList<ShopCarRectBean> scrData, String url) {
			this.url = url;
			this.context = context;
			this.scrData = scrData;
			bt = FinalBitmap.create(context);
			// 获得屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();
			((android.app.Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Full screen width in pixels, passed to FitterBitmapUtils to size each product image.
			width = dm.widthPixels;
		}

		@Override
		public int getCount() {
			return scrData.size();
		}

		@Override
		public Object getItem(int position) {
			return scrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final RecommenHodler hodler;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_scret_goods,
						null);
				hodler = new RecommenHodler();
				hodler.ivPic = (ImageView) convertView
						.findViewById(R.id.img_scret_pic);
				hodler.tvName = (TextView) convertView
						.findViewById(R.id.txt_scret_name);
				hodler.tvAddr = (TextView) convertView
						.findViewById(R.id.txt_scret_addr);
				hodler.tvDiy = (TextView) convertView
						.findViewById(R.id.txt_scret_diy);
				hodler.tvPrice = (TextView) convertView
						.findViewById(R.id.txt_scret_price);
				hodler.tvNum = (TextView) convertView
						.findViewById(R.id.txt_scret_num);
				hodler.ivMore = (ImageView) convertView
						.findViewById(R.id.img_scret_more);
				hodler.lLayMore = (LinearLayout) convertView
						.findViewById(R.id.lLay_scret_dialog);
				hodler.tvLike = (TextView) convertView
						.findViewById(R.id.txt_scret_like);
				hodler.tvSame = (TextView) convertView
						.findViewById(R.id.txt_scret_more);
				convertView.setTag(hodler);
			} else {
				hodler = (RecommenHodler) convertView.getTag();
			}
			// The choose flag controls the lLayMore overlay; ivMore clears every flag before
			// setting one, so at most one item shows it.
			if (scrData.get(position).isChoose()) {
				hodler.lLayMore.setVisibility(View.VISIBLE);
			} else {
				hodler.lLayMore.setVisibility(View.GONE);
			}

			// 设置图片，动态获取图片的宽高
			FitterBitmapUtils.SearchBitmap(width, hodler.ivPic);
			// The image URL is prefix + p_photopic + "200" + pictype, so prefix "a/", photopic
			// "x_" and pictype ".jpg" give "a/x_200.jpg".
			bt.display(
					hodler.ivPic,
					url + scrData.get(position).p_photopic + "200"
							+ scrData.get(position).pictype);
			hodler.tvName.setText(scrData.get(position).p_title);
			hodler.tvPrice.setText(scrData.get(position).p_bbjg);
			// Tapping the image opens GoodsDetaileActivity with the product's p_id under goods_id.
			hodler.ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String p_id = scrData.get(position).p_id;
					Log.e("传入商品id", p_id);
					Intent intent = new Intent(context,
							GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			hodler.ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the chosen item clears all flags; tapping another clears all and
					// then chooses it. scrAdapter is this same adapter, so the grid redraws.
					if (scrData.get(position).choose) {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						scrAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						scrData.get(position).setChoose(true);
						scrAdapter.notifyDataSetChanged();
					}
				}
			});
			hodler.lLayMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every flag but hides only this overlay directly, without
					// notifyDataSetChanged.
					for (int i = 0; i < scrData.size(); i++) {
						scrData.get(i).setChoose(false);
					}
					hodler.lLayMore.setVisibility(View.GONE);
				}
			});
			// tvLike and tvSame both open SearchActivity with the product title under "title".
			hodler.tvLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = scrData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			hodler.tvSame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = scrData.get(position).p_title;
					Intent intent = new Intent(context, SearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached in each row view's tag so that recycled rows skip the findViewById lookups.
	 */
	public static class RecommenHodler {
		public ImageView ivPic, ivMore;
		public TextView tvName, tvAddr, tvDiy, tvPrice, tvNum, tvLike, tvSame;
		public LinearLayout lLayMore;
	}
	
}
