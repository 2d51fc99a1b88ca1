/*
 * Binds one buyer-order row per ObligBean, which is a store entry with its child items, and picks
 * the action buttons and hint text from the row's status strings and the titleSy tab code. getView
 * fills a ViewHodler, builds a nested UserOrderChildAdapter for the child items, and connects each
 * button either to an UpdateODLActInterface callback on the host or to an HTTP post through
 * FinalHttp (remind, ycshMethod, updateOrderStatus, orderDel). These posts share one LoadingDialog
 * field. A click handler creates it if needed and shows it before posting, and every success or
 * failure callback dismisses it. Taps on child items reach the host through notifyGroupResTZ,
 * which forwards to NotifyActResTZInterface, so both listener setters must be called before rows
 * can be clicked.
 */
package com.app.waiternet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.waiternet.BIZStoreActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.QueryWLActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.ObligBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.DateUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserOrderGroupAdapter extends BaseAdapter implements UserOrderChildAdapter.NotifyGroupResTZInterface{
	private Context context;
	/**
	 * Stored by reference from the constructor, not copied. getView reads each row from it by
	 * position on every bind, and the ckDp handler writes the checkbox flag back into it, so the
	 * host's list sees selection changes directly.
	 */
	private ArrayList<ObligBean> scData;
	/**
	 * Prefix joined by plain string concatenation to dp.dp_pic to build the store image address,
	 * so it must carry any separator itself. It is also passed unchanged to child adapters and to
	 * doResultIntent.
	 */
	private String groupIp;
	/**
	 * Passed to each child adapter and to pjResultIntent; this adapter never reads it otherwise.
	 */
	private String childIp;
	/**
	 * Only the titleSy "0" branch of getView assigns it, just before the same row's child adapter
	 * is created and receives it. Tabs "1" to "4" leave it unchanged.
	 */
	private String status;
	/**
	 * One image loader per adapter, shared by every row.
	 */
	private FinalBitmap bt;
	/**
	 * Created on first use by any action handler and reused afterwards. Each HTTP callback
	 * dereferences it to dismiss it, so a post must only start after a handler has shown it.
	 */
	private LoadingDialog dialog;
	/**
	 * Tab code that picks the getView branch. "0" derives the buttons from the status strings,
	 * while "1" to "4" each force a fixed button set.
	 */
	private String titleSy;
	/**
	 * Day count chosen in the showYcshDay dialog and sent as the "day" parameter. It is kept as a
	 * String because AjaxParams takes it directly.
	 */
	private String dayNum = "1";

	public UserOrderGroupAdapter(Context context,ArrayList<ObligBean>scData,String groupIp,String childIp,String titleSy){
		this.context = context;
		this.scData = scData;
		this.groupIp = groupIp;
		this.childIp = childIp;
		this.titleSy = titleSy;
		bt = FinalBitmap.create(context);
	}
	
	/**
	 * 定义操作子条目单选或者点击事件接口
	 */
	public interface UpdateODLActInterface{
		public void updateQrsh(int position,String titleSy);
		public void updateCancleOrder(int position);
		public void relatePayMoney(String numberOrder,List<String>relateData);
		public void payMoney(String dpListOrderNum,List<String>relateData);
		public void pjResultIntent(int position,String childIp);
		public void dfkCalculate(int position,boolean checkbox);
		public void updateYcsh(String list_dpnumber,int position);
	}
	
	private UpdateODLActInterface updateODLActInterface;
	
	/**
	 * Must be called before any row is clicked or any post returns, because every handler and
	 * success callback calls through this field directly.
	 */
	public void setUpdateODLActInterface(UpdateODLActInterface updateODLActInterface){
		this.updateODLActInterface = updateODLActInterface;
	}
	
	/**
	 * 设置点击子条目事件回调接口,详情页面
	 */
	public interface NotifyActResTZInterface{
		public void doResultIntent(String clearJson,String status,String titleSy,int position,String groupIp,String childIp);
	}
	
	private NotifyActResTZInterface notifyActResTZInterface;
	
	public void setNotifyActResTZInterface(NotifyActResTZInterface notifyActResTZInterface){
		this.notifyActResTZInterface = notifyActResTZInterface;
	}
	
	@Override
	public int getCount() {
		// scData must be non-null; an empty list simply shows no rows.
		return scData.size();
	}

	@Override
	public Object getItem(int position) {
		return scData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the host reorders or removes
		// rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		// A recycled row arrives with its ViewHodler in the tag, so the view lookups run only once
		// per inflated row.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_user_order_group, null);
			holder = new ViewHodler();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.img_user_order_pic);
			holder.tvStore = (TextView) convertView.findViewById(R.id.txt_user_order_name);
			holder.mvChild = (MyListView) convertView.findViewById(R.id.lv_user_order_splist);
			holder.tvTalNum = (TextView) convertView.findViewById(R.id.tv_user_order_totalnum);
			holder.tvTalPrice = (TextView) convertView.findViewById(R.id.tv_user_order_totalprice);
			holder.tvSeller = (TextView) convertView.findViewById(R.id.tv_user_order_seller);
			holder.tvYcsh = (TextView) convertView.findViewById(R.id.tv_user_order_ycsh);
			holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_user_order_cancle);
			holder.tvPay = (TextView) convertView.findViewById(R.id.tv_user_order_pay);
			holder.tvHint = (TextView) convertView.findViewById(R.id.tv_user_order_hint);
			holder.lLayOblig = (LinearLayout) convertView.findViewById(R.id.lLay_user_order_oblig);
			holder.lLayCkxq = (LinearLayout) convertView.findViewById(R.id.lLay_user_order_ckxq);
			holder.lLayDdsx = (LinearLayout) convertView.findViewById(R.id.lLay_user_order_ddsx);
			holder.tvQrsh = (TextView) convertView.findViewById(R.id.tv_user_order_qrsh);
			holder.tvDpj = (TextView) convertView.findViewById(R.id.tv_user_order_dpj);
			holder.tvTxfh = (TextView) convertView.findViewById(R.id.tv_user_order_txfh);
			holder.tvCkwl = (TextView) convertView.findViewById(R.id.tv_user_order_ckwl);
			holder.ckDp = (CheckBox) convertView.findViewById(R.id.ck_user_order_group);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		bt.display(holder.ivPic, groupIp+scData.get(position).dp.dp_pic);
		holder.tvStore.setText(scData.get(position).dp.dp_name);
		//判断商户是否被选中
		if(scData.get(position).dp.isCheckbox()){
			holder.ckDp.setChecked(true);
		}else{
			holder.ckDp.setChecked(false);
		}
		//判断商户，如果1，灰色
		String list_djzt = scData.get(position).dp.list_djzt;
		// When list_djzt is "1" the row shows the lLayDdsx layer and disables every action view.
		// Otherwise all are re-enabled, which is needed because a recycled view may still be
		// disabled from another row. list_djzt must not be null, since equals is called on it.
		if(list_djzt.equals("1")){
			holder.lLayDdsx.setVisibility(View.VISIBLE);
			holder.mvChild.setEnabled(false);
			holder.tvDpj.setEnabled(false);
			holder.tvTxfh.setEnabled(false);
			holder.tvSeller.setEnabled(false);
			holder.tvCancle.setEnabled(false);
			holder.tvQrsh.setEnabled(false);
			holder.lLayCkxq.setEnabled(false);
			holder.ckDp.setEnabled(false);
			holder.tvPay.setEnabled(false);
			holder.tvCkwl.setEnabled(false);
		}else{
			holder.lLayDdsx.setVisibility(View.GONE);
			holder.mvChild.setEnabled(true);
			holder.tvDpj.setEnabled(true);
			holder.tvTxfh.setEnabled(true);
			holder.tvSeller.setEnabled(true);
			holder.tvCancle.setEnabled(true);
			holder.tvQrsh.setEnabled(true);
			holder.lLayCkxq.setEnabled(true);
			holder.ckDp.setEnabled(true);
			holder.tvPay.setEnabled(true);
			holder.tvCkwl.setEnabled(true);
		}
		//子订单支付状态
		String  list_zfzt = scData.get(position).dp.list_zfzt;
		//子订单订单状态
		String  list_ddzt = scData.get(position).dp.list_ddzt;
		//子订单退款状态
		String  list_tkzt = scData.get(position).dp.list_tkzt;
		//评论状态
		String list_plzt = scData.get(position).dp.list_plzt;
		// Hidden before the tab branches so only the pending-receipt cases below can reveal it;
		// otherwise a recycled view would keep it visible.
		holder.tvYcsh.setVisibility(View.GONE);
		// The checks run in this order: zfzt "0" splits on ddzt; otherwise plzt "1" wins, then
		// tkzt "2" to "5", then ddzt "2", "3" and "0". Every hint is replaced by the djzt "1" text
		// when that flag is set.
		if(titleSy.equals("0")){
			if(list_zfzt.equals("0")){//未支付
				if(list_ddzt.equals("0")){//未付款
					status = "0";
					//显示取消订单，支付
					holder.ckDp.setVisibility(View.GONE);
					holder.tvTxfh.setVisibility(View.GONE);
					holder.tvQrsh.setVisibility(View.GONE);
					holder.tvCkwl.setVisibility(View.GONE);
					holder.tvDpj.setVisibility(View.GONE);
					holder.tvCancle.setVisibility(View.VISIBLE);
					holder.tvPay.setVisibility(View.VISIBLE);
					if(list_djzt.equals("1")){
						holder.tvHint.setText("订单失效");
					}else{
						// ispay "1" keeps the pay button. Any other value hides pay, shows the
						// expired hint and disables the checkbox.
						if(scData.get(position).dp.ispay.equals("1")){
							holder.tvHint.setText("等待买家付款");
						}else{
							holder.tvHint.setText("该订单已失效");
							holder.ckDp.setEnabled(false);
							holder.tvPay.setVisibility(View.GONE);
						}
					}
				}else{
					//已取消状态
					status = "1";
					if(list_djzt.equals("1")){
						holder.tvHint.setText("订单失效");
					}else{
						holder.tvHint.setText("已关闭");
					}
					holder.ckDp.setVisibility(View.GONE);
					holder.tvCkwl.setVisibility(View.GONE);
					holder.tvTxfh.setVisibility(View.GONE);
					holder.tvQrsh.setVisibility(View.GONE);
					holder.tvDpj.setVisibility(View.GONE);
					holder.tvCancle.setVisibility(View.GONE);
					holder.tvPay.setVisibility(View.GONE);
				}
			}else{
				if(list_plzt.equals("1")){
					//已评论状态
					status = "3";
					if(list_djzt.equals("1")){
						holder.tvHint.setText("订单失效");
					}else{
						holder.tvHint.setText("已完成");
					}
					holder.ckDp.setVisibility(View.GONE);
					holder.tvCkwl.setVisibility(View.GONE);
					holder.tvTxfh.setVisibility(View.GONE);
					holder.tvQrsh.setVisibility(View.GONE);
					holder.tvDpj.setVisibility(View.GONE);
					holder.tvCancle.setVisibility(View.GONE);
					holder.tvPay.setVisibility(View.GONE);
				}else{
					//退款
					if(list_tkzt.equals("2")){
						status = "2";
						if(list_djzt.equals("1")){
							holder.tvHint.setText("订单失效");
						}else{
							holder.tvHint.setText("退款驳回");
						}
						holder.ckDp.setVisibility(View.GONE);
						holder.tvCkwl.setVisibility(View.GONE);
						holder.tvTxfh.setVisibility(View.GONE);
						holder.tvQrsh.setVisibility(View.GONE);
						holder.tvDpj.setVisibility(View.GONE);
						holder.tvCancle.setVisibility(View.GONE);
						holder.tvPay.setVisibility(View.GONE);
					}else if(list_tkzt.equals("3")){	
						status = "2";
						if(list_djzt.equals("1")){
							holder.tvHint.setText("订单失效");
						}else{
							holder.tvHint.setText("退款通过");
						}
						holder.tvCkwl.setVisibility(View.GONE);
						holder.ckDp.setVisibility(View.GONE);
						holder.tvTxfh.setVisibility(View.GONE);
						holder.tvQrsh.setVisibility(View.GONE);
						holder.tvDpj.setVisibility(View.GONE);
						holder.tvCancle.setVisibility(View.GONE);
						holder.tvPay.setVisibility(View.GONE);
					}else if(list_tkzt.equals("4")){
						status = "2";
						if(list_djzt.equals("1")){
							holder.tvHint.setText("订单失效");
						}else{
							holder.tvHint.setText("退款完成");
						}
						holder.tvCkwl.setVisibility(View.GONE);
						holder.ckDp.setVisibility(View.GONE);
						holder.tvTxfh.setVisibility(View.GONE);
						holder.tvQrsh.setVisibility(View.GONE);
						holder.tvDpj.setVisibility(View.GONE);
						holder.tvCancle.setVisibility(View.GONE);
						holder.tvPay.setVisibility(View.GONE);
					}else if(list_tkzt.equals("5")){
						status = "2";
						if(list_djzt.equals("1")){
							holder.tvHint.setText("订单失效");
						}else{
							holder.tvHint.setText("申诉");
						}
						holder.ckDp.setVisibility(View.GONE);
						holder.tvCkwl.setVisibility(View.GONE);
						holder.tvTxfh.setVisibility(View.GONE);
						holder.tvQrsh.setVisibility(View.GONE);
						holder.tvDpj.setVisibility(View.GONE);
						holder.tvCancle.setVisibility(View.GONE);
						holder.tvPay.setVisibility(View.GONE);
					}else{
						//判断待收货，待评价，待发货
						if(list_ddzt.equals("2")){
							//待收货
							status = "4";
							if(list_djzt.equals("1")){
								holder.tvHint.setText("订单失效");
							}else{
								holder.tvHint.setText("等待收货");
							}
							holder.ckDp.setVisibility(View.GONE);
							holder.tvCkwl.setVisibility(View.VISIBLE);
							holder.tvTxfh.setVisibility(View.GONE);
							holder.tvQrsh.setVisibility(View.VISIBLE);
							holder.tvDpj.setVisibility(View.GONE);
							holder.tvCancle.setVisibility(View.GONE);
							holder.tvPay.setVisibility(View.GONE);
							// A flag of "0" shows tvYcsh only when DateUtils.getDayNum, given
							// list_date and the current seconds timestamp, returns at least 7. For
							// example, 8 shows it and 6 hides it. Any other flag hides it.
							String list_isReciveDelayed = scData.get(position).dp.list_isReciveDelayed;
							if(list_isReciveDelayed.equals("0")){
								String list_date = scData.get(position).dp.list_date;
								int date = DateUtils.getDayNum(list_date,getTime());
								Log.e("date延长收货...-", date+"");
								if(date>=7){
									//可以进行延长收货操作
									holder.tvYcsh.setVisibility(View.VISIBLE);
								}else{
									//不可以进行延长收货操作
									holder.tvYcsh.setVisibility(View.GONE);
								}
							}else{
								//不可以进行延长收货操作
								holder.tvYcsh.setVisibility(View.GONE);
							}
						}else if(list_ddzt.equals("3")){
							//待评论
							status = "5";
							if(list_djzt.equals("1")){
								holder.tvHint.setText("订单失效");
							}else{
								holder.tvHint.setText("待评价");
							}
							holder.ckDp.setVisibility(View.GONE);
							holder.tvCkwl.setVisibility(View.GONE);
							holder.tvTxfh.setVisibility(View.GONE);
							holder.tvQrsh.setVisibility(View.GONE);
							holder.tvDpj.setVisibility(View.VISIBLE);
							holder.tvCancle.setVisibility(View.GONE);
							holder.tvPay.setVisibility(View.GONE);
						}else if(list_ddzt.equals("0")){
							//待发货
							status = "6";
							if(list_djzt.equals("1")){
								holder.tvHint.setText("订单失效");
							}else{
								holder.tvHint.setText("等待卖家发货");
							}
							holder.ckDp.setVisibility(View.GONE);
							holder.tvCkwl.setVisibility(View.GONE);
							holder.tvTxfh.setVisibility(View.VISIBLE);
							holder.tvQrsh.setVisibility(View.GONE);
							holder.tvDpj.setVisibility(View.GONE);
							holder.tvCancle.setVisibility(View.GONE);
							holder.tvPay.setVisibility(View.GONE);
						}
					}	
				}		
			}
		}
		//判断待付款
		if(this.titleSy.equals("1")){
			// Only this tab shows ckDp, so selecting several stores for payment is possible only
			// here.
			holder.tvPay.setVisibility(View.VISIBLE);
			holder.tvCancle.setVisibility(View.VISIBLE);
			holder.ckDp.setVisibility(View.VISIBLE);
			holder.tvTxfh.setVisibility(View.GONE);
			holder.tvDpj.setVisibility(View.GONE);
			holder.tvQrsh.setVisibility(View.GONE);
			holder.tvCkwl.setVisibility(View.GONE);
			if(list_djzt.equals("1")){
				holder.tvHint.setText("订单失效");
			}else{
				if(scData.get(position).dp.ispay.equals("1")){
					holder.tvHint.setText("等待买家付款");
				}else{
					holder.tvHint.setText("该订单已失效");
					holder.ckDp.setEnabled(false);
					holder.tvPay.setVisibility(View.GONE);
				}
			}
		}
		//判断待发货
		if(this.titleSy.equals("2")){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancle.setVisibility(View.GONE);
			holder.ckDp.setVisibility(View.GONE);
			holder.tvTxfh.setVisibility(View.VISIBLE);
			holder.tvDpj.setVisibility(View.GONE);
			holder.tvQrsh.setVisibility(View.GONE);
			holder.tvCkwl.setVisibility(View.GONE);
			if(list_djzt.equals("1")){
				holder.tvHint.setText("订单失效");
			}else{
				holder.tvHint.setText("等待卖家发货");
			}
		}
		//判断待收货
		if(this.titleSy.equals("3")){
			holder.tvPay.setVisibility(View.GONE);
			holder.ckDp.setVisibility(View.GONE);
			holder.tvCancle.setVisibility(View.GONE);
			holder.tvTxfh.setVisibility(View.GONE);
			holder.tvDpj.setVisibility(View.GONE);
			holder.tvQrsh.setVisibility(View.VISIBLE);
			holder.tvCkwl.setVisibility(View.VISIBLE);
			if(list_djzt.equals("1")){
				holder.tvHint.setText("订单失效");
			}else{
				holder.tvHint.setText("等待收货");
			}
			String list_isReciveDelayed = scData.get(position).dp.list_isReciveDelayed;
			if(list_isReciveDelayed.equals("0")){
				String list_date = scData.get(position).dp.list_date;
				int date = DateUtils.getDayNum(list_date,getTime());
				if(date>=7){
					//可以进行延长收货操作
					holder.tvYcsh.setVisibility(View.VISIBLE);
				}else{
					//不可以进行延长收货操作
					holder.tvYcsh.setVisibility(View.GONE);
				}
			}else{
				//不可以进行延长收货操作
				holder.tvYcsh.setVisibility(View.GONE);
			}
		}
		//判断待评价
		if(this.titleSy.equals("4")){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancle.setVisibility(View.GONE);
			holder.ckDp.setVisibility(View.GONE);
			holder.tvTxfh.setVisibility(View.GONE);
			holder.tvDpj.setVisibility(View.VISIBLE);
			holder.tvQrsh.setVisibility(View.GONE);
			holder.tvCkwl.setVisibility(View.GONE);
			if(list_djzt.equals("1")){
				holder.tvHint.setText("订单失效");
			}else{
				holder.tvHint.setText("等待评价");
			}
		}
		//去评价
		holder.tvDpj.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				updateODLActInterface.pjResultIntent(position,childIp);
			}
		});
		//加载子布局
		if(scData!=null&&scData.size()>0){
			ArrayList<ObligBean.GetObligChild> childList = scData.get(position).allsp;		
			UserOrderChildAdapter childAdapter = new UserOrderChildAdapter(context,childList,childIp, position,scData,groupIp,list_zfzt,list_ddzt,status,titleSy,list_djzt);
			childAdapter.setNotifyGroupResTZInterface(this);
			holder.mvChild.setAdapter(childAdapter);
			holder.tvTalNum.setText("共"+scData.get(position).dp.dp_sum+"件商品");
			String jmPrice = scData.get(position).dp.jmprice;
			String dpCouponPrice = scData.get(position).dp.dpcouponprice;
			String ptCouponPrice = scData.get(position).dp.ptcouponprice;
			// The discount is the sum of jmprice, ptcouponprice and dpcouponprice parsed as
			// doubles: "1.5", "2" and "0" give 3.5. A null or non-numeric string throws here.
			Double couponTotal = Double.valueOf(jmPrice)+Double.valueOf(ptCouponPrice)+Double.valueOf(dpCouponPrice);
			// Double is printed with its default formatting, so a discount of 3 appears as "3.0"
			// in the text.
			holder.tvTalPrice.setText(scData.get(position).dp.dp_price+"(包含运费￥"+scData.get(position).dp.dp_yfprice+",优惠￥"+couponTotal+")");
		}
		//提醒发货
		holder.tvTxfh.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) { 
				// The loading dialog is shown first; remind's callbacks dismiss it.
				String listnumber = scData.get(position).dp.list_dplistnumber;
				if(dialog==null){
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				remind(listnumber);
			}
		});
		//与卖家沟通
		holder.tvSeller.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				String store_id = scData.get(position).dp.dp_id;
				String store_name = scData.get(position).dp.dp_name;
				String r_token = CacheUtils.getString(context, "r_token","");
				// Chat opens only when JudgeUtils.Login returns true and a non-empty r_token is
				// cached; otherwise the user is sent to LoginActivity. The store's dp_id is used
				// as the RongIM private-chat target, and its name as the chat title.
				if(JudgeUtils.Login(context) && r_token!=null && !"".equals(r_token)){
					if(RongIM.getInstance()!=null){
						//启动私聊
						RongIM.getInstance().startPrivateChat(context, store_id, store_name);
					}else{
						CustomToast.showToast(context, "链接融云失败", 1500);
					}
				}else{
					JudgeUtils.goTo(context, LoginActivity.class);
				}
			}
		});
		//延迟收货
		holder.tvYcsh.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				 String list_dpNumber = scData.get(position).dp.list_dplistnumber;
				 showYcshDay(list_dpNumber,position);
			}
		});
		//取消订单操作
		final ViewHodler hodler = holder;
		holder.tvCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(hodler.tvCancle.getText().toString().equals("取消订单")){
					String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
					if(dialog==null){
						dialog = new LoadingDialog(context);
					}
					dialog.show();
					orderDel(dpListOrderNum,position);
				}
			}
		});  
		//确认收货
		holder.tvQrsh.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//弹出dialog，向用户进行确认
				View view = View.inflate(context,R.layout.dialog_user_order_qrsh, null);
				final TextView tvYes = (TextView) view.findViewById(R.id.tv_dg_qrsh_yes);
				TextView tvNo = (TextView) view.findViewById(R.id.tv_dg_qrsh_no);
				// Only tvYes posts, and it dismisses the confirmation before showing the loading
				// dialog so the two never stack. tvNo just closes the confirmation.
				final Dialog builder= new BaseDialog(context);
				builder.setContentView(view);
				builder.show();
				tvYes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						String orderNum = scData.get(position).dp.list_dplistnumber;
						if(dialog==null){
							dialog = new LoadingDialog(context);
						}
						dialog.show();
						updateOrderStatus(orderNum,position,titleSy);
					}
				});
				//取消并返回
				tvNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			}
		});
		holder.lLayCkxq.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {	
				String dp_id = scData.get(position).dp.dp_id;
				// The store screen receives the store id under the "sid" key.
				Intent itGoods = new Intent(context,BIZStoreActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sid", dp_id);
				itGoods.putExtras(bundle);
				context.startActivity(itGoods);
			}
		});
		
		//获取关联订单的位置
		holder.ckDp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是订单是关联类型、还是单一类型,并且处于支付状态
				List<String> relateData = scData.get(position).dp.list_relate;
				String numberOrder = scData.get(position).dp.list_dplistnumber;
				if(relateData!=null&&relateData.size()>0){
					//判断订单状态
					if(scData.get(position).dp.ispay.equals("1")){//待付款状态
						if(holder.ckDp.isChecked()){
							holder.ckDp.setChecked(true);
						}else{
							holder.ckDp.setChecked(false);
						}
						//关联订单
						updateODLActInterface.relatePayMoney(numberOrder,relateData);
					}
				}else{
					//单一类型
					//判断订单状态
					if(scData.get(position).dp.ispay.equals("1")){//待付款状态
						if(holder.ckDp.isChecked()){
							scData.get(position).dp.setCheckbox(true);
						}else{
							scData.get(position).dp.setCheckbox(false);
						}
						//对商户进行计算操作
						updateODLActInterface.dfkCalculate(position,scData.get(position).dp.checkbox);
					}
				}	
			}
		});
		//支付操作
		holder.tvPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是订单是关联类型、还是单一类型,并且处于支付状态
				List<String> relateData = scData.get(position).dp.list_relate;
				String dpListOrderNum = scData.get(position).dp.list_dplistnumber;
				// relateData may be null or empty; the host decides how to pay from it.
				updateODLActInterface.payMoney(dpListOrderNum,relateData);
			}
		});
		//查看物流
		holder.tvCkwl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//从新开启一个activity
				String orderNum = scData.get(position).dp.list_dplistnumber;
				// The logistics screen receives the order number under the "orderNum" key.
				Intent intent = new Intent(context,QueryWLActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNum", orderNum);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Returns whole seconds as a decimal string, dropping the milliseconds: 12345678 ms becomes
	 * "12345". getView passes it to DateUtils.getDayNum.
	 */
	public String getTime(){
		long time=System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
		String  str=String.valueOf(time);
		return str;
	}
	
	/**
	 * 显示延长日期
	 */
	public void showYcshDay(final String list_dpNumber,final int position){
		dayNum = "1";
		View view = View.inflate(context,R.layout.dialog_userorder_ycsh, null);
		TextView tvYes = (TextView) view.findViewById(R.id.tv_dialog_dgycsh_yes);
		TextView tvNo = (TextView) view.findViewById(R.id.tv_dialog_dgycsh_no);
		RadioButton rdo1 = (RadioButton) view.findViewById(R.id.rdb_dialog_dgycsh_one);
		RadioButton rdo2 = (RadioButton) view.findViewById(R.id.rdb_dialog_dgycsh_two);
		RadioButton rdo3 = (RadioButton) view.findViewById(R.id.rdb_dialog_dgycsh_three);
		final Dialog builder= new BaseDialog(context);
		builder.setContentView(view);
		builder.show();
		rdo1.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				dayNum = "1";
			}
		});
		rdo2.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				dayNum = "2";
			}
		});
		rdo3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dayNum = "3";
			}
		});
		tvYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog==null){
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				ycshMethod(list_dpNumber,position,dayNum);
				builder.dismiss();
			}
		});
		tvNo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}
	/**
	 * 延长收货操作
	 */
	public void ycshMethod(final String list_dpnumber,final int position,String day) {
		AjaxParams params = new AjaxParams();
		params.put("type", "2");
		params.put("day", day);
		Log.e("day", day);
		params.put("listnumber", list_dpnumber);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czorder&a=editorderstatus", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The cast assumes the callback delivers the response body as a String.
				Log.e("延长收货返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					if(result.equals("1")){
						CustomToast.showToast(context, "延长收货成功", 1500);
						updateODLActInterface.updateYcsh(list_dpnumber,position);
					}else{
						CustomToast.showToast(context, msg, 1500);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}		
		});
	}
	/**
	 * 提醒发货
	 */
	public void remind(String listnumber) {
		AjaxParams params = new AjaxParams();
		params.put("listnumber", listnumber);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czorder&a=remind", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("提醒发货返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					if(result.equals("1")){
						CustomToast.showToast(context, "提醒卖家发货成功", 1500);
					}else if(result.equals("4")){
						CustomToast.showToast(context, "卖家已收到发货提醒，不可多次提交", 1500);
					}else{
						CustomToast.showToast(context, msg, 1500);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	/**
	 * 修改订单状态
	 */
	public void updateOrderStatus(String orderNum,final int position,final String titleSy){
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		params.put("ddzt", "3");
		params.put("listnumber", orderNum);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czorder&a=editorder", params,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);		
				Log.e("确认收货返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					if(result.equals("1")){
						updateODLActInterface.updateQrsh(position,titleSy);
					}else{
						CustomToast.showToast(context, msg, 1500);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "服务端返回结果", 1500);
			}	
		});
	}

	/**
	 * 取消订单
	 */
	public void orderDel(String dpListOrderNum,final int position) {
		AjaxParams params = new AjaxParams();
		params.put("order", dpListOrderNum);
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://api.shop.example/index.php?m=Czorder&a=orderdel", params ,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String)t, HttpResult.class);
					String msg = res.getMsg();
					if(res.getResult().equals("1")){
						//将订单状态取消
						updateODLActInterface.updateCancleOrder(position);
					}else{
						CustomToast.showToast(context, msg, 1500);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
			}		
		});
	}

	/**
	 * ViewHodler控件绑定
	 *
	 */
	public static class ViewHodler{
		public ImageView ivPic;
		public TextView tvStore;
		public MyListView mvChild;
		public TextView tvTalNum;
		public TextView tvTalPrice;
		public TextView tvSeller;
		public TextView tvYcsh;
		public TextView tvCancle;
		public TextView tvPay;
		public TextView tvHint;
		public LinearLayout lLayOblig;
		public LinearLayout lLayDdsx;
		public LinearLayout lLayCkxq;
		public TextView tvQrsh;
		public TextView tvDpj;
		public TextView tvTxfh;
		public TextView tvCkwl;
		public CheckBox ckDp;
	}

	@Override
	public void notifyGroupResTZ(String clearJson,String status,String titleSy,int position,String groupIp,String childIp) {
		notifyActResTZInterface.doResultIntent(clearJson,status, titleSy, position,groupIp,childIp);
	}
	
}
