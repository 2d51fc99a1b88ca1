/*
 * Shows either the collected goods or the collected stores of the current user in a QQListView,
 * chosen by a tab index passed in the fragment arguments. The index is read once in onCreateView.
 * Every onResume then requests the matching list again and installs a new adapter over the
 * returned data. Each adapter gets this fragment as its refresh callback. When an adapter reports
 * a row position, updateAdapter or refreshDpAdapter removes that row from the matching list field
 * and redraws.
 */
package com.app.waiternet.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.waiternet.R;
import com.app.waiternet.adapter.CollectGoodsAdapter;
import com.app.waiternet.adapter.CollectStoreAdapter;
import com.app.waiternet.bean.CollectGoodsBean;
import com.app.waiternet.bean.CollectStoreBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.QQListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both adapter callbacks are implemented, but only the one matching titleSy is ever registered, on
 * the adapter built by the latest successful fetch.
 */
public class CollectContentFragment extends Fragment implements CollectGoodsAdapter.RefreshAdapter,CollectStoreAdapter.RefreshDpInterface{
	/**
	 * Argument key for the tab index. Callers put an int under it; 0 selects goods and any other
	 * value selects stores.
	 */
	public static final String INTENT_INT_INDEX = "intent_int_index";
	private QQListView mlvContent;
	private CollectGoodsAdapter goodsAdapter;
	private List<CollectGoodsBean.GetCollectGoods> goodsData;
	private CollectStoreAdapter storeAdapter;
	private List<CollectStoreBean.GetCollectStore> storeData;
	private String titleSy;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect_content, container,false);
		mlvContent=(QQListView) view.findViewById(R.id.mlv_collect_content);
		this.viewInit();
		this.getParam();
		return view;
	}

	public void viewInit(){
		System.out.println("位置");
	}

	public void getParam(){
			Bundle bundle = getArguments();
			// getArguments must be non-null or this throws, and a missing key reads as 0. For
			// example, index 1 becomes "1", which sends onResume to getCollectStore.
			titleSy = String.valueOf(bundle.getInt(INTENT_INT_INDEX));
			System.out.println("接收tabIndex=" + titleSy);
	}

	/**
	 * Runs after getParam has set titleSy, so the branch below can compare it. Each resume sends a
	 * new request and replaces the current adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//收藏类型
		if(titleSy.equals("0")){
			this.getCollectBaby();
		}else{
			this.getCollectStore();
		}
	}

	//收藏宝贝数据
	public void getCollectBaby(){
		AjaxParams params=new AjaxParams();
		params.put("userid", CacheUtils.getString(getActivity(), "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fina=new FinalHttp();
		fina.post("http://api.shop-service.example/index.php?m=Czmember&a=colprolist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("搜藏商品服务端返回结果",(String)t);
				Gson gson = new Gson();
				try{
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					//获取数据内容
					String result=res.getResult();
					Object datainfo=res.getData();
					if(datainfo==null){
						CustomToast.showToast(getActivity(), "暂无收藏商品", 1500);
					}else{
						//访问结果
						if(result.equals("1")){
							//获取结果数据
							CollectGoodsBean bean = gson.fromJson((String)t, CollectGoodsBean.class);
							//获取图片地址前缀
							JSONObject imgObject= new JSONObject((String)t);
							JSONArray array = imgObject.getJSONArray("imgprefix");
							String image_Ip=array.getString(0);
							if(bean.data!=null){
								// goodsData is the list handed to the adapter and later shortened
								// by updateAdapter.
								goodsData=bean.data;
								goodsAdapter = new CollectGoodsAdapter(getActivity(),goodsData,image_Ip);
								//设置刷新回调
								goodsAdapter.setRefreshAdapter(CollectContentFragment.this);
								mlvContent.setAdapter(goodsAdapter);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(getActivity(), "网络出现状况，请检查网络", 1500);
			}
		});
	}

	//收藏店铺数据
	public void getCollectStore(){
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid", CacheUtils.getString(getActivity(), "user_id", ""));
		FinalHttp fina = new FinalHttp();
		fina.post("http://api.shop-service.example/index.php?m=Czmember&a=coldplist", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("收藏店铺服务端返回结果",(String)t);
				Gson gson = new Gson();
				try{
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					//获取数据内容
					String result=res.getResult();
					Object datainfo=res.getData();
					if(datainfo==null){
						CustomToast.showToast(getActivity(), "暂无收藏店铺", 1500);
					}else{
						//访问结果
						if (result.equals("1")) {
							//获取图片地址前缀
							JSONObject imgObject = new JSONObject((String)t);
							JSONArray array = imgObject.getJSONArray("imgprefix");
							String dpIp = array.getString(0);
							// Stores need two prefixes: index 0 becomes dpIp and index 1 becomes
							// cpIp. An array with fewer than two entries throws JSONException,
							// which is caught below, and the previous adapter stays in place.
							String cpIp = array.getString(1);
							CollectStoreBean bean = gson.fromJson((String) t, CollectStoreBean.class);
							if (bean.data != null) {
								storeData = bean.data;
								storeAdapter = new CollectStoreAdapter(getActivity(), storeData, dpIp, cpIp);
								// Registering the fragment lets the adapter report a row position
								// back through refreshDpAdapter.
								storeAdapter.setRefreshDpInterface(CollectContentFragment.this);
								mlvContent.setAdapter(storeAdapter);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(getActivity(), "网络出现状况，请检查网络", 1500);
			}
		});
	}

	//商品fragment接口
	@Override
	public void updateAdapter(int position) {
		// position must fall within goodsData. This method is only reachable after a goods fetch
		// has set both goodsData and goodsAdapter, because the callback is registered there.
		goodsData.remove(position);
		goodsAdapter.notifyDataSetChanged();
	}

	//店铺fragment接口
	@Override
	public void refreshDpAdapter(int position) {
		// Works like updateAdapter but on the store list. A position out of range throws
		// IndexOutOfBoundsException.
		storeData.remove(position);
		storeAdapter.notifyDataSetChanged();
	}
}
