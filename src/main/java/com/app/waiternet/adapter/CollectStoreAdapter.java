/*
 * Lists collected stores, each row showing name, picture, sales and product counts, and a nested
 * grid of recommended products. Each row also has a link to the store page and a button that
 * removes the store from the collection. On every bind, getView builds a fresh
 * CollectDpChildAdapter from the store's tjprod list, or clears the grid when that list is null.
 * Delete follows the goods list's flow: a lazily created LoadingDialog, a FinalHttp post in
 * collectStore, and on result "1" a RefreshDpInterface callback with the row position.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.CollectStoreBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollectStoreAdapter extends BaseAdapter{
	
	private Context context;
	private List<CollectStoreBean.GetCollectStore> storeData;
	private FinalBitmap bitmap;
	/**
	 * dpIp prefixes store pictures; cpIp is handed to each nested product grid for product
	 * pictures.
	 */
	private String dpIp,cpIp;
	private LoadingDialog dialog;
	/**
	 * Called with the removed row's position after a successful delete; setRefreshDpInterface has
	 * to run before that happens.
	 */
	private RefreshDpInterface refreshDpInterface;
	
	public interface RefreshDpInterface{
		void refreshDpAdapter(int position);
	}
	
	public void setRefreshDpInterface(RefreshDpInterface refreshDpInterface){
		this.refreshDpInterface=refreshDpInterface;
	}
	
	public CollectStoreAdapter(Context context,List<CollectStoreBean.GetCollectStore> data, String dpIp, String cpIp) {
		this.storeData=data;
		this.context=context;
		this.dpIp=dpIp;
		this.cpIp=cpIp;
		bitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return storeData.size();
	}

	@Override
	public Object getItem(int position) {
		return storeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// Inflates and caches the row's views only when no recycled view is supplied.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_collect_store, null);
			h=new ViewHodler();
			h.tvTitle=(TextView) convertView.findViewById(R.id.tv_item_collect_name);
			h.ivPic=(ImageView) convertView.findViewById(R.id.iv_item_collect_pic);
			h.tvXsnum=(TextView) convertView.findViewById(R.id.tv_item_collect_xsnum);
			h.tvCpnum=(TextView) convertView.findViewById(R.id.tv_item_collect_bbnum);
			h.tvDpjd=(TextView) convertView.findViewById(R.id.tv_item_collect_dpjd);
			h.mgvChild=(MyGridView) convertView.findViewById(R.id.mgv_item_collect_chidl);
			h.tvDelete=(TextView) convertView.findViewById(R.id.tv_item_cd_store_delete); 
			convertView.setTag(h);
		}else{
			h=(ViewHodler) convertView.getTag();
		}
		h.tvTitle.setText(storeData.get(position).dp_name);
		// Both counters get a fixed label before the number; a null value appears as the text
		// "null" through string concatenation.
		h.tvXsnum.setText("销量 "+storeData.get(position).xssum);
		h.tvCpnum.setText("宝贝数量 "+storeData.get(position).prodsum);
		bitmap.display(h.ivPic, dpIp+storeData.get(position).dp_photopic);
		// Tapping tvDpjd opens BIZStoreActivity for this store, passing dp_id under the key "sid".
		h.tvDpjd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String dp_id=storeData.get(position).dp_id;
				Intent intent=new Intent(context,BIZStoreActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sid", dp_id);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		// The else branch clears the grid with null because rows are recycled; without it a store
		// with no tjprod would keep showing the previous store's products.
		if (storeData.get(position).tjprod!=null) {
			List<CollectStoreBean.GetCollectStore.TJProduct> tjData=storeData.get(position).tjprod;
			// A new child adapter per bind also means a new FinalBitmap instance and a new
			// screen-width read each time a row scrolls in.
			CollectDpChildAdapter childAdapter=new CollectDpChildAdapter(context, tjData, cpIp);
			h.mgvChild.setAdapter(childAdapter);
		} else {
			h.mgvChild.setAdapter(null);
		}
		h.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String dpId=storeData.get(position).dp_id;
				if(dialog==null){
					dialog=new LoadingDialog(context);
				}
				dialog.show();
				collectStore(dpId,position);
			}
		});
		return convertView;
	}
	
	/**
	 * Posts option "2" with the store's dp_id and the cached user id (empty if none), the same
	 * option value the goods list sends for removal.
	 */
	public void collectStore(String dpId,final int position){
		
		AjaxParams params=new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("dp_id", dpId);
		params.put("option", "2");
		
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czmember&a=collectdp",params,new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("收藏商品返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					// Only result "1" notifies the owner; other results or parse errors leave the
					// list as it is.
					if(res.getResult().equals("1")){
						refreshDpInterface.refreshDpAdapter(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The null check lets this callback run even when collectStore was called directly
				// and no tap ever created the dialog.
				if (dialog!=null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request only closes the dialog; unlike the goods list, no toast is
				// shown.
				if (dialog!=null) {
					dialog.dismiss();
				}
			}
		});
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public ImageView ivPic;
		public TextView tvXsnum;
		public TextView tvCpnum;
		public TextView tvDpjd;
		public MyGridView mgvChild;
		public TextView tvDelete;
	}

}
