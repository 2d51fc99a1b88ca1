/*
 * Shows a store's settings screen: on creation it posts the cached user id to fetch the store
 * profile, then fills the text rows and the round avatar from the reply. Tapping a row opens an
 * editor activity with that row's current text, and onActivityResult writes the returned value
 * back into the row, matched on the editor's result code. The avatar row opens an action sheet,
 * and the chosen gallery or camera image goes to the system crop screen. saveBitmapFile writes the
 * cropped bitmap to a fixed external-storage path, and uploadBitmap then posts the file from that
 * same path. The loading dialog dg is shown by onActivityResult and dismissed by the upload
 * callbacks.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.bean.MyStoreSetInfoBean;
import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.ActionSheet.OnActionSheetSelected;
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

import org.json.JSONObject;

/**
 * 我的--店铺设置
 */
public class MyStoreSetActivity extends BaseActivity implements
		OnActionSheetSelected, OnCancelListener {
	private RelativeLayout relLayBack;
	private LinearLayout lLayDpmc, lLayDpjs, lLayFhdz, lLayShdz, lLayHead,
			lLayZfbxm, lLayZfbzh;
	private CircularImage ivHead;// 头像
	private TextView tvName;// 店铺名称
	private TextView tvDpms;// 店铺描述
	private TextView tvFhdz;// 发货地址
	private TextView tvThdz;// 收货地址
	private ProgressBar pbWait;
	// 构造FinalBitmap类
	private FinalBitmap bitmap;
	private TextView tvZfbxm;// 支付宝姓名
	private TextView tvZfbzh;// 支付宝账号

	private LoadingDialog dg;

	/**
	 * Last addresses loaded by getDpInfo; rows edited later update only the TextViews, not these
	 * fields.
	 */
	private String fhdz;
	private String thdz;
	/**
	 * 动态申明一个请求码
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * The camera writes to this file in the public DCIM folder, and the crop step reads it back
	 * from there.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_set);
		bitmap = FinalBitmap.create(this);
		viewInit();
		// Shown before the request starts; both getDpInfo callbacks hide it again.
		pbWait.setVisibility(View.VISIBLE);
		getDpInfo();
	}

	/**
	 * Must run before getDpInfo, because the request callbacks write into these views.
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_storeset_back);
		lLayDpmc = (LinearLayout) findViewById(R.id.lLay_storeset_dpmc);
		lLayDpjs = (LinearLayout) findViewById(R.id.lLay_storeset_dpjs);
		lLayFhdz = (LinearLayout) findViewById(R.id.lLay_storeset_fhdz);
		lLayShdz = (LinearLayout) findViewById(R.id.lLay_storeset_shdz);
		lLayHead = (LinearLayout) findViewById(R.id.lLay_storeset_head);
		lLayZfbxm = (LinearLayout) findViewById(R.id.lLay_storeset_zfbxm);
		lLayZfbzh = (LinearLayout) findViewById(R.id.lLay_storeset_zfbzh);

		ivHead = (CircularImage) findViewById(R.id.image_storeset_head);
		tvName = (TextView) findViewById(R.id.tv_storeset_name);
		tvDpms = (TextView) findViewById(R.id.tv_storeset_introduce);
		tvFhdz = (TextView) findViewById(R.id.tv_storeset_sendout);
		tvThdz = (TextView) findViewById(R.id.tv_storeset_receive);
		tvZfbxm = (TextView) findViewById(R.id.tv_storeset_zfbxm);
		tvZfbzh = (TextView) findViewById(R.id.tv_storeset_zfbzh);
		pbWait = (ProgressBar) findViewById(R.id.pb_storeset_wait);

		// Each row gets its own listener instance; the listener holds no state and dispatches on
		// the clicked view's id.
		relLayBack.setOnClickListener(new onclick());
		lLayHead.setOnClickListener(new onclick());
		lLayDpmc.setOnClickListener(new onclick());
		lLayDpjs.setOnClickListener(new onclick());
		lLayFhdz.setOnClickListener(new onclick());
		lLayShdz.setOnClickListener(new onclick());
		lLayZfbxm.setOnClickListener(new onclick());
		lLayZfbzh.setOnClickListener(new onclick());
	}

	/**
	 * Every editor row follows one pattern: a "type" tag from 1 to 6 tells the shared editor
	 * screen which field it edits, the row's current text goes under a field key, and the request
	 * code is the type times 100.
	 */
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.relLay_storeset_back:
				finish();
				break;
			case R.id.lLay_storeset_head:
				// 弹出选择头像来源的菜单，选择结果回调到 onClick(int)
				ActionSheet.showSheet(MyStoreSetActivity.this,
						MyStoreSetActivity.this, MyStoreSetActivity.this);
				break;
			case R.id.lLay_storeset_dpmc:
				Intent intent = new Intent(MyStoreSetActivity.this,
						MyStoreUpDateDpActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				bundle.putString("dpname", tvName.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
				break;
			case R.id.lLay_storeset_dpjs:
				Intent intent2 = new Intent(MyStoreSetActivity.this,
						MyStoreUpDateDpActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("type", "2");
				bundle2.putString("dpms", tvDpms.getText().toString());
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, 200);
				break;
			case R.id.lLay_storeset_fhdz:
				Intent intent3 = new Intent(MyStoreSetActivity.this,
						MyStoreAddsActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("type", "3");
				bundle3.putString("fhdz", tvFhdz.getText().toString());
				intent3.putExtras(bundle3);
				startActivityForResult(intent3, 300);
				break;
			case R.id.lLay_storeset_shdz:
				Intent intent4 = new Intent(MyStoreSetActivity.this,
						MyStoreAddsActivity.class);
				Bundle bundle4 = new Bundle();
				bundle4.putString("type", "4");
				bundle4.putString("thdz", tvThdz.getText().toString());
				intent4.putExtras(bundle4);
				startActivityForResult(intent4, 400);
				break;
			case R.id.lLay_storeset_zfbzh:
				Intent intent6 = new Intent(MyStoreSetActivity.this,
						MyStoreUpDateDpActivity.class);
				Bundle bundle6 = new Bundle();
				bundle6.putString("type", "6");
				bundle6.putString("zfbzh", tvZfbzh.getText().toString());
				intent6.putExtras(bundle6);
				startActivityForResult(intent6, 600);
				break;
			case R.id.lLay_storeset_zfbxm:
				Intent intent5 = new Intent(MyStoreSetActivity.this,
						MyStoreUpDateDpActivity.class);
				Bundle bundle5 = new Bundle();
				bundle5.putString("type", "5");
				bundle5.putString("zfbxm", tvZfbxm.getText().toString());
				intent5.putExtras(bundle5);
				startActivityForResult(intent5, 500);
				break;
			}
		}

	}

	/**
	 * 获取店铺信息
	 */
	public void getDpInfo() {
		// An empty string is sent as the user id if none was cached.
		AjaxParams params = new AjaxParams();
		params.put("p_userid", CacheUtils.getString(MyStoreSetActivity.this,
				"user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=getdpinfo", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("获取店铺信息返回结果", (String) t);
				Gson gson = new Gson();
				try {
					// The reply is parsed three ways: HttpResult for the result flag, JSONObject
					// for imgprefix, and MyStoreSetInfoBean for the fields.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					if (res.getResult().equals("1")) {
						JSONObject job = new JSONObject((String) t);
						// Picture paths in the reply are relative, so the first imgprefix element
						// is prepended to each one.
						String ip = job.getJSONArray("imgprefix")
								.getString(0);
						MyStoreSetInfoBean bean = gson.fromJson((String) t,
								MyStoreSetInfoBean.class);
						// A field is applied only when it is non-null, so a missing field leaves
						// the row's layout text in place.
						if (bean.data != null) {
							thdz = bean.data.thdz;
							if (thdz != null) {
								tvThdz.setText(thdz);
							}
							fhdz = bean.data.fhdz;
							if (fhdz != null) {
								tvFhdz.setText(fhdz);
							}
							String user_content = bean.data.user_content;
							if (user_content != null) {
								tvDpms.setText(user_content);
							}
							String user_dpmc = bean.data.user_dpmc;
							if (user_dpmc != null) {
								tvName.setText(user_dpmc);
							}
							String user_dppic = bean.data.user_dppic;
							if (user_dppic != null) {
								bitmap.display(ivHead, ip + user_dppic);
							}
							String ali_account = bean.data.ali_account;
							if (ali_account != null) {
								tvZfbzh.setText(ali_account);
							}
							String ali_name = bean.data.ali_name;
							if (ali_name != null) {
								tvZfbxm.setText(ali_name);
							}
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the progress bar is still hidden below.
					e.printStackTrace();
				}
				pbWait.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pbWait.setVisibility(View.GONE);
				CustomToast.showToast(MyStoreSetActivity.this, "网络出现状况，请检查网络",
						1500);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String dpName;
		String dpms;
		String province;
		String city;
		String sheng;
		String shi;
		String zfbXm;
		String zfbZh;
		// Row editors are matched on the result code they finish with, not on the request code.
		// For example, an editor finishing with 300 sets the send-out row.
		switch (resultCode) {
		case 100:
			dpName = data.getStringExtra("dpname");
			tvName.setText(dpName);
			break;
		case 200:
			// The description editor also returns its text under the "dpname" key.
			dpms = data.getStringExtra("dpname");
			tvDpms.setText(dpms);
			break;
		case 300:
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			// Addresses come back as separate province and city extras joined by one space, so
			// province A and city B show as "A B".
			tvFhdz.setText(province + " " + city);
			break;
		case 400:
			sheng = data.getStringExtra("province");
			shi = data.getStringExtra("city");
			tvThdz.setText(sheng + " " + shi);
			break;
		case 500:
			zfbXm = data.getStringExtra("zfbxm");
			tvZfbxm.setText(zfbXm);
			break;
		case 600:
			zfbZh = data.getStringExtra("zfbzh");
			tvZfbzh.setText(zfbZh);
			break;

		default:
			break;
		}
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			// Avatar results are matched on the request code. A row editor's request code (100 to
			// 600) never equals 0, 1 or 2, so its results pass through this switch without effect.
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery pick returns the chosen image's Uri in data.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera wrote to the DCIM file named in EXTRA_OUTPUT, so the image is read
				// back from that path and data is not used.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// 裁剪完成后上传头像
				if (data != null) {
					// Created here and dismissed in both upload callbacks.
					dg = new LoadingDialog(this);
					dg.show();
					uploadBitmap(data);
				}
				break;
			}
		}
	}

	/**
	 * ActionSheet 的选择回调，参数为所选按钮的位置：0 为图库，1 为相机。
	 */
	@Override
	public void onClick(int whichButton) {
		// Any other button position does nothing.
		switch (whichButton) {
		case 0:
			// 激活系统图库，选择一张图片
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_PICK);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;
		case 1:
			// 用来打开相机的Intent
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// Without mounted storage no output file is named, and the camera result branch then
			// shows the no-card toast instead of cropping.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(path, IMAGE_FILE_NAME)));
			}

			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		}
	}

	/**
	 * Cancelling the action sheet needs no cleanup.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Starts the crop activity for the given image. With return-data set, the cropped bitmap comes
	 * back inline in the result extras under "data", which uploadBitmap reads.
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统自带的图片裁剪功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		// The 100 by 100 output keeps the inline bitmap small enough to return through the Intent.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 上传头像
	 */
	@SuppressLint("SdCardPath")
	public void uploadBitmap(Intent data) {
		// The bitmap is saved only when extras exist, but the upload below always runs and posts
		// whatever file is at the fixed path.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			saveBitmapFile(photo);
		}
		File sdDir = null;
		sdDir = Environment.getExternalStorageDirectory();// 获取根目录

		Log.e("获取sd卡根目录", sdDir.getPath());
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(MyStoreSetActivity.this,
				"user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		try {
			// Must match the path saveBitmapFile writes. If the file is missing, the exception is
			// only logged and the post still goes out.
			params.put("pic", new File(sdDir.getPath()
					+ "/czImg/01.JPEG"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.shop.example/index.php?m=Czdpfb&a=edituserpic", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					// On success, data holds the new relative picture path, shown with the
					// imgprefix prefix; otherwise the server's msg is shown.
					if ("1".equals(result)) {
						JSONObject job = new JSONObject((String) t);
						String dataString = job.getString("data");
						String ip = job.getJSONArray("imgprefix")
								.getString(0);
						if (dataString != null) {
							bitmap.display(ivHead, ip + dataString);
						}
					} else {
						CustomToast.showToast(MyStoreSetActivity.this, msg,
								1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checked for null because uploadBitmap does not create the dialog itself.
				if (dg != null) {
					dg.dismiss();
				}
			}

			// 请求失败时回调
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dg != null) {
					dg.dismiss();
				}
				CustomToast.showToast(MyStoreSetActivity.this, "网络不可用", 1000);
			}
		});
	}

	/**
	 * 存图片至sd卡
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmapFile(Bitmap bitmap) {

		// Returns without writing anything when external storage is not mounted.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 检测sd是否可用
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录

			File f = new File(sdDir.getPath() + "/czImg");
			File file = null;
			// If czImg exists it is deleted first, otherwise it is created; either way the target
			// is czImg/01.JPEG, the path uploadBitmap reads.
			if (f.exists()) {
				f.delete();
				file = new File(sdDir.getPath() + "/czImg/01.JPEG");// 将要保存图片的路径
			} else {
				f.mkdirs();
				file = new File(sdDir.getPath() + "/czImg/01.JPEG");// 将要保存图片的路径
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Written in PNG format, so the quality argument 90 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				Log.i("--", "已经保存");
			} catch (FileNotFoundException e) {
				// Write failures are only logged, and the caller goes on to upload anyway.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Nothing is written here, and uploadBitmap still proceeds with the fixed path.
			CustomToast.showToast(MyStoreSetActivity.this, "请插入sd卡", 1000);
		}
	}
}
