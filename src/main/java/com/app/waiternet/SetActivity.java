/*
 * Shows and edits the signed-in user's profile settings, starting from cached values for avatar,
 * nickname, sex and mobile. To change the avatar, a bottom action sheet offers camera or gallery;
 * the image goes to the system crop activity, and the cropped bitmap comes back through
 * onActivityResult. uploadBitmap then saves it to a fixed external-storage file and posts that
 * file to the profile endpoint. To change sex, a bottom dialog calls updateInfo, which posts a
 * flag and writes the returned label back to the view and the cache. All steps share CacheUtils
 * keys such as "user_id", plus the dg loading dialog that each request shows and each callback
 * dismisses.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.bean.UpdateInfoBean;
import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.CircularImage;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置
 */

public class SetActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{
	
	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static SetActivity intance = null;
	/**
	 * Loads the avatar from a URL into ivHead in assignView.
	 */
	private FinalBitmap bitmap;
	private LinearLayout lLayHead;
	private LinearLayout lLayNkName;
	private LinearLayout lLaySex;
	private LinearLayout lLayMsg;
	private LinearLayout lLayAddr;
	private LinearLayout lLaySafyt;
	private CircularImage ivHead;
	private TextView tvNkName;
	private TextView tvName;
	private TextView tvSex;
	private TextView tvExit;
	private Context context;
	private RelativeLayout relLayBack;
	/**
	 * Shared by the sex update and the avatar upload; it is shown before a request starts and
	 * dismissed in that request's success or failure callback when non-null.
	 */
	private LoadingDialog dg;

