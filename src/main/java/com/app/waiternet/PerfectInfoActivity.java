/*
 * Lets the user fill in identity details and two ID-card photos, then submits them. On create it
 * posts a query with the cached user id, and assignView fills the text fields and loads existing
 * photos from the response. Tapping a photo records which side in tag and shows an action sheet.
 * The sheet choice opens the gallery or camera, and onActivityResult shrinks the image and passes
 * it to uploadBitmap, which stores the returned server path in zmPic or fmPic according to tag.
 * Next validates every field and both paths before updateInfo posts them all.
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
 * 完善资料界面
 *
 */
public class PerfectInfoActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{
	/**
	 * Set to the newest instance in onCreate; the shown code never resets it to null.
	 */
	public static PerfectInfoActivity instance = null;
	private RelativeLayout relLayBack; 
	
	private EditText edtTxtName;
	private EditText edtTxtUid;
	private EditText edtTxtMobile;
	private EditText edtTxtAddr;
	private EditText edtTxtWx;
	private EditText edtTxtZFB;
	private ImageView ivFront;
	private ImageView ivVerso;
	private Button btnBack;
	private Button btnNext;
	private ProgressBar  barWait; 
	/**
	 * Loader used only to show already stored ID photos from their remote paths.
	 */
	private FinalBitmap bitmap;
	
	/**照片设置相关**/
	private static final String IMAGE_FILE_NAME = "/czImg/01.JPEG";
	
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 0;
	// 用来标识请求gallery的activity
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	// 裁剪大小
	private static final int CROP_PICTURE = 2;
	/**
	 * "1" means the front photo and "2" the back. It is read when the upload response arrives, so
	 * it reflects the last photo tapped at that moment.
	 */
	private String tag;
	/**
	 * Created only by the first valid Next press, so it may still be null when upload or save
	 * callbacks run; those paths check for null before dismissing.
	 */
	private LoadingDialog dg;
	
