/*
 * Keyword search screen that posts the typed text to a search endpoint and hands the raw JSON
 * reply to a results screen. The shared catid picks both the tvCat label and the request: "1" runs
 * getKeyGoods and leads to SearchActivity, anything else runs getKeDpGoods and leads to
 * DpSearchResultActivity. catid starts as "1", may be replaced by the "catId" intent extra, and
 * can be switched in the popup selector. A search starts from the keyboard's search action or
 * Enter and shows the shared LoadingDialog, which the request callbacks dismiss.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.SearchGoodsBean;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 关键字搜索的界面
 *
 */
public class KeyWordActivity extends BaseActivity{
	
	private EditText etSearch;
	
	private TextView tvBack;//返回的图标
	private RelativeLayout relLayBack;//返回的按钮
	
	private TextView tvCat;//商品是搜索分类
	private LinearLayout lLayClfy;//这个按钮弹出选择界面
	
	private LinearLayout lLayAll;
	/**
	 * Created on the first search and reused afterwards; both request callbacks dismiss it.
	 */
	private LoadingDialog dialog;
	
	/**
	 * Sent as the catid request parameter and passed on to the results screen.
	 */
	private String catid = "1";//1为商品 ，2为店铺
	
	/**
	 * Rebuilt by initmPopupWindow each time the selector opens; the touch listener sets it back to
	 * null after dismissing it.
	 */
	private PopupWindow popupwindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_key_word);
		
		// viewInit must run before getParam, which writes to tvCat.
		viewInit();
		getParam();
	}
	
	/**
	 * 
	 * 视图控件的初始化加载方法
	 */
	public void viewInit(){
		
		etSearch = (EditText) findViewById(R.id.edtTxt_kwordch_goods);//搜索框
		
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_kword_back);//返回
		
		lLayClfy = (LinearLayout) findViewById(R.id.lLay_kword_cly);
		lLayAll = (LinearLayout) findViewById(R.id.lLay_kwordch_all);
		tvCat = (TextView) findViewById(R.id.txt_kword_cat);//搜索分类
		
		tvBack = (TextView) findViewById(R.id.img_kwordch_more);//返回
		
		lLayClfy.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		tvBack.setOnClickListener(new onclick());
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				// Only the search action or Enter returns true and consumes the event; other
				// editor actions return false and keep their default handling.
				boolean flag = false;
				String searchGoods = etSearch.getText().toString().trim();
				if(actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))){

					flag  = true;
					// The check uses trimmed text, so whitespace-only input only shows the toast;
					// the requests read the field again untrimmed.
					if (searchGoods != null && !"".equals(searchGoods)) {
						
						if (dialog == null) {
							dialog = new LoadingDialog(KeyWordActivity.this);
						}
						dialog.show();
						
						// Exactly "1" selects goods; any other catid, including an unexpected
						// extra, runs the store search.
						if(catid.equals("1")){
							getKeyGoods();
						}else{
							getKeDpGoods();
						}
					} else {
						CustomToast.showToast(KeyWordActivity.this, "请输入搜索内容", 1000);
					}
				}
				return flag;
			}
		});
	}
	
	/**
	 * 参数设置
	 */
	public void getParam(){
		// A null extra keeps the default "1"; any non-null value is taken as is, and only "1" gets
		// the goods label.
		String flid = getIntent().getStringExtra("catId");
		if(flid != null){
			catid = flid;
		}
		if(catid.equals("1")){
			tvCat.setText("商品");
		}else{
			tvCat.setText("店铺");
		}
		
	}
	
	@SuppressLint({ "InlinedApi", "InflateParams" }) 
	public void initmPopupWindow() {

	    LayoutInflater layoutInflater = getLayoutInflater();
	    View customView = layoutInflater.inflate(R.layout.pop_search_bas, null, false);
	    
	    // 创建一个PopupWindow
	    popupwindow = new PopupWindow(customView,
	            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	    // 显示PopupWindow
	    popupwindow.showAsDropDown(lLayAll,0,5);
	    // A background drawable together with focusability lets the popup close on outside touches
	    // and the Back key.
	    popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setFocusable(true);
	    popupwindow.setAnimationStyle(R.style.AnimTools);

	    LinearLayout text_popc_baby = (LinearLayout) customView.findViewById(R.id.text_popc_baby);
	    LinearLayout text_popc_store = (LinearLayout) customView.findViewById(R.id.text_popc_store);
	    
	    //商品
	    text_popc_baby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Picking an entry only changes catid and the label; no search runs until the
				// keyboard action.
				catid = "1";
				tvCat.setText("商品");
				popupwindow.dismiss();
			}
	    });
	    
	    //店铺
	    text_popc_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				catid = "2";
				tvCat.setText("店铺");
				popupwindow.dismiss();
			}
	    });
	    
	    // Any touch on the popup's own content dismisses it and clears the field, so the next
	    // selector click builds a new one; returning false leaves the event unconsumed.
	    customView.setOnTouchListener(new View.OnTouchListener() {

	        @SuppressLint("ClickableViewAccessibility") 
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

	            if (null != popupwindow && popupwindow.isShowing()) {

	                popupwindow.dismiss();
	                popupwindow = null;

	                return false;

	            }

	            return false;

	        }

	    });

	}
	
	/**
	 * 
	 * 关键字商品请求
	 */
	public void getKeyGoods(){
		AjaxParams params = new AjaxParams();
   		params.put("keywords", etSearch.getText().toString());
   		params.put("catid", catid);
   		
		params.put("appid", "YOUR_APP_ID");
   		params.put("appselect","YOUR_APP_SELECT");
   		
   		FinalHttp fh = new FinalHttp();
   		fh.post("http://api.shop.example/index.php?m=Czsearch&a=slist", params, new AjaxCallBack<Object>() {
   				@Override
			public void onSuccess(Object t) {
   					super.onSuccess(t);
   					Log.e("关键字搜索返回结果", (String) t);
   				
   					Gson gson = new Gson();
   					try {
						// The reply is read as HttpResult for result, msg and data: null data
						// shows a not-found toast, result "1" navigates, and any other result
						// shows the server's msg.
						HttpResult hResultDto = gson.fromJson((String) t, HttpResult.class);	
						String result = hResultDto.getResult();
						String msg = hResultDto.getMsg();
						Object data = hResultDto.data;
						
						if (data != null) {
							
							if(result.equals("1")){
								// This parse only checks that the reply maps onto SearchGoodsBean;
								// a mismatch throws into the catch and no navigation happens,
								// since the results screen receives the raw JSON.
								SearchGoodsBean  searchBean = gson.fromJson((String) t, SearchGoodsBean.class);
								gson.toJson(searchBean);
								
								Intent intent = new Intent(KeyWordActivity.this,SearchActivity.class);
								Bundle bundle = new Bundle();
								// The bundle carries the raw reply as json, the current catid, and
								// the typed text as title.
								bundle.putString("json", (String) t);
								bundle.putString("catid", catid);
								bundle.putString("title", etSearch.getText().toString());
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing removes the search screen, so Back from the results
								// skips it.
								finish();
							}else{
								CustomToast.showToast(KeyWordActivity.this, msg, 2000);
							}
							
						} else {
							CustomToast.showToast(KeyWordActivity.this, "未找到结果", 1500);
						}
						
   					} catch (Exception e) {
   						e.printStackTrace();
					}
   					
   				// Runs after every success path, including parse errors caught above, so the
   				// dialog never stays up after a reply.
   				dialog.dismiss();
   			}

   			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
   				super.onFailure(t, errorNo, strMsg);
   				// On failure the dialog closes and the screen stays open for another try.
   				dialog.dismiss();
   				CustomToast.showToast(KeyWordActivity.this, "网络出现状况，请检查网络", 1000);
   			}
   		});

	}
	
	/**
	 * 
	 * 关键字店铺请求
	 */
	public void getKeDpGoods(){
		// Same endpoint and parameters as getKeyGoods; only the results screen differs.
		AjaxParams params = new AjaxParams();
   		params.put("keywords", etSearch.getText().toString());
   		params.put("catid", catid);
   		
		params.put("appid", "YOUR_APP_ID");
   		params.put("appselect","YOUR_APP_SELECT");
   		
   		FinalHttp fh = new FinalHttp();
   		fh.post("http://api.shop.example/index.php?m=Czsearch&a=slist", params, new AjaxCallBack<Object>() {
   				@Override
			public void onSuccess(Object t) {
   					super.onSuccess(t);
   					Log.e("关键字店铺搜索返回结果", (String) t);

   					Gson gson = new Gson();
   					try {
						HttpResult hResultDto = gson.fromJson((String) t, HttpResult.class);	
						String result = hResultDto.getResult();
						String msg = hResultDto.getMsg();
						Object data = hResultDto.data;
						
						if (data != null) {
							if(result.equals("1")){
								SearchGoodsBean  searchBean = gson.fromJson((String) t, SearchGoodsBean.class);
								gson.toJson(searchBean);
								
								Intent intent = new Intent(KeyWordActivity.this,DpSearchResultActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("json", (String) t);
								bundle.putString("catid", catid);
								bundle.putString("title", etSearch.getText().toString());
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}else{
								CustomToast.showToast(KeyWordActivity.this, msg, 2000);
							}
							
						} else {
							CustomToast.showToast(KeyWordActivity.this, "未找到结果", 1500);
						}
						
   					} catch (Exception e) {
   						e.printStackTrace();
					}
   					
   				dialog.dismiss();
   			}

   			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
   				super.onFailure(t, errorNo, strMsg);
   				dialog.dismiss();
   				CustomToast.showToast(KeyWordActivity.this, "网络出现状况，请检查网络", 1000);
   			}
   		});

	}
	
	/**
	 * One handler dispatches on view id; the back area and the back icon both just finish.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_kword_back:
				finish();
				
				break;
				
			case R.id.lLay_kword_cly:
				// The selector toggles: a showing popup is dismissed, otherwise a new one is built
				// and anchored below the clicked view, 5 pixels down.
				if (null != popupwindow && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindow();
					popupwindow.showAsDropDown(v,0,5);
				}
				
				break;
				
			case R.id.img_kwordch_more:
				finish();
				
				break;

			default:
				break;
			}
		}
		
	}

}
