/*
 * Loads the current user's collected stores once, when the view is created, and shows them in a
 * plain ListView through CollectStoreAdapter. The response is parsed as HttpResult for the status,
 * as CollectStoreBean for the rows, and as a JSONObject for the two image prefixes the adapter
 * takes. No refresh callback is registered, so rows are never removed from here.
 */
package com.app.waiternet.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.waiternet.R;
import com.app.waiternet.adapter.CollectStoreAdapter;
import com.app.waiternet.bean.CollectStoreBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏店铺页面
 */
public class CollectStoreFragment extends Fragment{
	private ListView mlvStore;
	private CollectStoreAdapter storeAdapter;
	private List<CollectStoreBean.GetCollectStore> storeData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect_store, container,false);
		this.viewInit(view);
		// Called after viewInit so that mlvStore is set before the response arrives.
		this.getCollectStore();
		return view;
	}

	public void viewInit(View view){
		mlvStore = (ListView) view.findViewById(R.id.mlv_item_store_content);
	}

	//服务端获取数据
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
					// An absent data field shows the empty toast. Otherwise the list fills only
					// when result is "1".
					if(datainfo==null){
						CustomToast.showToast(getActivity(), "暂无收藏店铺", 1500);
					}else{
						//访问结果
						if (result.equals("1")) {
							//获取图片地址前缀
							JSONObject imgObject = new JSONObject((String)t);
							JSONArray array = imgObject.getJSONArray("imgprefix");
							// Elements 0 and 1 of imgprefix become dpIp and cpIp. Fewer than two
							// entries throw JSONException, which the catch below handles.
							String dpIp = array.getString(0);
							String cpIp = array.getString(1);
							CollectStoreBean bean = gson.fromJson((String) t, CollectStoreBean.class);
							if (bean.data != null) {
								storeData = bean.data;
								storeAdapter = new CollectStoreAdapter(getActivity(), storeData, dpIp, cpIp);
								mlvStore.setAdapter(storeAdapter);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base handler runs, so a failed request leaves the list empty and shows
				// no message.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
