/*
 * Drives a feedback screen with two tabs: one collects a text opinion with an optional photo and a
 * category, the other lists feedback categories loaded from the server. Creating the screen shows
 * a loading dialog and posts for the categories, and tapping one opens FeedBackCjwtActivity with
 * its id and name. A photo goes from the gallery or camera through ClipPictureActivity and is
 * uploaded at once, and the server path it returns is kept in data. That path is sent with the
 * text when submit passes validation, and the category chosen in FeedBackClfyActivity comes back
 * through onActivityResult into catId.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.adapter.ClfyYjAdapter;
import com.app.waiternet.bean.ClfyYjBean;
import com.app.waiternet.bean.ClfyYjBean.GetClfyYj;
import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.ActionSheet.OnActionSheetSelected;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.app.waiternet.wheel.widget.OnWheelChangedListener;
import com.app.waiternet.wheel.widget.WheelView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class FeedBackActivity extends BaseActivity implements
		OnWheelChangedListener, OnActionSheetSelected, OnCancelListener {

	private RelativeLayout relLayBack;
	private LinearLayout lLayYjfk, lLayCjwt, lLayClfy, lLayIssue, lLayOne,
			lLayTwo;
	private TextView tvClfy, tvYjfk, tvCjwt;
	private ImageView ivYjfk, ivCjwt, ivPic;
	private MyListView gvClfy;
	private EditText etContent;
	private Button btnCommite;

	/**
	 * Category rows from the last successful category response; it is filled together with the
	 * adapter, so every clickable position is a valid index into it.
	 */
	private List<GetClfyYj> cyData;
	private ClfyYjAdapter cyAdapter;
	private FinalBitmap bitmap;
	private LoadingDialog dg;
	private Context context;

	/**
	 * Server-side path of the uploaded photo, set in the upload callback and sent as photopic on
	 * submit; null until an upload succeeds.
	 */
	private String data;
	/**
	 * Category id sent as catid; it starts from the launching intent and is replaced when a
	 * category is picked in FeedBackClfyActivity.
	 */
	private String catId;
	private String catName;

	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Request codes for the photo flow: the crop screen's result, the gallery pick and the camera
	 * capture. None of them equals 200, the value the category picker result is matched on.
	 */
	private static final int FLAG_MODIFY_FINISH = 7;
	private static final int FLAG_CHOOSE_IMG = 17;
	private static final int FLAG_CHOOSE_CAMERA = 23;
	/**
	 * Directory on external storage that receives camera shots; the file name inside it is fixed
	 * in onCreate.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	// 拍照
	private Uri origUri;// 照片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		context = this;
		bitmap = FinalBitmap.create(context);

		// Builds the camera output name once per screen creation: "osc_" plus a 14-digit
		// yyyyMMddHHmmss timestamp plus ".jpg", so repeated captures on the same screen write to
		// the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // 获取当前时间，进一步转化为字符串
		Date date = new Date();
		String times = sdf.format(date);
		String origFileName = "osc_" + times + ".jpg";
		origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));
		// Views must be bound before the request, because the success callback sets the adapter on
		// gvClfy.
		viewInit();
		// The dialog is created lazily and reused; both callbacks of the category request dismiss
		// it, so it closes on failure too.
		if (dg == null) {
			dg = new LoadingDialog(context);
		}
		dg.show();
		getFkClfy();
		// 页面传值
		getParam();
	}

	/**
	 * 控件初始化
	 */
	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_feed_back);
		lLayYjfk = (LinearLayout) findViewById(R.id.lLay_feed_yjfk);
		lLayCjwt = (LinearLayout) findViewById(R.id.lLay_feed_cjwt);
		lLayClfy = (LinearLayout) findViewById(R.id.lLay_feed_clfy);
		tvClfy = (TextView) findViewById(R.id.tv_feed_clfy);
		tvYjfk = (TextView) findViewById(R.id.tv_feed_yjfk);
		tvCjwt = (TextView) findViewById(R.id.tv_feed_cjwt);
		ivYjfk = (ImageView) findViewById(R.id.iv_feed_yjfk);
		ivCjwt = (ImageView) findViewById(R.id.iv_feed_cjwt);
		gvClfy = (MyListView) findViewById(R.id.gv_feed_clfy);
		lLayIssue = (LinearLayout) findViewById(R.id.lLay_feed_mine_issue);
		lLayOne = (LinearLayout) findViewById(R.id.lLay_feed_one);
		lLayTwo = (LinearLayout) findViewById(R.id.lLay_feed_two);
		ivPic = (ImageView) findViewById(R.id.iv_feed_pic);
		etContent = (EditText) findViewById(R.id.et_feed_content);
		btnCommite = (Button) findViewById(R.id.btn_feed_commite);
		// 监听
		ivPic.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		lLayCjwt.setOnClickListener(new onclick());
		lLayYjfk.setOnClickListener(new onclick());
		lLayClfy.setOnClickListener(new onclick());
		btnCommite.setOnClickListener(new onclick());
		lLayIssue.setOnClickListener(new onclick());
		// 分类
		gvClfy.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into cyData because the adapter was built from that
				// same list.
				String cat_id = cyData.get(position).cat_id;
				String name = cyData.get(position).cat_name;
				Intent intent = new Intent(context,
						FeedBackCjwtActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("catId", cat_id);
				bundle.putString("catName", name);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 反馈分类
	 */
	public void getFkClfy() {

		// The user id comes from the cache and falls back to an empty string when none is stored.
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czmember&a=faqbzcat", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("反馈分类返回结果", (String) t);
				Gson gson = new Gson();
				try {
					// The body is parsed twice: first as HttpResult to read the result flag, then,
					// only when it is "1", as ClfyYjBean for the list. Any exception here,
					// including a null result on equals, is caught and only printed.
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					if (result.equals("1")) {
						ClfyYjBean bean = gson.fromJson((String) t,
								ClfyYjBean.class);
						if (bean.data != null) {
							cyData = bean.data;
							cyAdapter = new ClfyYjAdapter(context, cyData);
							gvClfy.setAdapter(cyAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the dialog closes whether or not parsing succeeded.
				dg.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dg.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	/**
	 * 页面传值
	 */
	public void getParam() {
		// catId and catName stay null when the launching intent lacks those extras.
		Intent intent = getIntent();
		catId = intent.getStringExtra("catId");
		catName = intent.getStringExtra("catName");
	}

	/**
	 * 显示投诉分类
	 * 
	 * @param json
	 */
	public void showClfy(String json) {
		// Same list handling as the category callback but from raw JSON via getData; a null data
		// list or a parse error leaves the current list unchanged.
		Gson gson = new Gson();
		try {
			ClfyYjBean bean = gson.fromJson(json, ClfyYjBean.class);
			if (bean.getData() != null) {
				cyData = bean.getData();
				cyAdapter = new ClfyYjAdapter(context, cyData);
				gvClfy.setAdapter(cyAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 过滤参数
	 */
	public void filterParam() {
		// Validation order: empty text first, then a length under 5. length counts UTF-16 chars,
		// so "abcd" (4) gets the second toast and "abcde" passes. Only text that passes both
		// checks shows the dialog and submits.
		if (etContent.getText().toString().equals("")) {
			CustomToast.showToast(context, "请输入您的宝贵意见", 1500);
		} else if (etContent.getText().toString().length() < 5) {
			CustomToast.showToast(context, "请输入不少于5个汉字长度意见", 2000);
		} else {
			if (dg == null) {
				dg = new LoadingDialog(context);
			}
			dg.show();
			commitYj();
		}
	}

	/**
	 * 提交意见
	 */
	public void commitYj() {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("content", etContent.getText().toString());
		// Without an uploaded photo the field is still sent, as an empty string.
		if (data != null) {
			params.put("photopic", data);
		} else {
			params.put("photopic", "");
		}
		params.put("catid", catId);
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czmember&a=faq", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("提交意见服务端返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult(), msg = res.getMsg();
					// Result "1" shows a thank-you toast, anything else shows the server's msg; in
					// both cases the screen stays open and the typed text is kept.
					if (result.equals("1")) {
						CustomToast.showToast(context, "提交成功，感谢您的宝贵意见!",
								1500);
					} else {
						CustomToast.showToast(context, msg, 1500);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				dg.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dg.dismiss();
				CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
			}
		});
	}

	/**
	 * 按钮监听
	 */
	class onclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_feed_back:
				// 返回
				FeedBackActivity.this.finish();
				break;
			case R.id.lLay_feed_yjfk:
				// 意见反馈
				tvYjfk.setTextColor(Color.rgb(255, 30, 30));
				ivYjfk.setVisibility(View.VISIBLE);
				lLayOne.setVisibility(View.VISIBLE);
				tvCjwt.setTextColor(Color.rgb(51, 51, 51));
				ivCjwt.setVisibility(View.GONE);
				lLayTwo.setVisibility(View.GONE);
				break;
			case R.id.lLay_feed_cjwt:
				// 常见问题
				tvYjfk.setTextColor(Color.rgb(51, 51, 51));
				ivYjfk.setVisibility(View.GONE);
				lLayOne.setVisibility(View.GONE);
				tvCjwt.setTextColor(Color.rgb(255, 30, 30));
				ivCjwt.setVisibility(View.VISIBLE);
				lLayTwo.setVisibility(View.VISIBLE);
				break;
			case R.id.lLay_feed_mine_issue:
				// 我的问题
				Intent intent = new Intent(context, MyFeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.lLay_feed_clfy:
				// 选择反馈分类
				Intent itClfy = new Intent(context,
						FeedBackClfyActivity.class);
				// The category result is matched on the result code 200 in onActivityResult, so
				// the picker returns 200 as its result code.
				FeedBackActivity.this.startActivityForResult(itClfy, 200);
				break;
			case R.id.iv_feed_pic:
				// 照片
				ActionSheet.showSheet(FeedBackActivity.this,
						FeedBackActivity.this, FeedBackActivity.this);
				break;
			case R.id.btn_feed_commite:
				// 提交
				filterParam();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * 对话框响应
	 * 
	 * @param which
	 */
	@Override
	public void onClick(int which) {
		// 0 opens the gallery picker. 1 starts the camera with EXTRA_OUTPUT set to origUri, so the
		// photo is written to that file and later read from origUri, not from the returned intent.
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, FLAG_CHOOSE_IMG);
			break;
		case 1:
			Log.e("pai照", "---");
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
			startActivityForResult(intent2, FLAG_CHOOSE_CAMERA);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A category result is recognized by result code 200 whatever the request code; the
		// returned name is shown in tvClfy and the id is used on submit.
		switch (resultCode) {
		case 200:
			catId = data.getStringExtra("catId");
			catName = data.getStringExtra("catName");
			tvClfy.setText(catName);
			break;
		}

		// 从相册获取到请求成功
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			// 获取图片路径
			if (data != null) {
				// Inside this method data is the returned Intent, which shadows the photo-path
				// field.
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver's DATA column;
				// one without an authority, such as a file URI, is used by its path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(getApplicationContext(),
								"图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// 光标移动至开头 获取图片路径
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Covers an empty result and a missing DATA column; the cursor is closed on
					// this path and again after the path is read.
					if (!cursor.moveToFirst() || columnIndex < 0) {
						cursor.close();
						Toast.makeText(getApplicationContext(),
								"图片没找到", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					String path = cursor.getString(columnIndex);
					cursor.close();
					// 裁剪方法
					Intent i = new Intent(this, ClipPictureActivity.class);
					i.putExtra("path", path);
					startActivityForResult(i, FLAG_MODIFY_FINISH);
				} else {
					Intent i = new Intent(this, ClipPictureActivity.class);
					i.putExtra("path", uri.getPath());
					startActivityForResult(i, FLAG_MODIFY_FINISH);
				}
			}
			// 拍摄图片请求成功
		} else if (requestCode == FLAG_CHOOSE_CAMERA && resultCode == RESULT_OK) {
			Intent i = new Intent(context, ClipPictureActivity.class);
			i.putExtra("path", origUri.getPath());
			startActivityForResult(i, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				// The cropped image's path comes back as the "path" extra and is uploaded at once
				// behind the loading dialog.
				String path = data.getStringExtra("path");
				if (dg == null) {
					dg = new LoadingDialog(context);
				}
				dg.show();
				uploadBitmap(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 往服务器上传图片
	 */
	@SuppressLint("SdCardPath")
	public void uploadBitmap(String path) {
		AjaxParams params = new AjaxParams();
		params.put("userid", CacheUtils.getString(context, "user_id", ""));
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// A missing file only prints the exception; the request is still posted without the pic
		// part.
		try {
			params.put("pic", new File(path));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.service.example/index.php?m=Czmember&a=pic", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("头图返回结果", (String) t);
				Gson gson = new Gson();
				try {
					HttpResult res = gson.fromJson((String) t, HttpResult.class);
					String result = res.getResult();
					String msg = res.getMsg();
					if (result.equals("1")) {
						// A successful body holds an imgprefix array and a data string. The first
						// prefix joined with data gives the display address, e.g. prefix "P/" and
						// data "a.jpg" give "P/a.jpg". data is also stored in the field and sent
						// later as photopic.
						JSONObject jsonObject = new JSONObject((String) t);
						// 得到图片的ip地址
						String ip = jsonObject.getJSONArray("imgprefix")
								.getString(0);
						data = jsonObject.getString("data");
						if (bitmap != null) {
							bitmap.display(ivPic, ip + data);
						}
					} else {
						CustomToast.showToast(context, msg, 1500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed on both success and failure, after any parse error has been caught.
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
				CustomToast.showToast(context, "网络不可用", 1000);
			}
		});
	}
}
