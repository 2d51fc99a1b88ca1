/*
 * Shows one order passed in as JSON, loads its delivery address and a grid of recommended products
 * from the server, and lets the user pay or start a refund. onCreate builds the views, then
 * getParam parses the intent into a single ObligBean, shows it through ObligDetaileAdapter and
 * requests the address with the order number, while getRecomment fills the grid behind the shared
 * loading dialog. The pay button reuses that dialog and calls getPayOrder, which opens
 * SelectPayActivity. The adapter calls back getTkInfoData to open the reason dialog; the chosen
 * reason starts RefundInfoActivity, and a result code of 200 marks the stored order's refund
 * state.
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

import com.app.waiternet.adapter.ObligDetaileAdapter;
import com.app.waiternet.adapter.UserOrderTkyyAdapter;
import com.app.waiternet.bean.GetAddrBean;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.CacheUtils;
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
 * Implements AllNotifyActivityInterface so that ObligDetaileAdapter can hand refund requests back
 * to this activity through getTkInfoData.
 */
public class SendOutDetaileActivity extends BaseActivity implements ObligDetaileAdapter.AllNotifyActivityInterface{

	private Context context;
	private RelativeLayout relLayBack;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvAddr;
	private MyListView mlvProduct;
	private MyGridView mgvProduct;
	private TextView tvPay;
	/**
	 * Holds exactly the one ObligBean parsed in getParam; groupPosition indexes into this list.
	 */
	private ArrayList<ObligBean> clearData = new ArrayList<>();
	private ObligDetaileAdapter odAdapter;
	private String orderNum;
	/**
	 * Shared by the initial recommendation load and the pay request; success and failure callbacks
	 * of both dismiss it.
	 */
	private LoadingDialog dialog;
	private Dialog penDialog;
	private ArrayList<ShopCarRectBean> scrData;
	private SCRecommentAdapter scrAdapter;
	/**
	 * Kept so onActivityResult knows which entry of clearData to update after the refund screen
	 * returns.
	 */
	private int groupPosition;
	private int childPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_out_detaile);
		context = SendOutDetaileActivity.this;
		viewInit();
		// Must run after viewInit, because it attaches the adapter to mlvProduct and the address
		// callback writes into the text views.
		getParam();
		if (dialog==null) {
			dialog = new LoadingDialog(SendOutDetaileActivity.this);
		}
		// Shown before getRecomment, whose callbacks dismiss it; the address request does not
		// touch it.
		dialog.show();
		getRecomment();
	}
	
	public void viewInit(){
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_sdtdel_back);
		tvName = (TextView) findViewById(R.id.txt_sdtdel_name);
		tvMobile = (TextView) findViewById(R.id.txt_sdtdel_phonenum);
		tvAddr = (TextView) findViewById(R.id.txt_sdtdel_addr);
		mlvProduct = (MyListView) findViewById(R.id.mlv_sdtdel_product);
		mgvProduct = (MyGridView) findViewById(R.id.mgv_sdtdel_lick);
		tvPay = (TextView) findViewById(R.id.tv_sdtdel_pay);
		
		// Both views share one dispatch that switches on the view id.
		tvPay.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
	}
	/*
	 *参数ordernumber(订单号)    【必填】
		参数appid         【必填】
		参数appselect     【必填】
		参数userid        【必填】
	 */
	//根据订单号获取支付信息
	public void getPayOrder(String dpListOrderNum){
		// Sends the order number plus app and user ids; the user id comes from CacheUtils and is
		// the empty string when none is stored.
		AjaxParams params = new AjaxParams();
		params.put("ordernumber", dpListOrderNum);
		Log.e("传入的order-", dpListOrderNum);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid", CacheUtils.getString(SendOutDetaileActivity.this, "user_id", ""));
		Log.e("userid", CacheUtils.getString(SendOutDetaileActivity.this, "user_id", ""));
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=zhorder", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("去支付返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				// Any result other than "1" skips navigation and only dismisses the dialog, with
				// no message to the user.
				if (res.getResult().equals("1")) {
					try {
						// The same response body is parsed a second time, into SubOrderBean, to
						// read the payment fields.
						SubOrderBean bean = gson.fromJson((String) t, SubOrderBean.class);
						if (bean.data!=null) {
							String ddh = bean.data.ddh;
							String ddmc = bean.data.ddmc;
							Log.e("=ddmc", ddmc);
							String price = bean.data.price;
							Log.e("=price", price);
							Intent intent = new Intent(SendOutDetaileActivity.this, SelectPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc", ddmc);
							bundle.putString("price", price);
							bundle.putString("type", "");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(SendOutDetaileActivity.this, "网络出现状况，请检查网络", 1000);
			}
		});
	}
	
	public void getParam(){
		Gson gson = new Gson();
		Intent intent = getIntent();
		
		// The json extra is required: without it there is no bean to read the order number from.
		String json = intent.getStringExtra("json");
		String groupIp = intent.getStringExtra("groupUrl");
		String childIp = intent.getStringExtra("childUrl");
		ObligBean bean = gson.fromJson(json, ObligBean.class);
		clearData.add(bean);
		// groupIp and childIp are passed to the adapter unchanged, together with the mode string
		// "dfh".
		odAdapter = new ObligDetaileAdapter(SendOutDetaileActivity.this, clearData, groupIp, childIp, "dfh");
		odAdapter.setAllNotifyActivityInterface(this);
		mlvProduct.setAdapter(odAdapter);
		orderNum = bean.dp.list_dplistnumber;
		// The address request starts as soon as the order number is known, independently of the
		// recommendation request.
		getAddr(orderNum);
	}
	
	/*
	 * 参数order        【必填】     订单号
		参数appid        【必填】     appid
		参数appselect    【必填】     appselect
	 */
	public void getAddr(String orderNum){
		AjaxParams params = new AjaxParams();
		params.put("order", orderNum);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=ordershow", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取地址返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				String msg= res.getMsg();
				// On a non-"1" result the server's own msg is shown; when data is null the views
				// keep their layout text.
				if (result.equals("1")) {
					GetAddrBean bean = gson.fromJson((String) t, GetAddrBean.class);
					if (bean.data!=null) {
						String tell = bean.data.list_tel;
						String name = bean.data.list_xm;
						String addr = bean.data.list_adres;
						tvName.setText(name);
						tvMobile.setText(tell);
						tvAddr.setText(addr);
					}
				}else {
					CustomToast.showToast(SendOutDetaileActivity.this, msg, 1500);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure only shows a toast; the address is not requested again.
				CustomToast.showToast(SendOutDetaileActivity.this, "网络出现状况，请检查网络后重新进入", 1500);
			}
		});
	}

	/*
	 * Appid             【必填】             appid
			appselect         【必填】            appselect验证
	 */
	public void getRecomment(){
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czgwc&a=tjprod", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("返回结果", (String) t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String) t, HttpResult.class);
				String result = res.getResult();
				// On success the image prefix is the first element of "imgprefix" and is applied
				// to every recommended product's picture.
				if (result.equals("1")) {
					try {
						JSONObject job = new JSONObject((String) t);
						JSONArray array = job.getJSONArray("imgprefix");
						String url = array.getString(0);
						
						JSONObject js = new JSONObject((String) t);
						JSONArray jsonArray = js.getJSONArray("data");
						// A new list and a new adapter are built on every successful response,
						// replacing any earlier grid contents.
						scrData = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = (JSONObject) jsonArray.get(i);
							// Each array element is serialized back to a string and mapped by
							// JsonUtil into a ShopCarRectBean.
							ShopCarRectBean bean = JsonUtil.jsonStringToObject(jo.toString(), ShopCarRectBean.class);
							scrData.add(bean);
						}
						scrAdapter = new SCRecommentAdapter(SendOutDetaileActivity.this, scrData, url);
						mgvProduct.setAdapter(scrAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}
		});
	}
	
	@SuppressLint({ "UseValueOf", "InflateParams" })
	public void showMenuWindow(int groupPosition, int childPosition, final String ddId){
		// The order number is read at the call site and captured by the item listener, so the
		// refund screen gets the order of the group that asked.
		String listnumber = clearData.get(groupPosition).dp.list_dplistnumber;
		// A new dialog is built on each call; penDialog always refers to the most recent one.
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tkyy_data, null);//获得dialog的view
		ListView lvTkyy = (ListView) dialogView.findViewById(R.id.lv_dg_tkyy);
		ImageView ivBack = (ImageView) dialogView.findViewById(R.id.img_dg_tkyy_back);
		final List<String> tkList = getTkyy();
		UserOrderTkyyAdapter tkAdapter = new UserOrderTkyyAdapter(context , tkList);
		lvTkyy.setAdapter(tkAdapter);
		
		Window window = penDialog.getWindow();
        // The dialog window is anchored to the bottom, its padding removed and its size set to
        // fill the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle); //设置窗口弹出动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得窗口的属性
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        penDialog.setContentView(dialogView);//设置dialog的view
        penDialog.show();
        
        lvTkyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (penDialog!=null) {
					penDialog.dismiss();
				}
				// tkList is the same list the adapter shows, so the clicked position maps directly
				// to its reason string.
				String tkyy = tkList.get(position);
				Intent intent = new Intent(SendOutDetaileActivity.this, RefundInfoActivity.class);
				Bundle bundle = new  Bundle();
				bundle.putString("orderNum", listnumber);
				bundle.putString("ddId", ddId);
				bundle.putString("tkyy", tkyy);
				intent.putExtras(bundle);
				// Launched with request code 200; the result is handled in onActivityResult by its
				// result code.
				startActivityForResult(intent, 200);
			}
		});
        
        ivBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (penDialog!=null) {
					penDialog.dismiss();
				}
			}
		});
	}
	/**
	 * View holder for one grid cell, stored in the cell's tag so a recycled view skips the
	 * findViewById lookups.
	 */
	public static class RecommenHodler{
		public ImageView ivPic;
		public TextView tvName;
		public TextView tvAddr;
		public TextView tvDiy;
		public TextView tvPrice;
		public TextView tvNum;
		public ImageView ivMore;
		public LinearLayout lLayMore;
		public TextView tvLike;
		public TextView tvSame;
	}
	/*
	 * 商品推荐适配器
	 */
	public class SCRecommentAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ShopCarRectBean> scrData;
		private FinalBitmap bt;
		/**
		 * Screen width in pixels, read once in the constructor; the cast requires the context to
		 * be an Activity.
		 */
		private int width;
		private String url;
		
		public SCRecommentAdapter(Context context, ArrayList<ShopCarRectBean> scrData,String url) {
			this.url = url;
			this.context = context;
			this.scrData = scrData;
			bt = FinalBitmap.create(context);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RecommenHodler holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_scret_goods, null);
				holder = new RecommenHodler();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img_scret_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.txt_scret_name);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.txt_scret_addr);
				holder.tvDiy = (TextView) convertView.findViewById(R.id.txt_scret_diy);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.txt_scret_price);
				holder.tvNum = (TextView) convertView.findViewById(R.id.txt_scret_num);
				holder.ivMore = (ImageView) convertView.findViewById(R.id.img_scret_more);
				holder.lLayMore = (LinearLayout) convertView.findViewById(R.id.lLay_scret_dialog);
				holder.tvLike = (TextView) convertView.findViewById(R.id.txt_scret_like);
				holder.tvSame = (TextView) convertView.findViewById(R.id.txt_scret_more);
				convertView.setTag(holder);
			}else {
				holder = (RecommenHodler) convertView.getTag();
			}
			
			// Each bean's choose flag decides whether its overlay menu is visible; the ivMore
			// handler keeps at most one flag set.
			if (scrData.get(position).isChoose()) {
				holder.lLayMore.setVisibility(View.VISIBLE);
			}else{
				holder.lLayMore.setVisibility(View.GONE);
			}
			
			FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
			// URL is prefix + p_photopic + "200" + pictype; for example prefix "P/", p_photopic
			// "a" and pictype ".jpg" give "P/a200.jpg".
			bt.display(holder.ivPic, url+scrData.get(position).p_photopic+"200"+scrData.get(position).pictype);
			holder.tvName.setText(scrData.get(position).p_title);
			holder.tvPrice.setText(scrData.get(position).p_bbjg);
			
			holder.ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are re-attached on every getView, so a recycled cell always acts
					// on its current position.
					String p_id = scrData.get(position).p_id;
					Log.e("传入商品id", p_id);
					Intent intent = new Intent(context, GoodsDetaileActivity.class);
					Bundle bundle  = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			holder.ivMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle with a single selection: with row 2 open, tapping row 5's button
					// clears row 2 and opens row 5; tapping row 5 again clears every row.
					if (scrData.get(position).choose) {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						// scrAdapter is the outer field set in getRecomment, which is this adapter
						// instance, so the whole grid redraws.
						scrAdapter.notifyDataSetChanged();
					}else {
						for (int i = 0; i < scrData.size(); i++) {
							scrData.get(i).setChoose(false);
						}
						scrData.get(position).setChoose(true);
						scrAdapter.notifyDataSetChanged();
					}
				}
			});
			
			holder.lLayMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every flag but only hides this cell's overlay without a redraw, which
					// is enough because at most one cell was open.
					for (int i = 0; i < scrData.size(); i++) {
						scrData.get(i).setChoose(false);
					}
					holder.lLayMore.setVisibility(View.GONE);
				}
			});
			holder.tvLike.setOnClickListener(new View.OnClickListener() {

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
			// Does the same as tvLike: opens SearchActivity with this product's title.
			holder.tvSame.setOnClickListener(new View.OnClickListener() {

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
	/*
	 * 点击事件内部类
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_sdtdel_back://返回
				// Sets the same result code the back key sets, so the caller sees one result
				// however the screen is left.
				setResult(200);
				finish();
				break;
			case R.id.tv_sdtdel_pay://支付
				if (dialog==null) {
					dialog = new LoadingDialog(SendOutDetaileActivity.this);
				}
				dialog.show();
				// orderNum was set in getParam; the dialog shown above is dismissed by
				// getPayOrder's callbacks.
				getPayOrder(orderNum);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Builds a fresh list of ten fixed reason strings on each call, shown in this order in the
	 * refund dialog.
	 */
	public List<String> getTkyy(){
		List<String> tkList = new ArrayList<>();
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
	public void getTkInfoData(int groupPosition, int position, String ddId) {
		this.groupPosition = groupPosition;
		this.childPosition = position;
		showMenuWindow(groupPosition, childPosition, ddId);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity returning result code 200 marks the stored group's refund state "1" and
		// redraws the order list.
		switch (resultCode) {
		case 200:
			try {
				clearData.get(groupPosition).dp.setList_tkzt("1");
				odAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not key repeats; it finishes with result 200 just
		// like the back button.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()== 0)){
			setResult(200);
			finish();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
