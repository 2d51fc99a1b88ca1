/*
 * Binds the item rows of one order inside an all-orders list. Each row shows a picture, name,
 * price, spec and quantity from a GetObligChild, and two flags decide whether its tap area is
 * active. The constructor takes the child list, the parent list scData and the index of the parent
 * order in it; a host registers an AllUpdateGroupIf through setAllUpdateGroupIf. Tapping an
 * enabled row serialises the whole parent order to JSON with Gson and hands it to that callback
 * with the row position and both address prefixes. Rows are recycled through ViewHodler tags, so
 * getView resets every view it touches.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class AllOrderChildAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ObligBean.GetObligChild> childList;
	private String childIp;
	private FinalBitmap bt;
	private AllUpdateGroupIf allUpdateGroupIf;
	/**
	 * Index into scData of the order this child list belongs to; the click handler reads
	 * scData.get(temp), so it must be a valid index there.
	 */
	private int temp;
	private ArrayList<ObligBean> scData;
	private String groupIp;
	private String zfzt;
	private String ddzt;
	private String status;

	public AllOrderChildAdapter(Context context,ArrayList<ObligBean.GetObligChild> childList, String childIp, int position, ArrayList<ObligBean> scData, String groupIp, String zfzt, String ddzt, String status) {
		this.zfzt = zfzt;
		this.ddzt = ddzt;
		this.status = status;
		this.groupIp = groupIp;
		this.scData = scData;
		this.temp = position;
		this.childIp = childIp;
		this.context = context;
		this.childList = childList;
		bt = FinalBitmap.create(context);
	}

	/**
	 * Must be called before any row is tapped, because the click handler calls the callback
	 * directly.
	 */
	public void setAllUpdateGroupIf(AllUpdateGroupIf ug){
		this.allUpdateGroupIf = ug;
	}
	
	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHodler holder;
		
		// A row is inflated only when no recycled view is offered; its subviews are looked up once
		// and kept in the holder stored as the view's tag.
		if (null == convertView) {
			
			convertView = View.inflate(context, R.layout.item_allorder_child,
					null);
			
			holder = new ViewHodler();
			
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.img_allchild_pic);
			
			holder.tvSpName = (TextView) convertView
					.findViewById(R.id.tv_allchild_name);
			
			holder.tvSpPrice = (TextView) convertView
					.findViewById(R.id.tv_allchild_price);
			
			holder.tvSpClfy = (TextView) convertView
					.findViewById(R.id.tv_allchild_clfy);
			
			holder.tvSpNum = (TextView) convertView
					.findViewById(R.id.tv_allchild_num);
			
			holder.lLayDel = (LinearLayout) convertView.findViewById(R.id.lLay_allchild_detaile);
			
			holder.lLayCpsx = (LinearLayout) convertView.findViewById(R.id.lLay_allchild_cpsx);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();

		}
		
		// The detail area is enabled and the lLayCpsx area hidden only when p_isdj is not "1" and
		// p_issj is "1"; every other combination shows lLayCpsx and disables the tap. Both
		// branches set both views because a recycled row still carries the previous row's state,
		// and p_isdj must not be null since equals is called on it.
		if(!childList.get(position).p_isdj.equals("1") && childList.get(position).p_issj.equals("1")){
			
			holder.lLayCpsx.setVisibility(View.GONE);
			holder.lLayDel.setEnabled(true);
			
		}else{
			
			holder.lLayCpsx.setVisibility(View.VISIBLE);
			holder.lLayDel.setEnabled(false);
			
		}
		
		// The image address is childIp, then list_pic, then the literal "200", then pictype;
		// prefix "P", list_pic "abc" and pictype ".jpg" give "Pabc200.jpg".
		bt.display(holder.ivPic, childIp+childList.get(position).list_pic+"200"+childList.get(position).pictype);
		holder.tvSpName.setText(childList.get(position).list_cpname);
		holder.tvSpPrice.setText(childList.get(position).list_cpprice);
		holder.tvSpClfy.setText(childList.get(position).list_cpgg);
		holder.tvSpNum.setText("×"+childList.get(position).list_sum);
		
		// A new listener is attached on each bind so the captured position matches the row now
		// shown; Android delivers no clicks to a disabled view, so it fires only for rows enabled
		// above.
		holder.lLayDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Gson gson = new Gson();
				// The parent order is serialised, not the tapped child; position tells the
				// receiver which child inside it was tapped.
				ObligBean bean = scData.get(temp);
				String clearJson = gson.toJson(bean);
				allUpdateGroupIf.allUpdateGroupAdp(clearJson, status, position, groupIp,childIp);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Receives the parent order's JSON, the status given to the constructor, the tapped child
	 * position and the two address prefixes.
	 */
	public interface AllUpdateGroupIf{
		void allUpdateGroupAdp(String string, String status, int position, String groupIp, String childIp);
	}

	public static class ViewHodler {

		public ImageView ivPic;
		public TextView tvSpName;
		public TextView tvSpPrice;
		public TextView tvSpClfy;
		public TextView tvSpNum;
		public LinearLayout lLayDel;
		public LinearLayout lLayCpsx;
	}
}
