/*
 * Drives a product form that a seller fills in and then either publishes or files to the
 * warehouse, in new or edit mode. onCreate prepares a camera file URI, viewInit wires the widgets,
 * and getParam switches to edit mode when the intent carries a product, loading it through
 * getProd. Sub-screens hand values back either through onActivityResult, keyed on their result
 * codes, or through CacheUtils keys that onResume reads. Images go through gallery or camera, then
 * a clipping screen, and are then uploaded; the returned server ids are kept in string fields. The
 * inner onclick validates the form and builds the carousel list; warehouse calls addProduct("0")
 * directly, while publish first runs verifyDpInfo, which calls addProduct("1").
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.adapter.QdUnitAdapter;
import com.app.waiternet.adapter.SsqExpandableAdapter;
import com.app.waiternet.adapter.SsqExpandableAdapter.UpdateJsAddsInterface;
import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.MyStoreAddYfmbBean;
import com.app.waiternet.bean.MyStoreAllggBean;
import com.app.waiternet.bean.MyStoreAllsxBean;
import com.app.waiternet.bean.MyStoreDpglBean;
import com.app.waiternet.bean.MyStoreSpggjgBean;
import com.app.waiternet.bean.MyStoreSpsxjgBean;
import com.app.waiternet.bean.MyStoreTitlePicBean;
import com.app.waiternet.bean.MyStoreUpdateBean;
import com.app.waiternet.bean.MyStoreUploadFmtpBean;
import com.app.waiternet.bean.SsqAraeGroupBean;
import com.app.waiternet.bean.SsqAreaBean;
import com.app.waiternet.ui.utils.SwitchButton;
import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.ActionSheet.OnActionSheetSelected;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyExpandableListView;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStoreIssueActivity extends Activity implements OnActionSheetSelected,OnCancelListener,UpdateJsAddsInterface{
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Request codes for the image chain: FLAG_CHOOSE_IMG starts the gallery, FLAG_CHOOSE_CAMERA
     * starts the camera, and FLAG_MODIFY_FINISH starts ClipPictureActivity, whose result triggers
     * the upload.
     */
    private static final int FLAG_MODIFY_FINISH = 7;
    private static final int FLAG_CHOOSE_IMG = 17;
    private static final int FLAG_CHOOSE_CAMERA = 23;
    private static final int TAKE_PICTURE = 0;
    //拍照得到的图片保存目录
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	/**
	 * Shared loading dialog for getProd, verifyDpInfo and addProduct. It is created lazily and
	 * dismissed in their callbacks; image uploads use the separate dg below.
	 */
	private LoadingDialog dialog;
	//1:开关打开,隐藏运费模板;2:开关关闭,需选择运费模板
	private String flag="1";
	/**
	 * ivCover shows the cover picture; ivOne to ivFore are carousel slots one to four, paired with
	 * firstPath, scondPath, thirdPath and forePath.
	 */
	private ImageView ivCover,ivOne,ivThree,ivTwo,ivFore;
	private FinalBitmap bitmap;
	/**
	 * Loading dialog used only while a clipped image is being uploaded; the upload callbacks
	 * dismiss it.
	 */
	private LoadingDialog dg;
	/**
	 * File URI under FILE_SAVEPATH that the camera writes to (EXTRA_OUTPUT). Its path is then
	 * handed to the clipping screen. It is built once in onCreate, so every shot taken in this
	 * activity instance reuses the same file name.
	 */
	private Uri origUri;
	/**
	 * Form state kept as strings and sent by addProduct. fmtp, fmtpmc and p_pictype describe the
	 * uploaded cover; the four *Path fields hold carousel ids joined into pics on submit; tab is
	 * "1" for multi-spec and "2" for single price; temp records which image slot was tapped ("0"
	 * cover, "1" to "4" carousel); the *Json fields are serialized lists handed to the spec and
	 * attribute screens.
	 */
	private String fmtp,pics,catId,bbms,nature,p_spgg,p_spggjg,bxsx,groups,catName,ids,p_Id,
	               dp_ids,ggjgJson,sxjgJson,allggJson,allsxJson,tab="2",firstPath,
	               scondPath,thirdPath,forePath,temp,p_pictype,fmtpmc,p_yfmb,p_bzccc,
	               p_bzcck,p_bzccg,p_wltj,p_wlzl,p_spcode;
	/**
	 * Toggle whose state drives flag and the visibility of the freight template row.
	 */
	private SwitchButton scYyj;
	private EditText etXj,etStock,etQdl,etTitle,etAlert;
	private TextView tvClfy,tvSpec,tvSpsx,tvSpms,tvShfw,tvAddr,tvDpClfy,tvTjmb,tvQdldw;
	private LinearLayout lLayStoreClfy,lLayBbms,lLayYfmb,lLayClfy,lLayShfw,lLaySpe,lLayCpsx,
	                       lLayAddr,lLayQdl,lLayStock,lLayQdldw,lLayPrice;
	private View viewStock,viewPrice;
	private Button btnIssue,btnFRCK;
	private RelativeLayout relLayBack;
	private Context context;
	private Dialog penDialog;
	private MyExpandableListView lvSsq;
	private ProgressBar pbWait;
	private SsqExpandableAdapter ssqAdapter;
	/**
	 * Province name to its city list, built by getArea for the expandable area picker.
	 */
	private Map<String, List<AddrListCityBean>> childData;
	private List<SsqAraeGroupBean> groupData;
	private List<SsqAreaBean.GetSsqArea> areaData;
	/**
	 * Units returned by getUnit; a list click reads the entry at the clicked position, so this
	 * list must match the adapter's list.
	 */
	private List<String> unitData;
	
    /** Called when the activity is first created. */
    @SuppressLint("SimpleDateFormat") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(R.layout.activity_my_store_issue);
        context=MyStoreIssueActivity.this;
        //创建FinalBitmap对象显示图片
    	bitmap = FinalBitmap.create(this);
    	// The second-resolution timestamp gives a file name of osc_ followed by fourteen digits
    	// and .jpg.
    	String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    	String origFileName = "osc_" + timeStamp + ".jpg";
    	origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
    	// viewInit must come first, because getParam sets btnIssue's text and getProd writes into
    	// the views it looks up.
    	viewInit();
    	getParam();
    }
    
    /**
     * 新控件初始化
     */
    public void viewInit(){
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_issue_back);
		
		lLayBbms=(LinearLayout)findViewById(R.id.lLay_issue_bbms);
		lLayStoreClfy=(LinearLayout)findViewById(R.id.lLay_issue_storeclfy);
		lLayYfmb=(LinearLayout)findViewById(R.id.lLay_issue_yfmb);
		lLayClfy=(LinearLayout)findViewById(R.id.lLay_issue_clfy);
		lLayShfw=(LinearLayout)findViewById(R.id.lLay_issue_shfw);
		lLaySpe=(LinearLayout)findViewById(R.id.lLay_issue_spe);
		lLayCpsx=(LinearLayout)findViewById(R.id.lLay_issue_cpsx);
		lLayAddr=(LinearLayout)findViewById(R.id.lLay_issue_addr);
		lLayStock=(LinearLayout)findViewById(R.id.lLay_issue_stock);
		lLayQdl=(LinearLayout)findViewById(R.id.lLay_issue_qdl);
		lLayQdldw=(LinearLayout)findViewById(R.id.lLay_issue_qdldw);
		viewStock=findViewById(R.id.view_issue_stock);
		lLayPrice=(LinearLayout)findViewById(R.id.lLay_issue_price);
		viewPrice=findViewById(R.id.view_issue_price);
		scYyj=(SwitchButton)findViewById(R.id.swi_issue_yyj);
		tvAddr=(TextView)findViewById(R.id.tv_issue_addr);
		tvSpec=(TextView)findViewById(R.id.tv_issue_spec);
		tvSpsx=(TextView)findViewById(R.id.tv_issue_spsx);
		tvSpms=(TextView)findViewById(R.id.tv_issue_spms);
		tvClfy=(TextView)findViewById(R.id.tv_issue_clfy);
		tvDpClfy=(TextView)findViewById(R.id.tv_issue_storeclfy);
		tvShfw=(TextView)findViewById(R.id.tv_issue_austin);
		tvTjmb=(TextView)findViewById(R.id.swi_issue_tjmb);
		tvQdldw=(TextView)findViewById(R.id.tv_issue_qdldw);
		etXj=(EditText)findViewById(R.id.edtTxt_issue_price);
		etAlert=(EditText)findViewById(R.id.edtTxt_issue_alert);
		etStock=(EditText)findViewById(R.id.edtTxt_issue_stock);
		etQdl=(EditText)findViewById(R.id.edtTxt_issue_qdl);
		etTitle=(EditText)findViewById(R.id.et_issue_title);
		ivCover=(ImageView)findViewById(R.id.iv_issue_cover);
		ivOne=(ImageView)findViewById(R.id.iv_issue_one);
		ivTwo=(ImageView)findViewById(R.id.iv_issue_two);
		ivThree=(ImageView)findViewById(R.id.iv_issue_three);
		ivFore=(ImageView)findViewById(R.id.iv_issue_fore);
		btnIssue=(Button)findViewById(R.id.btn_issue_putout);
		btnFRCK=(Button)findViewById(R.id.btn_issue_warehouse);
		
		// Every clickable view gets its own onclick instance. All of them dispatch on view id, so
		// a new clickable view also needs a case in onclick.
		btnIssue.setOnClickListener(new onclick());
		btnFRCK.setOnClickListener(new onclick());
		ivCover.setOnClickListener(new onclick());
		ivOne.setOnClickListener(new onclick());
		ivTwo.setOnClickListener(new onclick());
		ivThree.setOnClickListener(new onclick());
		ivFore.setOnClickListener(new onclick());
		lLayBbms.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		lLayStoreClfy.setOnClickListener(new onclick());
		lLayClfy.setOnClickListener(new onclick());
		lLayClfy.setOnClickListener(new onclick());
		lLaySpe.setOnClickListener(new onclick());
		lLayCpsx.setOnClickListener(new onclick());
		lLayAddr.setOnClickListener(new onclick());
		lLayYfmb.setOnClickListener(new onclick());
		lLayShfw.setOnClickListener(new onclick());
		lLayQdldw.setOnClickListener(new onclick());
		tvQdldw.setOnClickListener(new onclick());
		
		scYyj.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means freight is included: flag "1" hides the template row. Unchecked
				// sets "2" and shows the row so a template can be chosen.
				if(isChecked==true){
					flag="1";
					lLayYfmb.setVisibility(View.GONE);
				}else{
					flag="2";
					lLayYfmb.setVisibility(View.VISIBLE);
				}
			}
		});
		
		etXj.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps at most two decimals: for "12.345", the dot index is 2 and the digits
				// after it are 6-1-2=3, so the text is cut to "12.34". setText re-enters this
				// watcher, but the second pass finds a valid value and changes nothing.
				if(s.toString().contains(".")){
					if (s.length()-1-s.toString().indexOf(".") > 2) {
                        s=s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        etXj.setText(s);
                        etXj.setSelection(s.length());
						}
					}
				// substring(0) is the whole trimmed text, so this matches only a lone dot; "."
				// becomes "0." with the caret after the dot.
				if(s.toString().trim().substring(0).equals(".")){
					s="0"+s;
					etXj.setText(s);
					etXj.setSelection(2);
					}
				// A leading zero not followed by a dot is collapsed: "05" is reset to "0", and the
				// return skips any further checks on the stale s.
				if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
					if(!s.toString().substring(1,2).equals(".")){
						etXj.setText(s.subSequence(0, 1));
						etXj.setSelection(1);
						return;
						}
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
    
    /**
     * 验证店铺信息是否完整
     */
	public void verifyDpInfo(){
    	// Called only from the publish button, with the loading dialog already showing. Result "1"
    	// goes straight to addProduct("1"), leaving the dialog for addProduct to dismiss. Result
    	// "4" dismisses it and asks the user to complete the shop info. Any other result shows the
    	// server message.
    	AjaxParams params=new AjaxParams();
		params.put("userid",CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czmember&a=checkdpinfo";
		fh.post(url, params, new AjaxCallBack<Object>() {
    		@Override
    		public void onSuccess(Object t) {
    			super.onSuccess(t);
    			Log.e("验证信息返回结果",(String)t );
    			Gson gson=new Gson();
    			// Results are compared as strings; a missing result field would make result null
    			// before equals is called.
    			HttpResult res=gson.fromJson((String)t, HttpResult.class);
    			String result=res.getResult();
    			String msg=res.getMsg();
    			if(result.equals("1")){
    				addProduct("1");
    			}else if(result.equals("4")){
    				if(dialog!=null){dialog.dismiss();}
    				showHintUserInfo();
    			}else{
    				if(dialog!=null){dialog.dismiss();}
    				CustomToast.showToast(MyStoreIssueActivity.this, msg, 1500);
    				}
    			}
    		@Override
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
				CustomToast.showToast(MyStoreIssueActivity.this, "网络出现状况，请检查网络", 1500);
				if(dialog!=null){dialog.dismiss();}
    		}
		});
    }
    
    /**
     * 提示用户补充信息
     */
    public void showHintUserInfo(){
		// Yes opens MyStoreSetActivity without finishing this form, so the user returns to the
		// filled-in form afterwards; no just closes the dialog.
		View view = View.inflate(this, R.layout.dialog_hint_add_info, null);
		TextView tvYes=(TextView) view.findViewById(R.id.tv_dialog_wsxx_yes);
		TextView tvNo=(TextView) view.findViewById(R.id.tv_dialog_wsxx_no);
		final Dialog builder = new BaseDialog(this);
		builder.setContentView(view);
		builder.show();
		tvYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
				Intent intent=new Intent(MyStoreIssueActivity.this, MyStoreSetActivity.class);
				startActivity(intent);
			}
		});
		tvNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
    }
    
    /**
     * 提示退出发布商品窗口
     */
    public void hintQueit(){
		// Yes clears the same cache keys as onDestroy, so sub-screens do not carry category, shop
		// category or freight choices into the next form. It then finishes the activity. Reached
		// from the back key and the back bar.
		View view = View.inflate(this, R.layout.dialog_hint_gbym, null);
		TextView tvYes=(TextView) view.findViewById(R.id.tv_dialog_hintTc_yes);
		TextView tvNo=(TextView) view.findViewById(R.id.tv_dialog_hintTc_no);
		final Dialog builder = new BaseDialog(this);
		builder.setContentView(view);
		builder.show();
		tvYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
				CacheUtils.putBoolean(MyStoreIssueActivity.this, "flag", false);
				CacheUtils.putString(MyStoreIssueActivity.this, "isDp", "0");
				CacheUtils.putString(MyStoreIssueActivity.this, "sxNum", "");
				CacheUtils.putString(MyStoreIssueActivity.this, "sxcat_id", "");
				CacheUtils.putString(MyStoreIssueActivity.this, "cat_id", "");
				CacheUtils.putString(MyStoreIssueActivity.this, "yfhc", "");
				finish();
			}
		});
		tvNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
    }
    
    /**
     * 接收上个页面传递的参数值
     */
    public void getParam(){
    	// Edit mode is entered only when the intent's json has a p_id. The button then reads
    	// "保存修改", and addProduct and its callback compare against that label to tell edit from
    	// new, so the label doubles as the mode flag. If json is present but has no p_id, the
    	// label is left as the layout sets it.
    	String json=getIntent().getStringExtra("json");
    	if(json!=null){
    		Gson gson=new Gson();
    		MyStoreDpglBean.GetMyStoreDpgl bean=gson.fromJson(json, MyStoreDpglBean.GetMyStoreDpgl.class);
    		String p_id=bean.p_id;
    		if(p_id!=null){
    			if(dialog==null){dialog=new LoadingDialog(this);}
				dialog.show();
    			getProd(p_id);
    			btnIssue.setText("保存修改");
    		}
    	}else{
    		btnIssue.setText("立即发布");
    	}
    }
    
    /**
     * 获取单个商品信息
     * @param p_id
     */
    private void getProd(String p_id){
    	// Loads one product. data is mapped onto MyStoreUpdateBean, and the first imgprefix entry
    	// is prepended to relative image paths for display only. The relative ids are what get
    	// stored and later re-sent by addProduct. Null bean fields leave the matching widget or
    	// field untouched.
    	AjaxParams params=new AjaxParams();
		params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
		params.put("p_id", p_id);
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect", "YOUR_APP_SELECT");
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czdpfb&a=getprod";
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("单品信息返回结果",(String)t);
				Gson gson=new Gson();
				HttpResult res=gson.fromJson((String)t, HttpResult.class);
				String result=res.getResult();
				if(result.equals("1")){
					try {
						// The body is parsed a second time as raw JSON to reach data and the
						// imgprefix array, which HttpResult does not expose.
						JSONObject job=new JSONObject((String)t);
						String data=job.getString("data");
						JSONArray array=job.getJSONArray("imgprefix");
						MyStoreUpdateBean bean=gson.fromJson(data, MyStoreUpdateBean.class);
						String ip=array.getString(0);
						p_Id=bean.p_id;
						if(bean.p_xssum!=null){bxsx=bean.p_xssum;}
						if(bean.p_title!=null){String p_title=bean.p_title;etTitle.setText(p_title);}
						if(bean.p_trid!=null){catId=bean.p_trid;}
						if(bean.dpflname!=null){String dp_names=bean.dpflname;tvDpClfy.setText(dp_names);}
						if(bean.ptflname!=null){catName=bean.ptflname;tvClfy.setText(catName);}
						if(bean.p_allpic!=null){
							String allPath=bean.p_allpic;
							// Comma-separated ids fill slots in order. For "a,b", firstPath is "a"
							// and scondPath is "b", while the third and fourth slots stay null;
							// ids beyond the fourth are ignored. A value with no comma fills slot
							// one only.
							if(allPath.contains(",")){
								String [] pathArray=allPath.split(",");
								for(int i=0;i<pathArray.length;i++){
									if(i==0&&pathArray[i]!=null){
										firstPath=pathArray[0];
										bitmap.display(ivOne, ip+firstPath);
									}
									if(i==1&&pathArray[i]!=null){
										scondPath=pathArray[1];
										bitmap.display(ivTwo, ip+scondPath);
									}
									if(i==2&&pathArray[i]!=null){
										thirdPath=pathArray[2];
										bitmap.display(ivThree, ip+thirdPath);
									}
									if(i==3&&pathArray[i]!=null){
										forePath=pathArray[3];
										bitmap.display(ivFore, ip+forePath);
									}
								}
							}else{
								firstPath=allPath;
								bitmap.display(ivOne, ip+firstPath);
								}
						}
						MyStoreTitlePicBean titleBean=bean.titlepic;
						// p_pic may be a comma list; only its first id is displayed, but the whole
						// string is kept in fmtp and re-sent unchanged.
						if(titleBean.p_pic!=null){
							fmtp=titleBean.p_pic;
							if(titleBean.p_pic.contains(",")){
								String [] path=titleBean.p_pic.split(",");
								bitmap.display(ivCover, ip+path[0]);
							}else{
								bitmap.display(ivCover, ip+fmtp);
							}
							
						}
						if(titleBean.p_picname!=null){fmtpmc=titleBean.p_picname;}
						if(titleBean.p_pictype!=null){p_pictype=titleBean.p_pictype;}
						//当默认价格不为0看显示
						if(bean.p_price!=null&&!"0".equals(bean.p_price)){
							String p_price=bean.p_price;
							etXj.setText(p_price);
						}
						//当备注说明不为null或''时显示
						if(bean.p_content!=null&&!"".equals(bean.p_content)){
							bbms=bean.p_content;
							tvSpms.setText("已添加");
						}
						// The switch is set to mirror the stored p_yd value, "1" meaning checked.
						if(bean.p_yd!=null){
							flag=bean.p_yd;
							if(flag.equals("1")){
								scYyj.setChecked(true);
							}else{
								scYyj.setChecked(false);
							}
						}
						if(bean.p_kcsum!=null&&!"0".equals(bean.p_kcsum)){
							String p_kcsum=bean.p_kcsum;
							etStock.setText(p_kcsum);
						}
						if(bean.p_moq!=null&&!"0".equals(bean.p_moq)){
							String p_moq=bean.p_moq;
							etQdl.setText(p_moq);
						}
						if(bean.p_unit!=null&&!"0".equals(bean.p_unit)){
							String p_unit=bean.p_unit;
							tvQdldw.setText(p_unit);
						}
						if(bean.p_bjkcsum!=null){
							String p_bjkcsum=bean.p_bjkcsum;
							etAlert.setText(p_bjkcsum);
						}
						if(bean.p_bzccc!=null){
							p_bzccc=bean.p_bzccc;
						}
						if(bean.p_bzcck!=null){p_bzcck=bean.p_bzcck;}
						if(bean.p_bzccg!=null){p_bzccg=bean.p_bzccg;}
						if(bean.p_wltj!=null){p_wltj=bean.p_wltj;}
						if(bean.p_wlzl!=null){p_wlzl=bean.p_wlzl;}
						if(bean.p_yfmb!=null){p_yfmb=bean.p_yfmb;}
						if(bean.p_shfwbz!=null){groups=bean.p_shfwbz;}
						if(bean.p_fhdq!=null){String p_fhdq=bean.p_fhdq;tvAddr.setText(p_fhdq);}
						// A non-empty spec means multi-spec (tab "1"): the single price, stock,
						// minimum order and unit rows are hidden, because their values come from
						// p_spggjg instead. onActivityResult case 100 and onResume apply the same
						// toggle.
						if(bean.p_spgg!=null&&!"".equals(bean.p_spgg)){
							tab="1";
							p_spgg=bean.p_spgg;
							tvSpec.setText(p_spgg);
							lLayStock.setVisibility(View.GONE);
							lLayQdl.setVisibility(View.GONE);
							lLayQdldw.setVisibility(View.GONE);
							viewStock.setVisibility(View.GONE);
							lLayPrice.setVisibility(View.GONE);
							viewPrice.setVisibility(View.GONE);
						}else{
							tab="2";
							lLayStock.setVisibility(View.VISIBLE);
							lLayQdl.setVisibility(View.VISIBLE);
							lLayQdldw.setVisibility(View.VISIBLE);
							viewStock.setVisibility(View.VISIBLE);
							lLayPrice.setVisibility(View.VISIBLE);
							viewPrice.setVisibility(View.VISIBLE);
							}
						if(bean.p_spcode!=null){p_spcode=bean.p_spcode;}
						if(bean.ptfl!=null){ids=bean.ptfl;}
						if(bean.dpfl!=null){dp_ids=bean.dpfl;}
						// The spec list is kept twice: as ggjgJson for the spec screen, and
						// flattened into p_spggjg as value:price#sum#moq joined by commas. For
						// example, S at 10 with 5 in stock and a minimum of 1, plus M at 12 with 3
						// and 1, gives "S:10#5#1,M:12#3#1".
						List<MyStoreSpggjgBean> ggjgData=bean.p_spggjg;
						if(ggjgData!=null){
							MyStoreSpggjgBean cacheBean=new MyStoreSpggjgBean();
							cacheBean.setCacheGgjg(ggjgData);
							ggjgJson=gson.toJson(cacheBean);
							for(int i=0;i<ggjgData.size();i++){
								if(i==0){
									p_spggjg=ggjgData.get(i).gg_ggvalue+":"+ggjgData.get(i).gg_price+"#"+ggjgData.get(i).gg_sum+"#"+ggjgData.get(i).gg_moq;
								}else{
									p_spggjg=p_spggjg+","+ggjgData.get(i).gg_ggvalue+":"+ggjgData.get(i).gg_price+"#"+ggjgData.get(i).gg_sum+"#"+ggjgData.get(i).gg_moq;
								}
							}
						}
						// Attributes are flattened into nature as name@isss:value joined by
						// commas; for example, Color with isss 1 and value Red, plus Size with 0
						// and L, gives "Color@1:Red,Size@0:L".
						List<MyStoreSpsxjgBean> sxjgData=bean.p_spsxjg;
						if(sxjgData!=null){
							MyStoreSpsxjgBean sxjgBean=new MyStoreSpsxjgBean();
							sxjgBean.setSxjgData(sxjgData);
							sxjgJson=gson.toJson(sxjgBean);
							for(int i=0;i<sxjgData.size();i++){
								if(i==0){
									nature=sxjgData.get(i).sx_sxname+"@"+sxjgData.get(i).sx_isss+":"+sxjgData.get(i).sx_sxvalue;
								}else{
									nature=nature+","+sxjgData.get(i).sx_sxname+"@"+sxjgData.get(i).sx_isss+":"+sxjgData.get(i).sx_sxvalue;
								}
							}
							if(nature!=null){
								tvSpsx.setText(nature);
							}
						}
						// The full spec and attribute catalogues are serialized so the spec and
						// attribute screens can be opened with them.
						if(bean.allgg!=null){
							List<MyStoreAllggBean> allggData=bean.allgg;
							MyStoreAllggBean tempBean=new MyStoreAllggBean();
							tempBean.setAllggList(allggData);
							allggJson=gson.toJson(tempBean);
						}
						if(bean.allsx!=null){
							List<MyStoreAllsxBean> allsxData=bean.allsx;
							MyStoreAllsxBean tempBean=new MyStoreAllsxBean();
							tempBean.setAllsxData(allsxData);
							allsxJson=gson.toJson(tempBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(MyStoreIssueActivity.this, "网络出现状况，请检查网络", 1500);
			}
		});
    }
    
    /**
     * 添加商品
     */
 	private void addProduct(String type){
			// type becomes p_issj: "0" files to the warehouse, "1" publishes. In edit mode,
			// detected by the button label, the request also carries p_id and p_spcode, so the
			// server updates the existing product instead of adding a new one.
			AjaxParams params=new AjaxParams();
			if(btnIssue.getText().toString().equals("保存修改")){
				params.put("p_id", p_Id);
				params.put("p_spcode",p_spcode);
			}
			params.put("appid", "YOUR_APP_ID");
			params.put("appselect","YOUR_APP_SELECT");
			params.put("p_userid", CacheUtils.getString(this, "user_id", ""));
			params.put("p_issj", type);
			//封面图片文件ID
			params.put("p_pic", fmtp);
			//封面图片文件名称
			params.put("p_picname", fmtpmc);
			params.put("p_pictype",p_pictype);
			//轮播图片文件名称
			params.put("p_allpic", pics);
			//标题
			params.put("p_title", etTitle.getText().toString());
			//商品类目
			if(dp_ids!=null){params.put("dpfl", dp_ids);}
			if(ids!=null){params.put("ptfl", ids);}
			
			// An empty nature is still sent; only null omits the field.
			if(nature!=null){
				params.put("p_spsxjg", nature);
				Log.e("传入商品属性名称组", nature);
				}
			//是否有多规格，1有，2没有
			if(tab.equals("1")){
				params.put("p_spgg", p_spgg);
				params.put("p_spggjg", p_spggjg);
			}else{
				//默认单价(当没有特征属性时)
				params.put("p_price", etXj.getText().toString());
				params.put("p_kcsum", etStock.getText().toString());
				params.put("p_moq", etQdl.getText().toString());
				params.put("p_unit",tvQdldw.getText().toString());
			}
			
			//库存警戒线
			params.put("p_bjkcsum", etAlert.getText().toString());
			// Freight details are sent only when freight is not included (flag other than "1");
			// they come from getProd or from the cache read in onResume.
			params.put("p_yd", flag);
			Log.e("flag", flag);
			//发货地区
			params.put("p_fhdq", tvAddr.getText().toString());
			System.out.println("传入的发货地区"+tvAddr.getText().toString());
			if(!flag.equals("1")){
				params.put("p_yfmb", p_yfmb);
				params.put("p_bzccc", p_bzccc);
				params.put("p_bzcck", p_bzcck);
				params.put("p_bzccg", p_bzccg);
				params.put("p_wltj", p_wltj);
				params.put("p_wlzl", p_wlzl);
			}
			
			// Service groups are always sent, as an empty string when nothing was chosen; bbms is
			// omitted when null.
			if(bbms!=null){params.put("p_content", bbms);}
			if(groups!=null){
				params.put("p_shfwbz", groups);
			}else{
				params.put("p_shfwbz", "");
			}
			FinalHttp fh=new FinalHttp();
			String url="http://api.store-service.example/index.php?m=Czdpfb&a=addprod";
			fh.post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Log.e("发布商品返回结果",(String)t);
					Gson gson=new Gson();
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					// On success: publishing an edit clears the shared cache keys, sets result 200
					// and closes. A new publish clears them too and opens MyStoreManageActivity;
					// yfhc is left for onDestroy to clear. A warehouse save only shows a toast and
					// keeps the form open. The dialog is dismissed on every path.
					if(result.equals("1")){
						if(type.equals("1")){
							if(btnIssue.getText().toString().equals("保存修改")){
								CustomToast.showToast(MyStoreIssueActivity.this, "修改成功", 1500);
								CacheUtils.putBoolean(MyStoreIssueActivity.this, "flag", false);
								CacheUtils.putString(MyStoreIssueActivity.this, "isDp", "0");
								CacheUtils.putString(MyStoreIssueActivity.this, "sxNum", "");
								CacheUtils.putString(MyStoreIssueActivity.this, "sxcat_id", "");
								CacheUtils.putString(MyStoreIssueActivity.this, "cat_id", "");
								CacheUtils.putString(MyStoreIssueActivity.this, "yfhc", "");
								setResult(200);
								finish();
							}else{
								CustomToast.showToast(MyStoreIssueActivity.this, "发布成功", 1500);
								CacheUtils.putBoolean(MyStoreIssueActivity.this, "flag", false);
								CacheUtils.putString(MyStoreIssueActivity.this, "isDp", "0");
								CacheUtils.putString(MyStoreIssueActivity.this, "sxNum", "");
								CacheUtils.putString(MyStoreIssueActivity.this, "sxcat_id", "");
								CacheUtils.putString(MyStoreIssueActivity.this, "cat_id", "");
								Intent intent=new Intent(MyStoreIssueActivity.this, MyStoreManageActivity.class);
								startActivity(intent);
								finish();
								}
						}else{
							CustomToast.showToast(MyStoreIssueActivity.this, "放入仓库成功", 1500);
						}
					}else{
						CustomToast.showToast(MyStoreIssueActivity.this, msg, 1500);
						}
					if(dialog!=null){dialog.dismiss();}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if(dialog!=null){dialog.dismiss();}
					CustomToast.showToast(MyStoreIssueActivity.this, "网络出现状况，请检查网络", 1500);
				}
			});
		}
    
    //接收选择窗口返回的值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Sub-screens report what they return through their result code rather than the request
    	// code: 200 category, 100 spec, 700 shop category, 300 attributes, 500 bbms text, 600
    	// service groups. RESULT_OK is -1, so image results fall through to default and are
    	// handled below.
    	switch(resultCode){
    	case 200:
    		String catName=data.getStringExtra("catName");
    		ids=data.getStringExtra("ids");
    		if(catName!=null){
    			tvClfy.setText(catName);
    		}
    		break;
    	case 100:
    		p_spgg=data.getStringExtra("p_spgg");
    		p_spggjg=data.getStringExtra("p_spggjg");
    		// A null spec means single-price mode: tab returns to "2" and the single-value rows
    		// reappear.
    		if(p_spgg!=null){
    			tvSpec.setText(p_spgg);
    			tab="1";
    			lLayStock.setVisibility(View.GONE);
    			lLayQdl.setVisibility(View.GONE);
    			lLayQdldw.setVisibility(View.GONE);
    			viewStock.setVisibility(View.GONE);
    			lLayPrice.setVisibility(View.GONE);
    			viewPrice.setVisibility(View.GONE);
    		}else{
    			tab="2";
    			lLayStock.setVisibility(View.VISIBLE);
    			lLayQdl.setVisibility(View.VISIBLE);
    			lLayQdldw.setVisibility(View.VISIBLE);
    			viewStock.setVisibility(View.VISIBLE);
    			lLayPrice.setVisibility(View.VISIBLE);
    			viewPrice.setVisibility(View.VISIBLE);
    		}
    		break;
    	case 700:
    		dp_ids=data.getStringExtra("dpFlIds");
    		String dpFlNames=data.getStringExtra("dpFlNames");
    		if(dpFlNames!=null){
    			tvDpClfy.setText(dpFlNames);
    		}
    		break;
    	case 300:
    		nature=data.getStringExtra("nature");
    		if(nature!=null){
    			tvSpsx.setText(nature);
    		}
    		break;
    	case 500:
    		bbms=data.getStringExtra("bbms");
    		if(bbms!=null){
    			tvSpms.setText("已添加");
    		}
    		break;
    	case 600:
    		groups=data.getStringExtra("groups");
    		if(groups!=null){
    			tvShfw.setText(groups);//服务方式
    		}
    		break;
    	default:break;
    	}
    	if(requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if(data!=null){
            	Uri uri = data.getData();
                // A URI with an authority is resolved through the media store's DATA column to a
                // file path; an authority-less URI is taken as a file path directly. Either way,
                // the path goes to ClipPictureActivity.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    //返回 没找到选择图片
                    if (null == cursor) {
                        Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_LONG).show();
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // No row, or no DATA column, means no usable path; the cursor is closed before
                    // returning.
                    if (!cursor.moveToFirst() || columnIndex < 0) {
                        cursor.close();
                        Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String path = cursor.getString(columnIndex);
                    cursor.close();
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }else {
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        }else if(requestCode == FLAG_CHOOSE_CAMERA && resultCode == RESULT_OK){
            // The camera has written its shot to origUri, so that file's path is what gets
            // clipped.
            Intent intent = new Intent(this,ClipPictureActivity.class);
            intent.putExtra("path", origUri.getPath());
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
            
        }else if(requestCode ==FLAG_MODIFY_FINISH && resultCode == RESULT_OK){
            if (data != null) {
                String path = data.getStringExtra("path");
                if(dg==null){dg=new LoadingDialog(this);}
    			dg.show();
                // temp "0" means the cover was tapped and is uploaded to the cover endpoint; any
                // carousel slot uses uploadXqBitmap, which reads temp again to pick the slot.
                if(temp.equals("0")){
                	uploadBitmap(path);
                }else{
                	uploadXqBitmap(path);
                	}
            }
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onResume(){
	    super.onResume();
	    // Analytics session start, paired with onPause.
	    MobclickAgent.onResume(this);
	    // This cached boolean is separate from the flag field. When set, the category chosen on
	    // another screen is read from the cache; if both the old and new catId are non-empty and
	    // differ, sxjgJson is dropped so the attribute screen does not reopen with the previous
	    // category's values.
	    if(true==CacheUtils.getBoolean(this, "flag", false)){
	    	catName=CacheUtils.getString(this, "catName", "");
		    ids=CacheUtils.getString(this, "ids", "");
		    String tempCatId="";
		    tempCatId=CacheUtils.getString(this, "catId", "");
		    if(catId!=null&&!"".equals(catId)&&tempCatId!=null&&!"".equals(tempCatId)){
		    	if(!catId.equals(tempCatId)){
		    		Log.e("catId+tempCatId=", catId+tempCatId);
		    		sxjgJson="";
		    		Log.e("清空", "清空");
		    	}
		    }
		    catId=CacheUtils.getString(this, "catId", "");
		    tvClfy.setText(catName);
		    String mark="";
		    mark=CacheUtils.getString(this, "mark", "");
		    if(mark!=null&&!"".equals(mark)){
		    	// mark "1" resets spec and attributes to empty and returns to single-price mode,
		    	// with the single-value rows shown again.
		    	if(CacheUtils.getString(this, "mark", "").equals("1")){
				    tab="2";
				    nature="";
				    tvSpsx.setText(nature);
				    p_spgg="";
				    tvSpec.setText(p_spgg);
				    p_spggjg="";
				    lLayStock.setVisibility(View.VISIBLE);
					lLayQdl.setVisibility(View.VISIBLE);
					lLayQdldw.setVisibility(View.VISIBLE);
					viewStock.setVisibility(View.VISIBLE);
					lLayPrice.setVisibility(View.VISIBLE);
					viewPrice.setVisibility(View.VISIBLE);
			    }
		    }
	    }
	    String isDp="";
	    isDp=CacheUtils.getString(this, "isDp", "");
	    // isDp "1" means a shop category was saved to the cache by another screen.
	    if(isDp!=null&&"1".equals(isDp)){
		    dp_ids=CacheUtils.getString(this, "dp_id", "");
		    String dp_names=CacheUtils.getString(this, "dp_name", "");
		    tvDpClfy.setText(dp_names);
	    }
	    String yfhc="";
	    yfhc=CacheUtils.getString(this, "yfhc", "");
	    // yfhc "1" means a freight template was chosen on FreightBoardActivity, which is opened
	    // without a result. The id and a JSON with its dimensions are read from the cache. For
	    // example, lengths 10, 20 and 5 with volume 1000 and weight 2 are joined with dashes
	    // behind their Chinese labels. A parse failure leaves the earlier values in place.
	    if(yfhc!=null&&"1".equals(yfhc)){
	    	try {
	    		p_yfmb=CacheUtils.getString(this, "yfid", "");
		    	String json=CacheUtils.getString(this, "json", "");
		    	Gson gson=new Gson();
		    	MyStoreAddYfmbBean bean=gson.fromJson(json, MyStoreAddYfmbBean.class);
		    	p_bzccc=bean.p_bzccc;
		    	p_bzcck=bean.p_bzcck;
		    	p_bzccg=bean.p_bzccg;
		    	p_wltj=bean.p_wltj;
		    	p_wlzl=bean.p_wlzl;
		    	tvTjmb.setText("长"+p_bzccc+"-"+"宽"+p_bzcck+"-"+"高"+p_bzccg+"-"+"体积"+p_wltj+"-"+"重量"+p_wlzl);	
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	@Override
	public void onPause() {
	    super.onPause();
	    // Ends the analytics session opened in onResume.
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * 点击键盘上的返回键时提示退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press shows the leave confirmation and consumes the event; repeats and all
		// other keys go to the default handling.
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			hintQueit();
			flag=true;
        } else {
        	flag=super.onKeyDown(keyCode, event);
        }
		return flag;
	}
	
	/**
     * 内部中间类控住点击需要回应的事件
     */
    class onclick implements OnClickListener {
       @Override
       public void onClick(View v) {
	     switch(v.getId()){
	     	case R.id.relLay_issue_back:
	     		hintQueit();
	     	break;
	     	case R.id.iv_issue_cover:
	 			temp="0";
				ActionSheet.showSheet(MyStoreIssueActivity.this, MyStoreIssueActivity.this, MyStoreIssueActivity.this);
	     	break;
	     	case R.id.iv_issue_one:
	     		temp="1";
				ActionSheet.showSheet(MyStoreIssueActivity.this, MyStoreIssueActivity.this, MyStoreIssueActivity.this);
	     	break;
	     	case R.id.iv_issue_two:
	     		temp="2";
				ActionSheet.showSheet(MyStoreIssueActivity.this, MyStoreIssueActivity.this, MyStoreIssueActivity.this);
	     	break;
	     	case R.id.iv_issue_three:
	     		temp="3";
				ActionSheet.showSheet(MyStoreIssueActivity.this, MyStoreIssueActivity.this, MyStoreIssueActivity.this);
	     	break;
	     	case R.id.iv_issue_fore:
	     		temp="4";
				ActionSheet.showSheet(MyStoreIssueActivity.this, MyStoreIssueActivity.this, MyStoreIssueActivity.this);
	     	break;
	     	case R.id.lLay_issue_storeclfy:
	     		Intent itStoreClfy=new Intent(MyStoreIssueActivity.this, MyStoreFClfyActivity.class);
	     		startActivityForResult(itStoreClfy, 700);
	     	break;
	     	case R.id.lLay_issue_clfy:
	     		Intent itClfy=new Intent(MyStoreIssueActivity.this, MyStoreClfyActivity.class);
	     		Bundle bundle=new Bundle();
	     		bundle.putString("grade", "1");
	     		bundle.putString("did", "");
	     		bundle.putString("xid", "");
	     		bundle.putString("ids", "");
	     		bundle.putString("catName", catName);
	     		itClfy.putExtras(bundle);
	     		startActivityForResult(itClfy, 200);
	     	break;
	     	case R.id.lLay_issue_cpsx:
	     		// The attribute, spec and service screens all need a chosen category name, since
	     		// they are opened with catId; otherwise a toast asks for a category.
	     		if(catName!=null&&!"".equals(catName)){
		     		Intent itCpsx=new Intent(MyStoreIssueActivity.this, MyStoreCpsxActivity.class);
		     		Bundle bdCpsx=new Bundle();
		     		bdCpsx.putString("catid", catId);
		     		bdCpsx.putString("json", sxjgJson);
		     		bdCpsx.putString("allsxjson", allsxJson);
		     		itCpsx.putExtras(bdCpsx);
		     		startActivityForResult(itCpsx, 300);
	     		}else{
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择类目", 1000);
	     		}
	     	break;
	     	case R.id.lLay_issue_spe:
	     		if(catName!=null&&!"".equals(catName)){
		     		Intent intent=new Intent(MyStoreIssueActivity.this, MyStoreSpecActivity.class);
		     		Bundle bundle1=new Bundle();
		     		bundle1.putString("catid", catId);
		     		// The spec screen receives the current spec prices and the full catalogue,
		     		// both filled by getProd in edit mode and null for a new product.
		     		bundle1.putString("json", ggjgJson);
		     		bundle1.putString("allgg", allggJson);
		     		intent.putExtras(bundle1);
		     		startActivityForResult(intent, 100);
	     		}else{
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择类目", 1000);
	     		}
	     	break;
	     	case R.id.lLay_issue_qdldw:
	     		showQdunitWindow();
	     	break;
	     	case R.id.tv_issue_qdldw:
	     		showQdunitWindow();
	     	break;
	     	case R.id.lLay_issue_yfmb:
	     		Intent itYfmb=new Intent(MyStoreIssueActivity.this, FreightBoardActivity.class);
	     		startActivity(itYfmb);
	     	break;
	     	case R.id.lLay_issue_bbms:
	     		Intent intent=new Intent(MyStoreIssueActivity.this, MyStoreBbmsActivity.class);
	     		Bundle bdBbms=new Bundle();
	     		bdBbms.putString("bbmsnr", bbms);
	     		intent.putExtras(bdBbms);
	     		startActivityForResult(intent, 500);
	     	break;
	     	case R.id.lLay_issue_addr:
	     		showAreaWindow();
	     	break;
	     	case R.id.lLay_issue_shfw:
	     		if(catName!=null&&!"".equals(catName)){
	     			Intent itShfw=new Intent(MyStoreIssueActivity.this, MyStoreShfwActivity.class);
			 		Bundle bdShfw=new Bundle();
			 		bdShfw.putString("catid", catId);
			 		itShfw.putExtras(bdShfw);
			 		startActivityForResult(itShfw, 600);
	     		}else{
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择类目", 1000);
	     		}
	     	break;
	     	// Warehouse save checks run in order, stopping at the first failure with a toast:
	     	// cover, at least one carousel image, title, category, attributes, single-price
	     	// values, freight template, alert stock and ship-from area.
	     	case R.id.btn_issue_warehouse:
	     		if(fmtp==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请添加封面图片", 1500);
	     			break;
	     		}
	     		if(firstPath==null&&scondPath==null&&thirdPath==null&&forePath==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请添加最少一张轮播图", 1500);
	     			break;
	     		}
	     		// Joins the non-null slots in slot order, separated by commas. All fifteen
	     		// non-empty combinations are listed, so pics is always set here; for example,
	     		// slots two and three only give "b,c".
	     		if(firstPath!=null&&scondPath==null&&thirdPath==null&&forePath==null){
	     			pics=firstPath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath==null&&forePath==null){
	     			pics=firstPath+","+scondPath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath!=null&&forePath==null){
	     			pics=firstPath+","+thirdPath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath==null&&forePath!=null){
	     			pics=firstPath+","+forePath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath==null&&forePath==null){
	     			pics=scondPath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath!=null&&forePath==null){
	     			pics=scondPath+","+thirdPath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath==null&&forePath!=null){
	     			pics=scondPath+","+forePath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath!=null&&forePath==null){
	     			pics=thirdPath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath!=null&&forePath!=null){
	     			pics=thirdPath+","+forePath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath==null&&forePath!=null){
	     			pics=forePath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath!=null&&forePath==null){
	     			pics=firstPath+","+scondPath+","+thirdPath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath==null&&forePath!=null){
	     			pics=firstPath+","+scondPath+","+forePath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath!=null&&forePath!=null){
	     			pics=firstPath+","+thirdPath+","+forePath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath!=null&&forePath!=null){
	     			pics=scondPath+","+thirdPath+","+forePath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath!=null&&forePath!=null){
	     			pics=firstPath+","+scondPath+","+thirdPath+","+forePath;
	     		}
	     		if(etTitle.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请输入商品标题", 1500);
	     			break;
	     		}
	     		if(ids==null||"".equals(ids)){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择类目", 1500);
	     			break;
	     		}
	     		// Attributes are required when the cached sxNum is non-empty and not "0".
	     		// Otherwise, in edit mode, they are required when the loaded p_xssum (bxsx) is
	     		// non-null and not "0".
	     		if(catName!=null&&!"".equals(catName)){
	     			String sxNum=CacheUtils.getString(MyStoreIssueActivity.this, "sxNum", "");
	     			if(sxNum!=null&&!"".equals(sxNum)&&!"0".equals(sxNum)){
	     				Log.e("--判断属性", "判断属性");
	     				if(nature==null||"".equals(nature)){
	     					CustomToast.showToast(MyStoreIssueActivity.this, "请选择商品属性", 1500);
	     					break;
	     				}
	     			}else if(bxsx!=null&&!"0".equals(bxsx)&&(nature==null||"".equals(nature))){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请选择商品属性", 1500);
	     				break;
	     			}
	     		}
	     		// Single-price values must be positive, and the minimum order may not exceed
	     		// stock: stock 5 with a minimum of 10 is rejected, while 10 and 10 pass.
	     		if(tab.equals("2")){
	     			if(etXj.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入产品价格", 1500);
	     				break;
	     			}
	     			if(Double.valueOf(etXj.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "输入价格不可等于0元", 1500);
	     				break;
	     			}
	     			if(etStock.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入产品库存", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etStock.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "输入库存不可等于0", 1500);
	     				break;
	     			}
	     			if(etQdl.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入起订数量", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etQdl.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "起订数量不可等于0", 1500);
	     				break;
	     			}
	     			if(tvQdldw.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请选择起订量单位", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etQdl.getText().toString())>Integer.valueOf(etStock.getText().toString())){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "起订量数量不能大于库存", 1500);
	     				break;
	     			}
	     		}
	     		if(flag.equals("2")&&p_yfmb==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择运费模板", 1500);
	     			break;
	     		}
	     		if(etAlert.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请填写库存警戒线", 1500);
	     			break;
	     		}
	     		if(tvAddr.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择发货地区", 1500);
	     			break;
	     		}
	     		// The warehouse save goes straight to addProduct("0"), without the shop info check
	     		// that publishing runs.
	     		if(dialog==null){dialog=new LoadingDialog(MyStoreIssueActivity.this);}
	     		dialog.show();
	     		addProduct("0");
	     	break;
	     	// Same checks as the warehouse save in a slightly different order; the attribute rule
	     	// here runs whenever catName is non-null, even if empty. On success, the shop info
	     	// check runs and may then publish.
	     	case R.id.btn_issue_putout:
	     		if(fmtp==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请添加封面图片", 1500);
	     			break;
	     		}
	     		if(firstPath==null&&scondPath==null&&thirdPath==null&&forePath==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请添加最少一张轮播图", 1500);
	     			break;
	     		}
	     		if(firstPath!=null&&scondPath==null&&thirdPath==null&&forePath==null){
	     			pics=firstPath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath==null&&forePath==null){
	     			pics=firstPath+","+scondPath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath!=null&&forePath==null){
	     			pics=firstPath+","+thirdPath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath==null&&forePath!=null){
	     			pics=firstPath+","+forePath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath==null&&forePath==null){
	     			pics=scondPath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath!=null&&forePath==null){
	     			pics=scondPath+","+thirdPath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath==null&&forePath!=null){
	     			pics=scondPath+","+forePath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath!=null&&forePath==null){
	     			pics=thirdPath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath!=null&&forePath!=null){
	     			pics=thirdPath+","+forePath;
	     		}else if(firstPath==null&&scondPath==null&&thirdPath==null&&forePath!=null){
	     			pics=forePath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath!=null&&forePath==null){
	     			pics=firstPath+","+scondPath+","+thirdPath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath==null&&forePath!=null){
	     			pics=firstPath+","+scondPath+","+forePath;
	     		}else if(firstPath!=null&&scondPath==null&&thirdPath!=null&&forePath!=null){
	     			pics=firstPath+","+thirdPath+","+forePath;
	     		}else if(firstPath==null&&scondPath!=null&&thirdPath!=null&&forePath!=null){
	     			pics=scondPath+","+thirdPath+","+forePath;
	     		}else if(firstPath!=null&&scondPath!=null&&thirdPath!=null&&forePath!=null){
	     			pics=firstPath+","+scondPath+","+thirdPath+","+forePath;
	     		}
	     		if(etTitle.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请输入商品标题", 1500);
	     			break;
	     		}
	     		if(ids==null||"".equals(ids)){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择类目", 1500);
	     			break;
	     		}
	     		if(catName!=null){
	     			String sxNum=CacheUtils.getString(MyStoreIssueActivity.this, "sxNum", "");
	     			if(sxNum!=null&&!"".equals(sxNum)&&!"0".equals(sxNum)){
	     				if(nature==null||"".equals(nature)){
	     					CustomToast.showToast(MyStoreIssueActivity.this, "请选择商品属性", 1500);
	     					break;
	     				}
	     			}else if(bxsx!=null&&!"0".equals(bxsx)&&(nature==null||"".equals(nature))){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请选择商品属性", 1500);
	     				break;
	     			}
	     		}
	     		if(tab.equals("2")){
	     			if(etXj.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入产品价格", 1500);
	     				break;
	     			}
	     			if(etStock.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入产品库存", 1500);
	     				break;
	     			}
	     			if(Double.valueOf(etXj.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "输入价格不可等于0元", 1500);
	     				break;
	     			}
	     			if(etQdl.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请输入起订数量", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etStock.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "输入库存不可等于0", 1500);
	     				break;
	     			}
	     			if(tvQdldw.getText().toString().equals("")){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "请选择起订量单位", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etQdl.getText().toString())<=0){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "输入起订数量不可等于0", 1500);
	     				break;
	     			}
	     			if(Integer.valueOf(etQdl.getText().toString())>Integer.valueOf(etStock.getText().toString())){
	     				CustomToast.showToast(MyStoreIssueActivity.this, "起订量数量不能大于库存", 1500);
	     				break;
	     			}
	     		}
	     		if(flag.equals("2")&&p_yfmb==null){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择运费模板", 1500);
	     			break;
	     		}
	     		if(etAlert.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请填写库存警戒线", 1500);
	     			break;
	     		}
	     		if(tvAddr.getText().toString().equals("")){
	     			CustomToast.showToast(MyStoreIssueActivity.this, "请选择发货地区", 1500);
	     			break;
	     		}
	     		if(dialog==null){dialog=new LoadingDialog(MyStoreIssueActivity.this);}
	     		dialog.show();
	     		verifyDpInfo();
			break;
	     }
       }
    }

	/**
	 * Uploads the clipped cover file as pic. On result "1", the server's name, type and id are
	 * stored for addProduct, and the local file is decoded into ivCover. If the file is missing,
	 * the exception is printed and the request is still posted.
	 */
	@SuppressLint("SdCardPath") public void uploadBitmap(String path) {
		AjaxParams params=new AjaxParams();
		params.put("userid",CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		try {
			params.put("pic", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czdpfb&a=addimg";
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("头图返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					if(result.equals("1")){
						JSONObject job=new JSONObject((String)t);
						String data=job.getString("data");
						MyStoreUploadFmtpBean bean=gson.fromJson(data, MyStoreUploadFmtpBean.class);
						fmtpmc=bean.p_picname;
						p_pictype=bean.p_pictype;
						fmtp=bean.p_pic;
						// bitmap is the FinalBitmap created in onCreate; the image shown is
						// decoded from the local path, not downloaded.
						if (bitmap != null) {
							Bitmap bm = BitmapFactory.decodeFile(path);
							ivCover.setImageBitmap(bm);
						}
					}else{
						CustomToast.showToast(MyStoreIssueActivity.this, msg, 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(dg!=null){dg.dismiss();}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dg!=null){dg.dismiss();}
				CustomToast.showToast(MyStoreIssueActivity.this, "网络不可用", 1000);
			}
		});
	}
	
	/**
	 * 选择起订量单位
	 */
	public void showQdunitWindow() {
		// Opens a full-size bottom dialog and fills it asynchronously. penDialog is shared with
		// the area picker, so the back and item handlers dismiss whichever of the two was opened
		// last.
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_unit, null);
		MyListView mlvUnit=(MyListView) dialogView.findViewById(R.id.lv_unit_content);
		ProgressBar pbWait=(ProgressBar) dialogView.findViewById(R.id.pb_unit_wait);
		ImageView ivBack=(ImageView) dialogView.findViewById(R.id.img_unit_back);
		pbWait.setVisibility(View.VISIBLE);
		getUnit(pbWait,mlvUnit);
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				penDialog.dismiss();
			}
		});
		mlvUnit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name=unitData.get(position);
                penDialog.dismiss();
                tvQdldw.setText(name);
			}
		});
	}
	
	/**
	 * 获取起定量单位
	 */
	public void getUnit(final ProgressBar pbWait,final MyListView mlvUnit){
		// data is an array of plain strings. The adapter is set only when it is non-empty, and the
		// spinner is hidden on every outcome, including parse errors and network failure.
		AjaxParams params=new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czdpfb&a=getunit";
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("起订量单位返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					if(res.getResult().equals("1")){
						JSONObject job=new JSONObject((String)t);
						JSONArray array=job.getJSONArray("data");
						if(array!=null){
							if(array.length()>0){
								unitData=new ArrayList<String>();
								for(int i=0;i<array.length();i++){
									String unit=array.getString(i);
									unitData.add(unit);
								}
								if(unitData.size()>0){
									QdUnitAdapter unitAdapter=new QdUnitAdapter(context, unitData);
									mlvUnit.setAdapter(unitAdapter);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pbWait.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pbWait.setVisibility(View.GONE);
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	/**
	 * 商品发货地区选择
	 */
	@SuppressLint("InflateParams") public void showAreaWindow() {
		// lvSsq and pbWait are assigned before getArea runs, because its callback fills and hides
		// them through these fields.
		penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_ssq, null);
		lvSsq = (MyExpandableListView) dialogView.findViewById(R.id.lv_ssq_content);
		pbWait = (ProgressBar) dialogView.findViewById(R.id.pb_ssq_wait);
		ImageView ivBack=(ImageView) dialogView.findViewById(R.id.img_ssq_back);
		pbWait.setVisibility(View.VISIBLE);
		getArea();
		Window window = penDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogStyle);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		penDialog.setContentView(dialogView);
		penDialog.show();
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				penDialog.dismiss();
			}
		});
	}
	
	/**
	 * 获取服务端返回的省市地区
	 */
	public void getArea() {
		// Builds one group per province and a city list keyed by province name. A repeated
		// province name replaces the earlier list, and a province with no cities gets no map entry
		// because the put sits inside the city loop. Adapter mode "4" routes a selection to
		// updateIssue.
		AjaxParams params = new AjaxParams();
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czarea&a=getarea";
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取地址列表服务端返回结果",(String)t);
				Gson gson = new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					if(res.getResult().equals("1")){
						SsqAreaBean bean=gson.fromJson((String)t, SsqAreaBean.class);
						if(bean.data!=null){
							areaData = bean.data;
							groupData=new ArrayList<>();
							childData= new HashMap<>();
							for(int i=0;i<areaData.size();i++){
								SsqAraeGroupBean groupBean=new SsqAraeGroupBean();
								groupBean.setName(areaData.get(i).province.name);
								groupBean.setProvinceid(areaData.get(i).province.provinceid);
								groupData.add(groupBean);
								List<AddrListCityBean> childList=new ArrayList<AddrListCityBean>();
								for(int j=0;j<areaData.get(i).sondata.size();j++){
									AddrListCityBean childBean=new AddrListCityBean();
									childBean.setCityid(areaData.get(i).sondata.get(j).cityid);
									childBean.setName(areaData.get(i).sondata.get(j).name);
									childList.add(childBean);
									childData.put(areaData.get(i).province.name, childList);
								}
							}
							ssqAdapter = new SsqExpandableAdapter(context, groupData, childData, "4");
							ssqAdapter.setUpdateJsAddsInterface(MyStoreIssueActivity.this);
							lvSsq.setAdapter(ssqAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pbWait.setVisibility(View.GONE);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pbWait.setVisibility(View.GONE);
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}
	
	/**
	 * Uploads a carousel image. data is the returned image id, stored in the slot named by temp
	 * and shown from the local file. temp is read when the response arrives, so it reflects the
	 * last slot tapped.
	 */
	@SuppressLint("SdCardPath") public void uploadXqBitmap(String path) {
		AjaxParams params=new AjaxParams();
		params.put("userid",CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");
		params.put("appselect","YOUR_APP_SELECT");
		try {
			params.put("pic", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		FinalHttp fh=new FinalHttp();
		String url="http://api.store-service.example/index.php?m=Czdpfb&a=addxqimg";
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("详情返回结果", (String)t);
				Gson gson=new Gson();
				try {
					HttpResult res=gson.fromJson((String)t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					if(result.equals("1")){
						JSONObject job=new JSONObject((String)t);
						String data=job.getString("data");
						if (bitmap != null) {
							if(data!=null){
								Bitmap bm = BitmapFactory.decodeFile(path);
								if(temp.equals("1")){
									ivOne.setImageBitmap(bm);
									firstPath=data;
								}else if(temp.equals("2")){
									ivTwo.setImageBitmap(bm);
									scondPath=data;
								}else if(temp.equals("3")){
									ivThree.setImageBitmap(bm);
									thirdPath=data;
								}else if(temp.equals("4")){
									ivFore.setImageBitmap(bm);
									forePath=data;
								}
							}
						}
					}else{
						CustomToast.showToast(MyStoreIssueActivity.this, msg, 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(dg!=null){dg.dismiss();}
			}
		
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dg!=null){dg.dismiss();}
				CustomToast.showToast(MyStoreIssueActivity.this, "网络不可用", 1000);
			}
		});
	}

	@Override public void onCancel(DialogInterface dialog) {
	}

	/**
	 * ActionSheet button 0 opens the gallery, limited to images; button 1 opens the camera,
	 * writing to origUri. Both results come back through onActivityResult.
	 */
	@Override public void onClick(int whichButton) {
		switch (whichButton) {  
        case 0: 
        	 Intent intent = new Intent();
         	intent.setAction(Intent.ACTION_PICK);
         	intent.setType("image/*");
         	startActivityForResult(intent, FLAG_CHOOSE_IMG);
             break;  
        case 1:  
        	  Log.e("pai照", "---");
              Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
              intent1.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, origUri);
              startActivityForResult(intent1, FLAG_CHOOSE_CAMERA);
             break;  
        default:  
            break;  
        }  
	}

	@Override
	protected void onDestroy() {
		Log.e("onDestroy----", "onDestroy----");
		// Resets the cross-screen cache keys so the next form instance starts without this one's
		// category, shop category or freight choices.
		CacheUtils.putBoolean(this, "flag", false);
		CacheUtils.putString(this, "isDp", "0");
		CacheUtils.putString(this, "sxNum", "");
		CacheUtils.putString(this, "sxcat_id", "");
		CacheUtils.putString(this, "cat_id", "");
		CacheUtils.putString(this, "yfhc", "");
		super.onDestroy();
	}

	/**
	 * Only updateIssue is used by this screen's area picker; the other address callbacks do
	 * nothing here.
	 */
	@Override public void updateFhdz(String groupName, String childName,
			String groupId, String childId) {
	}

	@Override public void updateShdz(String groupName, String childName,
			String groupId, String childId) {
	}

	@Override public void updateIssue(String groupName, String childName) {
		// Shows the chosen area as province and city separated by a space; this text is sent as
		// p_fhdq and must be non-empty to submit.
		tvAddr.setText(groupName+" "+childName);
		penDialog.dismiss();
	}

	@Override public void updateJs(String groupName, String childName,
			String groupId, String childId) {
	}
}
