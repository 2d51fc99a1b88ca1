/*
 * Edits a freight template's package length, width, height, volume and weight entirely through the
 * local cache. When the "id" extra equals the cached "yfid", the five fields are prefilled from
 * the JSON cached under "json". On save, every field must be non-empty. The values are then
 * serialized with Gson and cached under "json" together with "yfid" = id and "yfhc" = "1". After
 * that, the FreightBoardActivity held in its static instance and this screen are both closed, and
 * the "name" extra, when present, becomes the title.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreAddYfmbBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.google.gson.Gson;

/**
 * 添加运费模板
 */
public class MyStoreAddYfmbActivity extends BaseActivity {

	private RelativeLayout relLayBack;// 返回键
	private TextView tvTitle;// 标题
	private EditText etCcc;// 物品长
	private EditText etCck;// 物品宽
	private EditText etCcg;// 物品高
	private EditText etTj;// 体积
	private EditText etZl;// 重量
	private TextView tvSave;// 保存按钮
	private Context context;
	/**
	 * The template id from the intent; matching it against "yfid" keeps another template's saved
	 * values out of the fields.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_add_yfmb);
		context = this;
		viewInit();
		// Must follow viewInit because it writes into the views that viewInit looks up.
		getParam();
	}

	/**
	 * 初始化页面控件
	 */
	public void viewInit() {
		tvSave = (TextView) findViewById(R.id.tv_mystore_yfmbxx_save);
		etCcc = (EditText) findViewById(R.id.et_mystore_ccc);
		etCck = (EditText) findViewById(R.id.et_mystore_cck);
		etCcg = (EditText) findViewById(R.id.et_mystore_ccg);
		etTj = (EditText) findViewById(R.id.et_mystore_tj);
		etZl = (EditText) findViewById(R.id.et_mystore_zl);
		tvTitle = (TextView) findViewById(R.id.txt_mystore_yfmbxx_title);
		relLayBack = (RelativeLayout) findViewById(R.id.relLay_mystore_yfmbxx_back);
		relLayBack.setOnClickListener(new onclick());
		tvSave.setOnClickListener(new onclick());
	}

	// 获取传递过来的值并设定标题
	public void getParam() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");
		if (name != null) {
			tvTitle.setText(name);
		}
		// The cache holds only one template at a time, so a different id leaves the fields empty.
		if (CacheUtils.getString(context, "yfid", "") != null &&
			id.equals(CacheUtils.getString(context, "yfid", ""))){
			try {
				Gson gson = new Gson();
				String json = CacheUtils.getString(context, "json", "");
				MyStoreAddYfmbBean bean = gson.fromJson(json, MyStoreAddYfmbBean.class);
				String p_bzccc = bean.p_bzccc;
				String p_bzcck = bean.p_bzcck;
				String p_bzccg = bean.p_bzccg;
				String p_wltj = bean.p_wltj;
				String p_wlzl = bean.p_wlzl;
				etCcc.setText(p_bzccc);
				etCck.setText(p_bzcck);
				etCcg.setText(p_bzccg);
				etTj.setText(p_wltj);
				etZl.setText(p_wlzl);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	// 点击事件
	class onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relLay_mystore_yfmbxx_back:
				finish();
				break;
			case R.id.tv_mystore_yfmbxx_save:// 保存
				// The checks run in field order and stop at the first empty field, so only one
				// prompt shows at a time; text is not trimmed, so a lone space passes.
				if (etCcc.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入物品长", 1500);
				} else if (etCck.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入物品宽", 1500);
				} else if (etCcg.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入物品高", 1500);
				} else if (etTj.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入体积", 1500);
				} else if (etZl.getText().toString().equals("")) {
					CustomToast.showToast(context, "请输入重量", 1500);
				} else {
					Gson gson = new Gson();
					MyStoreAddYfmbBean bean = new MyStoreAddYfmbBean();
					bean.setP_bzccc(etCcc.getText().toString());
					bean.setP_bzcck(etCck.getText().toString());
					bean.setP_bzccg(etCcg.getText().toString());
					bean.setP_wltj(etTj.getText().toString());
					bean.setP_wlzl(etZl.getText().toString());
					String json = gson.toJson(bean);
					// These keys are written together so that the next getParam call for the same
					// id finds matching values.
					CacheUtils.putString(context, "json", json);
					CacheUtils.putString(context, "yfid", id);
					CacheUtils.putString(context, "yfhc", "1");
					Log.e("json", json);
					// Closes the freight board screen as well, so both screens leave the back
					// stack.
					FreightBoardActivity.instance.finish();
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
