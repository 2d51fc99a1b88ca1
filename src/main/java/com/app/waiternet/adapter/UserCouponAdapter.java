package com.app.waiternet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.UserCouponBean;
import com.app.waiternet.utils.DateUtils;

import java.util.List;

/**
 * Shows the user's coupons, one row each with title, amount, a usage rule built from coupon_meet,
 * and start and end dates. Each row's background reflects the coupon's state: the original
 * background, the expired one when coupon_isdated is "1", or the used one when coupon_zt is "1".
 * Used overrides expired because it is applied second.
 */
public class UserCouponAdapter extends BaseAdapter {

    private Context context;
    private List<UserCouponBean.GetUserCoupon> ucData;

    public UserCouponAdapter(Context context, List<UserCouponBean.GetUserCoupon> ucData) {
        this.context = context;
        this.ucData = ucData;
    }

    @Override
    public int getCount() {
        return ucData.size();
    }

    @Override
    public Object getItem(int position) {
        return ucData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_conpon, null);
            viewHodler = new ViewHodler();
            viewHodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_ucp_title);
            viewHodler.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_ucp_price);
            viewHodler.tvSygz = (TextView) convertView.findViewById(R.id.tv_item_ucp_sygz);
            viewHodler.tvEndTime = (TextView) convertView.findViewById(R.id.tv_item_ucp_endtime);
            viewHodler.tvStareTime = (TextView) convertView.findViewById(R.id.tv_item_ucp_staretime);
            viewHodler.lLayStatus = (LinearLayout) convertView.findViewById(R.id.lLay_ucp_root_status);
            // Captures the layout's original background once, at inflation, so that later binds
            // can restore it.
            viewHodler.defaultBg = viewHodler.lLayStatus.getBackground();
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // Resets to the original first; otherwise a recycled row from a used or expired coupon
        // would keep that background.
        viewHodler.lLayStatus.setBackgroundDrawable(viewHodler.defaultBg);
        // coupon_isdated and coupon_zt must be non-null, as equals is called on them.
        if (ucData.get(position).coupon_isdated.equals("1")) {
            viewHodler.lLayStatus.setBackgroundResource(R.drawable.icon_user_coupon_dated);
        }

        // Checked after the expired case, so a coupon with both flags "1" shows as used.
        if (ucData.get(position).coupon_zt.equals("1")) {
            viewHodler.lLayStatus.setBackgroundResource(R.drawable.icon_user_coupon_used);
        }

        // Times arrive as seconds in text, and appending "000" multiplies by 1000 to get
        // milliseconds: "12" becomes 12000. An empty or non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        Long stareTime = Long.valueOf(ucData.get(position).coupon_starttime + "000");
        String starTime = DateUtils.getDateToString(stareTime);

        Long endTime = Long.valueOf(ucData.get(position).coupon_endtime + "000");
        String endtime = DateUtils.getDateToString(endTime);

        viewHodler.tvTitle.setText(ucData.get(position).coupon_title);
        viewHodler.tvStareTime.setText(starTime);
        viewHodler.tvEndTime.setText(endtime);
        viewHodler.tvPrice.setText(ucData.get(position).coupon_annul);
        // Wraps coupon_meet in fixed Chinese text to form the usage rule.
        viewHodler.tvSygz.setText("单笔消费满" + ucData.get(position).coupon_meet + "元可用");
        return convertView;
    }

    public static class ViewHodler {
        public LinearLayout lLayStatus;
        public Drawable defaultBg;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvSygz;
        public TextView tvEndTime;
        public TextView tvStareTime;
    }
}
