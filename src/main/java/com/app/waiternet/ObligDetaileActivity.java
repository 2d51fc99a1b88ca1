/*
 * Shows the detail screen for one order and lets the user pay for it. The launching intent carries
 * the order as JSON, which is parsed into a one-item list that feeds the product list and the
 * total. The order number from that bean drives a request that fills the name, phone and address
 * fields, and a separate request fills a grid of recommended products. One shared loading dialog
 * is shown before the recommendation request and before each pay-order request, and their
 * callbacks dismiss it. Leaving by the back row or the back key sets result code 200 before
 * finishing.
 */
package com.app.waiternet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.ObligDetaileAdapter;
import com.app.waiternet.bean.GetAddrBean;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.bean.ShopCarRectBean;
import com.app.waiternet.bean.SubOrderBean;
import com.app.waiternet.utils.BaseDialog;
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
 * 订单详情界面
 *
 */
public class ObligDetaileActivity extends BaseActivity {
	private RelativeLayout relLayBack;
	private MyListView mlvProduct;
	private MyGridView mgvProduct;
	
	private ObligDetaileAdapter odAdapter;
	
	private TextView tvPay;
	private TextView tvTotal;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvAddr;
	/**
	 * Holds exactly one ObligBean, added in getParam; the total, the pay click and the
	 * related-order check all read index 0, so getParam must run before any of them.
	 */
	private ArrayList<ObligBean> clearData=new ArrayList<ObligBean>();
	private SCRecommentAdapter scrAdapter;
	/**
	 * Replaced with a new list on each successful recommendation reply and stays null until then;
	 * the adapter's own scrData field points to the same list.
	 */
	private ArrayList<ShopCarRectBean> scrData;
	/**
	 * Shared by the recommendation and pay requests and created lazily in three places, so it is
	 * always non-null before show() is called.
	 */
	private LoadingDialog dialog;
	/**
	 * Taken from bean.dp.list_dplistnumber in getParam and used both for the address request and
	 * for direct payment.
	 */
	private String orderNum;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oblig_detaile);
		// viewInit must run before getParam, because getParam writes tvTotal and sets the list
		// adapter on views that viewInit looks up.
		viewInit();
		getParam();
		//获取适配器数据并显示
		if(dialog==null){
			dialog=new LoadingDialog(this);
		}
		// Only the getRecomment callbacks dismiss this dialog; the address request that getParam
		// starts never touches it.
		dialog.show();
		getRecomment();
	}
	//初始化区域
	public void viewInit(){
		relLayBack=(RelativeLayout) findViewById(R.id.relLay_obgdel_back);
		tvName=(TextView) findViewById(R.id.txt_obgdel_name);
		tvMobile=(TextView) findViewById(R.id.txt_obgdel_phonenum);
		tvAddr=(TextView) findViewById(R.id.txt_obgdel_addr);
		
		mlvProduct=(MyListView) findViewById(R.id.mlv_obgdel_product);
		mgvProduct=(MyGridView) findViewById(R.id.mgv_obgdel_lick);
		
		tvPay=(TextView) findViewById(R.id.tv_obgdel_pay);
		tvTotal=(TextView) findViewById(R.id.tv_obgdel_total);
		
		tvPay.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
	}
	//获取关联的订单号
	public void getRelateOrderNumber(String orderNumber,List<String> relateData){
		// Turns the related-order list into the string sent as ordernumber, then opens the
		// confirmation dialog with it.
		String clickOrderNum=relateData.get(0);
		String payGroupOrder=null;
		// With more than one entry, every entry including the first is joined in list order with
		// commas, so [A, B, C] becomes "A,B,C"; with exactly one entry the result is that entry
		// alone.
		if(relateData!=null && relateData.size()>1){
			for(int p=0;p<relateData.size();p++){
				if(payGroupOrder==null){
					payGroupOrder=relateData.get(p);
				}else{
					payGroupOrder=payGroupOrder+","+relateData.get(p);
				}
				
			}
		}else{
			payGroupOrder=clickOrderNum;
		}
		
		showHintDg(payGroupOrder);
		
	}
	//弹出选择付款的对话框
	public void showHintDg(final String payGroupOrder){
		View view=View.inflate(this, R.layout.dialog_relate_hint,null);
		TextView tvLjfk=(TextView) view.findViewById(R.id.tv_dg_relate_ljfk);
		TextView tvCancle=(TextView) view.findViewById(R.id.tv_dg_relate_cancle);
		// A confirmation dialog that asks before paying the whole group of related orders.
		final Dialog builder=new BaseDialog(this);
		builder.setContentView(view);
		builder.show();
		
		// Confirming shows the loading dialog, then requests the pay order for the joined string
		// and closes the confirmation; the pay callbacks dismiss the loading dialog later.
		tvLjfk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v1) {
				if(dialog==null){
					dialog=new LoadingDialog(ObligDetaileActivity.this);
				}
				dialog.show();
				getPayOrder(payGroupOrder);
				
				builder.dismiss();
			}
		});
		// Cancelling only closes the confirmation, so no request is made.
		tvCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		
	}
	//获取传入的参数
	public void getParam(){
		Gson gson=new Gson();
		Intent intent=getIntent();
		String json=intent.getStringExtra("json");
		String groupIp=intent.getStringExtra("groupUrl");
		String childIp=intent.getStringExtra("childUrl");
		// The "json" extra holds the whole order, so dp must be present, because the lines after
		// this one read dp fields directly.
		ObligBean bean = gson.fromJson(json, ObligBean.class);
		clearData.add(bean);
		//赋值 总价
		tvTotal.setText(clearData.get(0).dp.dp_price);
		//显示订单详情的适配器
		
		odAdapter = new ObligDetaileAdapter(this,clearData,groupIp,childIp,"dsh");
		// The list adapter receives the one-item list, the two URL prefixes from the "groupUrl"
		// and "childUrl" extras, and the fixed string "dsh".
		mlvProduct.setAdapter(odAdapter);
		//订单号
		orderNum = bean.dp.list_dplistnumber;
		// Starts the address request right away, so the recipient fields fill in on their own
		// without waiting for the loading dialog.
		getAddr(orderNum);

	}
	//获取支付单号
	public void getPayOrder(String dpListOrderNum){
		AjaxParams params=new AjaxParams();
		// Receives either a single order number or the comma-joined group built in
		// getRelateOrderNumber.
		params.put("ordernumber", dpListOrderNum);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// Uses the cached user_id, or an empty string if none is stored.
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=zhorder",params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("去支付返回结果",(String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				// Only a result of "1" is parsed as SubOrderBean; with any other result the reply
				// is dropped and only the dialog is closed.
				if(res.getResult().equals("1")){
					try {
					SubOrderBean bean=gson.fromJson((String)t, SubOrderBean.class);
						if(bean.data!=null){
							String ddh=bean.data.ddh;
							String ddmc=bean.data.ddmc;
							String price=bean.data.price;
							// Passes the returned ddh, ddmc and price to SelectPayActivity
							// together with an empty type.
							Intent intent=new Intent(ObligDetaileActivity.this,SelectPayActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("ddh", ddh);
							bundle.putString("ddmc", ddmc);
							bundle.putString("price", price);
							bundle.putString("type", "");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} catch (Exception e1) {
					e1.printStackTrace();
				}
				}
				// Reached on every success path, including after a parse exception was caught
				// above, so the loading dialog never stays open after a reply.
				dialog.dismiss();
			}
		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				// A network failure closes the dialog and shows a toast for 1000 ms.
				CustomToast.showToast(ObligDetaileActivity.this, "网络出现状况，请检查网络", 1000);
			}
			
		});
	}
	//获取推荐商品数据的方法
	public void getRecomment(){
		AjaxParams params=new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czgwc&a=tjprod", params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("返回结果", (String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				String result=res.getResult();
				if(result.equals("1")){
					try {
						JSONObject job=new JSONObject((String)t);
						// The first element of the imgprefix array becomes the URL prefix that the
						// adapter puts in front of every picture path.
						JSONArray array=job.getJSONArray("imgprefix");
						String url=array.getString(0);
						JSONObject js=new JSONObject((String)t);
						JSONArray jsonArray=js.getJSONArray("data");
						scrData=new ArrayList<ShopCarRectBean>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jo=(JSONObject) jsonArray.get(i);
							// Each element of data is converted on its own through JsonUtil and
							// added in server order.
							ShopCarRectBean bean=JsonUtil.jsonStringToObject(jo.toString(), ShopCarRectBean.class);
							scrData.add(bean);
						}
						scrAdapter=new SCRecommentAdapter(ObligDetaileActivity.this, scrData,url);
						mgvProduct.setAdapter(scrAdapter);
					} catch (Exception e1) {
					e1.printStackTrace();
				}
			   }
				// Dismisses the dialog shown in onCreate whether or not the result was "1" or
				// parsing failed.
				dialog.dismiss();
			}
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}
			
		});
	}
	//获取地址
	public void getAddr(String orderNum){
		// This request does not use the loading dialog, so its outcome only shows in the three
		// text fields or in a toast.
		AjaxParams params=new AjaxParams();
		params.put("order", orderNum);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czorder&a=ordershow", params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取地址返回结果",(String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				String result=res.getResult();
				String msg=res.getMsg();
				if(result.equals("1")){
					GetAddrBean bean=gson.fromJson((String)t,GetAddrBean.class);
					// If data is missing, the name, phone and address fields keep whatever the
					// layout gave them.
					if(bean.data!=null){
						String tell=bean.data.list_tel;
						String name=bean.data.list_xm;
						String addr=bean.data.list_adres;
						tvName.setText(name);
						tvMobile.setText(tell);
						tvAddr.setText(addr);
					}
				}else{
					// On a result other than "1", the server's msg is shown for 1500 ms.
					CustomToast.showToast(ObligDetaileActivity.this, msg, 1500);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(ObligDetaileActivity.this, "网络出现状况，请检查网络后重新进入", 1500);
			}
		});
	}
	//监听事件的类
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.relLay_obgdel_back://返回
				// Result code 200 is set on both exit paths, here and in onKeyDown.
				setResult(200);
				ObligDetaileActivity.this.finish();
				break;
			case R.id.tv_obgdel_pay://立即付款
				List<String> relateData=clearData.get(0).dp.list_relate;
				// If there are related orders, the confirmation dialog opens only when ispay
				// equals "1", and with any other ispay value this click does nothing; with a null
				// or empty list the order is paid directly by its own number.
				if(relateData!=null && relateData.size()>0){
					if(clearData.get(0).dp.ispay.equals("1")){
						getRelateOrderNumber(orderNum, relateData);
					}
					
				}else{//当relateData为空的时候调取直接付款方法
					if(dialog==null){
						dialog=new LoadingDialog(ObligDetaileActivity.this);
					}
					dialog.show();
					getPayOrder(orderNum);
				}
				
				break;
			}
		}
		
	}
	
	//#############################推荐商品的适配器#################################
			public class SCRecommentAdapter extends BaseAdapter{
				private FinalBitmap ft;
				private ArrayList<ShopCarRectBean> scrData;
				private Context context;
				private int width;
				private String url;
				public SCRecommentAdapter(Context context,ArrayList<ShopCarRectBean> scrData,String url){
					this.url=url;
					this.context=context;
					this.scrData=scrData;
					ft=FinalBitmap.create(context);
					//获取手机的宽度
					DisplayMetrics dm=new DisplayMetrics();
					((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The screen width in pixels is read once and passed to
					// FitterBitmapUtils.SearchBitmap for every picture view.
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
				public View getView(final int position, final View convertView, ViewGroup parent) {
					View view;
					final RecommenHodler holder;
					// Rows are reused through the holder kept in the view's tag; a new row is
					// inflated only when no recycled view is given.
					if(convertView==null){
						view=View.inflate(context, R.layout.item_scret_goods,null);
						holder=new RecommenHodler();
						holder.ivPic=(ImageView) view.findViewById(R.id.img_scret_pic);
						holder.tvName=(TextView) view.findViewById(R.id.txt_scret_name);
						holder.tvAddr=(TextView) view.findViewById(R.id.txt_scret_addr);
						holder.tvDiy=(TextView) view.findViewById(R.id.txt_scret_diy);
						holder.tvPrice=(TextView) view.findViewById(R.id.txt_scret_price);
						holder.tvNum=(TextView) view.findViewById(R.id.txt_scret_num);
						holder.ivMore=(ImageView) view.findViewById(R.id.img_scret_more);
						holder.lLayMore=(LinearLayout)view.findViewById(R.id.lLay_scret_dialog);
						holder.tvLike=(TextView) view.findViewById(R.id.txt_scret_like);
						holder.tvSame=(TextView) view.findViewById(R.id.txt_scret_more);
						view.setTag(holder);
					}else{
						view=convertView;
						holder=(RecommenHodler) view.getTag();
					}
					
					//根据选中状态显示或隐藏更多菜单
					if(scrData.get(position).isChoose()){
						holder.lLayMore.setVisibility(View.VISIBLE);
					}else{
						holder.lLayMore.setVisibility(View.GONE);
					}
					
					FitterBitmapUtils.SearchBitmap(width, holder.ivPic);
					// The picture URL is built by joining the prefix, p_photopic, the literal
					// "200" and pictype in that order.
					ft.display(holder.ivPic, 
							url+scrData.get(position).p_photopic+"200"+scrData.get(position).pictype);
					holder.tvName.setText(scrData.get(position).p_title);
					holder.tvPrice.setText(scrData.get(position).p_bbjg);
					//图片的点击事件
					holder.ivPic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String p_id=scrData.get(position).p_id;
							Log.e("传入商品id", p_id);
							Intent intent=new Intent(context,GoodsDetaileActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("goods_id", p_id);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					//竖点点击事件
					holder.ivMore.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//获取当前条目是否为点击样式状态
							boolean type=scrData.get(position).isChoose();
							// Every flag is cleared first, so at most one row's menu is open;
							// tapping the open row's dots closes it, and tapping another row moves
							// the menu there.
							if(type){//是点击样式---改变为普通样式
								for(int i=0;i<scrData.size();i++){
									scrData.get(i).setChoose(false);
								}
								// Uses the activity's scrAdapter field, which getRecomment set to
								// this same adapter instance.
								scrAdapter.notifyDataSetChanged();
							}else{//是普通样式---改变为点击样式
								for(int i=0;i<scrData.size();i++){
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
							// Tapping the open menu clears every flag and hides this row's menu
							// directly, without a notifyDataSetChanged call.
							for(int i=0;i<scrData.size();i++){
								scrData.get(i).setChoose(false);
							}
							holder.lLayMore.setVisibility(View.GONE);
						}
					});
					// Both the like and the same buttons open SearchActivity with the item's
					// p_title as the search text.
					holder.tvLike.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String title=scrData.get(position).p_title;
							Intent intent=new Intent(context,SearchActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("title", title);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					holder.tvSame.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String title=scrData.get(position).p_title;
							Intent intent=new Intent(context,SearchActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("title", title);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
					return view;
				}
				
			}
			
			/**
			 * Keeps a row's child views in its tag so that rebinding a row does not look them up
			 * again.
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
	//实现返回键的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with a repeat count of 0, is handled here, with the same exit
		// path as the back row; all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(200);
			ObligDetaileActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
