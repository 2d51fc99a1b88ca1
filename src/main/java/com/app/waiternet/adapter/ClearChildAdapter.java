/*
 * Binds one row per shop entry of a checkout list. Each row shows the entry's message, the label
 * of its chosen freight option and a nested goods list bound by ClearChildScondAdapter. Tapping
 * the express area opens a bottom menu dialog built on BlanceMenuAdapter with this adapter as its
 * callback; upDateChecked closes that dialog and passes the pick to UpDatePriceInterface. Tapping
 * the message opens an edit dialog whose confirm writes the text into the bean and calls
 * RefreshMsgInterface. Both interfaces must be set before the user taps, since neither is
 * null-checked.
 */
package com.app.waiternet.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.ClearShopCarBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ClearChildAdapter extends BaseAdapter implements
		BlanceMenuAdapter.UpDateInterface {

	private Context context;
	private List<ClearShopCarBean.SpInfo> child;
	private int temp;
	private String childUrl;
	/**
	 * Selection store shared with the host and only read by this class. The outer key is temp, and
	 * the inner map sends a row position to the index of that row's chosen freight option.
	 * Whenever a row has freight options, an entry for temp must exist, or the lookup in getView
	 * throws.
	 */
	private HashMap<Integer, Map<Integer, Integer>> checkMap;
	private UpDatePriceInterface upDatePriceInterface;
	private RefreshMsgInterface refreshMsgInterface;
	/**
	 * The menu dialog most recently opened by showMenuWindow; its finish button and upDateChecked
	 * both dismiss it.
	 */
	private Dialog penDialog;

	public ClearChildAdapter(Context context, List<ClearShopCarBean.SpInfo> child,
			int temp, String childUrl,
			HashMap<Integer, Map<Integer, Integer>> checkMap2) {
		this.childUrl = childUrl;
		this.child = child;
		this.context = context;
		this.temp = temp;
		this.checkMap = checkMap2;
	}

	@SuppressWarnings("unused")
	public static class ViewHodler {
		public MyListView mlvChilds;
		public LinearLayout lLayExpress, lLayCoupon;
		public TextView edtTxtMess;
		public TextView tvYfmc;
	}

	public void setUpDatePriceInterface(UpDatePriceInterface upDatePriceInterface) {
		this.upDatePriceInterface = upDatePriceInterface;
	}

	public void setRefreshMsgInterface(RefreshMsgInterface refreshMsgInterface) {
		this.refreshMsgInterface = refreshMsgInterface;
	}

	public interface UpDatePriceInterface {
		public void upDatePrice(int position, int tempId, int checkedId);
	}

	public interface RefreshMsgInterface {
		public void refreshMsg();
	}

	@Override
	public int getCount() {
		return child.size();
	}

	@Override
	public Object getItem(int position) {
		return child.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Freight options of the row whose express area was last tapped. The click handler fills it
	 * just before calling showMenuWindow, which hands it to the menu adapter, so that call order
	 * must be kept.
	 */
	private ArrayList<List<String>> yfList;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler cholder;

		if (convertView == null) {
			cholder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_clear_child, null);
			cholder.mlvChilds = (MyListView) convertView
					.findViewById(R.id.mlv_item_child_spyjdd);
			cholder.lLayExpress = (LinearLayout) convertView
					.findViewById(R.id.lLay_bal_express);
			cholder.lLayCoupon = (LinearLayout) convertView
					.findViewById(R.id.lLay_bal_store_coupon);
			cholder.edtTxtMess = (TextView) convertView
					.findViewById(R.id.edtTxt_bal_msg);
			cholder.tvYfmc = (TextView) convertView
					.findViewById(R.id.tv_item_child_yfmc);
			convertView.setTag(cholder);
		} else {
			cholder = (ViewHodler) convertView.getTag();
		}
		// Read from the bean on every bind, so a recycled row view never keeps another row's
		// message.
		cholder.edtTxtMess.setText(child.get(position).getMsg());

		Map<Integer, Integer> tempMap = checkMap.get(temp);
		if (child != null && child.size() > 0) {
			// 运费list-----------------------------------------------------
			ArrayList<List<String>> yfData = (ArrayList<List<String>>) child.get(position).freightprice;
			if (yfData != null && yfData.size() > 0) {
				// The label joins the chosen option's name and price. For example, checkItem 1
				// with option ["X", "12"] gives "X：12￥". If no choice is stored for this row, the
				// label is left as it was.
				if (tempMap.containsKey(position)) {
					int checkItem = tempMap.get(position);

					cholder.tvYfmc.setText(yfData.get(checkItem).get(0) + "："
							+ yfData.get(checkItem).get(1) + "￥");
				}
			} else {
				// With no freight options the row shows a fixed label, and tapping the express
				// area opens nothing.
				cholder.tvYfmc.setText("包邮");
			}
			// 获取二级list---------------------------------------------------
			List<ClearShopCarBean.SpInfo.ChildInfo> sonData = child.get(position).sondata;
			// A new second-level adapter is built on each bind, with this row's position passed as
			// its temp value.
			ClearChildScondAdapter sonAdapter = new ClearChildScondAdapter(
					context, sonData, position, childUrl);
			cholder.mlvChilds.setAdapter(sonAdapter);
		}
		final ViewHodler hodler = cholder;
		cholder.lLayExpress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yfList = (ArrayList<List<String>>) child.get(position).freightprice;
				if (yfList != null && yfList.size() > 0) {
					String kdmcStr = hodler.tvYfmc.getText().toString();
					showMenuWindow(kdmcStr, position);
				}
			}
		});
		cholder.lLayCoupon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		cholder.edtTxtMess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 暂存comment----------------------------------------
				View view = View.inflate(context, R.layout.item_clear_comment,
						null);
				final TextView tvYes = (TextView) view
						.findViewById(R.id.tv_dialog_itclear_yes);
				TextView tvNo = (TextView) view
						.findViewById(R.id.tv_dialog_itclear_no);
				final EditText edtMsg = (EditText) view
						.findViewById(R.id.edtTxt_itclear_msg);
				// The editor starts from the text already shown in the row.
				edtMsg.setText(hodler.edtTxtMess.getText().toString());

				final BaseDialog builder = new BaseDialog(context);
				builder.setContentView(view);
				builder.show();
				// 完成
				tvYes.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message is stored on the bean as well as the view; each bind shows
						// the row's own message from the bean.
						child.get(position).setMsg(edtMsg.getText().toString());
						hodler.edtTxtMess.setText(edtMsg.getText().toString());
						builder.dismiss();
						// The host is told only after both the bean and the row hold the new text.
						refreshMsgInterface.refreshMsg();
					}
				});
				// 关闭
				tvNo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			}
		});

		return convertView;
	}

	@SuppressLint({ "UseValueOf", "InflateParams" })
	public void showMenuWindow(String kdmcStr, int position) {
		// Each call builds a fresh dialog and overwrites penDialog. Bottom gravity, zero decor
		// padding and full-size layout params make the menu fill the window from the bottom.
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_blance_menu, null);

		// 菜单界面---------------------------------------------------
		TextView tvFinish = (TextView) dialogView
				.findViewById(R.id.tv_blance_finish);
		ListView lvContent = (ListView) dialogView
				.findViewById(R.id.lv_balance_content);
		BlanceMenuAdapter blaMenuAdapter = new BlanceMenuAdapter(context,
				yfList, kdmcStr, position, temp);
		// Registering this adapter as the menu's callback is how a pick reaches upDateChecked.
		blaMenuAdapter.setUpDateInterface(this);
		lvContent.setAdapter(blaMenuAdapter);

		// 将view添加到底部
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle); // 添加动画
		// 设置padding为0
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(lp);
		// 设置窗口View
		penDialog.setContentView(dialogView);
		penDialog.show();

		tvFinish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (penDialog != null) {
					penDialog.dismiss();
				}
			}
		});
	}

	// 调用子listview中的接口返回的值
	@Override
	public void upDateChecked(int position, int yfmbItem, int isCheckedItem) {
		System.out.println("-------刷新回传值" + yfmbItem + "---" + isCheckedItem);
		// The menu closes before the values are forwarded, and all three values pass through
		// unchanged.
		if (penDialog != null) {
			penDialog.dismiss();
		}
		upDatePriceInterface.upDatePrice(position, yfmbItem,
				isCheckedItem);
	}

}
