/*
 * Fetches the current user's two-level shop category tree from the server and shows it as a list
 * of groups, each row embedding its own list of child categories with tick marks. Selections
 * already saved under the cached key "dpflIdJson" are restored as ticks once the data arrives.
 * Tapping a group ticks or clears it together with all its children, and tapping a child ticks the
 * group exactly when at least one of its children is ticked. Both adapters change the shared
 * firstData list and redraw through groupAdapter. Save collects the ticked ids and names, caches
 * the id list and returns the joined ids and names to the caller with result code 700.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.GetMyStoreFClfy;
import com.app.waiternet.bean.MyStoreDpFlBean;
import com.app.waiternet.bean.MyStoreFClfyBean;
import com.app.waiternet.bean.SonData;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreFClfyActivity extends BaseActivity {

	private RelativeLayout relLayBack;
	/**
	 * Set to this activity in onCreate; nothing in this file reads it.
	 */
	public static MyStoreFClfyActivity intance=null;
	//加载Dialog
	private LoadingDialog dialog;
	private ListView lvGroup;
	/**
	 * Group entries from the last successful load; null until then, which save treats as "no
	 * categories".
	 */
	private List<GetMyStoreFClfy> firstData;
	private MyStoreFirstClfyAdapter groupAdapter;
	private TextView tvSave;
	/**
	 * Ids of ticked groups and children, read back from the cache when data loads and rebuilt from
	 * scratch on each save.
	 */
	private List<String> tempList;
	/**
	 * Built up by save; each stays null until a ticked item is appended, so with nothing ticked
	 * the returned extras are null.
	 */
	private String dpIds,dpNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_fclfy);
		intance=this;
		viewInit();
		dialog=new LoadingDialog(this);
		// The request is asynchronous, so the list stays empty until the success callback sets its
		// adapter.
		getDpCate();
	}

	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_dpfl_one_back);
		lvGroup=(ListView)findViewById(R.id.lv_dpfl_one_group);
		tvSave=(TextView)findViewById(R.id.tv_dpfl_one_save);
		
		tvSave.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
	}
	/**
	 * Posts the user id with fixed app parameters, then on success parses the groups, applies
	 * cached ticks and binds the group adapter.
	 */
	public void getDpCate(){
		AjaxParams params=new AjaxParams();
		params.put("userid",CacheUtils.getString(this, "user_id",""));
		Log.e("userid",CacheUtils.getString(this, "user_id",""));
		params.put("appid","2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop-service.example/index.php?m=Czdpfb&a=getdpcate", params, new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取店铺分类服务端返回结果",(String)t);
				dialog.dismiss();
				Gson gson=new Gson();
				try{
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					String result=res.getResult();
					// Only result "1" goes on to parse the full bean; any other value leaves the
					// list empty with no message.
					if(result.equals("1")){
						MyStoreFClfyBean bean=gson.fromJson((String)t, MyStoreFClfyBean.class);
						if(bean.data!=null){
							firstData=bean.data;
							String dpJson=CacheUtils.getString(MyStoreFClfyActivity.this, "dpflIdJson","");
							if(dpJson!=null&&!"".equals(dpJson)){
								MyStoreDpFlBean tBean=gson.fromJson(dpJson, MyStoreDpFlBean.class);
								if(tBean.tempList!=null){
									tempList=tBean.tempList;
								}
							}
							// A cached id ticks whichever group or child carries it, so a group
							// and its children are restored independently of each other.
							if(tempList!=null&&tempList.size()>0){
								for (int i = 0; i <firstData.size(); i++) {
									if(tempList.contains(firstData.get(i).dp_id)){
										firstData.get(i).setGroupCheck(true);
									}
									List<SonData> sonDatas=firstData.get(i).sondata;
									if(sonDatas!=null&&sonDatas.size()>0){
										for (int j = 0; j < sonDatas.size(); j++) {
											if(tempList.contains(sonDatas.get(j).dp_id)){
												sonDatas.get(j).setChildCheck(true);
											}
										}
									}
								}
							}
							groupAdapter=new MyStoreFirstClfyAdapter(MyStoreFClfyActivity.this,firstData);
							lvGroup.setAdapter(groupAdapter);
						}
					}
				}catch(Exception e){
					// Parse errors, including a missing result field, are only printed and leave
					// the list as it was.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(MyStoreFClfyActivity.this, "网络出现状况，请检查网络",1500);
			}
		});
	}
	/**
	 * Wraps the shared group list; getItemId is just the row position.
	 */
	public class MyStoreFirstClfyAdapter extends BaseAdapter{
		private List<GetMyStoreFClfy> firstData;
		private Context context;
		public MyStoreFirstClfyAdapter(Context context,List<GetMyStoreFClfy> firstData){
			this.firstData=firstData;
			this.context=context;
		}
		@Override
		public int getCount() {
			return firstData.size();
		}
		@Override
		public Object getItem(int position) {
			return firstData.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler holder;
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_mystore_clfy_group, null);
				holder=new ViewHodler();
				holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_item_ms_group_title);
				holder.lLayGroup=(LinearLayout)convertView.findViewById(R.id.lLay_item_ms_group);
				holder.mlvChild=(MyListView)convertView.findViewById(R.id.mlv_item_sp_child);
				holder.ivGroupTag=(ImageView)convertView.findViewById(R.id.iv_item_ms_group_tag);
				convertView.setTag(holder);
			}else{
				holder=(ViewHodler)convertView.getTag();
			}
			Log.e("position",position+"");
			if(firstData.get(position).groupCheck){
				holder.ivGroupTag.setVisibility(View.VISIBLE);
			}else{
				holder.ivGroupTag.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(firstData.get(position).dp_flname);
			//二级分类列表
			if(firstData.get(position).sondata!=null){
				ArrayList<SonData> childDatas=firstData.get(position).sondata;
				MyStoreClfyChildAdapter childAdapter=new MyStoreClfyChildAdapter(context,childDatas,position);
				holder.mlvChild.setAdapter(childAdapter);
			}else{
				// Clears the child list a recycled row may still show from another group.
				holder.mlvChild.setAdapter(null);
			}
			// The listener is rebound on each bind so that position always matches the row
			// currently shown.
			holder.lLayGroup.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!firstData.get(position).isGroupCheck()){
						firstData.get(position).setGroupCheck(true);
						List<SonData> tempData=firstData.get(position).sondata;
						if(tempData!=null&&tempData.size()>0){
							for (int i = 0; i < tempData.size(); i++) {
								tempData.get(i).setChildCheck(true);
							}
						}
					}else{
						firstData.get(position).setGroupCheck(false);
						List<SonData> tempData=firstData.get(position).sondata;
						if(tempData!=null&&tempData.size()>0){
							for (int i = 0; i < tempData.size(); i++) {
								tempData.get(i).setChildCheck(false);
							}
						}
					}
					// Redrawing the group list rebuilds each row's child adapter, which is how the
					// child ticks refresh too.
					groupAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	public static class ViewHodler{
		public TextView tvTitle;
		public LinearLayout lLayGroup;
		public MyListView mlvChild;
		public ImageView ivGroupTag;
	}
	class onclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.relLay_dpfl_one_back:
				finish();
				break;
			// Walks groups in list order and, inside each ticked group, its ticked children;
			// children of an unticked group are skipped.
			case R.id.tv_dpfl_one_save:
				tempList =new ArrayList<String>();
				if(firstData!=null){
					for (int i = 0; i < firstData.size(); i++) {
						if(firstData.get(i).isGroupCheck()){
							tempList.add(firstData.get(i).dp_id);
							String groupId=firstData.get(i).dp_id;
							String groupName=firstData.get(i).dp_flname;
							// Example: group "1" named A, with child "3" named C ticked, gives
							// dpIds "<i>1</i><i>3</i>" and dpNames "A-C".
							if(dpIds==null){
								dpIds="<i>"+groupId+"</i>";
							}else{
								dpIds=dpIds+"<i>"+groupId+"</i>";
							}
							if(dpNames==null){
								dpNames=groupName;
							}else{
								dpNames=dpNames+"-"+groupName;
							}
							List<SonData> sonDatas=firstData.get(i).sondata;
							if(sonDatas!=null&&sonDatas.size()>0){
								for (int j = 0; j < sonDatas.size(); j++) {
									if(sonDatas.get(j).isChildCheck()){
										tempList.add(sonDatas.get(j).dp_id);
										String childId=sonDatas.get(j).dp_id;
										String childName=sonDatas.get(j).dp_flname;
										if(dpIds==null){
											dpIds="<i>"+childId+"</i>";
										}else{
											dpIds=dpIds+"<i>"+childId+"</i>";
										}
										if(dpNames==null){
											dpNames=childName;
										}else{
											dpNames=dpNames+"-"+childName;
										}
									}
								}
							}
						}
					}
				}else
				{
					// No loaded data: only a toast is shown, and the screen stays open with
					// nothing cached or returned.
					CustomToast.showToast(MyStoreFClfyActivity.this, "该商家暂未填加分类", 1500);
					return;
				}
				if(tempList!=null&&tempList.size()>0){
					for (int i = 0; i < tempList.size(); i++) {
						Log.e("id", tempList.get(i));
					}
				}
				if(dpIds!=null){
					Log.e("dpIds",dpIds);
				}
				if(dpNames!=null){
					Log.e("dpNames", dpNames);
				}
				// The id list is cached so the next visit to this screen can restore the same
				// ticks.
				Gson gson=new Gson();
				MyStoreDpFlBean bean=new MyStoreDpFlBean();
				bean.setTempList(tempList);
				String dpFlJson=gson.toJson(bean);
				CacheUtils.putString(MyStoreFClfyActivity.this, "dpflIdJson", dpFlJson);

				Intent intent=new Intent();
				intent.putExtra("dpFlIds", dpIds);
				intent.putExtra("dpFlNames", dpNames);
				// Result code 700 is what the caller receives with the "dpFlIds" and "dpFlNames"
				// extras.
				setResult(700, intent);
				finish();
				break;
			}
		}
	}
	/**
	 * Shows one group's children; GroupPosition points back into firstData so a child tap can
	 * update its parent's tick.
	 */
	public class MyStoreClfyChildAdapter extends BaseAdapter{
		private ArrayList<SonData> childDatas;
		private Context context;
		private int GroupPosition;
		public MyStoreClfyChildAdapter(Context context,ArrayList<SonData> childDatas,int groupPosition){
			this.context=context;
			this.childDatas=childDatas;
			this.GroupPosition=groupPosition;
		}
		@Override
		public int getCount() {
			return childDatas.size();
		}
		@Override
		public Object getItem(int position) {
			return childDatas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ChildHodler holder;
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_mystore_clfy_child, null);
				holder=new ChildHodler();
				holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_item_ms_child_title);
				holder.lLayChild=(LinearLayout)convertView.findViewById(R.id.lLay_item_ms_child);
				holder.ivChildTag=(ImageView)convertView.findViewById(R.id.iv_item_ms_child_tag);
				convertView.setTag(holder);
			}else{
				holder=(ChildHodler)convertView.getTag();
			}
			if(childDatas.get(position).childCheck){
				holder.ivChildTag.setVisibility(View.VISIBLE);
			}else{
				holder.ivChildTag.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(childDatas.get(position).dp_flname);
			holder.lLayChild.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!childDatas.get(position).isChildCheck()){
						childDatas.get(position).setChildCheck(true);
					}else{
						childDatas.get(position).setChildCheck(false);
					}
					// After the toggle, the group is ticked if any child is still ticked, and
					// cleared only when none are; e.g. clearing the last ticked child of three
					// clears the group.
					for (int i = 0; i < childDatas.size(); i++) {
						if(childDatas.get(i).isChildCheck()){
							firstData.get(GroupPosition).setGroupCheck(true);
							groupAdapter.notifyDataSetChanged();
							return;
						}
					}
					firstData.get(GroupPosition).setGroupCheck(false);
					groupAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	public static class ChildHodler{
		public TextView tvTitle;
		public LinearLayout lLayChild;
		public ImageView ivChildTag;
	}
}
