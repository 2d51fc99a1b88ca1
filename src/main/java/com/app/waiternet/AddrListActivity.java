/*
 * Shows the signed-in user's saved delivery addresses, fetched from the server, and lets the user
 * pick, add, edit, delete or set a default address. getAddrList fills the shared alData list, and
 * the inner AddrListAdapter draws its rows from that same list instance. Row buttons call editAddr
 * or deleteAddr, or open AddAddressActivity. Result codes 200 and 400 coming back from that screen
 * trigger a reload. One LoadingDialog is shared by every request: it is shown before each call and
 * dismissed in that call's callbacks.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.AddrListBean;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddrListActivity extends BaseActivity {
    private RelativeLayout relLayBack;// 返回
    private Button btnAdd;// 添加地址按钮
    private MyListView lvAddr;
    private LinearLayout lLayNull;
    private AddrListAdapter adlAdapter;
    /**
     * The adapter holds this same list instance, so clearing and refilling it in getAddrList, or
     * removing from it in deleteAddr, changes what the list shows.
     */
    private List<AddrListBean> alData = new ArrayList<>();
    /**
     * This value also decides whether leaving the screen by back sets result 400 for the caller.
     */
    private String type;// 为"0"时点击条目返回所选地址
    /**
     * Created in onCreate. The click handlers recreate it only if it is null, so all requests
     * reuse this one dialog.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
        setContentView(R.layout.activity_addr_list);
        // Views are wired before getParam reads type. The dialog is shown before getAddrList so
        // that its callbacks have something to dismiss.
        viewInit();
        getParam();
        dialog = new LoadingDialog(AddrListActivity.this);
        dialog.show();
        getAddrList();
    }

    /**
     * 初始化布局
     */
    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_addrl_back);
        btnAdd = (Button) findViewById(R.id.btn_addrl_add);
        lvAddr = (MyListView) findViewById(R.id.lv_addrl_content);
        lLayNull = (LinearLayout) findViewById(R.id.lLay_addrl_null);
        btnAdd.setOnClickListener(new onclick());
        relLayBack.setOnClickListener(new onclick());

        // In pick mode, the tapped address is serialized with Gson and returned as the "json"
        // extra with result code 100. In any other mode, the tap only closes the screen.
        lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("0".equals(type)) {
                    Gson gson = new Gson();
                    // Positions match alData indexes because each adapter row is the alData entry
                    // at the same index.
                    AddrListBean bean = alData.get(position);
                    String addrJson = gson.toJson(bean);
                    Intent intent = new Intent();
                    intent.putExtra("json", addrJson);
                    setResult(100, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 获取默认参数
     */
    public void getParam() {
        type = getIntent().getStringExtra("type");
    }

    /**
     * 获取地址列表
     */
    public void getAddrList() {
        // userid comes from the cache and falls back to "" when none is stored.
        AjaxParams params = new AjaxParams();
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        FinalHttp http = new FinalHttp();
        http.post("http://api.shop.example/index.php?m=Czgwc&a=dzlist", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("查询地址返回结果", (String) o);
                Gson gson = new Gson();
                // The response is parsed twice: once into HttpResult for result, msg and data, and
                // again below as a JSONObject, so that "data" can be read as an array.
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                String result = res.getResult();
                String msg = res.getMsg();
                // "1" marks success. Any other result shows the server's msg as a toast and leaves
                // the current list untouched.
                if (result.equals("1")) {
                    try {
                        Object data = res.getData();
                        // A null data field shows the empty-state layout and hides the list.
                        if (data != null) {
                            lLayNull.setVisibility(View.GONE);
                            lvAddr.setVisibility(View.VISIBLE);
                            JSONObject object = new JSONObject((String) o);
                            JSONArray jsonArray = object.getJSONArray("data");
                            // The list is cleared first so that reloads after add, edit or default
                            // changes replace the rows instead of appending duplicates; for
                            // example, 3 old rows plus 3 new ones would otherwise show 6.
                            if (null != alData && alData.size() > 0) {
                                alData.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = (JSONObject) jsonArray.get(i);
                                // Each array element is converted to an AddrListBean by JsonUtil.
                                AddrListBean bean = JsonUtil.jsonStringToObject(jo.toString(), AddrListBean.class);
                                alData.add(bean);
                            }
                            adlAdapter = new AddrListAdapter(AddrListActivity.this, alData);
                            lvAddr.setAdapter(adlAdapter);
                        } else {
                            lLayNull.setVisibility(View.VISIBLE);
                            lvAddr.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomToast.showToast(AddrListActivity.this, msg, 1000);
                }
                // This dismiss covers the list, empty-state and error-toast outcomes alike.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(AddrListActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * 修改默认地址
     *
     * @param ad_mrdz  默认地址
     */
    public void editAddr(String ad_id, String ad_sheng, String ad_shi, String ad_adres, String ad_xm, String ad_tel, String ad_yb, String ad_mrdz, final int position) {
        // Sends every field of one address together with the new ad_mrdz value to the server. On
        // success it reloads the whole list, so that the default marker on every row matches the
        // server.
        AjaxParams params = new AjaxParams();
        params.put("ad_id", ad_id);
        params.put("ad_sheng", ad_sheng);
        params.put("ad_shi", ad_shi);
        params.put("ad_adres", ad_adres);
        params.put("ad_xm", ad_xm);
        params.put("ad_tel", ad_tel);
        params.put("ad_yb", ad_yb);
        params.put("ad_mrdz", ad_mrdz);
        Log.e("传入的mrdz-", ad_mrdz);
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");

        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czgwc&a=dzadd", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("修改默认地址返回结果", (String) o);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                // The dialog is left showing here, because getAddrList's callbacks dismiss it
                // after the reload. A non-"1" result dismisses it without any message.
                if (res.getResult().equals("1")) {
                    getAddrList();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(AddrListActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    /**
     * 删除地址
     */
    public void deleteAddr(String ad_id, final int position) {
        // Unlike editAddr, a successful delete updates the local list in place instead of
        // reloading from the server.
        AjaxParams params = new AjaxParams();
        params.put("ad_id", ad_id);
        params.put("userid", CacheUtils.getString(this, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();

        fh.post("http://api.shop.example/index.php?m=Czgwc&a=dzdel", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("删除地址", (String) o);
                Gson gson = new Gson();
                HttpResult res = gson.fromJson((String) o, HttpResult.class);
                if (res.getResult().equals("1")) {
                    // Removing index 1 from 4 rows leaves 3 rows, and the later rows shift up one
                    // index. notifyDataSetChanged then redraws them.
                    alData.remove(position);
                    adlAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                CustomToast.showToast(AddrListActivity.this, "网络出现状况，请检查网络", 1000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Codes 200 and 400 both reload the list the same
        // way, and any other code, including cancel (0), leaves the list as it is.
        switch (resultCode) {
            case 200:// 添加成功
                if (dialog == null) {
                    dialog = new LoadingDialog(AddrListActivity.this);
                }
                dialog.show();
                getAddrList();
                break;
            case 400:
                if (dialog == null) {
                    dialog = new LoadingDialog(AddrListActivity.this);
                }
                dialog.show();
                getAddrList();
                break;
        }
    }

    /**
     * 接受手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of 0 makes holding the key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            Log.e("手机返回键----", "手机返回键----");
            // In pick mode the screen returns 400 with no data, which is distinct from the 100
            // sent with a chosen address.
            if (type.equals("0")) {
                setResult(400);
                finish();
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds AddrListBean rows to item_addrlist views, caching child views in a ViewHodler stored
     * as each row's tag.
     */
    public class AddrListAdapter extends BaseAdapter {
        private Context context;
        /**
         * This field shadows the activity's alData, but the constructor receives that same list.
         */
        private List<AddrListBean> alData;

        public AddrListAdapter(Context context, List<AddrListBean> alData) {
            this.context = context;
            this.alData = alData;
        }

        @Override
        public int getCount() {
            return alData.size();
        }

        @Override
        public Object getItem(int position) {
            return alData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler = null;
            // Views are inflated and looked up only when no recycled view is supplied. A recycled
            // view gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_addrlist, null);
                viewHodler = new ViewHodler();
                viewHodler.tvName = (TextView) convertView.findViewById(R.id.tv_addrli_name);
                viewHodler.tvMobile = (TextView) convertView.findViewById(R.id.tv_addrli_mobile);
                viewHodler.tvDelAddr = (TextView) convertView.findViewById(R.id.tv_addrli_adsdel);
                viewHodler.lLayEdit = (LinearLayout) convertView.findViewById(R.id.lLay_addrli_edit);
                viewHodler.lLayDelete = (LinearLayout) convertView.findViewById(R.id.lLay_addrli_delete);
                viewHodler.ckBox = (CheckBox) convertView.findViewById(R.id.chk_addrli_def);
                viewHodler.tvDef = (TextView) convertView.findViewById(R.id.tv_addrli_def);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // ad_mrdz "1" marks the default address, drawn with the checked drawable and orange
            // text. Both branches set both properties because a recycled view keeps the previous
            // row's look.
            if (alData.get(position).ad_mrdz.equals("1")) {
                viewHodler.ckBox.setBackgroundResource(R.drawable.icon_checkboxed_mrdz);
                viewHodler.tvDef.setTextColor(Color.rgb(255, 86, 1));
            } else {
                viewHodler.ckBox.setBackgroundResource(R.drawable.icon_checkbox_mrdz);
                viewHodler.tvDef.setTextColor(Color.rgb(51, 51, 51));
            }
            viewHodler.tvName.setText(alData.get(position).ad_xm);
            viewHodler.tvMobile.setText(alData.get(position).ad_tel);
            viewHodler.tvDelAddr.setText(alData.get(position).ad_adres);
            // The listeners are set again on every bind so that a recycled view acts on the
            // position it now shows.
            viewHodler.lLayEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Gson gson = new Gson();
                    AddrListBean bean = alData.get(position);
                    String json = gson.toJson(bean);
                    Intent intent = new Intent(AddrListActivity.this, AddAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "edit");
                    bundle.putString("json", json);
                    intent.putExtras(bundle);
                    // Request code 400 opens the editor with type "edit" and the row's JSON. The
                    // reload is triggered by the result code that comes back.
                    startActivityForResult(intent, 400);

                }
            });
            viewHodler.lLayDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ad_id = alData.get(position).ad_id;
                    // The shared dialog is shown here and dismissed by deleteAddr's callbacks.
                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    deleteAddr(ad_id, position);
                }
            });
            viewHodler.ckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ad_id = alData.get(position).ad_id;
                    // The province and city ids are sent, not their names.
                    String ad_sheng = alData.get(position).ad_sheng_id;
                    String ad_shi = alData.get(position).ad_shi_id;
                    String ad_adres = alData.get(position).ad_adres;
                    String ad_xm = alData.get(position).ad_xm;
                    String ad_tel = alData.get(position).ad_tel;
                    String ad_yb = alData.get(position).ad_yb;
                    String ad_mrdz;
                    // The new value is chosen from the bean's checkbox flag, not from ad_mrdz. If
                    // checkbox is false, "1" is sent to make the address the default; if it is
                    // true, "2" is sent to clear it.
                    if (!alData.get(position).checkbox) {//点击前是非选中
                        ad_mrdz = "1";
                    } else {//点击前是选中
                        ad_mrdz = "2";
                    }
                    if (dialog == null) {
                        dialog = new LoadingDialog(AddrListActivity.this);
                    }
                    dialog.show();
                    editAddr(ad_id, ad_sheng, ad_shi, ad_adres, ad_xm, ad_tel, ad_yb, ad_mrdz, position);
                }
            });
            return convertView;
        }
    }

    /**
     * One listener serves both the back area and the add button, branching on the view id.
     */
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_addrl_back://返回
                    // Matches the hardware back handling in onKeyDown.
                    if (type.equals("0")) {
                        setResult(400);
                        finish();
                    } else {
                        finish();
                    }

                    break;
                case R.id.btn_addrl_add://添加
                    // Opens the editor with type "add" and request code 200.
                    Intent intent = new Intent(AddrListActivity.this, AddAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "add");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                    break;
            }
        }
    }

    /**
     * Holds one row's child views so getView can avoid repeated findViewById calls.
     */
    public static class ViewHodler {
        public TextView tvName;
        public TextView tvMobile;
        public TextView tvDelAddr;
        public TextView tvDef;
        public LinearLayout lLayEdit;
        public LinearLayout lLayDelete;
        public CheckBox ckBox;
    }
}
