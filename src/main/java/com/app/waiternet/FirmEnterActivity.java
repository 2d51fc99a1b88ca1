/*
 * Collects a company's merchant-registration details and five document photos, then submits them
 * to the server. On creation it posts the cached user id to a check endpoint and, when the reply's
 * result is "1", prefills the form and image views from the returned data. Tapping one of the five
 * image slots records a slot number in flag and opens an action sheet. The chosen album image or
 * camera shot comes back through onActivityResult, is downscaled, written to a fixed file on
 * external storage and uploaded, and the server's returned name is stored in the matching picture
 * field. The Next button validates the fields in order and posts everything, moving to
 * CompleteInfoActivity on success.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.waiternet.bean.VerifySettledBean;
import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.BitmapUtils;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.VerifyUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 商家入驻：企业信息填写
 */

public class FirmEnterActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected ,DialogInterface.OnCancelListener {
	/**
	 * Assigned in onCreate; being static, it points to the most recently created instance of this
	 * screen.
	 */
	public static FirmEnterActivity instance=null;
	private RelativeLayout relLayBack;
	private EditText edtTxtQName,edtTxtCT,edtTxtAddr,edtTxtAddress,edtTxtFName,edtTxtFrmc,edtTxtTell,edtTxtZFB,edtTxtEmail;
	private ImageView ivOne,ivTwo,ivThree,ivFront,ivVerso;
	private Button btnBack,btnNext;
	private FinalBitmap bitmap;
	private ProgressBar barWait;
	/**
	 * Server-side names of the five pictures: business licence, organisation code certificate, tax
	 * registration, ID front and ID back. They come from the prefill reply or from upload replies,
	 * and they are what updateInfo submits, not local file paths.
	 */
	private String onePic,twoPic,threePic,frontPic,versoPic;
	/**
	 * Slot number "1" to "5" of the image slot tapped last.
	 */
	private String flag;
	/**
	 * Read from the store_type extra and passed on unchanged to CompleteInfoActivity.
	 */
	private String tag;//判断是哪个上传入口进入的该页面
	/**
	 * Created on the first valid Next tap and reused after that; each network callback dismisses
	 * it if it exists.
	 */
	private LoadingDialog dg;
	
    /* 拍照临时图片名称 */
    private static final String IMAGE_FILE_NAME = "image.jpg";
    /* 请求码*/
    private static final int IMAGE_REQUEST_CODE = 0;

    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    
    /**
     * The action sheet reports button 0 or 1. Button 0 opens the album with request code 1, which
     * onActivityResult handles under CAMERA_REQUEST_CODE. Button 1 opens the camera with request
     * code 0, which is handled under IMAGE_REQUEST_CODE.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firm_enter);
		instance=this;
		bitmap = FinalBitmap.create(this);
		// Views must be bound before verifyApply, because its reply writes into them.
		viewInit();
		getParam();
		// The spinner stays visible until verifyApply's callback hides it, on success or on
		// failure.
		barWait.setVisibility(View.VISIBLE);
		verifyApply();//验证申请资格
	}

	/**
	 * 获取页面控件及实现点击事件监听
	 */
	public void viewInit() {
		relLayBack=(RelativeLayout)findViewById(R.id.relLay_firm_back);
		edtTxtQName=(EditText)findViewById(R.id.edtTxt_firm_name);
		edtTxtCT=(EditText)findViewById(R.id.edtTxt_firm_charter);//营业执照号码
		edtTxtAddr=(EditText)findViewById(R.id.edtTxt_firm_addr);
		edtTxtAddress=(EditText)findViewById(R.id.edtTxt_firm_address);
		edtTxtFName=(EditText)findViewById(R.id.edtTxt_firm_fname);//组织机构代码
		ivOne=(ImageView)findViewById(R.id.img_firm_one);
		ivTwo=(ImageView)findViewById(R.id.img_fimr_two);
		ivThree=(ImageView)findViewById(R.id.img_fimr_three);
		edtTxtFrmc=(EditText)findViewById(R.id.edtTxt_firm_corpname);//法人
		ivFront=(ImageView)findViewById(R.id.img_fimr_front);
		ivVerso=(ImageView)findViewById(R.id.img_fimr_verso);
		edtTxtTell=(EditText)findViewById(R.id.edtTxt_firm_mobile);
		edtTxtEmail=(EditText)findViewById(R.id.edtTxt_firm_mail);
		edtTxtZFB=(EditText)findViewById(R.id.edtTxt_firm_zfb);
		btnBack=(Button)findViewById(R.id.btn_firm_back);
		btnNext=(Button)findViewById(R.id.btn_firm_next);
		barWait=(ProgressBar)findViewById(R.id.bar_firm_wait);

		relLayBack.setOnClickListener(new onclick());
		btnNext.setOnClickListener(new onclick());
		btnBack.setOnClickListener(new onclick());
		ivOne.setOnClickListener(new onclick());
		ivTwo.setOnClickListener(new onclick());
		ivThree.setOnClickListener(new onclick());
		ivFront.setOnClickListener(new onclick());
		ivVerso.setOnClickListener(new onclick());
	}

