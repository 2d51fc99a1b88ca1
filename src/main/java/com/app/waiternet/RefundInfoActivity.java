/*
 * Lets a user file a refund request for an order: it shows the refund reason passed in by the
 * caller, takes a free-text explanation and can attach one picture. Tapping the picture opens an
 * ActionSheet; the choice leads either to the gallery or to the camera, and either result goes
 * through ClipPictureActivity. The clipped file is then uploaded, and the server's returned value
 * is kept in photopic for the later refund submission. The upload and the submission share the
 * single LoadingDialog field. A successful submission sets result 200 and closes the page.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.utils.ActionSheet;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 申请退款页
 */
public class RefundInfoActivity extends BaseActivity implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private RelativeLayout relLayBack;
	private TextView tvTkyy;//退款原因
	private EditText etTksm;//退款说明
	private ImageView ivTktp;//退款图片
	private Button  btnSubmit;
	private Context context;
	private LoadingDialog dialog;
	/**
	 * Camera output target. It is fixed once per onCreate, and the camera branch of
	 * onActivityResult reads it back rather than reading the returned Intent.
	 */
	private Uri origUri;// 拍照图片
	/**
	 * Request codes matched in onActivityResult. The three FLAG values must stay distinct, or one
	 * branch would capture another's result.
	 */
	private static final int FLAG_MODIFY_FINISH = 7;// 剪切完成
	private static final int FLAG_CHOOSE_IMG = 17;// 加载手机
	private static final int FLAG_CHOOSE_CAMERA = 23;// 拍照
	private static final int TAKE_PICTURE = 0;// 拍照标志
	private static final int CHOOSE_PICTURE = TAKE_PICTURE + 1;// 本地标志
	/**
	 * Order number and order id come from the launching Intent and are sent as "listnumber" and
	 * "id".
	 */
	private String listnumber;//订单号
	private String ddId;//订单id
	/**
	 * Holds the "data" string from a successful picture upload. It stays null until an upload
	 * succeeds.
	 */
	private String photopic;
	private String tkyy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_info);
		context = RefundInfoActivity.this;
		// The name is "osc_" plus a 14-digit yyyyMMddHHmmss stamp plus ".jpg", in the external
		// DCIM/Camera folder.
		origUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera",
				"osc_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg"));
		// viewInit must run first because getParam writes the reason into tvTkyy.
		viewInit();
		getParam();
	}

	public void viewInit() {
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_refInfo_back);
		etTksm = (EditText) findViewById(R.id.et_refInfo_tksm);
		ivTktp = (ImageView) findViewById(R.id.iv_refInfo_pic);
		tvTkyy = (TextView)this.findViewById(R.id.tv_refInfo_tkyy);
		btnSubmit = (Button)this.findViewById(R.id.btn_refInfo_submit);
		// Each view gets its own onclick instance, which dispatches on the view id.
		btnSubmit.setOnClickListener(new onclick());
		relLayBack.setOnClickListener(new onclick());
		ivTktp.setOnClickListener(new onclick());
	}

	public void getParam() {
		Intent intent =getIntent();
		listnumber = intent.getStringExtra("orderNum");
		System.out.println("接收的订单号+"+listnumber);
		tkyy = intent.getStringExtra("tkyy");
		ddId = intent.getStringExtra("ddId");
		System.out.println("接收的订单id+"+ddId);
		tvTkyy.setText(tkyy);
	}

	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_refInfo_back:
				RefundInfoActivity.this.finish();
				break;
			case R.id.iv_refInfo_pic:
				ActionSheet.showSheet(RefundInfoActivity.this,
						RefundInfoActivity.this, RefundInfoActivity.this);
				break;
			case R.id.btn_refInfo_submit:
				// A new dialog replaces the field on every submit, and the callbacks dismiss
				// whichever dialog the field holds at that time.
				dialog = new LoadingDialog(context);
				dialog.show();
				submitRefundInfo();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 提交退款信息
	 */
	public void submitRefundInfo(){
		AjaxParams params = new AjaxParams();
		params.put("listnumber", listnumber);
		params.put("id", ddId);
		// The reason is read back from the TextView, so it is the "tkyy" extra shown by getParam.
		params.put("reason",tvTkyy.getText().toString());
		params.put("explain",etTksm.getText().toString());
		params.put("appid", "2016");
		params.put("appselect", "cz2016");
		// Without a successful upload, an empty string is sent in place of the picture value.
		if(photopic != null){
			params.put("photopic", photopic);
		}else{
			params.put("photopic", "");
		}
		FinalHttp fh = new FinalHttp();
		fh.post("https://api.shop.example/index.php?m=Czorder&a=refund",params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The raw response is treated as a String and parsed into HttpResult, where result
				// "1" means accepted.
				Log.e("服务端返回结果", (String)t);
				Gson gson = new Gson();
				HttpResult res = gson.fromJson((String)t, HttpResult.class);
				String result = res.getResult();
				// For any other result the dialog is dismissed and the page stays open, with no
				// message shown.
				if(result.equals("1")){
					CustomToast.showToast(context, "提交成功", 1500);
					// Result code 200 lets the caller of startActivityForResult tell that the
					// refund went through.
					RefundInfoActivity.this.setResult(200);
					RefundInfoActivity.this.finish();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				CustomToast.showToast(context,"网络出现状况，请检查网络", 1500);
			}
		});
	}
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Callback from ActionSheet: 0 opens the gallery picker, 1 opens the camera, and other values
	 * are ignored.
	 */
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:// 本地
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, FLAG_CHOOSE_IMG);
			break;

		case 1:// 拍照
			Log.e("pai照", "---");
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 下面这句指定调用相机拍照后的照片存储的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
			startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flow runs as a chain: a gallery or camera result starts ClipPictureActivity, and its
		// FLAG_MODIFY_FINISH result triggers the upload.
		if (FLAG_CHOOSE_IMG == requestCode && Activity.RESULT_OK == resultCode) {
			if (null != data) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver's DATA column
				// to a file path. A URI without one is used as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					String path = null;
					// path stays null if the cursor is empty or lacks the column, which leads to
					// the "not found" toast below.
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex >= 0) {
							path = cursor.getString(columnIndex);
						}
					}
					cursor.close();
					if (null == path) {
						Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}

					Intent intent = new Intent(RefundInfoActivity.this,
							ClipPictureActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(RefundInfoActivity.this,
							ClipPictureActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(RefundInfoActivity.this,
					ClipPictureActivity.class);
			intent.putExtra("path", origUri.getPath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (FLAG_MODIFY_FINISH == requestCode
				&& Activity.RESULT_OK == resultCode) {
			if (data != null) {
				// The clipped image's file path comes back under the "path" extra.
				String path = data.getStringExtra("path");
				// The dialog may still be null if the user has not submitted yet.
				if(dialog ==null){
					dialog = new LoadingDialog(context);
				}
				dialog.show();
				uploadBitmap(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 上传退款图片
	 * @param path
	 */
    @SuppressLint("SdCardPath")
	public void uploadBitmap(final String path) {
        AjaxParams params = new AjaxParams();
        // The user id comes from the cache, with "" when none is stored.
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "2016");
        params.put("appselect", "cz2016");
        try {
            // If the file is missing, the exception is only printed and the request is still sent
            // without "pic".
            params.put("pic", new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        FinalHttp fh = new FinalHttp();
        fh.post("https://api.shop.example/index.php?m=Czorder&a=pic", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("上传图片返回结果", (String) t);
                Gson gson = new Gson();
                try {
                	HttpResult res = gson.fromJson((String) t, HttpResult.class);
                	String result = res.getResult();
                	String msg = res.getMsg();
                	if(result.equals("1")){
                		// On success the response is parsed again as JSON to take its "data"
                		// string. The local file is then decoded and shown as the preview.
                		JSONObject jsonObject = new JSONObject((String) t);
                		RefundInfoActivity.this.photopic = jsonObject.getString("data");
                		Bitmap b=BitmapFactory.decodeFile(path);
                		ivTktp.setImageBitmap(b);
                	}else{
                		// Otherwise the server's msg is shown as the toast.
                		CustomToast.showToast(context, msg, 1500);
                	}
                } catch (Exception e) {
                	e.printStackTrace();
                }
                if (dialog!=null) {
                	dialog.dismiss();
				}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (dialog!=null) {
                	dialog.dismiss();
				}
                // Network failure shows a short toast after dismissing the dialog, and photopic
                // keeps its previous value.
                CustomToast.showToast(context, "网络不可用", 1000);
            }
        });
    }
 
}
