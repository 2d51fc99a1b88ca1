/*
 * Builds the drop-down "more" menu from R.layout.popupwindow_add and wires each row to a
 * destination: home, messages, user center, feedback, customer-service chat and, for stores,
 * sharing. The message, user center, feedback and chat rows share one login gate: JudgeUtils.Login
 * must pass and the cached "r_token" must be non-empty, otherwise LoginActivity opens instead.
 * Every row except share dismisses the popup after handling the click. Callers create the window
 * once and call showPopupWindow, which toggles it open or closed under an anchor view.
 */
package com.app.waiternet.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.waiternet.FeedBackActivity;
import com.app.waiternet.LoginActivity;
import com.app.waiternet.MainActivity;
import com.app.waiternet.MessageActivity;
import com.app.waiternet.R;
import com.app.waiternet.bean.BIZInfoBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.JudgeUtils;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imkit.RongIM;

/**
 * 更多菜单的弹框
 */
public class MorePopWindow extends PopupWindow {
	/**
	 * Kept as a field because umShareListener is built by a field initializer, before this is
	 * assigned; the listener only reads it later inside its callbacks, by which time the
	 * constructor has set it.
	 */
	private Context context;

	/**
	 * 初始化数据
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressLint("InflateParams")
	public MorePopWindow(final Activity context, boolean isTrue, String type, final String storeInfoJson, final String picIp) {
		super();
		this.context = context;
		// Inflating with a null root means the layout's root LayoutParams are ignored, and the
		// window sizes itself by the WRAP_CONTENT values set just below.
		View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popupwindow_add, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with the non-null transparent background set
		// below, lets a tap outside the menu or the back key close it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		RelativeLayout re_home;
		LinearLayout re_msg, re_share;
		re_home = (RelativeLayout) view.findViewById(R.id.re_home);
		re_msg = (LinearLayout) view.findViewById(R.id.re_msg);
		re_share = (LinearLayout) view.findViewById(R.id.re_share);
		RelativeLayout relLayUserCenter = (RelativeLayout) view.findViewById(R.id.re_usercenter);
		RelativeLayout relLayHelp = (RelativeLayout) view.findViewById(R.id.re_help);
		RelativeLayout relLayKf = (RelativeLayout) view.findViewById(R.id.re_kefu);
		ImageView ivNum = (ImageView) view.findViewById(R.id.iv_pop_num);
		// The share row is only made visible for the "BIZSTORE" type; for any other type it keeps
		// the visibility declared in the layout.
		if (type.equals("BIZSTORE")) {
			re_share.setVisibility(View.VISIBLE);
		}
		// isTrue only toggles the iv_pop_num badge image; it changes no click behavior.
		if (isTrue) {
			ivNum.setVisibility(View.VISIBLE);
		} else {
			ivNum.setVisibility(View.GONE);
		}

		relLayKf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both checks must pass: a failed JudgeUtils.Login or a missing or empty cached
				// token each send the user to login.
				String req_token = CacheUtils.getString(context, "r_token", "");
				if (!(JudgeUtils.Login(context)) || req_token == null || "".equals(req_token)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {// 打开融云客服
					// The chat instance is null-checked before opening a private chat with the
					// fixed target "6"; if it is null a 1.5-second toast is shown instead.
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startPrivateChat(context, "6", "官方客服");
					} else {
						CustomToast.showToast(context, "链接融云失败", 1500);
					}
				}
				// Placed after the if/else so the menu closes whether the user went to login or
				// into the chat.
				MorePopWindow.this.dismiss();

			}
		});

		relLayHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String r_token = CacheUtils.getString(context, "r_token", "");
				if (!(JudgeUtils.Login(context)) || r_token == null || "".equals(r_token)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {// 进入意见反馈
					Intent itPoint = new Intent(context, FeedBackActivity.class);
					context.startActivity(itPoint);
				}
				MorePopWindow.this.dismiss();
			}
		});

		relLayUserCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String r_token = CacheUtils.getString(context, "r_token", "");
				if (!(JudgeUtils.Login(context)) || r_token == null || "".equals(r_token)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {// 进入个人中心
					// Storing "centerId" as "1" is the only thing that distinguishes this route
					// from the home row, which starts MainActivity with the same flags.
					CacheUtils.putString(context, "centerId", "1");
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP finishes any activities above an existing MainActivity in the task
					// and brings it to the front rather than stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
				MorePopWindow.this.dismiss();
			}
		});
		// Home needs no login, so this is the one navigation row without the token check.
		re_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				MorePopWindow.this.dismiss();
			}
		});
		re_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String r_token = CacheUtils.getString(context, "r_token", "");
				if (!(JudgeUtils.Login(context)) || r_token == null || "".equals(r_token)) {
					JudgeUtils.goTo(context, LoginActivity.class);
				} else {
					Intent itPoint = new Intent(context, MessageActivity.class);
					context.startActivity(itPoint);
				}
				MorePopWindow.this.dismiss();

			}
		});
		re_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With either value null the click does nothing, and because this handler never
				// calls dismiss the menu stays open.
				if (storeInfoJson != null && picIp != null) {
					Gson gson = new Gson();
					BIZInfoBean bean = gson.fromJson(storeInfoJson, BIZInfoBean.class);
					// Parsing uses Gson into BIZInfoBean; a response with no data object is
					// skipped silently.
					if (bean.data != null) {
						String storeName = bean.data.user_dpmc;
						String storeId = bean.data.user_id;
						String storeTx = bean.data.user_dppic;
						String storeAddr = bean.data.user_address;

						// The image address is plain concatenation with no separator added, so a
						// picIp of "P" and a user_dppic of "x.jpg" give "Px.jpg".
						String path = picIp + storeTx;
						UMImage image = new UMImage(context, path);
						// Shares the store address as text and its name as title, with a link
						// ending in the store id; only the two WEIXIN targets are offered and
						// results go to umShareListener.
						new ShareAction(context).withText(storeAddr).withTargetUrl("http://share.storefront.example/index.php?m=Index&a=index&id=" + storeId).withTitle(storeName).withMedia(image).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
					}
				}
			}
		});

	}

	/**
	 * Each outcome shows a short toast and writes a log line; success, error and cancel are
	 * reported separately.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Log.e("----", "成功");
			Toast.makeText(context, "分享成功啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
			Log.e("----", "错误");

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			Log.e("----", "取消");

		}
	};

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling again while shown closes the window, so one anchor tap opens and the next
		// closes.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