	private void getParam() {
		Intent intent=getIntent();
		// Only store_type is read; a missing extra leaves tag null, and it is forwarded as null.
		tag=intent.getStringExtra("store_type");
		
	}
	/**
	 * 验证申请资格
	 */
	private void verifyApply() {		
		// Posts the cached user id with fixed app identifiers; the reply is logged and handed to
		// assignView.
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("https://api.merchant.example/index.php?m=Czsjrz&a=sjyz", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("验证申请返回结果", (String)t);
						assignView((String)t);
						barWait.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						barWait.setVisibility(View.GONE);
						CustomToast.showToast(FirmEnterActivity.this, "网络出现状况，请检查网络", 1000);
					}

				});
	}
	/**
	 * 赋值
	 * @param json
	 */
	public void assignView(String json){
		// Parses the reply twice: first as HttpResult to read the result code, then, only when
		// that code is "1", as VerifySettledBean for the stored data.
		Gson gson=new Gson();
		HttpResult res=gson.fromJson(json, HttpResult.class);
		String result=res.getResult();
		if(result.equals("1")){
			try {
				VerifySettledBean bean=gson.fromJson(json, VerifySettledBean.class);
				if(bean.data!=null){
					ArrayList<String> ipList=bean.data.imgprefix;
					// Picture fields hold names relative to the first image prefix, so a display
					// URL is prefix plus name; for example, prefix "P" and rz_yyzz "a.jpg" give
					// "Pa.jpg". An empty prefix list throws here, and the catch below leaves the
					// form unfilled.
					String ip=ipList.get(0);
					String rz_xm=bean.data.rz_xm;							
					String rz_tel=bean.data.rz_tel;
					String rz_adds=bean.data.rz_adds;
					String rz_zfb=bean.data.rz_zfb;
					String rz_sfzzm=bean.data.rz_sfzzm;//正面
					String rz_sfzfm=bean.data.rz_sfzfm;//反面			
					String rz_qymc=bean.data.rz_qymc;//企业名称
					String rz_yyzzhm=bean.data.rz_yyzzhm;
					String rz_yyzzadds=bean.data.rz_yyzzadds;
					String rz_zzjgdmzh=bean.data.rz_zzjgdmzh;
					String rz_yyzz=bean.data.rz_yyzz;
					String rz_zzjgdmz=bean.data.rz_zzjgdmz;
					String rz_swdjz=bean.data.rz_swdjz;
					String rz_email=bean.data.rz_email;
					Log.e("邮箱--",String.valueOf(rz_email));
					// Each value is copied only when it is non-null and non-empty, so blanks in
					// the reply keep whatever the view already shows.
					if(rz_qymc!=null&&!rz_qymc.equals(""))
						edtTxtQName.setText(rz_qymc);
					if(rz_yyzzhm!=null&&!rz_yyzzhm.equals(""))
						edtTxtCT.setText(rz_yyzzhm);
					if(rz_yyzzadds!=null&&!rz_yyzzadds.equals(""))
						edtTxtAddr.setText(rz_yyzzadds);						
					if(rz_zzjgdmzh!=null&&!rz_zzjgdmzh.equals(""))
						edtTxtFName.setText(rz_zzjgdmzh);
					if(rz_yyzz!=null&&!rz_yyzz.equals("")){//营业执照
						// Setting onePic here also satisfies the Next button's picture check
						// without a new upload.
						onePic=rz_yyzz;
						bitmap.display(ivOne, ip+onePic);
					}
					if(rz_zfb!=null&&!rz_zfb.equals(""))
						edtTxtZFB.setText(rz_zfb);
					if(rz_zzjgdmz!=null&&!rz_zzjgdmz.equals("")){//组织机构
						twoPic=rz_zzjgdmz;
						bitmap.display(ivTwo, ip+twoPic);
					}	
					if(rz_swdjz!=null&&!rz_swdjz.equals("")){//税务登记
						threePic=rz_swdjz;
						bitmap.display(ivThree, ip+threePic);
					}						
					// An email of "0" is treated the same as no email.
					if(rz_email!=null&&!rz_email.equals("")&&!rz_email.equals("0"))
						edtTxtEmail.setText(rz_email);
					if(rz_adds!=null&&!rz_adds.equals(""))
						edtTxtAddress.setText(rz_adds);
					if(rz_xm!=null&&!rz_xm.equals(""))
						edtTxtFrmc.setText(rz_xm);
					if(rz_tel!=null&&!rz_tel.equals(""))
						edtTxtTell.setText(rz_tel);
					if(rz_zfb!=null&&!rz_zfb.equals(""))
						edtTxtZFB.setText(rz_zfb);
				}
			} catch (Exception e) {
				// Any parse or view error is printed, and the fields not yet reached stay as they
				// were.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传企业入驻资料
	 */
	public void updateInfo(){
		// Sends every form value plus the three document picture names; the Next handler has
		// already checked that these are non-empty.
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("rz_qymc", edtTxtQName.getText().toString());//企业名称
		params.put("rz_yyzzhm", edtTxtCT.getText().toString());//营业执照号码
		params.put("rz_yyzzadds", edtTxtAddr.getText().toString());//营业执照地址
		params.put("rz_adds", edtTxtAddress.getText().toString());//常用地址
		params.put("rz_zzjgdmzh", edtTxtFName.getText().toString());//组织机构代码
		params.put("rz_yyzz", onePic);
		params.put("rz_zzjgdmz", twoPic);
		params.put("rz_swdjz", threePic);
		params.put("rz_xm", edtTxtFrmc.getText().toString());//真实姓名
		// The ID photos are sent only when an upload has produced a name for them.
		if(frontPic!=null&&!frontPic.equals(""))
				params.put("rz_sfzzm", frontPic);//身份正面
		if(versoPic!=null&&!versoPic.equals(""))
				params.put("rz_sfzfm", versoPic);//身份反面
		params.put("rz_tel", edtTxtTell.getText().toString());
		params.put("rz_email", edtTxtEmail.getText().toString());
		params.put("rz_zfb", edtTxtZFB.getText().toString());
		FinalHttp fh = new FinalHttp();
		fh.post("https://api.merchant.example/index.php?m=Czsjrz&a=sjrz", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("上传资料返回结果", (String) t);
						Gson gson=new Gson();
						HttpResult res=null;
						// A reply that is not JSON, or has no result, ends up in the catch; the
						// dialog is still dismissed below.
						try {
							res=gson.fromJson((String)t, HttpResult.class);
							String result=res.getResult();
							// Only result "1" moves on, with type "2" marking this screen as the
							// source. Any other result leaves the user here with no message.
							if(result.equals("1")){
								Intent intent=new Intent(FirmEnterActivity.this,CompleteInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("type", "2");//判定为从该页面跳转
								bundle.putString("store_type", tag);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// Placed after the parse so that both the success path and the non-"1"
						// path close the dialog.
						if(dg!=null)
							dg.dismiss();						
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(dg!=null)
							dg.dismiss();		
						CustomToast.showToast(FirmEnterActivity.this, "网络出现状况，请检查网络", 1000);
					}

				});
	}
	/***
	 * 上传图片
	 * @param btmp
	 */
	@SuppressLint("SdCardPath")
	public void uploadBitmap(final Bitmap btmp){
		// Captured in a final local because the anonymous callback below can only read effectively
		// final locals.
		final String upFlag=flag;
		// Writes the bitmap to czImg/01.JPEG under external storage. The upload below sends that
		// same fixed path, so each upload overwrites the previous one's file.
		saveBitmapFile(btmp);
		File sdDir = Environment.getExternalStorageDirectory();
		Log.e("获取sd卡根目录", sdDir.getPath());
	    AjaxParams params = new AjaxParams();
	    params.put("userid", CacheUtils.getString(this, "user_id", ""));
	    // field names the multipart part, "fiel", that carries the file.
	    params.put("field", "fiel");
	    params.put("appid", "2016");
	    params.put("appselect", "cz2016");
	    try {
	    	// If the file does not exist, the exception is printed and the post still goes out
	    	// without the file.
	    	params.put("fiel", new File(sdDir.getPath()+"/czImg/01.JPEG"));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}	    
	    FinalHttp fh=new FinalHttp();		
	    fh.post("https://api.merchant.example/index.php?m=Czsjrz&a=addimg", params, new AjaxCallBack<Object>(){
	    	@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("上传图片返回结果", (String) t);
				String flag=upFlag;
				Gson gson=new Gson();
				HttpResult res=null;
				try {
					res=gson.fromJson((String)t, HttpResult.class);
					String result=res.getResult();
					String msg=res.getMsg();
					// On result "1" the data string is the server's name for the picture. It goes
					// into the field for the slot, and the compressed bitmap is shown in the
					// matching view without reloading it from the server.
					if(result.equals("1")){
						JSONObject jsonObj=new JSONObject((String) t);
						String data=jsonObj.getString("data");
						if(flag!=null&&flag.equals("1"))
							onePic=data;
						if(flag!=null&&flag.equals("2"))
							twoPic=data;
						if(flag!=null&&flag.equals("3"))
							threePic=data;
						if(flag!=null&&flag.equals("4"))
							frontPic=data;
						if(flag!=null&&flag.equals("5"))
							versoPic=data;		
						if(btmp!=null){
							@SuppressWarnings("deprecation")
							Drawable drawable = new BitmapDrawable(getResources(),btmp);
							if(flag!=null&&flag.equals("1"))
								ivOne.setImageDrawable(drawable);//显示营业执照						
							else if(flag!=null&&flag.equals("2"))
								ivTwo.setImageDrawable(drawable);//显示组织机构			
							else if(flag!=null&&flag.equals("3"))
								ivThree.setImageDrawable(drawable);//显示税务登记证					
							else if(flag!=null&&flag.equals("4"))
								ivFront.setImageDrawable(drawable);//显示身份证正面
							else if(flag!=null&&flag.equals("5"))
								ivVerso.setImageDrawable(drawable);//显示身份证反面
						}
					}else{
						// On any other result the server's msg is shown, and no field changes.
						CustomToast.showToast(FirmEnterActivity.this, msg, 1500);
					}
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				if(dg!=null)
					dg.dismiss();					
				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dg!=null)
					dg.dismiss();		
				CustomToast.showToast(FirmEnterActivity.this, "网络不可用", 1000);
			}
	    });	
	}
	/**
	 * 获取bitmap大小
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi") public long getBitmapsize(Bitmap bitmap){  
		// getByteCount exists only from API 12, so older devices multiply row bytes by height. For
		// example, a 100 by 50 ARGB_8888 bitmap has 400 row bytes, so both branches give 20000
		// bytes.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){    
		   return bitmap.getByteCount();      
		}    
		return bitmap.getRowBytes()*bitmap.getHeight(); 
	}
	/**
	 * 将bitmap转换为文件保存起来
	 * @param bitmap
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmapFile(Bitmap bitmap){
		File sdDir = null;    
	    // Writes only when external storage is mounted; otherwise the user is told to insert a
	    // card and the dialog is closed.
	    boolean sdCardExist = Environment.getExternalStorageState()   
	    .equals(android.os.Environment.MEDIA_MOUNTED);   
	    File f1 = null;
	    if(sdCardExist)   
	    {   
	        sdDir = Environment.getExternalStorageDirectory();
	        File f=new File(sdDir.getPath()+ "/czImg");
	        if(f.exists()){//判断指定目录是否存在
	        		f.delete();
	        		f1=new File(sdDir.getPath()+ "/czImg/01.JPEG");
	        		Log.e("存在", "存在");
	        }else{
	        	f.mkdirs();
	        	f1=new File(sdDir.getPath()+ "/czImg/01.JPEG");
	        	Log.e("不存在", "不存在");
	        }
	    }  
	    else{
	    	CustomToast.showToast(this, "请插入sd卡", 1000);
	    	if(dg!=null)
				dg.dismiss();
	    	return;
	    }
			FileOutputStream out;   
			try  
			  {  
			     out = new FileOutputStream(f1);  
			     bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);  
			     // The stream is flushed and closed before returning, so uploadBitmap reads a
			     // complete file.
			     out.flush();  
			     out.close();  
			     Log.i("--", "已经保存");  
			  } catch (FileNotFoundException e)  
			  {   
			     e.printStackTrace();  
			  } catch (IOException e)   
			  {   
			     e.printStackTrace();  
			  }  
		}
		/**
		 * Each image view sets flag from "1" to "5" before showing the action sheet. The upload
		 * keeps the flag it started with to decide which picture field and which view receive
		 * the result.
		 */
		class onclick implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Both back controls finish the screen. Each slot tap sets flag and opens the
				// action sheet. This activity is passed for each argument, since it implements
				// both the sheet's selection callback and the cancel listener.
				switch (v.getId()) {
				case R.id.relLay_firm_back:
					finish();
					break;
				case R.id.img_firm_one://营业执照
					flag="1";
					ActionSheet.showSheet(FirmEnterActivity.this, FirmEnterActivity.this, FirmEnterActivity.this);				
					break;
				case R.id.img_fimr_two://组织结构
					flag="2";
					ActionSheet.showSheet(FirmEnterActivity.this, FirmEnterActivity.this, FirmEnterActivity.this);	
					break;
				case R.id.img_fimr_three://税务登记
					flag="3";
					ActionSheet.showSheet(FirmEnterActivity.this, FirmEnterActivity.this, FirmEnterActivity.this);	
					break;	
				case R.id.img_fimr_front://正面
					flag="4";
					ActionSheet.showSheet(FirmEnterActivity.this, FirmEnterActivity.this, FirmEnterActivity.this);
					break;	
				case R.id.img_fimr_verso://反面
					flag="5";
					ActionSheet.showSheet(FirmEnterActivity.this, FirmEnterActivity.this, FirmEnterActivity.this);
					break;					
				case R.id.btn_firm_back:
					finish();
					break;
				case R.id.btn_firm_next:
					// Checks run in screen order. Each failure shows one toast and breaks, so only
					// the first problem is reported and nothing is sent.
					if(edtTxtQName.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"企业名称不能为空", 1000);
						break;
					}
					if(edtTxtCT.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"执照注册号不能为空", 1000);
						break;
					}
					if(edtTxtAddr.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"执照所在地不能为空", 1000);
						break;
					}
					if(edtTxtAddress.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"常用地址不能为空", 1000);
						break;
					}
					if(edtTxtFName.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"组织结构代码证号不能为空", 2000);
						break;
					}
					if(onePic==null||"".equals(onePic)){
						CustomToast.showToast(FirmEnterActivity.this,"请添加营业执照照片", 1000);
						break;
					}
					if(twoPic==null||"".equals(twoPic)){
						CustomToast.showToast(FirmEnterActivity.this,"请添加组织机构代码证照片", 2000);
						break;
					}
					if(threePic==null||"".equals(threePic)){
						CustomToast.showToast(FirmEnterActivity.this,"请添加税务登记证照片", 2000);
						break;
					}
					if(edtTxtFrmc.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"请填写法人名称", 1000);
						break;
					}
					// The phone field has no separate empty check; VerifyUtils.checkPhone alone
					// decides.
					if(!VerifyUtils.checkPhone(edtTxtTell.getText().toString())){
						CustomToast.showToast(FirmEnterActivity.this,"手机号格式不正确", 1000);
						break;
					}
					// An empty email gets its own message before the format check runs.
					if(edtTxtEmail.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"请填写法人邮箱地址", 1000);
						break;
					}
					if(!VerifyUtils.isValidEmail(edtTxtEmail.getText().toString())){
						CustomToast.showToast(FirmEnterActivity.this,"邮箱格式不正确", 1000);
						break;
					}
					if(edtTxtZFB.getText().toString().equals("")){
						CustomToast.showToast(FirmEnterActivity.this,"请填写法人支付宝账号", 1000);
						break;
					}					
					if(dg==null)
						dg=new LoadingDialog(FirmEnterActivity.this);
					dg.show();
					updateInfo();
					break;
				default:
					break;
				}
			}
			
		}

	/**
	 * 重写onActivityResult方法，获取图片在相册或相机里面的"URI";
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel is processed, using the request-code mapping described at
		// the action sheet constants.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 拍照完成

				BitmapFactory.Options opts = new BitmapFactory.Options();

				// inSampleSize 4 decodes a quarter of the width and height. For example, a 4000 by
				// 3000 photo becomes 1000 by 750, one sixteenth of the pixels.
				opts.inSampleSize = 4;//宽高设为原始图片的1/4
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME, opts);

				if (bitmap != null) {
					Bitmap bt = BitmapUtils.comp(bitmap);//做质量压缩
					// The decoded original is recycled only after comp has produced the bitmap
					// that gets uploaded.
					bitmap.recycle();

					uploadBitmap(bt);//上传文件
				}

				break;

			case CAMERA_REQUEST_CODE:// 相册选取完成
				getContentResolver();
				/**
				 * 获得图片在相册或相机里面的"URI";
				 **/
				Uri originalUri = data.getData();
				try {
					// Loads the picked URI through BitmapUtils.getThumbnail with a size argument
					// of 1024. It then follows the same compress, recycle and upload steps as the
					// camera branch.
					Bitmap photo = BitmapUtils.getThumbnail(this, originalUri, 1024);
					
					if (photo != null) {//判读bitmap是否获取到
						Bitmap bitm = BitmapUtils.comp(photo);
						photo.recycle();// recycle方法是通知系统回收该图片所占的内存
						uploadBitmap(bitm);
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Builds a crop request for a 3:2 area scaled to 300 by 200, with the result returned in
		// the intent's data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Closing the action sheet needs no action; flag keeps its last value.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case TAKE_PICTURE:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
			break;
		case CHOOSE_PICTURE:
			Log.e("pai照", "---");
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// 系统常量， 指定图片的输出地址
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), IMAGE_FILE_NAME));
			// 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, IMAGE_REQUEST_CODE);

			break;
		default:
			break;
		}
		
	}

	
	
}
