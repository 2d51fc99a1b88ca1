/*
 * Hosts the main screen as a single ContentFragment and routes deep links. A VIEW intent whose URI
 * carries a type query parameter opens a goods, shop or news detail screen, passing the id under
 * the key that screen reads. The back key sends the whole task to the background instead of
 * finishing. Fragments record themselves as the current selection through setSelectedFragment.
 */
package com.app.waiternet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.app.waiternet.fragment.BackHandledFragment;
import com.app.waiternet.fragment.ContentFragment;

public class MainActivity extends FragmentActivity  {
	private long lastBackPressed;
	private static final int QUIT_INTERVAL = 2000;
	/** 当前选中的Fragment */
	private BackHandledFragment mBackHandedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initFragment(); // 初始化Fragment
		resultShare();
	}
	/*
	 * 监听分享
	 * */
	public void resultShare() {
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();

		// Only VIEW intents are routed, so an ordinary launcher start just shows the main screen.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				String type = uri.getQueryParameter("type");
				Log.e("type", type);
				// For example, type=goods&goodsid=12 starts GoodsDetaileActivity with goods_id
				// "12". A type matching none of the three branches opens nothing.
				if(type.equals("goods")){
					/*跳转到商品详情*/
					String p_id = uri.getQueryParameter("goodsid");
					Intent intent = new Intent(this,GoodsDetaileActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", p_id);
					intent.putExtras(bundle);
					startActivity(intent);  
				}else if(type.equals("shop")){
					String shopid = uri.getQueryParameter("shopid");
					/*跳转到商铺详情*/
					Intent intent = new Intent(this,BIZStoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sid", shopid);
					intent.putExtras(bundle);
					startActivity(intent);  
				}else if(type.equals("news")){
					/*跳转到文字百科*/
					String newsid = uri.getQueryParameter("newsid");
					Intent intent = new Intent(this,WIKIWebviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("bk_id", newsid);
					intent.putExtras(bundle);
					startActivity(intent);  
				}
			}
		
		}
	}
	/**
	 * 设置透明状态栏
	 * 
	 * @param on
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR-ing sets only the translucent-status bit, and AND-ing with its complement clears
			// only that bit, leaving every other window flag as it was.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed flags take effect only once the params are written back to the window.
		win.setAttributes(winParams);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace rather than add leaves exactly one fragment in fl_home even if something was
		// already there.
		ft.replace(R.id.fl_home, new ContentFragment());
		ft.commit();

	}

	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // moveTaskToBack keeps this activity alive, so reopening the app resumes this screen.
	        // Returning true stops the default back handling from finishing it.
	        this.moveTaskToBack(false); 
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
