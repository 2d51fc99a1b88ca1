/*
 * Lets the user pick service options for one category fetched from the server, then returns them
 * as a single string. On start it reads the category id from the launching intent and restores the
 * selection saved earlier for that same id. It then posts the id and fills a list of groups, each
 * group showing a grid of option labels. Tapping a label edits cacheData, the shared map from
 * group position to chosen labels, and redraws the outer list. Saving joins the map, plus every
 * fixed group, into the result string and stores the map under the category id.
 */
package com.app.waiternet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.waiternet.bean.MyStoreShfwCacheBean;
import com.app.waiternet.bean.MyStoreShfwGroup;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyStoreShfwActivity extends BaseActivity {
    private RelativeLayout relLayBack;
    private TextView tvSave;
    private MyStoreAustinAdapter austinAdapter;
    /**
     * Groups parsed from the server, kept in response order. Their positions are the integer keys
     * of cacheData, so the two must stay aligned.
     */
    private List<MyStoreShfwGroup> austinData = new ArrayList<MyStoreShfwGroup>();
    private ListView lvGroup;
    private Context context;
    private LoadingDialog dialog;
    private String catId;
    /**
     * Keys are group positions in austinData and values are the labels chosen in that group.
     * getCatId fills it from the saved cache, taps in the child adapter change it, and groupString
     * reads it.
     */
    private HashMap<Integer, List<String>> cacheData = new HashMap<Integer, List<String>>();//选中的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//		 标题栏设置
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_store_shfw);
        context = this;
        viewInit();
        // Runs after viewInit because the request it starts fills lvGroup when the response
        // arrives.
        getCatId();
    }

    public void viewInit() {
        relLayBack = (RelativeLayout) findViewById(R.id.relLay_mystore_shfw_back);
        tvSave = (TextView) findViewById(R.id.tv_mystore_shfw_save);
        lvGroup = (ListView) findViewById(R.id.lv_mystore_shfw_group);
        relLayBack.setOnClickListener(new onclick());
        tvSave.setOnClickListener(new onclick());
    }

    /**
     * 拼接选中的服务，保存并返回
     */
    public void groupString() {
        // Builds groupName:label1-label2 entries joined by commas. For example, Size with Large
        // and Extras with Ice and Lid give Size:Large,Extras:Ice-Lid. The string stays null when
        // no group is selected and none is fixed.
        String groupNames = null;
        for (int i = 0; i < austinData.size(); i++) {
            // Walks groups by position, so the output follows server order rather than the order
            // of taps.
            if (cacheData.containsKey(i)) {
                String groupName = austinData.get(i).name;
                List<String> tempList = cacheData.get(i);
                String names = null;
                for (int j = 0; j < tempList.size(); j++) {
                    if (names == null) {
                        names = tempList.get(j);
                    } else {
                        names += "-" + tempList.get(j);
                    }

                }
                if (groupNames == null) {
                    groupNames = groupName + ":" + names;
                } else {
                    groupNames += "," + groupName + ":" + names;
                }
            }
            // Type 3 groups are appended with all of their labels whether or not cacheData holds
            // them.
            if (austinData.get(i).type.equals("3")) {//固定选中，全部拼接
                String tempName = austinData.get(i).name;
                List<String> childData = austinData.get(i).value;
                String names = null;
                for (int j = 0; j < childData.size(); j++) {
                    if (names == null) {
                        names = childData.get(j);
                    } else {
                        names += "-" + childData.get(j);
                    }

                }
                if (groupNames == null) {
                    groupNames = tempName + ":" + names;
                } else {
                    groupNames += "," + tempName + ":" + names;
                }
            }
        }
        // Saves the category id next to the selection, so getCatId restores the map only when
        // reopened for the same category.
        CacheUtils.putString(MyStoreShfwActivity.this, "shfwId", catId);
        Gson gson = new Gson();//这里数据也保存了
        MyStoreShfwCacheBean bean = new MyStoreShfwCacheBean();
        // The position-to-labels map is wrapped in the bean and serialized with Gson, so it can be
        // restored as a map later.
        bean.setData(cacheData);
        String json = gson.toJson(bean);
        CacheUtils.putString(MyStoreShfwActivity.this, "shfwData", json);

        Log.e("保存的字符串=", String.valueOf(groupNames));
        Intent intent = new Intent();
        intent.putExtra("groups", groupNames);
        // The caller reads the joined string from the groups extra and recognises this screen's
        // answer by result code 600.
        setResult(600, intent);
        finish();
    }

    /**
     * 获取点击详情界面传来的值
     */
    public void getCatId() {
        catId = getIntent().getStringExtra("catid");
        try {
            if (CacheUtils.getString(context, "shfwId","")!=null) {

                // A saved selection is reused only when the stored id equals the incoming one.
                // Positions from another category's list would point at different groups. A
                // missing catid or unreadable JSON falls into the catch and leaves the map empty.
                if (catId.equals(CacheUtils.getString(context, "shfwId",""))) {
                    String json = CacheUtils.getString(context, "shfwData","");
                    Gson gson = new Gson();
                    MyStoreShfwCacheBean bean = gson.fromJson(json, MyStoreShfwCacheBean.class);
                    cacheData = bean.getData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created once and reused. Both callbacks of getService dismiss it.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
        getService(catId);//通过保存的分类id获取服务商
    }

    /**
     * 获取对应分类的服务商
     *
     * @param catId
     */
    public void getService(String catId) {
        AjaxParams params = new AjaxParams();
        params.put("catid", catId);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp http = new FinalHttp();
        http.post("http://api.example/index.php?m=Czdpfb&a=getservice", params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("获取服务返回结果", (String) t);
                Gson gson = new Gson();
                try {
                    // The body is parsed twice. It goes first into HttpResult to check that the
                    // result flag is "1", then as raw JSON so each item of the data array can be
                    // mapped to a MyStoreShfwGroup.
                    HttpResult res = gson.fromJson((String) t, HttpResult.class);
                    if (res.getResult().equals("1")) {
                        JSONObject ob = new JSONObject((String) t);
                        JSONArray array = ob.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            String austin = array.getString(i);
                            MyStoreShfwGroup bean = gson.fromJson(austin, MyStoreShfwGroup.class);
                            austinData.add(bean);
                        }
                        // The adapter is attached only after every group is parsed, so the list
                        // appears in one pass.
                        austinAdapter = new MyStoreAustinAdapter(context, austinData);
                        lvGroup.setAdapter(austinAdapter);
                        for (int i = 0; i < austinData.size(); i++) {
                            Log.e("---", austinData.get(i).name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits after the try block so the dialog closes even when parsing throws or the
                // flag is not "1".
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure the dialog closes and a message is shown. The list stays
                // empty, so there is nothing to pick.
                dialog.dismiss();
                CustomToast.showToast(context, "网络出现状况，请检查网络重试", 1500);
            }

        });
    }

    /**
     * 适配器
     */
    public class MyStoreAustinAdapter extends BaseAdapter {
        private Context context;
        private List<MyStoreShfwGroup> austinData;

        public MyStoreAustinAdapter(Context context, List<MyStoreShfwGroup> austinData) {
            this.context = context;
            // Keeps the activity's own list instance, so it sees exactly the groups that
            // groupString later reads.
            this.austinData = austinData;
        }

        @Override
        public int getCount() {

            return austinData.size();
        }

        @Override
        public Object getItem(int position) {

            return austinData.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Ids are plain positions, matching the integer keys used in cacheData.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHodler cholder = null;
            // Row views are recycled; the holder saves repeated findViewById calls on reuse.
            if (convertView == null) {
                cholder = new ViewHodler();
                convertView = View.inflate(context, R.layout.item_mystore_shfw_group, null);
                cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_mystore_shfw_name);
                cholder.mlvChild = (MyGridView) convertView.findViewById(R.id.mlv_mystore_shfw_child);
                convertView.setTag(cholder);
            } else {
                cholder = (ViewHodler) convertView.getTag();
            }
            cholder.tvSpName.setText(austinData.get(position).name);
            if (austinData.get(position).value != null) {
                String type = austinData.get(position).type;
                ArrayList<String> childData = austinData.get(position).value;
                // A new child adapter is built on every bind, carrying the group's type and its
                // position so taps in the grid can key cacheData. This is why notifying the outer
                // adapter is enough to refresh every label.
                MyStoreShfwChildAdapter childAdapter = new MyStoreShfwChildAdapter(context, childData, type, position);
                cholder.mlvChild.setAdapter(childAdapter);
            }
            return convertView;
        }

    }

    public static class ViewHodler {
        public TextView tvSpName;
        public MyGridView mlvChild;
    }

    // 服务商下面的子项及相应的点击事件
    public class MyStoreShfwChildAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> childData;
        private String type;
        /**
         * Position of the owning group in the outer list, used as the cacheData key for every
         * label in this grid.
         */
        private int tempPosition;

        public MyStoreShfwChildAdapter(Context context, ArrayList<String> childData, String type, int position) {
            this.tempPosition = position;
            this.type = type;
            this.context = context;
            this.childData = childData;
        }

        @Override
        public int getCount() {

            return childData.size();
        }

        @Override
        public Object getItem(int position) {

            return childData.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHodler cholder = null;
            if (convertView == null) {
                cholder = new ChildHodler();
                convertView = View.inflate(context, R.layout.item_mystore_shfw_child, null);
                cholder.tvSpName = (TextView) convertView.findViewById(R.id.tv_mystore_shfw_child_name);
                cholder.mlvChild = (MyListView) convertView.findViewById(R.id.mlv_mystore_shfw_child);
                convertView.setTag(cholder);
            } else {
                cholder = (ChildHodler) convertView.getTag();
            }

            // A chosen label gets orange text on the grayed background, and an unchosen one gets
            // dark gray text on the plain gray background. Groups absent from cacheData are drawn
            // all unchosen.
            if (cacheData.containsKey(tempPosition)) {
                List<String> tempList = cacheData.get(tempPosition);

                if (type.equals("1")) {//单选
                    // In single select the list holds one label, so the comparison against it
                    // decides the color. With tempList [Large], the Large chip turns orange and
                    // the others stay gray.
                    for (int j = 0; j < tempList.size(); j++) {
                        Log.e("name", tempList.get(j));
                        if (tempList.get(j).equals(childData.get(position))) {
                            cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_grayed);
                            cholder.tvSpName.setTextColor(Color.rgb(255, 86, 1));
                            Log.e("--", "变色");
                        } else {
                            cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_gray);
                            cholder.tvSpName.setTextColor(Color.rgb(51, 51, 51));
                            Log.e("--", "正常");
                        }
                    }
                } else if (type.equals("2")) {//多选
                    // Multi select colors each label by membership. With [Ice, Lid], both of those
                    // turn orange and any other label stays gray.
                    if (tempList.contains(childData.get(position))) {
                        cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_grayed);//选中状态
                        cholder.tvSpName.setTextColor(Color.rgb(255, 86, 1));
                    } else {

                        cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_gray);
                        cholder.tvSpName.setTextColor(Color.rgb(51, 51, 51));
                    }
                }
            } else {
                cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_gray);
                cholder.tvSpName.setTextColor(Color.rgb(51, 51, 51));
            }
            // Applied after the checks above, so fixed groups always look chosen whatever
            // cacheData holds.
            if (type.equals("3")) {//固定选中
                cholder.tvSpName.setBackgroundResource(R.drawable.llay_circul_bg_grayed);//选中状态
                cholder.tvSpName.setTextColor(Color.rgb(255, 86, 1));
            }
            cholder.tvSpName.setText(childData.get(position));
            // Reattached on every bind so the listener captures this label's position and the
            // group's tempPosition.
            cholder.tvSpName.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {//图标点击数据

                    // Single select: tapping the chosen label removes the group's entry, and
                    // tapping another label replaces the list contents with it.
                    if (type.equals("1")) {//单选
                        // Whether the map is empty or merely lacks this group, the result is the
                        // same: a new one-item list stored under tempPosition.
                        if (cacheData.size() > 0) {
                            if (cacheData.containsKey(tempPosition)) {
                                List<String> tempList = cacheData.get(tempPosition);
                                for (int i = 0; i < tempList.size(); i++) {
                                    if (tempList.get(i).equals(childData.get(position))) {//再次点击取消选中
                                        cacheData.remove(tempPosition);
                                    } else {
                                        //点击另外一个数据添加并更新该cacheData
                                        tempList.clear();
                                        tempList.add(childData.get(position));
                                    }
                                }
                            } else {//添加点击之后更新状态
                                List<String> sList = new ArrayList<String>();
                                sList.add(childData.get(position));
                                cacheData.put(tempPosition, sList);
                            }


                        } else {
                            List<String> sList = new ArrayList<String>();
                            sList.add(childData.get(position));
                            cacheData.put(tempPosition, sList);

                        }


                    } else if (type.equals("2")) {
                        // Multi select toggles the tapped label in the group's list, creating the
                        // list on the group's first tap.
                        if (cacheData.size() > 0) {
                            if (cacheData.containsKey(tempPosition)) {
                                List<String> tempList = cacheData.get(tempPosition);
                                if (tempList.contains(childData.get(position))) {
                                    tempList.remove(childData.get(position));
                                    // Dropping the key once the list empties keeps groupString
                                    // from writing a group that has no labels.
                                    if (tempList == null || tempList.size() == 0) {
                                        cacheData.remove(tempPosition);
                                    }
                                } else {
                                    tempList.add(childData.get(position));
                                    Log.e("多选add", childData.get(position));
                                    for (int j = 0; j < tempList.size(); j++) {
                                        System.out.println("多选输出tempList" + tempList.get(j));
                                    }
                                }
                            } else {
                                List<String> sList = new ArrayList<String>();
                                sList.add(childData.get(position));
                                cacheData.put(tempPosition, sList);
                            }
                        } else {
                            List<String> sList = new ArrayList<String>();
                            sList.add(childData.get(position));
                            cacheData.put(tempPosition, sList);

                        }

                    }
                    // Redraws the outer list, which rebuilds every child adapter from cacheData.
                    // Taps on type 3 labels change nothing but still redraw.
                    austinAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    public static class ChildHodler {
        public TextView tvSpName;
        public MyListView mlvChild;
    }

    /**
     * Shared by back and save. Back finishes without calling setResult, so the caller receives no
     * groups extra.
     */
    class onclick implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relLay_mystore_shfw_back:
                    finish();
                    break;
                case R.id.tv_mystore_shfw_save:
                    groupString();//保存服务商
                    break;
                default:
                    break;
            }
        }
    }
}
