/*
 * Lists the user's collected goods with title, price, image and a sold-count line. Each row can
 * open the goods detail screen or remove the item from the collection. Tapping delete shows a
 * shared LoadingDialog and calls cancleCollect, which posts the request with FinalHttp. On a
 * result of "1" the RefreshAdapter callback receives the row position. setRefreshAdapter therefore
 * has to be called before a delete can succeed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.GoodsDetaileActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.CollectGoodsBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CollectGoodsAdapter extends BaseAdapter{

	private Context context;
	private List<CollectGoodsBean.GetCollectGoods> goodsData;
	private String ip;
	private FinalBitmap bitmap;
	/**
	 * Created on the first delete tap and reused after that; both network callbacks dismiss this
	 * same instance.
	 */
	private LoadingDialog dialog;
	private RefreshAdapter refreshAdapter;
	
	/**
	 * Receives the position of an item the server confirmed as removed; this adapter never edits
	 * goodsData itself, so the list changes only if the implementer does it.
	 */
	public interface RefreshAdapter{
		void updateAdapter(int position);
	}
	
	public void setRefreshAdapter(RefreshAdapter refreshAdapter){
		this.refreshAdapter=refreshAdapter;
	}
	
	public CollectGoodsAdapter(Context context, List<CollectGoodsBean.GetCollectGoods> goods, String ip) {
		this.context=context;
		this.ip=ip;
		this.goodsData=goods;
		bitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return goodsData.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler h;
		// Views are looked up once per inflated row and cached in the tag for recycled rows.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_collect_goods, null);
			h=new ViewHodler();
			h.tvTitle=(TextView) convertView.findViewById(R.id.tv_item_cd_goods_title);
			h.ivPic=(ImageView) convertView.findViewById(R.id.iv_item_cd_goods_pic);
			h.tvPrice=(TextView) convertView.findViewById(R.id.tv_item_cd_goods_price);
			h.tvDelete=(TextView) convertView.findViewById(R.id.tv_item_cd_goods_delete);
			h.lLayDel=(LinearLayout) convertView.findViewById(R.id.lLay_item_cd_goods_del);
			h.tvDate=(TextView) convertView.findViewById(R.id.tv_item_cd_goods_date);
			convertView.setTag(h);
		}else{
			h=(ViewHodler) convertView.getTag();
		}
		h.tvTitle.setText(goodsData.get(position).p_title);
		h.tvPrice.setText(goodsData.get(position).p_bbjg);
		bitmap.display(h.ivPic,ip+goodsData.get(position).p_photopic+"200"+goodsData.get(position).pictype);
		// The sold count p_xl is shown followed by a fixed text suffix.
		h.tvDate.setText(goodsData.get(position).p_xl+"人已购买");
		h.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lazy creation means the dialog exists before cancleCollect's callbacks try to
				// dismiss it.
				if(dialog==null){
					dialog=new LoadingDialog(context);
				}
				dialog.show();
				String spId=goodsData.get(position).p_id;
				// Passes along the position captured at bind time so the success callback can
				// report which row to drop.
				cancleCollect(spId,position);
			}
		});
		h.ivPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String goodsId=goodsData.get(position).p_id;
				Intent intent=new Intent(context,GoodsDetaileActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("goods_id", goodsId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Sends option "2" with the cached user id (empty string if none is stored) and the product
	 * id; the result is handled in the AjaxCallBack methods.
	 */
	public void cancleCollect(String spId,final int position){
		
		AjaxParams params=new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("p_id", spId);
		params.put("option", "2");
		params.put("appid","YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		
		FinalHttp fh=new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czmember&a=collectprod", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("取消收藏返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					// Only a parsed result equal to "1" triggers the refresh; any other value, or
					// an exception caught below, leaves the list unchanged.
					if(res.getResult().equals("1")){
						refreshAdapter.updateAdapter(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try/catch so the dialog closes whether or not parsing
				// succeeded.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request only closes the dialog and shows a toast for 1500 ms; nothing
				// is refreshed.
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
		
	}

	public static class ViewHodler {
		public TextView tvTitle;
		public ImageView ivPic;
		public TextView tvPrice;
		public TextView tvDate;
		public TextView tvDelete;
		public LinearLayout lLayDel;
	}

}
