/*
 * Binds a list of GetChildOrder lines to rows that show name, specification, price, quantity and a
 * picture. Rows are recycled through a ChildHolder stored as the view tag, so findViewById runs
 * only when a row is first inflated. After that, getView refills the held views from the item at
 * that position and asks FinalBitmap to load the picture from an address built from childIp and
 * the item's picture fields.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreOdelBean.GetMyStoreOdel.GetChildOrder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyStoreOrderDelAdapter extends BaseAdapter {
	
	private Context context;
	private List<GetChildOrder> goodsData;
	private String childIp;
	private FinalBitmap bitmap;
	
	public MyStoreOrderDelAdapter(Context context ,List<GetChildOrder> goodsData ,String childIp){
		this.goodsData = goodsData;
		this.context = context;
		this.childIp = childIp;
		// One FinalBitmap is created per adapter and shared by every getView call that puts a
		// picture into a row.
		bitmap = FinalBitmap.create(context);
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
		ChildHolder cholder;
		if(convertView == null){
			cholder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_mystore_order_detaile, null);
			cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_itms_msodel_name);
			cholder.tvGg = (TextView) convertView.findViewById(R.id.tv_itms_msodel_spgg);
			cholder.tvPrice = (TextView) convertView.findViewById(R.id.tv_itms_msodel_price);
			cholder.tvNum = (TextView) convertView.findViewById(R.id.tv_itms_msodel_num);
			cholder.ivSp = (ImageView) convertView.findViewById(R.id.img_itms_msodel_pic);
			convertView.setTag(cholder);
		}else{
			cholder = (ChildHolder) convertView.getTag();
		}
		// A null entry skips all binding, so a reused row keeps whatever the views held before.
		GetChildOrder product =goodsData.get(position);
		if(product != null){
			cholder.tvSpName.setText(product.order_cpname);
			// A null specification clears the recycled view's previous text, so a reused
			// row never shows another product's specification.
			if(product.order_cpgg != null){
				cholder.tvGg.setText(product.order_cpgg);
			}else{
				cholder.tvGg.setText("");
			}
			cholder.tvPrice.setText(product.order_cpprice);
			// The quantity is prefixed with a multiplication sign, e.g. an order_sum of 3 shows as
			// ×3.
			cholder.tvNum.setText("×"+product.order_sum);
			// The picture address joins childIp, photopic, the literal 200 and pictype with no
			// separator, e.g. "B", "p" and "t" give "Bp200t".
			bitmap.display(cholder.ivSp, childIp+product.photopic+"200"+product.pictype);
		}
		return convertView;
	}
	
	private class ChildHolder{
		public TextView tvSpName; //商品名称
		public TextView tvGg;     //商品规格
		public TextView tvPrice;  //商品单价
		public TextView tvNum;    //商品数量
		public ImageView ivSp;    //商品图片
	}
}
