/*
 * Loads the current user's collected goods from the server once, when the view is created, and
 * shows them in a MyListView. The user id comes from CacheUtils and the request goes out through
 * FinalHttp. The success callback parses the same JSON text three ways: as HttpResult for the
 * status and data fields, as CollectGoodsBean for the item list, and as a raw JSONObject for the
 * image prefix that CollectGoodsAdapter needs.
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
import com.app.waiternet.bean.CollectGoodsBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏宝贝
 */
public class CollectBabyFragment extends Fragment{
	private MyListView mlvContent;
	private CollectGoodsAdapter goodsAdapter;
	private List<CollectGoodsBean.GetCollectGoods> goodsData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect_baby, container,false);
		this.viewInit(view);
		// This call must come after viewInit, because the asynchronous callback sets the adapter
		// on mlvContent.
		this.getCollectBaby();
		return view;
	}
	public void viewInit(View view){
		mlvContent = (MyListView) view.findViewById(R.id.mlv_collect_content);
	}
	//服务端获取数据
	public void getCollectBaby(){
		AjaxParams params=new AjaxParams();
		// If no user id is cached, an empty id is used and the request is still sent.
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
					// A missing data field shows the empty toast whatever the result value is.
					// When data is present, only a result of "1" fills the list, and any other
					// value leaves it unchanged.
					if(datainfo==null){
						CustomToast.showToast(getActivity(), "暂无收藏商品", 1500);
					}else{
						//访问结果
						if(result.equals("1")){
							//获取结果数据
							CollectGoodsBean bean = gson.fromJson((String)t, CollectGoodsBean.class);
							//获取图片地址前缀
							JSONObject imgObject= new JSONObject((String)t);
							// The first element of imgprefix is the image prefix. A missing or
							// empty array throws JSONException, which the catch below swallows, so
							// no adapter is set.
							JSONArray array = imgObject.getJSONArray("imgprefix");
							String image_Ip=array.getString(0);
							if(bean.data!=null){
								goodsData=bean.data;
								goodsAdapter = new CollectGoodsAdapter(getActivity(),goodsData,image_Ip);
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
}