	/**
	 * Server-side paths for the back (fm) and front (zm) photos. They come from the initial query
	 * or from an upload response, and both must be non-empty before Next will submit.
	 */
	private String fmPic;
	private String zmPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_perfect_info);
		instance = this;
		bitmap = FinalBitmap.create(this);
		viewInit();
		// Both callbacks of verifyApply hide this spinner again.
		barWait.setVisibility(View.VISIBLE);
		verifyApply();
	}

	public void viewInit()
	{
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_store_back);
		edtTxtName = (EditText)findViewById(R.id.edt_pinfo_name);
		edtTxtUid = (EditText)findViewById(R.id.edt_pinfo_id);
		edtTxtMobile = (EditText)findViewById(R.id.edt_pinfo_mobile);
		edtTxtAddr = (EditText)findViewById(R.id.edt_pinfo_addr);
		edtTxtWx = (EditText)findViewById(R.id.edt_pinfo_wx);
		edtTxtZFB = (EditText)findViewById(R.id.edt_pinfo_zfb);
		ivFront = (ImageView)findViewById(R.id.img_pinfo_front);
		ivVerso = (ImageView)findViewById(R.id.img_pinfo_verso);
		btnBack = (Button)findViewById(R.id.btn_pinfo_back);
		btnNext = (Button)findViewById(R.id.btn_pinfo_next);
		barWait = (ProgressBar)findViewById(R.id.bar_pinfo_wait);
		
		ivFront.setOnClickListener(new onclick());
		ivVerso.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		btnBack.setOnClickListener(new onclick());
		btnNext.setOnClickListener(new onclick());
	}
	
	public void getParam()
	{
		// Reads the "json" extra and applies it through the same assignView path used for the
		// network response.
		String json = getIntent().getStringExtra("json");
		if (null != json && !json.equals("")) {
			assignView(json);
		}
	}

	// 赋值
	public void assignView(String json) {
		// Parses twice: first into HttpResult only to check that result is "1", then into the full
		// bean. If the first parse fails, res stays null and nothing is filled.
		Gson gson = new Gson();
		HttpResult res = null;
		try {
			res = gson.fromJson(json, HttpResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String result = null != res ? res.getResult() : null;
		if ("1".equals(result)) {
			try {
				VerifySettledBean bean = gson.fromJson(json,VerifySettledBean.class);
				// Any exception in this block is caught, for example an empty imgprefix list.
				// Fields already set before the failure keep their new values.
				if(null != bean.data)
				{
					ArrayList<String> sList = bean.data.imgprefix;
					// The first prefix is joined to each relative photo path, e.g. prefix "P/" and
					// path "a.jpg" load "P/a.jpg".
					String ip = sList.get(0);
					String rz_xm = bean.data.rz_xm;
					String rz_sfz = bean.data.rz_sfz;
					String rz_tel = bean.data.rz_tel;
					String rz_adds = bean.data.rz_adds;
					String rz_wx = bean.data.rz_wx;
					String rz_zfb = bean.data.rz_zfb;
					String rz_sfzzm = bean.data.rz_sfzzm;// 正面照
					String rz_sfzfm = bean.data.rz_sfzfm;// 反面照
					
					// Null or empty values are skipped, so a blank server field never clears what
					// the view already shows.
					if (null != rz_xm && !rz_xm.equals("")) {
						edtTxtName.setText(rz_xm);
					}
					if (null != rz_sfz && !rz_sfz.equals("")) {
						edtTxtUid.setText(rz_sfz);
					}
					if (null != rz_tel && !rz_tel.equals("")) {
						edtTxtMobile.setText(rz_tel);
					}
					if (null != rz_adds && !rz_adds.equals("")) {
						edtTxtAddr.setText(rz_adds);
					}
					if (null != rz_wx && !rz_wx.equals("")) {
						edtTxtWx.setText(rz_wx);
					}
					if (null != rz_zfb && !rz_zfb.equals("")) {
						edtTxtZFB.setText(rz_zfb);
					}
					if (null != rz_sfzzm && !rz_sfzzm.equals("")) {
						// Storing the path lets Next pass its photo check without a new upload.
						zmPic = rz_sfzzm;
						bitmap.display(ivFront, ip + zmPic);
					}
					if (null != rz_sfzfm && !rz_sfzfm.equals("")) {
						fmPic = rz_sfzfm;
						bitmap.display(ivVerso, ip + fmPic);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 验证申请
	private void verifyApply() {
		// User id falls back to "" when nothing is cached; the two app fields are fixed values
		// shared by every request in this class.
		AjaxParams params = new AjaxParams();
		params.put("userid",
				CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czsjrz&a=sjyz", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("验证申请返回结果", (String) t);
						// The raw response string goes straight to assignView, which does its own
						// parsing and error handling.
						assignView((String) t);
						barWait.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						barWait.setVisibility(View.GONE);
						CustomToast.showToast(PerfectInfoActivity.this, "网络出现状况，请检查网络",
								1000);
					}
				});
	}

	/**
	 * Sends the six fields exactly as typed, untrimmed, plus the stored photo paths. Next calls it
	 * only after showing dg, which both callbacks dismiss without a null check.
	 */
	public void updateInfo()
	{
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		params.put("rz_xm", edtTxtName.getText().toString());
		params.put("rz_sfz", edtTxtUid.getText().toString());
		params.put("rz_tel", edtTxtMobile.getText().toString());
		params.put("rz_adds", edtTxtAddr.getText().toString());
		params.put("rz_wx", edtTxtWx.getText().toString());
		params.put("rz_zfb", edtTxtZFB.getText().toString());
		params.put("rz_sfzzm", zmPic);
		params.put("rz_sfzfm", fmPic);
		
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czsjrz&a=sjrz", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("上传资料返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t, HttpResult.class);
							// Only result "1" opens the next screen; any other result just closes
							// the dialog and shows nothing. This activity is not finished, so it
							// stays in the back stack.
							if (res.getResult().equals("1")) {
								Intent intent = new Intent(PerfectInfoActivity.this,CompleteInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("type", "1");
								bundle.putString("store_type", "1");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dg.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dg.dismiss();
						CustomToast.showToast(PerfectInfoActivity.this, "网络出现状况，请检查网络",
								1000);
					}
				});
	}
	
	@SuppressLint("SdCardPath")
	public void uploadBitmap(final Bitmap bitm)
	{
		// Writes the bitmap to the fixed external file first, because the request below uploads
		// that file rather than the bitmap.
		saveBitmapFile(bitm);
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		Log.e("获取sd卡根目录", sdDir.getPath());
		
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		// The "field" value names the form field that carries the file in the put below.
		params.put("field", "fiel");
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		try {
			// If the file is missing, for example because no external storage was mounted, the
			// exception is caught and the request is still sent without the file.
			params.put("fiel", new File(sdDir.getPath()+IMAGE_FILE_NAME));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czsjrz&a=addimg", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t, HttpResult.class);
							String result = res.getResult();
							String msg = res.getMsg();
							
							// On "1" the response's "data" string is the stored server path, and
							// tag decides whether it becomes the front or the back path.
							if (result.equals("1")) {
								JSONObject jo = new JSONObject((String) t);
								String data = jo.getString("data");
								
								if(tag != null && tag.equals("1"))
								{
									zmPic=data;
								}
								
								if(tag != null && tag.equals("2"))
								{
									fmPic=data;
								}
								
								// The preview uses the local compressed bitmap, so it never
								// downloads the uploaded image.
								if(bitm != null)
								{
								    Drawable drawable = new BitmapDrawable(getResources(), bitm);
									if(tag != null && tag.equals("1"))
									{
										ivFront.setImageDrawable(drawable);
									}
									else if(tag != null && tag.equals("2"))
									{
										ivVerso.setImageDrawable(drawable);
									}
								}
							} else {
								// Any other result shows the server's msg, and both stored paths
								// stay unchanged.
								CustomToast.showToast(PerfectInfoActivity.this, msg, 1500);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (null != dg) {
							dg.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (null != dg) {
							dg.dismiss();
						}
						CustomToast.showToast(PerfectInfoActivity.this, "网络不可用", 1000);
					}
				});
		
	}
	
	/**
	 * 获取大小，低于API12用return bitmap.getRowBytes() * bitmap.getHeight();
	 * 高于12这样可以return bitmap.getByteCount();
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi") public long getBitmapsize(Bitmap bitmap) {
		// API 12 and above use getByteCount. Older versions multiply row bytes by height, e.g.
		// 400-byte rows × 50 rows = 20000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
			return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	/**
	 * 保存方法
	 * @param bitmap
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmapFile(Bitmap bitmap){
		// Only a mounted state counts as available; any other state takes the toast branch.
		boolean sdCardExist = Environment.getExternalStorageState()   
		.equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if   (sdCardExist)   
		{                               
		  File sdDir = Environment.getExternalStorageDirectory();//获取根目录
		  File file=null;
		  File dir = new File(sdDir.getPath()+"/czImg");
		  // Both branches point at the same fixed path, so each save overwrites the previous
		  // image.
		  if(dir.exists()){
			  dir.delete();
			  file=new File(sdDir.getPath()+IMAGE_FILE_NAME);
		  }else{
			  dir.mkdirs();
			  file=new File(sdDir.getPath()+IMAGE_FILE_NAME);
		  }
		  try {
			    FileOutputStream out = new FileOutputStream(file);
			    // PNG is lossless, so the quality argument 90 has no effect on the output.
			    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			    out.flush();
			    out.close();
			    Log.i("--", "已经保存");
		   } catch (FileNotFoundException e) {
			     e.printStackTrace();
		   } catch (IOException e) {
			     e.printStackTrace();
		   }
		}   
		else{
			// uploadBitmap continues after this returns, so the request can still go out without a
			// saved file.
			CustomToast.showToast(this, "请插入sd卡", 1000);
			if (null != dg) {
				dg.dismiss();
			}
		}	
	}
	
	/**
	 * 处理拍照或相册选择的返回结果
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        // Any result other than cancel is handled, and the request code chooses between the camera
        // path and the gallery path.
        if(resultCode != RESULT_CANCELED)  
        {
        // 拍照  
        if(requestCode == CAMERA_WITH_DATA){  
            Bitmap fileBitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at 1/4 width and height, e.g. a 4000×3000 photo becomes 1000×750, only 1/16
            // of the pixels.
            opts.inSampleSize = 4;
            // Reads the same file the camera was told to write in onClick case 1.
            fileBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/image.jpg",opts); 
            
            if (null != fileBitmap) {
            	Bitmap bt = BitmapUtils.comp(fileBitmap);
            	// The decoded original is released once the compressed copy exists, and only the
            	// copy is uploaded.
            	fileBitmap.recycle();
            	uploadBitmap(bt);
            }
        }else if (requestCode == PHOTO_PICKED_WITH_DATA) {// 如果是直接从相册获取  
            // Gallery results carry the picked image as the intent's data URI.
            Uri originalUri =  data.getData();  
            try {  
            	Bitmap photo = BitmapUtils.getThumbnail(this, originalUri, 1024);
            	
            	if (null != photo) {
            		Bitmap bitm = BitmapUtils.comp(photo);
            		photo.recycle();
            		uploadBitmap(bitm);//上传相册图片
				}
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }   
        }
        }
        // The superclass still sees every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);  
    } 

	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 300×200 image, which keeps the 3:2 aspect ratio below, and
		// for the result to come back as intent data.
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
		startActivityForResult(intent, CROP_PICTURE);
	}
	
	/**
	 * One listener type serves every clickable view and dispatches on the view id.
	 */
	class onclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.relLay_store_back:
				finish();
				break;
			case R.id.img_pinfo_front:
				// Tag must be set before the sheet opens, because the later upload response reads
				// it to decide which photo it fills.
				tag="1";
				ActionSheet.showSheet(PerfectInfoActivity.this, 
						PerfectInfoActivity.this, PerfectInfoActivity.this);
				
				break;
			case R.id.img_pinfo_verso:
				tag="2";
				ActionSheet.showSheet(PerfectInfoActivity.this, 
						PerfectInfoActivity.this, PerfectInfoActivity.this);
				break;
			case R.id.btn_pinfo_back:
				finish();
				break;
			case R.id.btn_pinfo_next:
				
				// Checks run in order: name, ID number, phone, address, the two account fields,
				// then front and back photos. The first failure shows a toast and returns.
				String cause;
				if(edtTxtName.getText().toString().equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "姓名不能为空", 1000);
					return;
				}
				
				// IDCardValidate returns "" for a valid number and otherwise a message, which is
				// shown as is.
				cause = VerifyUtils.IDCardValidate(edtTxtUid.getText().toString());
				if(!cause.equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, cause, 2000);
					return;
				}
				
				if(!VerifyUtils.checkPhone(edtTxtMobile.getText().toString()))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "手机号格式不正确", 1000);
					return;
				}
					
				if(edtTxtAddr.getText().toString().equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "地址不能为空", 1000);
					return;
				}
				
				if(edtTxtWx.getText().toString().equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "微信号不能为空", 1000);
					return;
				}
				
				if(edtTxtZFB.getText().toString().equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "支付宝不能为空", 1000);
					return;
				}
				
				if(zmPic == null || zmPic.equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "请添加身份证正面照片", 1000);
					return;
				}
				
				if(fmPic == null || fmPic.equals(""))
				{
					CustomToast.showToast(PerfectInfoActivity.this, "请添加身份证反面照片", 1000);
					return;
				}
				
				// The dialog is created once and reused on later presses.
				if (null == dg) {
					dg = new LoadingDialog(PerfectInfoActivity.this);
				}
				dg.show();
				updateInfo();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:// 从相册选择
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);  //此方法应该会调用系统图片库，通过点击图片界面右上角加号进入打开系统图片库。难以看出系统图片库的名字
			openAlbumIntent.setType("image/*");
			startActivityForResult(openAlbumIntent, PHOTO_PICKED_WITH_DATA);
			break;
		
		case 1:// 拍照
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径，这样就可以保存原图了
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "image.jpg"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);

			break;
		default:
			break;
		}
		
	}

	/**
	 * Cancelling does nothing, so tag keeps the side last tapped.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
