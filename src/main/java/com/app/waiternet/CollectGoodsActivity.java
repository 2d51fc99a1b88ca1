/*
 * Shows the signed-in user's saved favourites in two tabs, one for goods and one for stores. Each
 * tab is filled by a POST request whose JSON reply is parsed into a bean list and wrapped in its
 * own adapter. The field type picks which tab onResume loads. It starts from the launching intent
 * and is overwritten by tab clicks, so returning to the screen reloads the last chosen tab. One
 * shared LoadingDialog is shown before each request and dismissed in both callbacks, and the
 * adapters call back into updateAdapter and refreshDpAdapter to drop a removed row.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.adapter.CollectGoodsAdapter;
import com.app.waiternet.adapter.CollectStoreAdapter;
import com.app.waiternet.bean.CollectGoodsBean;
import com.app.waiternet.bean.CollectStoreBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.QQListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectGoodsActivity extends Activity implements
		CollectGoodsAdapter.RefreshAdapter,CollectStoreAdapter.RefreshDpInterface
{
	private QQListView mlvContent,mlvStore;
	private Context context;
	/**
	 * The value "1" selects goods; any other value sends onResume down the store branch.
	 */
	private String type ;//区分收藏的商品和店铺
	private TextView tvBaby, tvStore;
	/**
	 * Created lazily on first use and then reused, so every show and dismiss acts on the same
	 * instance.
	 */
	private LoadingDialog dialog;
	private CollectStoreAdapter storeAdapter;
	private CollectGoodsAdapter goodsAdapter;
	/**
	 * These lists are the same instances passed to the adapters, so removing an item here changes
	 * what the list shows after notifyDataSetChanged.
	 */
	private List<CollectGoodsBean.GetCollectGoods> goodsData;
	private List<CollectStoreBean.GetCollectStore> storeData;	
	private LinearLayout lLayBaby,lLayStroe;
	private RelativeLayout relLayBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collect_goods);
		context = this;
		viewInit();
		// The views must be bound before anything can style them, and type must be read before
		// onResume, which the lifecycle runs after onCreate.
		getParam();
	}
	/**
	 *初始化参数 
	 */
	public void getParam()
	{
		Intent intent = getIntent();
		// The caller chooses the first tab here, and onResume depends on this value.
		type = intent.getStringExtra("type"); 
	}
	
	/**
	 * One listener class serves the back button and both tabs, branching on the view id. Each tab
	 * click restyles the tabs, shows the dialog and fetches fresh data.
	 */
	class onclick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.relLay_collect_back://返回
					finish();
					break;
				case R.id.tv_page_select_baby://商品
					// Recording the tab lets onResume reload the same one when the user comes
					// back.
					type = "1";
					if (dialog == null) 
					{
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					tvBaby.setTextColor(getResources().getColor(R.color.orange));
					tvStore.setTextColor(getResources().getColor(R.color.tv_black));
					lLayBaby.setVisibility(View.VISIBLE);
					lLayStroe.setVisibility(View.GONE);
					getCollectBaby();
					break;
				case R.id.tv_page_select_store://店铺
					type = "2";
					if (dialog == null) 
					{
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					tvBaby.setTextColor(getResources().getColor(R.color.tv_black));
					tvStore.setTextColor(getResources().getColor(R.color.orange));
					lLayBaby.setVisibility(View.GONE);
					lLayStroe.setVisibility(View.VISIBLE);
					getCollectStore();
					break;
				default:
					break;
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void viewInit()
	{
		mlvContent = (QQListView) findViewById(R.id.mlv_collect_content);
		mlvStore = (QQListView) findViewById(R.id.mlv_item_store_content);
		
		tvBaby = (TextView) findViewById(R.id.tv_page_select_baby);
		tvStore = (TextView) findViewById(R.id.tv_page_select_store);
		lLayBaby = (LinearLayout) findViewById(R.id.lLay_scsp_goods);
		lLayStroe = (LinearLayout) findViewById(R.id.lLay_scsp_store);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_collect_back);
		
		// The listener holds no state, so giving each view its own instance behaves the same as
		// sharing one.
		relLayBack.setOnClickListener(new onclick()); 
		tvBaby.setOnClickListener(new onclick());
		tvStore.setOnClickListener(new onclick());
	}

	/**
	 * 获取收藏的商品数据 
	 */
	public void getCollectBaby()
	{
		AjaxParams params = new AjaxParams();
		// Falls back to an empty user id when none is cached.
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czmember&a=colprolist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) 
			{
				super.onSuccess(t);
				Log.e("收藏商品服务端返回结果", (String)t);
				Gson gson = new Gson();
				HttpResult res;
				try 
				{
					// The reply is parsed first into the generic HttpResult to check the result
					// code and data before it is parsed into the full bean.
					res = gson.fromJson((String)t,HttpResult.class);
					String result = res.getResult();
					Object o = res.getData();
					// Only a null data field shows the empty toast. When data is present but
					// result is not "1", nothing is shown and the previous adapter stays.
					if(o != null)
					{
						if(result.equals("1"))
						{
							CollectGoodsBean response = gson.fromJson((String)t, CollectGoodsBean.class);
							JSONObject jObject = new JSONObject((String)t);
							// The first entry of the imgprefix array is passed to the adapter
							// together with the goods list.
							JSONArray jArray = jObject.getJSONArray("imgprefix");
							String imgPrefix = jArray.getString(0);
							if(response.data != null)
							{
								
								goodsData = response.data;
								// Each load builds a new adapter that replaces the old one. The
								// activity registers itself so that row removals reach
								// updateAdapter.
								goodsAdapter = new CollectGoodsAdapter(context,goodsData, imgPrefix);
								goodsAdapter.setRefreshAdapter(CollectGoodsActivity.this);
								mlvContent.setAdapter(goodsAdapter);
							}
						}
					}
					else
					{
						CustomToast.showToast(context, "暂无收藏商品", 1500);
					}
					
				} 
				catch (Exception e1) 
				{
					// Malformed JSON or a missing imgprefix array is only logged here, and the
					// list keeps its previous contents.
					e1.printStackTrace();
				}
				// This runs after the try block, so the dialog closes whether parsing succeeded or
				// failed.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) 
			{
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) 
				{
					dialog.dismiss();
				}
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}	
			
		});
	}
	    
	/**
	 * 获取收藏的店铺
	 */
	public void getCollectStore()
	{
		AjaxParams params = new AjaxParams();
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		FinalHttp fh = new FinalHttp();
		// Follows the same flow as the goods request, but targets the store list endpoint.
		fh.post("http://api.shop.example/index.php?m=Czmember&a=coldplist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) 
			{
				super.onSuccess(t);
				Log.e("收藏店铺服务端返回结果", (String)t);
				Gson gson = new Gson();
				HttpResult res;
				try 
				{
					res = gson.fromJson((String)t, HttpResult.class);
					String result = res.getResult();
					Object o = res.getData();
					if(o != null)
					{
						if(result.equals("1"))
						{
							JSONObject jObject = new JSONObject((String)t);
							JSONArray jArray = jObject.getJSONArray("imgprefix");
							String dpImgPrefix = jArray.getString(0);
							// The imgprefix array needs at least two entries, the first for
							// dpImgPrefix and the second for cpImgPrefix. With fewer, getString
							// throws and the catch below handles it.
							String cpImgPrefix = jArray.getString(1);
							CollectStoreBean response = gson.fromJson((String)t, CollectStoreBean.class);
							if(response.data != null)
							{
								 storeData = response.data;
								 storeAdapter = new CollectStoreAdapter(context, storeData, dpImgPrefix, cpImgPrefix);
								 storeAdapter.setRefreshDpInterface(CollectGoodsActivity.this);
								 mlvStore.setAdapter(storeAdapter);
							}	
						}
					}
					else
					{
						CustomToast.showToast(context, "暂无收藏店铺", 1500);
					}
				
				} catch (Exception e1) 
				{
					e1.printStackTrace();
				}
				if (dialog != null) 
				{
					dialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) 
			{
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) 
				{
					dialog.dismiss();
				}
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}	
			
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The dialog is shown on every resume, including the first one, so the first load shows it
		// too.
		if(dialog == null)
		{
			dialog = new LoadingDialog(context);
		}
		dialog.show();
		// Any value other than "1", "2" included, shows the store tab.
		if (type.equals("1")) 
		{
			lLayStroe.setVisibility(View.GONE);
			lLayBaby.setVisibility(View.VISIBLE);
			tvBaby.setTextColor(getResources().getColor(R.color.orange));
			tvStore.setTextColor(getResources().getColor(R.color.tv_black));
			getCollectBaby();
			
		}
		
		else
		{	lLayStroe.setVisibility(View.VISIBLE);
			lLayBaby.setVisibility(View.GONE);
			tvBaby.setTextColor(getResources().getColor(R.color.tv_black));
			tvStore.setTextColor(getResources().getColor(R.color.orange));
			getCollectStore();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The goods adapter calls this with a row index that must be valid in goodsData. Removing the
	 * item from the shared list and notifying the adapter takes the row out.
	 */
	@Override
	public void updateAdapter(int position)
	{
		goodsData.remove(position);
		goodsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Works like updateAdapter, but for the store list; position must be a valid index into
	 * storeData.
	 */
	@Override
	public void refreshDpAdapter(int position) 
	{
		storeData.remove(position);
		storeAdapter.notifyDataSetChanged();
		
	}
}
