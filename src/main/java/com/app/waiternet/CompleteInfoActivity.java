/*
 * Collects a merchant's store details and up to three pictures, then submits them as the last step
 * of a store application. Tapping an image view records in flag which picture is wanted and opens
 * an action sheet. The album or camera result comes back through onActivityResult, which shrinks
 * the image and passes it to uploadBitmap. uploadBitmap writes the bitmap to a fixed file on
 * external storage, posts that file, and on success keeps the server's returned string in logoPic,
 * recPic or accredPic. The finish button checks the form against the type and store_type extras
 * read in getParam, then updateInfo posts every field together with those stored strings.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.BitmapUtils;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The activity is both the action sheet's selection listener (onClick(int)) and its cancel
 * listener, because it passes itself for both roles to ActionSheet.showSheet.
 */
public class CompleteInfoActivity extends BaseActivity implements
		ActionSheet.OnActionSheetSelected, android.content.DialogInterface.OnCancelListener {

	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static CompleteInfoActivity instance = null;

	private RelativeLayout relLayBack;
	private TextView tvTitlem, tvPPName, tvRec, tvAcc;
	private LinearLayout lLayAccredit, lLayKMC;
	private EditText edtTxtStName, edtTxtIntro, edtTxtPPName, edtTxtTTName,
			edtTxtTTUrl, edtTxtJDName, edtTxtJDUrl, edtTxtCode;
	private ImageView ivAccred, ivRegNum, ivLogo;
	private Button btnBack, btnFinish;
	private LoadingDialog dg;
	
	/**
	 * type and storeType come from the launching Intent. logoPic, recPic and accredPic stay null
	 * until their upload succeeds, and then hold the server's data string for that picture.
	 */
	private String type, storeType, logoPic,recPic,accredPic;
	/**
	 * These two codes are the ones actually passed to startActivityForResult and matched in
	 * onActivityResult. For example, an album pick is requested and answered with 1.
	 */
	private static final int TAKE_PICTURE = 0; // 相机
	private static final int CHOOSE_PICTURE = 1; // 相册

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;

	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "image.jpg";

	/**
	 * Holds "1", "2" or "3" for the image view tapped most recently. It is overwritten by each
	 * tap.
	 */
	private String flag;
	private FinalBitmap bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complete_info);
		instance = this;
		bt = FinalBitmap.create(this);
		viewInit();

		getParam();
	};

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_comp_back);
		lLayAccredit = (LinearLayout) findViewById(R.id.lLay_accredit);
		lLayKMC = (LinearLayout) findViewById(R.id.lLay_kmc);
		
		tvRec = (TextView) findViewById(R.id.tv_comp_reg_must);
		tvAcc = (TextView) findViewById(R.id.tv_comp_accredit_must);
		tvTitlem = (TextView) findViewById(R.id.tv_comp_title_must);
		tvPPName = (TextView) findViewById(R.id.tv_comp_name_must);

		edtTxtStName = (EditText) findViewById(R.id.edtTxt_firm_name);
		ivLogo = (ImageView) findViewById(R.id.img_comp_logo);
		edtTxtIntro = (EditText) findViewById(R.id.edtTxt_comp_intro);

		edtTxtPPName = (EditText) findViewById(R.id.edtTxt_firm_brandname);
		ivRegNum = (ImageView) findViewById(R.id.img_comp_regcart);
		ivAccred = (ImageView) findViewById(R.id.img_comp_accredit);

		edtTxtTTName = (EditText) findViewById(R.id.edtTxt_firm_taotian);
		edtTxtTTUrl = (EditText) findViewById(R.id.edtTxt_firm_wurl);
		edtTxtJDName = (EditText) findViewById(R.id.edtTxt_firm_jd);
		edtTxtJDUrl = (EditText) findViewById(R.id.edtTxt_firm_jdurl);

		edtTxtCode = (EditText) findViewById(R.id.edtTxt_firm_rzyqm);

		btnBack = (Button) findViewById(R.id.btn_comp_back);
		btnFinish = (Button) findViewById(R.id.btn_comp_finish);

		// Each view gets its own onclick instance. The handler keeps no state and tells views
		// apart only by id.
		relLayBack.setOnClickListener(new onclick());

		btnBack.setOnClickListener(new onclick());
		btnFinish.setOnClickListener(new onclick());
		ivLogo.setOnClickListener(new onclick());
		ivRegNum.setOnClickListener(new onclick());
		ivAccred.setOnClickListener(new onclick());
	}
	
	public void getParam(){
		// Both extras are compared with equals here and again in the finish handler, so the
		// launching Intent must supply type and store_type.
		Intent intent = getIntent();
		type=intent.getStringExtra("type");
		storeType=intent.getStringExtra("store_type");
		
		// Only type "2" shows the required markers. Store type "2" marks the authorization letter
		// as required and hides lLayKMC. Store type "3" marks the registration certificate as
		// required and hides lLayAccredit.
		if(type.equals("2")){
			tvTitlem.setVisibility(View.VISIBLE);
			tvPPName.setVisibility(View.VISIBLE);
			if(storeType.equals("2")){
				tvAcc.setVisibility(View.VISIBLE);
				lLayKMC.setVisibility(View.GONE);
			}
			if(storeType.equals("3")){
				tvRec.setVisibility(View.VISIBLE);
				lLayAccredit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the final request. The user id, app keys, store name, type, store type and rz_zt are
	 * always sent. Every other field and picture string is added only when it is non-empty, so a
	 * blank field is left out instead of being sent empty.
	 */
	public void updateInfo() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(CompleteInfoActivity.this, "user_id", ""));
		Log.e("传入userid", CacheUtils.getString(CompleteInfoActivity.this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		
		params.put("rz_dpmc", edtTxtStName.getText().toString());
		Log.e("传入的店铺名称", edtTxtStName.getText().toString());
		
		if(logoPic!=null&&!"".equals(logoPic)){
		params.put("rz_dplogo", logoPic);
		Log.e("传入店铺logo", logoPic);
		}
		
		if(edtTxtIntro.getText().toString()!=null&&!"".equals(edtTxtIntro.getText().toString())){
			params.put("rz_dpjj", edtTxtIntro.getText().toString());
			Log.e("传入店铺简介", edtTxtIntro.getText().toString());
		}
		
		if(!"".equals(edtTxtPPName.getText().toString())){
			params.put("rz_ppmc", edtTxtPPName.getText().toString());
		}

		if(recPic!=null&&!"".equals(recPic)){
			params.put("rz_sbzcz", recPic);
			Log.e("传入品牌商标注册证照片", recPic);
		}
		
		if(accredPic!=null&&!"".equals(accredPic)){
			params.put("rz_ppsqs", accredPic);
			Log.e("传入品牌授权书照片", accredPic);
		}
		
		if(edtTxtTTName.getText().toString()!=null&&!"".equals(edtTxtTTName.getText().toString())){
			params.put("rz_tmmc", edtTxtTTName.getText().toString());
			Log.e("传入淘宝/天猫店铺名称", edtTxtTTName.getText().toString());			
		}
		
		if(edtTxtTTUrl.getText().toString() !=null&& !"".equals(edtTxtTTUrl.getText().toString())){
			params.put("rz_tmdz", edtTxtTTUrl.getText().toString());
			Log.e("传入淘宝/天猫店铺网址", edtTxtTTUrl.getText().toString());
		}
		
		if(edtTxtJDName.getText().toString()!=null &&!"".equals(edtTxtJDName.getText().toString())){
			params.put("rz_jdmc", edtTxtJDName.getText().toString());
			Log.e("传入京东店铺名称", edtTxtJDName.getText().toString());
		}
		
		if(edtTxtJDUrl.getText().toString()!=null&&!"".equals(edtTxtJDUrl.getText().toString())){
			params.put("rz_jddz",edtTxtJDUrl.getText().toString());
			Log.e("传入 京东店铺网址",edtTxtJDUrl.getText().toString());
		}
		
		if(edtTxtCode.getText().toString()!=null&&!"".equals(edtTxtCode.getText().toString())){
			params.put("rz_cdkey", edtTxtCode.getText().toString());
			Log.e("传入入驻邀请码",edtTxtCode.getText().toString());
		}
		
		params.put("rz_type", type);
		Log.e("传入 申请类型", type);

		params.put("rz_kdlx", storeType);
		Log.e("传入企业入驻开店类型", storeType);
		
		params.put("rz_zt", "3");
		Log.e("最后一步添加此字段为3", "3");

		FinalHttp fh = new FinalHttp();
		String httpUrl = "https://api.merchant-portal.example/index.php?m=Czsjrz&a=sjrz";
		// The callbacks run after the response arrives. The loading dialog shown by the finish
		// button stays up until one of them dismisses it.
		fh.post(httpUrl, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.e("上传资料返回结果", (String) t);
				Gson gson = new Gson();

				try {
					HttpResult res = gson.fromJson((String) t,
							HttpResult.class);
					String result = res.getResult();
					// Only result "1" opens ApplyFinishActivity. Any other result keeps the user
					// on the form with no message, and a parse failure is only printed.
					if (result.equals("1")) {
						Intent intent = new Intent(
								CompleteInfoActivity.this,
								ApplyFinishActivity.class);
						startActivity(intent);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				if (dg != null) {
					dg.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dg != null) {
					dg.dismiss();
				}
				CustomToast.showToast(CompleteInfoActivity.this, "网络出现状况，请检查网络",
						1000);
			}
		});
	}

	@SuppressLint("SdCardPath")
	public void uploadBitmap(final Bitmap btmp) {

		// This must run first, because the request below sends the file that it writes.
		saveBitmapFile(btmp);

		File sdDir = null;

		sdDir = Environment.getExternalStorageDirectory();// 获取跟目录

		Log.e("获取sd卡根目录", sdDir.getPath());
		// 上传的URL地址
		String httpUrl = "https://api.merchant-portal.example/index.php?m=Czsjrz&a=addimg";

		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(CompleteInfoActivity.this, "user_id", ""));
		// "field" tells the server which multipart key holds the file. The file is put under that
		// same key, "fiel", below.
		params.put("field", "fiel");
		params.put("appid", "2016");
		params.put("appselect", "cz2016");

		// 携带的文件
		try {
			// The file sent here must be the path saveBitmapFile just wrote; both build it as
			// the storage root + "/czImg/01.JPEG". Change both together.
			params.put("fiel", new File(sdDir.getPath()
					+ "/czImg/01.JPEG"));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		// Copied into a final local before posting, because the user may tap another image before
		// this response returns.
		final String picFlag = flag;

		fh.post(httpUrl, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.e("返回结果", (String) t);
				Gson gson = new Gson();

				try {
					HttpResult res = gson.fromJson((String) t,
							HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					if (result.equals("1")) {
						JSONObject json;
						
						// The body is parsed a second time to read "data". If that key is missing,
						// getString throws, the catch below handles it, and the picture strings
						// and image views stay unchanged.
						json = new JSONObject((String) t);										
						String data = json.getString("data");

						// picFlag is flag as it was when the upload started, so it names the
						// image view this picture was chosen for ("1" logo, "2"
						// trademark certificate, "3" authorization letter).
						if (picFlag != null && picFlag.equals("1")) {
							logoPic = data;
						}
						if (picFlag != null && picFlag.equals("2")) {
							recPic=data;
						}
						if(picFlag != null && picFlag.equals("3")){
							accredPic=data;
						}

						// The view shows the compressed bitmap only after the server has accepted
						// it, so what is displayed matches what was stored.
						if (btmp != null) {
							Drawable drawable = new BitmapDrawable(
									getResources(), btmp);
							// 设置图片
							if (picFlag != null && picFlag.equals("1")) {
								ivLogo.setImageDrawable(drawable);
							}
							else if (picFlag != null && picFlag.equals("2")) {
								ivRegNum.setImageDrawable(drawable);
							}
							else if (picFlag != null && picFlag.equals("3")) {
								ivAccred.setImageDrawable(drawable);
							}
						}
						
					} else {
						CustomToast.showToast(CompleteInfoActivity.this, msg,
								1500);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// No loading dialog is shown for uploads here. dg is dismissed only if the finish
				// flow has already created it.
				if (dg != null) {
					dg.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dg != null) {
					dg.dismiss();
				}
				CustomToast.showToast(CompleteInfoActivity.this, "网络不可用",
						1000);
			}
		});
	}

	@SuppressLint("NewApi")
	public long getBitmapsize(Bitmap bitmap) {
		// API 12
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// earlier version
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	// 将图片写到SD卡中
	@SuppressLint({ "SdCardPath" })
	public void saveBitmapFile(Bitmap bitmap) {

		// The file can only be written when external storage is mounted. Otherwise the user is
		// told to insert a card.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
			File file = null;

			File sdDir = null;

			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			// uploadBitmap reads the file from this same path.
			File f = new File(sdDir.getPath() + "/" + "czImg");
			/** file夹是否存在,不存在就创建一个file文件夹 */
			if (!f.exists()) {
				// Each save targets the same file name, so every picture replaces the previous one
				// on disk.
				file = new File(sdDir.getPath() + "/czImg/01.JPEG");
				f.mkdirs();
			} else {
				f.delete();// 删除文件夹
				file = new File(sdDir.getPath() + "/czImg/01.JPEG");
			}

			FileOutputStream out;
			try {
				// Writes PNG-encoded data to that path. Errors are only printed, and the caller
				// continues either way.
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG,
						90, out);
				out.flush();
				out.close();
				Log.i("--", "已经保存");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			CustomToast.showToast(this, "请插入sd卡", 1000);
			if (dg != null) {
				dg.dismiss();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // resultCode系统返回的值

		// A cancelled camera or album returns here without decoding
		// anything.
		if (resultCode != RESULT_CANCELED) {

			// Camera and album results take different decode paths. Other request codes are
			// ignored.
			switch (requestCode) {

			case TAKE_PICTURE:
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, so a 4000×3000
				// photo becomes 1000×750, or one sixteenth of the pixels.
				opts.inSampleSize = 4;
				// Reads the file that the camera intent was told to write. Its storage root and
				// "image.jpg" must match IMAGE_FILE_NAME in onClick(int).
				Bitmap bitmap = BitmapFactory
						.decodeFile(
								android.os.Environment
										.getExternalStorageDirectory()
										+ "/image.jpg", opts);// 将图片压缩到原始的1/4
				// Only comp's result is uploaded. The sampled source is recycled right away to
				// free its pixels.
				Bitmap bt = BitmapUtils.comp(bitmap);
				bitmap.recycle();
				uploadBitmap(bt);

				break;

			case CHOOSE_PICTURE:
				getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {

					Bitmap photo = BitmapUtils.getThumbnail(this, originalUri,
							1024);
					// If getThumbnail returns null, the pick is dropped without an upload or a
					// message.
					if (photo != null) {
						Bitmap bitm = BitmapUtils.comp(photo);
						photo.recycle();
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
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高比
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {

		// Sheet choice 0 opens the album and choice 1 opens the camera. Both reuse the flag set
		// before the sheet was shown.
		switch (whichButton) {
		case 0:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);

			break;
		case 1:
			Log.e("pai照", "---");
			// 激活相机
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 约定需要读取的Uri
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), IMAGE_FILE_NAME));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			break;

		default:
			break;
		}

	}

	class onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The back layout and back button both just finish. Each image view sets flag before
			// the sheet opens, so the later upload knows its target.
			switch (v.getId()) {
			case R.id.relLay_comp_back:
				finish();
				break;
			case R.id.btn_comp_back:
				finish();
				break;
			case R.id.img_comp_logo:

				flag = "1";
				ActionSheet.showSheet(CompleteInfoActivity.this,
						CompleteInfoActivity.this, CompleteInfoActivity.this);
				break;
			case R.id.img_comp_regcart:
				flag = "2";
				ActionSheet.showSheet(CompleteInfoActivity.this,
						CompleteInfoActivity.this, CompleteInfoActivity.this);
				break;
			case R.id.img_comp_accredit:
				flag = "3";
				ActionSheet.showSheet(CompleteInfoActivity.this,
						CompleteInfoActivity.this, CompleteInfoActivity.this);
				break;

			case R.id.btn_comp_finish:

				// The checks run in order and only the first failure is shown. For example, with
				// type "2", store type "3", a store name and a brand name but no recPic, the user
				// is asked for the trademark certificate photo. With type "1", a name containing
				// 专卖店 or 旗舰店 is rejected.
				if (edtTxtStName.getText().toString().equals("")) {

					CustomToast.showToast(
							CompleteInfoActivity.this, "请填写店铺名称", 1000);
				} else if ((type.equals("1")||storeType.equals("1"))
						&& (edtTxtStName.getText().toString().contains("专卖店") || edtTxtStName
								.getText().toString().contains("旗舰店"))) {

					CustomToast.showToast(
							CompleteInfoActivity.this,
							"普通店铺名称不可有关键字专卖店、旗舰店等字样", 2000);
				}
				else if (type.equals("2")&&storeType.equals("2")&&edtTxtPPName.getText().toString().equals("")) {
					CustomToast.showToast(CompleteInfoActivity.this,
							"请填写经营品牌名称",	2000);
				}else if (type.equals("2")&&storeType.equals("2")&&(accredPic==null||accredPic.equals(""))) {
					CustomToast.showToast(CompleteInfoActivity.this,
							"请添加经营品牌授权书照片",	2000);
				}else if (type.equals("2")&&storeType.equals("3")&&edtTxtPPName.getText().toString().equals("")) {
					CustomToast.showToast(CompleteInfoActivity.this,
							"请填写经营品牌名称",	2000);
				}else if (type.equals("2")&&storeType.equals("3")&&(recPic==null||recPic.equals(""))) {
					CustomToast.showToast(CompleteInfoActivity.this,
							"请添加经营品牌商标注册证照片",	2000);
				}
				
				else {
					// The dialog is created once and reused on later submits. The request
					// callbacks dismiss it.
					if (dg == null) {
						dg = new LoadingDialog(CompleteInfoActivity.this);
					}

					dg.show();
					updateInfo();
				}

				break;
			}

		}

	}

}