	// 拍照回传码
	private static final int CAMERA_REQUEST_CODE = 1;
	// 相册返回码
	private static final int IMAGE_REQUEST_CODE = 0;
	// 系统裁剪返回码
	private static final int RESULT_REQUEST_CODE = 2;
	// sd卡缓存图片名
	private static final String IMAGE_FILE_NAME = "image.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before the content view is set, because Android
		// requires that order.
		setContentView(R.layout.activity_set);
		context = this;
		bitmap = FinalBitmap.create(this);
		intance = this;
		// viewInit must run first, since assignView writes into the view fields it looks up.
		viewInit();
		assignView();
	}
	/**
	 * 初始化View
	 */
	public void viewInit(){
		relLayBack = (RelativeLayout)findViewById(R.id.relLay_set_back);
		tvExit = (TextView)findViewById(R.id.text_exit);
		lLayAddr = (LinearLayout)findViewById(R.id.lLay_set_addr);
		ivHead = (CircularImage)findViewById(R.id.image_set_head);
		lLayNkName = (LinearLayout)findViewById(R.id.lLay_set_nickname);
		tvNkName = (TextView)findViewById(R.id.txt_set_nickname);
		tvSex = (TextView)findViewById(R.id.txt_set_sex);
		lLaySex = (LinearLayout)findViewById(R.id.lLay_set_sex);
		lLaySafyt = (LinearLayout)findViewById(R.id.lLay_set_safe);
		lLayMsg = (LinearLayout)findViewById(R.id.lLay_set_msg);
		tvName = (TextView)findViewById(R.id.txt_set_name);
		lLayHead = (LinearLayout)findViewById(R.id.lLay_set_head);
		
		// Every clickable view gets its own onclick instance, but all of them dispatch through one
		// switch on view id. A new row needs both a listener here and a case below.
		lLayMsg.setOnClickListener(new onclick());
		lLaySex.setOnClickListener(new onclick());
		lLayNkName.setOnClickListener(new onclick());
		ivHead.setOnClickListener(new onclick());
		tvExit.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		lLayAddr.setOnClickListener(new onclick());
		lLaySafyt.setOnClickListener(new onclick());
		lLayHead.setOnClickListener(new onclick());
	}
	/**
	 * Routes clicks by view id: some cases navigate, others open dialogs, and three entries first
	 * check the login state.
	 */
	class onclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.relLay_set_back:
				SetActivity.this.finish();
				break;
			case R.id.lLay_set_head:
				// SetActivity is passed as both selection and cancel listener, so the chosen
				// button arrives in onClick(int) and a cancel arrives in onCancel.
				ActionSheet.showSheet(SetActivity.this, SetActivity.this , SetActivity.this);
				break;
			case R.id.lLay_set_nickname:
				Intent itInfo = new Intent(SetActivity.this, UpdateInfoActivity.class);
				// The nickname is refreshed in onActivityResult by checking resultCode 200, not
				// this request code.
				SetActivity.this.startActivityForResult(itInfo, 200);
				break;
			case R.id.lLay_set_sex:
				ShowSetSexDialog();
				break;
			case R.id.lLay_set_msg:
				String uid = CacheUtils.getString(SetActivity.this, "user_id", "");
				// An empty user_id counts as signed out; the "" default makes a missing key behave
				// the same way.
				if("".equals(uid)){
					Intent itALogin = new Intent(SetActivity.this, LoginActivity.class);
					SetActivity.this.startActivity(itALogin);
				}else{
					Intent itPoint = new Intent(SetActivity.this, PCWebviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://www.shop.example/index/index.php/Member/xxzx");
					itPoint.putExtras(bundle);
					SetActivity.this.startActivity(itPoint);
				}
				break;
			case R.id.lLay_set_addr:
				String uid01 = CacheUtils.getString(SetActivity.this, "user_id", "");
				if("".equals(uid01)){
					Intent itALogin = new Intent(SetActivity.this, LoginActivity.class);
					SetActivity.this.startActivity(itALogin);
				}else{
					Intent itPoint = new Intent(SetActivity.this, AddrListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "1");
					itPoint.putExtras(bundle);
					SetActivity.this.startActivity(itPoint);
				}
				break;
			case R.id.lLay_set_safe:
				String uid02 = CacheUtils.getString(SetActivity.this, "user_id", "");
				if("".equals(uid02)){
					Intent itALogin = new Intent(SetActivity.this, LoginActivity.class);
					SetActivity.this.startActivity(itALogin);
				}else{
					Intent itPoint = new Intent(SetActivity.this,  SafetSetActivity.class);
					SetActivity.this.startActivity(itPoint);
				}
				break;
			case R.id.text_exit:
				// signout reads user_id when it builds its request, so it must run before user_id
				// is cleared below. The local logout and the jump to login do not wait for the
				// server reply.
				signout();
				CacheUtils.putString(SetActivity.this, "user_id", "");
				CacheUtils.putString(SetActivity.this, "r_token", "");
				Intent intent = new Intent(SetActivity.this,LoginActivity.class);
				SetActivity.this.startActivity(intent);
				SetActivity.this.finish();
				break;
			case R.id.image_set_head:
				// Tapping the avatar image opens the same picture sheet as tapping its row.
				ActionSheet.showSheet(SetActivity.this, SetActivity.this , SetActivity.this);
				break;
				
			default:
				break;
			}
		}
	}
	/**
	 * 给页面赋值
	 */
	public void assignView() {
		String user_pic = CacheUtils.getString(this, "user_pic", "");
		String ip = CacheUtils.getString(this, "ip", "");
		if (user_pic != null) {
			// The image URL is the cached "ip" prefix with the cached picture path appended.
			bitmap.display(ivHead, ip + user_pic);
		}
		String nick_name = CacheUtils.getString(this, "nick_name", "");
		if (nick_name != null) {
			tvNkName.setText(nick_name);
		}
		String sex = CacheUtils.getString(this, "user_sex", "");
		if (sex != null) {
			tvSex.setText(sex);
		}
		String user_mobile = CacheUtils.getString(this, "user_mobile", "");
		if (user_mobile != null) {
			tvName.setText(user_mobile);
		}
	}
	/**
	 * 退出登录
	 */
	public void signout() {
		AjaxParams params = new AjaxParams();
		// Sends the current user_id together with the fixed app parameters that every request in
		// this class carries.
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");// 固定参数
		params.put("appselect", "YOUR_APP_SELECT");// 固定参数
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czreg&a=signout", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("退出登陆服务端返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							if (result.equals("1")) {

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failure only shows a toast; the caller has already cleared the local
						// session.
						CustomToast.showToast(context, "网络出现状况，请检查网络",
								1500);
					}
				});
	}
	/**
	 * Builds a bottom-anchored dialog whose two option buttons post the sex flags "1" and "2";
	 * updateInfo turns these into the labels 男 and 女.
	 */
	public void ShowSetSexDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		View view = View.inflate(this, R.layout.dialog_set_sex, null);
		dialog.setView(view, 0, 0, 0, 0);
		Button df_myself_sex_hideMenu = (Button) view.findViewById(R.id.df_myself_sex_hideMenu);
		Button df_myself_sex_title= (Button) view.findViewById(R.id.df_myself_sex_title);
		Button df_myself_sex_openPhtots= (Button) view.findViewById(R.id.df_myself_sex_openPhtots);

		df_myself_sex_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Created only once and reused by later picks; the avatar path in onActivityResult
				// replaces it instead.
				if(dg==null){
					dg = new LoadingDialog(SetActivity.this);
				}
				dg.show();
				// The request is asynchronous and the picker closes at once, while dg stays up
				// until updateInfo's callback dismisses it.
				updateInfo("1");
				dialog.dismiss();
			}
		});

		df_myself_sex_openPhtots.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(dg==null){
					dg = new LoadingDialog(SetActivity.this);
				}
				dg.show();
				updateInfo("2");
				dialog.dismiss();

			}
		});

		df_myself_sex_hideMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();

		Window window = dialog.getWindow();

		// The window is anchored to the bottom and given the slide style; its width is stretched
		// to the full display width and alpha is set to 0.8.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.personal_info_bottom_dialog);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth(); // 设置宽度
		window.setAttributes(lp);
	}
	/**
	 * Cancelling the action sheet needs no cleanup, so this does nothing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		
	}
	/**
	 * Asks the system crop activity for a square (1:1) crop scaled to 100×100. With return-data
	 * true, the bitmap comes back in the "data" extra that uploadBitmap reads, under
	 * RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both switches, including the nickname refresh. RESULT_CANCELED is
		// 0, so a resultCode of 200 passes.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			// 如果是直接从相册获取
			case IMAGE_REQUEST_CODE:
				// The Uri of the picked gallery image goes straight to cropping.
				startPhotoZoom(data.getData());
				break;
				// 如果是调用相机拍照时
			case CAMERA_REQUEST_CODE:
				// The capture intent in onClick(int) wrote the photo to DCIM/image.jpg, so the
				// same path is rebuilt here for cropping.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if(data!=null){
					// A fresh loading dialog replaces dg; uploadBitmap's callbacks dismiss it.
					dg = new LoadingDialog(SetActivity.this);
					dg.show();
					uploadBitmap(data);
				}
				break;
			default:
				break;
			}

			// This switch ignores requestCode, so any returning activity that reports resultCode
			// 200 makes the label reload the nickname from the cache.
			switch (resultCode) {
			case 200:
				String nick_name = CacheUtils.getString(this, "nick_name", "");
				if (nick_name != null) {
					tvNkName.setText(nick_name);
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("SdCardPath")
	public void uploadBitmap(Intent data) {
		Bundle extras = data.getExtras();
		// A cropped bitmap is saved to czImg/01.JPEG and shown at once, before the server replies.
		// The post below is sent either way, using whatever file is at that path.
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = extras.getParcelable("data");
			saveBitmapFile(photo);
			Drawable drawable = new BitmapDrawable(this.getResources(), photo);
			ivHead.setImageDrawable(drawable);
		}
		File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		Log.e("获取sd卡根目录", sdDir.getPath());
		AjaxParams params = new AjaxParams();
		params.put("userid",CacheUtils.getString(SetActivity.this, "user_id", ""));
		params.put("appid", "YOUR_APP_ID");//固定参数
		params.put("appselect", "YOUR_APP_SELECT");//固定参数
		try {
			// This path must match the file that saveBitmapFile writes.
			params.put("user_pic", new File(sdDir.getPath()
				+ "/czImg/01.JPEG"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czreg&a=xgreg", params,
				new AjaxCallBack<Object>() {
	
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
							// When the result is "1", the returned picture path is cached, so
							// assignView shows it on the next visit; any other result toasts the
							// server's message.
							if ("1".equals(result)) {
								UpdateInfoBean bean = gson.fromJson((String) t,
										UpdateInfoBean.class);
	
								if (bean.data != null) {
									String user_pic = bean.data.user_pic;
									CacheUtils.putString(SetActivity.this, "user_pic",
											user_pic);
	
								}
							} else {
								CustomToast.showToast(SetActivity.this,
										msg, 1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after the parse whether or not it succeeded, so the loading dialog
						// never stays open after a reply.
						if (dg != null) {
							dg.dismiss();
						}
	
					}
	
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dg != null) {
							dg.dismiss();
						}
						CustomToast.showToast(SetActivity.this, "网络不可用",
								1000);
						
					}
				});

	}     
	@SuppressLint("SdCardPath")
	public void saveBitmapFile(Bitmap bitmap) {
		File file = null;
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			file = new File(sdDir.getPath() + "/czImg");
			if (file.exists()) {
				file.delete();
				file = new File(sdDir.getPath()
						+ "/czImg/01.JPEG");
			} else {
				file.mkdirs();
				file = new File(sdDir.getPath()
						+ "/czImg/01.JPEG");
			}
		} else {
			CustomToast.showToast(this, "请插入sd卡",
					1000);
			return;
		}

		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
			// The bitmap is encoded as PNG; PNG is lossless, so the quality value 90 has no
			// effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
			outStream.flush();
			outStream.close();
			Log.i("--", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 底部选择菜单
	 */
	@Override
	public void onClick(int whichButton) {
		// Button index 1 opens the camera and 0 opens the gallery; other values do nothing.
		switch (whichButton) {
		// 直接调用相机
		case 1:
			// 执行拍照前，应该先判断SD卡是否存在
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT is set only when storage is mounted; otherwise the camera starts
			// without a target file.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(path, IMAGE_FILE_NAME)));
			}
			// CAMERA_REQUEST_CODE routes the result to the DCIM-file branch of onActivityResult.
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		// 去相册中选取
		case 0:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_PICK);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;
		default:
			break;
		}

	}

	
	/**
	 * 更新个人性别资料
	 * @param falg
	 */
	public void updateInfo(final String falg){
		// Posts user_id with the chosen sex flag to the same profile endpoint used by the avatar
		// upload.
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(this, "user_id", ""));
		params.put("user_sex",falg);
		params.put("appid", "YOUR_APP_ID");//固定参数
		params.put("appselect", "YOUR_APP_SELECT");//固定参数
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czreg&a=xgreg", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("更新资料返回结果", (String) t);
						Gson gson = new Gson();
						try {
							HttpResult res = gson.fromJson((String) t,
									HttpResult.class);
							String result = res.getResult();
							String msg = res.getMsg();
							if (result.equals("1")) {
								UpdateInfoBean bean = gson.fromJson((String) t,
										UpdateInfoBean.class);

								// The data block must be present to count as success; without it,
								// the server's message is shown instead.
								if (bean.data != null) {
									String user_sex = bean.data.user_sex;
									// Example: the server returns user_sex "2", so tvSex shows 女
									// and the cache stores 女. Any value other than "1" or "2"
									// leaves both unchanged but still toasts success.
									if(user_sex!=null&&user_sex.equals("1")){
										tvSex.setText("男");
										CacheUtils.putString(SetActivity.this, "user_sex","男");
										
									}else if(user_sex!=null&&user_sex.equals("2")){
										tvSex.setText("女");
										CacheUtils.putString(SetActivity.this, "user_sex","女");
									}
									CustomToast.showToast(SetActivity.this,
											"修改成功", 1000);
								}else{
									CustomToast.showToast(SetActivity.this,
											msg, 1000);
								}
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed after every reply, whatever the result, including a failed
						// parse.
						if (dg != null) {
							dg.dismiss();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On a network failure, the dialog closes before the toast, so the screen
						// is usable again.
						if (dg != null) {
							dg.dismiss();
						}
						CustomToast.showToast(SetActivity.this, "网络不可用",
								1000);

					}
				});
	}
}
