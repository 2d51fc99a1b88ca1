/*
 * Group rows show a store name and a picture loaded from dpIp plus dp_pic. Child rows show a
 * product line with its picture loaded from spIp plus the line's picture fields, and both go
 * through one FinalBitmap made in the constructor. Both kinds of row keep their views in a holder
 * stored as the view tag, so recycled rows skip the findViewById lookups. Each getChildrenCount,
 * getChild and getChildView call looks up childers again by the group's key, so groups and
 * childers must stay in step while the list is on screen.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.MyStoreOrderChild;
import com.app.waiternet.bean.MyStoreOrderGroup;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Expandable list where each group is a store order and its children are the order lines held in
 * childers under that order's list_dplistnumber.
 */
public class MyStoreOrderGroupAdapter extends BaseExpandableListAdapter{
	
	private List<MyStoreOrderGroup> groups;
	private Map<String, List<MyStoreOrderChild>> childers;
	private Context context;
	private String dpIp;
	private String spIp;
	private FinalBitmap bitmap;
	private int tabIndex;
	
	public MyStoreOrderGroupAdapter(Context context ,List<MyStoreOrderGroup> groups,
			Map<String, List<MyStoreOrderChild>> childers,String dpIp,String spIp,int tabIndex){
		this.context = context;
		this.groups = groups;
		this.childers = childers;
		this.dpIp = dpIp;
		this.spIp = spIp;
		this.tabIndex = tabIndex;
		bitmap = FinalBitmap.create(context);
	}
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Every group's list_dplistnumber must have a list in childers; a missing key makes get return null and
	 * this throws NullPointerException.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		String groupId = groups.get(groupPosition).list_dplistnumber;
		return childers.get(groupId).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list is fetched from the map again on each call, and childPosition must stay below
		// the size that getChildrenCount reported for the same group.
		List<MyStoreOrderChild> childs = childers.get(groups.get(groupPosition).list_dplistnumber);
		return childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, so ids cannot tell rows apart; hasStableIds
		// returning false tells the list view not to rely on them.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gholder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_mystore_order_group, null);
			gholder = new GroupHolder();
			gholder.tvDpName = (TextView) convertView.findViewById(R.id.txt_itms_group_name);
			gholder.ivDp = (ImageView) convertView.findViewById(R.id.img_itms_itms_group_pic);
			convertView.setTag(gholder);
		}else{
			gholder = (GroupHolder) convertView.getTag();
		}
		// A null entry in groups skips binding, so a recycled group row keeps its earlier name and
		// picture.
		MyStoreOrderGroup group = (MyStoreOrderGroup) getGroup(groupPosition);
		if(group != null){
			gholder.tvDpName.setText(group.dp_name);
			// The store picture address is dpIp followed directly by dp_pic, with no literal 200
			// or pictype part, unlike the product pictures.
			bitmap.display(gholder.ivDp, dpIp+group.dp_pic);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are reported as not selectable, so the rows only display order lines.
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder cholder;
		if(convertView == null){
			cholder = new ChildHolder();
			convertView = View.inflate(context, R.layout.item_mystore_order_child, null);
			cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_itms_ddgl_name);
			cholder.tvGg = (TextView) convertView.findViewById(R.id.tv_itms_ddgl_spgg);
			cholder.tvPrice = (TextView) convertView.findViewById(R.id.tv_itms_ddgl_price);
			cholder.tvNum = (TextView) convertView.findViewById(R.id.tv_itms_ddgl_num);
			cholder.ivSp = (ImageView) convertView.findViewById(R.id.img_itms_ddgl_pic);
			convertView.setTag(cholder);
		}else{
			cholder = (ChildHolder) convertView.getTag();
		}
		// getChild resolves the line through childers under the group's list_dplistnumber, so this
		// row needs that key present too.
		MyStoreOrderChild product = (MyStoreOrderChild) getChild(groupPosition, childPosition);
		if(product != null){
			cholder.tvSpName.setText(product.list_cpname);
			// A null list_cpgg clears the specification text.
			if(product.list_cpgg != null){
				cholder.tvGg.setText(product.list_cpgg);
			}else{
				cholder.tvGg.setText("");
			}
			cholder.tvPrice.setText(product.list_cpprice);
			// An order line whose list_sum is 2 shows as ×2.
			cholder.tvNum.setText("×"+product.list_sum);
			// The product picture address joins spIp, list_pic, the literal 200 and pictype with
			// no separator, e.g. "S", "q" and "t" give "Sq200t".
			bitmap.display(cholder.ivSp, spIp+product.list_pic+"200"+product.pictype);
		}
		
		return convertView;
	}
	
	private class GroupHolder{
		public TextView tvDpName;
		public ImageView ivDp;
	}
	
	private class ChildHolder{
		public TextView tvSpName; //商品名称
		public TextView tvGg;     //商品规格
		public TextView tvPrice;  //商品单价
		public TextView tvNum;    //商品数量
		public ImageView ivSp;    //商品图片
	}
}
