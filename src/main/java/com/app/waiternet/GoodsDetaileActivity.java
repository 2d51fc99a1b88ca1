/*
 * Shows one product's detail screen. getParam reads the "goods_id" extra, shows the loading dialog
 * and starts the detail request, an optional favourite check and the web view load. The detail
 * callback fills the texts, banner, spec groups and default price and stock, then chains the store
 * info request, the coupon request and a browsing-history save, and sets ifFinish, which gates the
 * share, chat, favourite, cart and buy clicks. The spec state (spggList, nameMap, intList,
 * speNames, priceMap, defPrice/defStock/defQdl, count) is shared by that callback, the dialog in
 * showMenuWindow and the two nested adapters, and addCar and getNowBuyInfo read it when the user
 * orders. A scroll listener fades the title bar across the banner height, which is measured after
 * the first layout.
 */
package com.app.waiternet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.waiternet.adapter.BIZCouponDrawBean;
import com.app.waiternet.adapter.GetCpcsAdapter;
import com.app.waiternet.adapter.HorizontalListViewAdapter;
import com.app.waiternet.adapter.StoreRecAdapter;
import com.app.waiternet.bean.GetCpcsBean;
import com.app.waiternet.bean.GoodsDeltaileBean;
import com.app.waiternet.bean.GoodsDetaileStockBean;
import com.app.waiternet.bean.NowBuyBean;
import com.app.waiternet.bean.StoreInfoBean;
import com.app.waiternet.bean.StoreRecommdBean;
import com.app.waiternet.utils.BaseDialog;
import com.app.waiternet.utils.CacheUtils;
import com.app.waiternet.utils.CustomToast;
import com.app.waiternet.utils.DateUtils;
import com.app.waiternet.utils.HttpResult;
import com.app.waiternet.utils.JsonUtil;
import com.app.waiternet.utils.JudgeUtils;
import com.app.waiternet.utils.LoadingDialog;
import com.app.waiternet.utils.TimeUtil;
import com.app.waiternet.view.CustGridView;
import com.app.waiternet.view.CustListView;
import com.app.waiternet.view.CustWebView;
import com.app.waiternet.view.MyGridView;
import com.app.waiternet.view.ObservableScrollView;
import com.app.waiternet.vpindicator.CirclePageIndicator;
import com.app.waiternet.widget.MorePopWindow;
import com.app.waiternet.widget.PhotoDetaileWindow;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class GoodsDetaileActivity extends FragmentActivity implements
        ObservableScrollView.ScrollViewListener, ViewPager.OnPageChangeListener,
        HorizontalListViewAdapter.DrawDpCouponInterface {

    /**
     * Holds the activity itself and is set first in onCreate; every dialog, toast, adapter and
     * request callback below uses it, so nothing may run before it is assigned.
     */
    private Context context;

    private ImageView ivBk;// 返回、首页按钮
    private ImageView ivSe;// 返回、首页按钮
    private ImageView ivCart;// 购物车
    private ImageView ivMsg;// 更多
    private ViewPager mViewPagerBanner;// 商品图片的vp
    /**
     * Anchor view passed to PhotoDetaileWindow.showPopupWindow when a banner image is tapped.
     */
    private View vTop;// 菜单弹窗显示位置的界面上边参照界面
    private LinearLayout lLayStore;// 进入店铺
    private TextView tvStroeName, tvMsxf, tvFwtd, tvFhsd;// 店铺名称、描述相符、服务态度、发货速度
    private ImageView ivStorePhoto;// 店铺头像
    private Button btnAddCart, btnBuy;// 加入购物车、立即购买

    /******************************************************
     * 切换商品Banner图 ***************************************
     **************************************************/
    private ArrayList<ImageView> mAssertImgList;
    /**
     * Last state reported to onPageScrollStateChanged; onPageScrolled compares it with
     * SCROLL_STATE_DRAGGING to tell a finger pull past the last banner image apart from a settled
     * page.
     */
    private int currentPageScrollStatus;

    /**
     * Bound to the banner pager in assignViewPager, which also registers this activity as its
     * page-change listener; page callbacks therefore arrive through the indicator.
     */
    private CirclePageIndicator mCircleIndicator;
    /**
     * Hint layout made visible only while the last banner page is being dragged at zero offset;
     * onPageScrolled hides it on every other position.
     */
    private LinearLayout mLookDetail;

    /******************************************************
     * 切换部分 ***************************************
     **************************************************/
    private FinalBitmap bitmap;

    /**
     * Shared loading dialog, created lazily wherever a request starts and dismissed by the request
     * callbacks; the getGoodsDel, getNowBuyInfo and drawCoupon callbacks call dismiss without a
     * null check, so it must be created before those requests are sent.
     */
    private LoadingDialog dialog;// 显示加载中dialog

    /**
     * Its scroll listener is attached only inside the one-shot layout listener from initListeners,
     * so onScrollChanged first runs after imageHeight has been measured.
     */
    private ObservableScrollView scrollView;// 滚动监听
    /**
     * Height in pixels of the banner container lLayPic, read once after first layout; it is the
     * distance over which onScrollChanged fades the title bar from transparent to opaque, and
     * stays 0 until measured.
     */
    private int imageHeight;// ViewPager的高度

    /******************************************************
     * 商品部分控件 ***************************************
     **************************************************/
    private String ip;// 服务端ip
    /**
     * Detail page address built from p_id in getParam and in the retry click; kept here so the
     * detail tab can reload it on every click.
     */
    private String url;// wv的Url
    /**
     * Store title from the detail response; used as the share title and as the chat title given to
     * RongIM, and the chat click requires it to be non-null.
     */
    private String dp_title;// 分享的标题
    /**
     * Banner container whose measured height becomes imageHeight.
     */
    private LinearLayout lLayPic;// 轮播图的布局
    /**
     * The spec row stays hidden until the detail response carries a non-empty spec list; it is
     * then shown together with the divider vw.
     */
    private LinearLayout lLaySpe, lLayCoupon;// 选择规格、优惠券
    private LinearLayout lLayKefu;// 客服
    private LinearLayout lLayShare;// 分享
    private LinearLayout lLayDpxq, lLayCollect;// 店铺详情、收藏
    /**
     * Headers of the three tabs; each tab click shows exactly one of the web view, the
     * recommendation grid and the parameter list and greys the other two headers.
     */
    private LinearLayout lLayHtml, lLayRecommd, lLayParam;// 加载详情按钮组
    private CustGridView gvRecommd;// 店铺推荐标签
    private CustListView clvParam;// 参数
    /**
     * Replaced by each successful getCpcs response and cleared in place before every new parameter
     * request.
     */
    private List<GetCpcsBean.GetCpcs> cpcsData;// 产品参数
    private GetCpcsAdapter cpcsAdapter;// 产品参数适配器
    /**
     * Replaced by each successful getStoreRecommd response and cleared in place before each new
     * request.
     */
    private List<StoreRecommdBean.GetStoreRecommd> gsData;// 店铺推荐标签
    private StoreRecAdapter srAdapter;// 店铺推荐适配器
    private TextView tvRecommd, tvHtml, tvParam;
    private View ivRecommd, ivHtml, ivParam;
    /**
     * JavaScript is enabled in viewInit; the view is destroyed in onDestroy.
     */
    private CustWebView wbHtml;// 加载详情wv

    private TextView tvName, tvPrice, tvOldPrice, tvFee, tvAddr, tvClfy,
            tvStroll;// 商品名称、价格、原价、运费、地址、店铺分类、逛店铺
    private TextView tvSpxl, tvStock; // 商品销量、库存
    private TextView tvQbbb, tvXpsj, tvGzrs;// 店铺相关信息
    /**
     * Product id from the "goods_id" extra; every product request, the detail url, the share link
     * and the buy screen use it.
     */
    private String p_id;// 商品id
    /**
     * Store id from the detail response, null until that response arrives; the store, category,
     * recommend, coupon, chat and cart paths read it, and the own-store checks compare the cached
     * "user_id" against it to stop buying or carting one's own goods.
     */
    private String p_userid;// 商店id
    /**
     * Product-level values used when the product has no specs ("gg_null"): p_bbkc is the stock
     * limit, p_bbjg the price; pictype and p_photopic form the thumbnail path ip + p_photopic +
     * "200" + pictype.
     */
    private String p_bbkc, p_bbjg, p_title, pictype; // 商品库存，价格，标题，缩略图类型
    /**
     * Values for the selected spec combination, taken from positions 0, 1 and 2 of its priceMap
     * list; defQdl is the minimum order quantity checked in the typed-quantity dialog.
     */
    private String defPrice, defStock, defQdl;// 默认的规格价格，库存，起订量

    /**
     * Recreated by each showMenuWindow call so SpesAdapter clicks can update the open dialog's
     * spec, price and stock texts.
     */
    private TextView tvSpce, tvSpePrice;// 规格文本，规格价格
    /**
     * Chosen option of every spec group joined with "-" in group order; for groups whose chosen
     * options are "Red" and "L" it is "Red-L". It is the key into priceMap and is sent as g_cpgg.
     */
    private String speNames;// 选择加入购物车的规格名称
    private String p_photopic;// 图片路径
    /**
     * Each entry is one spec group: index 0 holds the group name and index 1 a list of option
     * strings; raw types because the lists are cast straight from the detail bean.
     */
    private ArrayList<ArrayList> spggList = new ArrayList<ArrayList>();// 规格列表集合
    /**
     * Adapter of the spec dialog; SpesAdapter clicks call notifyDataSetChanged on it so every
     * group's option grid is rebuilt with the new highlight.
     */
    private GoodsSpeAdapter gsAdapter;// 适配器

    /**
     * Group index to currently chosen option; the detail callback seeds it with the first option
     * of each group and SpesAdapter clicks overwrite one entry.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> nameMap = new HashMap<Integer, String>();// 存储规格集合
    /**
     * Sorted copy of nameMap's keys, rebuilt after each option click; its size decides how many
     * parts go into speNames.
     */
    private ArrayList<Integer> intList = new ArrayList<Integer>(1);
    /**
     * Spec combination string to a list of [price, stock, minimum order]; keys use the same "-"
     * joining as speNames.
     */
    private Map priceMap;// 存储价格起订量map
    private List<String> priceList;// 存储规格列表的集合

    /**
     * Quantity sent as g_sum; starts at 1, becomes the default minimum order when the response has
     * one, and is changed by the +, - and typed-quantity controls. It is not reset when the spec
     * dialog is reopened.
     */
    private int count = 1;// 加减法存储量
    private FrameLayout flBack;

    /**
     * On success only llayRoot is visible; on request failure the empty layer and its retry button
     * are shown and llayRoot is hidden.
     */
    private LinearLayout llayNullRoot, llayRequest, llayRoot;// 无数据界面层和请求按钮层,数据显示页面层
    private ImageView ivNullGotoCar;// 无网络显示详情界面上购物车按钮
    private FrameLayout flNullBack; // 返回
    /**
     * Divider shown together with the spec row.
     */
    private View vw;

    /**
     * Unread marker toggled by sxwdNum("0").
     */
    private ImageView ivNum;// 消息显示小红点
    /**
     * Set to true only after a non-frozen detail response is fully processed and never set back;
     * share, chat, favourite, add-to-cart and buy clicks do nothing but toast until then.
     */
    private boolean ifFinish = false;

    public RelativeLayout relativeLayout;

    /**
     * Its background alpha is driven by onScrollChanged.
     */
    private LinearLayout relLayTitle;// 标题布局
    private ImageView ivCollect;// 收藏按钮

    // 优惠券弹窗
    private HorizontalListViewAdapter hlvAdapter;
    /**
     * Holds whichever bottom dialog was opened last, the coupon list or the spec dialog; each open
     * replaces it, so later dismiss calls act on the most recent one.
     */
    private Dialog penDialog;
    /**
     * Null until getDpCoupon returns at least one coupon, which is also when the coupon row
     * becomes visible; drawCoupon marks entries claimed in place.
     */
    private List<BIZCouponDrawBean.GetBIZCoupon> couponDrawData; // 服务端返回的优惠券数据集合

    // 所有Activity右上菜单未读消息接口广播
    private MatchReceiveBroadCast mr;

    /**
     * Order matters: the title feature is dropped before content is set, views and the image
     * loader exist before getParam uses wbHtml and bitmap, and the "ShowNum" receiver registered
     * here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView adds
        // content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goods_detaile);
        context = this;
        // Created before the detail request because the banner, store avatar and spec thumbnail
        // all load through it.
        bitmap = FinalBitmap.create(context);
        viewInit();

        // Must follow viewInit, since it loads the url into wbHtml and its callbacks write to the
        // views found there.
        getParam();

        // 注册广播接收器
        mr = new MatchReceiveBroadCast();
        // Only the "ShowNum" action is matched, so only that broadcast refreshes the unread
        // marker.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ShowNum");
        this.registerReceiver(mr, filter);
    }

    /**
     * 控件初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void viewInit() {
        // Finds every view, wires them all to onclick, configures the web view and registers the
        // layout listener; getParam and every callback rely on these fields being set first.
        llayNullRoot = (LinearLayout) findViewById(R.id.llay_gdel_null_root);// 无数据界面层
        llayRequest = (LinearLayout) findViewById(R.id.llay_gdel_null_request);// 请求按钮层
        llayRoot = (LinearLayout) findViewById(R.id.llay_gdel_root);// 数据显示页面层
        flNullBack = (FrameLayout) findViewById(R.id.frm_null_back);// 返回
        ivNullGotoCar = (ImageView) findViewById(R.id.img_gdel_null_sc);

        tvName = (TextView) findViewById(R.id.txt_gdel_name);// 商品名
        tvPrice = (TextView) findViewById(R.id.txt_gdel_price);// 商品价格
        tvOldPrice = (TextView) findViewById(R.id.txt_gdel_old_price);// 商品原价
        tvFee = (TextView) findViewById(R.id.txt_gdel_fee);// 运费
        tvSpxl = (TextView) findViewById(R.id.txt_gdel_num);// 商品销量
        tvAddr = (TextView) findViewById(R.id.txt_gdel_addr);// 商品地址
        tvStroll = (TextView) findViewById(R.id.txt_gdel_stroll);// 逛逛
        tvClfy = (TextView) findViewById(R.id.txt_gdel_class);// 进店铺分类
        tvStroeName = (TextView) findViewById(R.id.txt_gdel_storeName);// 店铺名称
        tvMsxf = (TextView) findViewById(R.id.tv_gdel_msxf);// 描述相符
        tvMsxf = (TextView) findViewById(R.id.tv_gdel_msxf);// 描述相符
        tvFwtd = (TextView) findViewById(R.id.tv_gdel_fwtd);// 服务态度
        tvFhsd = (TextView) findViewById(R.id.tv_gdel_fhsd);// 发货速度
        tvQbbb = (TextView) findViewById(R.id.txt_gdel_qbbb);// 全部宝贝
        tvXpsj = (TextView) findViewById(R.id.txt_gdel_xpsj);// 新品上架
        tvGzrs = (TextView) findViewById(R.id.txt_gdel_gzrs);// 关注人数

        // Used as the anchor for the photo popup from the banner.
        vTop = findViewById(R.id.view_top);// 菜单显示位置参照顶部

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);// 滚动监听
        relLayTitle = (LinearLayout) findViewById(R.id.relLay_detl_bt); // 标题栏布局

        lLayStore = (LinearLayout) findViewById(R.id.lLay_gdel_store); // 进入店铺

        lLayPic = (LinearLayout) findViewById(R.id.lLay_gdle_vp);// 轮播图
        lLaySpe = (LinearLayout) findViewById(R.id.lLay_gdel_sort);// 规格选择
        lLayKefu = (LinearLayout) findViewById(R.id.lLay_gdel_kefu);// 客服
        lLayShare = (LinearLayout) findViewById(R.id.lLay_gdel_share);// 分享
        lLayDpxq = (LinearLayout) findViewById(R.id.lLay_gdel_dpxq);// 店铺详情
        lLayCoupon = (LinearLayout) findViewById(R.id.lLay_gdel_coupon);// 优惠券

        // ivBk and ivSe swap visibility in onScrollChanged depending on whether the title bar is
        // over the banner or below it.
        ivBk = (ImageView) findViewById(R.id.img_back); // 返回、首页按钮
        ivSe = (ImageView) findViewById(R.id.iv_back_background); // 返回、首页按钮
        ivCart = (ImageView) findViewById(R.id.img_gdel_sc);// 购物车按钮
        ivMsg = (ImageView) findViewById(R.id.img_gdel_msg);// 更多按钮
        ivNum = (ImageView) findViewById(R.id.iv_gdel_num);

        flBack = (FrameLayout) findViewById(R.id.frm_back);// 返回
        ivStorePhoto = (ImageView) findViewById(R.id.iv_gdel_photo);// 店铺头像

        btnAddCart = (Button) findViewById(R.id.btn_detl_addcart);// 加入购物车
        btnBuy = (Button) findViewById(R.id.btn_detl_buy);// 立即购买

        ivCollect = (ImageView) findViewById(R.id.img_gdel_collect); // 收藏
        lLayCollect = (LinearLayout) findViewById(R.id.lLay_gdel_collect);
        vw = findViewById(R.id.view1);

        /******************************************************
         * 点击事件 ***************************************
         **************************************************/
        ivStorePhoto.setOnClickListener(new onclick());
        // Each view gets its own onclick instance, and all of them dispatch on the view id in
        // onclick.onClick, so a new clickable view needs a registration here and a matching case
        // there.
        btnAddCart.setOnClickListener(new onclick());
        btnBuy.setOnClickListener(new onclick());
        flBack.setOnClickListener(new onclick());
        ivCart.setOnClickListener(new onclick());

        lLayStore.setOnClickListener(new onclick()); // 进入店铺
        lLayShare.setOnClickListener(new onclick());
        lLaySpe.setOnClickListener(new onclick());
        lLayDpxq.setOnClickListener(new onclick());
        ivMsg.setOnClickListener(new onclick());
        tvStroll.setOnClickListener(new onclick());
        tvClfy.setOnClickListener(new onclick());
        lLayKefu.setOnClickListener(new onclick());
        lLayCollect.setOnClickListener(new onclick());
        lLayCoupon.setOnClickListener(new onclick()); // 领取优惠券布局

        // Controls of the empty layer: the retry button repeats getParam's requests, the others go
        // back or to the cart.
        llayRequest.setOnClickListener(new onclick());
        flNullBack.setOnClickListener(new onclick());// 无数据界面层-返回按钮
        ivNullGotoCar.setOnClickListener(new onclick());// 购物车
        /******************************************************
         * Banner初始化 ***************************************
         **************************************************/
        mLookDetail = (LinearLayout) findViewById(R.id.ll_lookDetail);
        // Pager and indicator stay empty until assignViewPager runs from the detail callback.
        mViewPagerBanner = (ViewPager) findViewById(R.id.viewpager_banner);
        mCircleIndicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        /******************************************************
         * 切换部分初始化 ***************************************
         **************************************************/
        lLayHtml = (LinearLayout) findViewById(R.id.lLay_gdel_html); // 详情按钮组
        tvHtml = (TextView) findViewById(R.id.txt_gdel_imgtv);// 详情文本
        ivHtml = findViewById(R.id.img_gdel_anim1);// 详情显示背景
        lLayRecommd = (LinearLayout) findViewById(R.id.lLay_store_recommd); // 推荐标签按钮组
        gvRecommd = (CustGridView) findViewById(R.id.gv_gdel_recommd);// 店铺推荐标签
        tvRecommd = (TextView) findViewById(R.id.txt_gdel_recommd);// 店铺推荐文本
        ivRecommd = findViewById(R.id.img_gdel_anim3);// 店铺推荐显示背景
        wbHtml = (CustWebView) findViewById(R.id.web_gdel_html);// 详情显示wv
        lLayParam = (LinearLayout) findViewById(R.id.lLay_gdel_param);// 参数
        clvParam = (CustListView) findViewById(R.id.clv_gdel_html);// 参数lv
        tvParam = (TextView) findViewById(R.id.txt_gdel_param);// 参数
        ivParam = findViewById(R.id.img_gdel_anim2);// 参数显示背景

        // The detail page loaded from url runs scripts, hence JavaScript is switched on before the
        // first load in getParam.
        wbHtml.getSettings().setJavaScriptEnabled(true);// wv - setting
        wbHtml.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// wv - setting
        lLayHtml.setOnClickListener(new onclick());
        lLayRecommd.setOnClickListener(new onclick());
        lLayParam.setOnClickListener(new onclick());
        // Called last so the layout listener is attached after lLayPic and scrollView have been
        // found.
        initListeners();
    }

    /**
     * 判断消息数
     */
    public boolean sxwdNum(String flag) {
        // Reads two cached counters and returns true when "issNum" is non-empty or "hhlbMsgNum" is
        // anything but exactly "0", so an empty "hhlbMsgNum" also counts as unread; flag "0" also
        // shows or hides ivNum, flag "1" only answers.
        String issNum = CacheUtils.getString(context, "issNum",
                "");
        String hdMsgNum = CacheUtils.getString(context,
                "hhlbMsgNum", "");
        boolean isTrue = false;
        if ((issNum != null && !"".equals(issNum))
                || (hdMsgNum != null && !hdMsgNum.equals("0"))) {
            // Only flag "0" touches the view; the more menu calls with "1" to get the answer
            // alone.
            if (flag.equals("0")) {
                if (ivNum != null) {
                    ivNum.setVisibility(View.VISIBLE);
                }
            }
            isTrue = true;
        } else {
            if (flag.equals("0")) {
                if (ivNum != null) {
                    ivNum.setVisibility(View.GONE);
                }
            }
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * Builds the bottom coupon dialog over couponDrawData with this activity as the claim
     * callback, so a tap on a row's claim button arrives in drawDpCoupon; it is reachable only
     * from the coupon row, which is visible only when couponDrawData is non-empty.
     */
    @SuppressLint("InflateParams")
    public void showPopwindow() {

        penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_blance_menu, null);
        TextView tvFinish = (TextView) dialogView
                .findViewById(R.id.tv_blance_finish);
        ListView lvContent = (ListView) dialogView
                .findViewById(R.id.lv_balance_content);

        // Kept in a field so drawCoupon can refresh the list after a claim succeeds.
        hlvAdapter = new HorizontalListViewAdapter(
                context, couponDrawData);
        hlvAdapter.setDrawDpCouponInterface(this);
        lvContent.setAdapter(hlvAdapter);
        Window window = penDialog.getWindow();
        // Bottom gravity, full width and height and zero decor padding make the dialog layout fill
        // the window with its content at the bottom; the same setup is used by showMenuWindow.
        window.setGravity(Gravity.BOTTOM);

        // 动画
        window.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        penDialog.setContentView(dialogView);
        penDialog.show();

        // 完成
        tvFinish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closes whatever penDialog currently holds, which is this coupon dialog unless
                // another dialog was opened later.
                if (penDialog != null) {
                    penDialog.dismiss();
                }
            }
        });

    }

    /**
     * Releases what onCreate set up: the receiver, which must be unregistered exactly once, and
     * the web view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mr != null) {
            unregisterReceiver(mr);
        }
        if (wbHtml != null) {
            wbHtml.destroy();
        }
    }

    // 所有Activity接口广播类
    public class MatchReceiveBroadCast extends BroadcastReceiver {

        /**
         * Each "ShowNum" broadcast re-reads the cached counters and updates the red dot; receivers
         * registered without a handler run on the main thread, so touching ivNum here is allowed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            sxwdNum("0");

        }

    }

    /**
     * 获取启动时携带参数
     */
    public void getParam() {

        // Shows the loading dialog and starts three independent loads; both getGoodsDel and
        // collectGoods dismiss the shared dialog, so whichever finishes first hides it.
        p_id = getIntent().getStringExtra("goods_id");
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
        getGoodsDel(p_id);// 获取商品详情
        // The favourite check runs only for a logged-in user; option "1" reads the state without
        // changing it.
        if (JudgeUtils.Login(context)) {
            collectGoods(p_id, "1");
        }
        // Stored in the field so the detail tab and the retry button can reload the same page.
        url = "http://api.shop.example/index.php?m=Hfive&a=spshow&id=" + p_id;
        wbHtml.loadUrl(url);
    }

    /**
     * 收藏、取消收藏商品
     *
     * @param id
     * @param option 1：检查是否是收藏产品，2：收藏和取消收藏
     */
    public void collectGoods(String id, final String option) {

        // Option "1" only reads the favourite state, option "2" toggles it; in both cases the
        // response's "data" drives the icon, "1" giving the filled icon and "0" the outline, and
        // any other value leaves the icon unchanged.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("p_id", id);
        params.put("option", option);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();

        fh.post("http://api.shop.example/index.php?m=Czmember&a=collectprod",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The response body arrives as the Object parameter and is cast to String
                        // before parsing, the same as in every other callback here.
                        Log.e("收藏商品返回结果", (String) t);
                        JSONObject json = null;
                        try {
                            json = new JSONObject((String) t);
                            String data = json.getString("data");

                            // The two option branches do the same thing, so the icon always shows
                            // the server's resulting state rather than a locally flipped one.
                            if (option.equals("1")) {
                                if (data != null && data.equals("1")) {
                                    ivCollect
                                            .setBackgroundResource(R.drawable.icon_collected);
                                } else if (data != null && data.equals("0")) {
                                    ivCollect
                                            .setBackgroundResource(R.drawable.icon_soucang);
                                }
                            } else if (option.equals("2")) {
                                if (data != null && data.equals("1")) {
                                    ivCollect
                                            .setBackgroundResource(R.drawable.icon_collected);
                                } else if (data != null && data.equals("0")) {
                                    ivCollect
                                            .setBackgroundResource(R.drawable.icon_soucang);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block, so the loading dialog closes even when the
                        // body could not be parsed.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取产品参数
     */
    public void getCpcs() {
        // Posts the product id; on result "1" with a data list it replaces cpcsData and binds a
        // fresh adapter, otherwise the list keeps whatever it had; a network failure only toasts.
        final FinalHttp fh = new FinalHttp();
        final AjaxParams params = new AjaxParams();
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        params.put("id", p_id);
        fh.post("http://api.shop.example/index.php?m=Czprodlist&a=prodattr",
                params, new AjaxCallBack<Object>() {
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("产品参数返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            // Every callback parses the body twice: first into HttpResult for the
                            // result code, then into the specific bean when the code is "1".
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            // A missing result field makes result null, and the exception from
                            // equals is caught below, leaving the list unchanged.
                            if (result.equals("1")) {
                                GetCpcsBean bean = gson.fromJson(
                                        (String) t,
                                        GetCpcsBean.class);
                                if (bean.data != null) {
                                    cpcsData = bean.data;
                                    // 填充Adapter
                                    cpcsAdapter = new GetCpcsAdapter(context,
                                            cpcsData);
                                    clvParam.setAdapter(cpcsAdapter);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
                    }
                });
    }

    /**
     * 获取店铺推荐商品
     */
    public void getStoreRecommd(String p_userid) {
        // The parameter shadows the p_userid field; the recommend tab passes the field, so it is
        // null when the detail response has not arrived yet.
        final FinalHttp fh = new FinalHttp();
        final AjaxParams params = new AjaxParams();
        params.put("userid", p_userid);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        fh.post("http://api.shop.example/index.php?m=Czprodlist&a=tjprod", params,
                new AjaxCallBack<Object>() {
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("店铺推荐返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            if (result.equals("1")) {
                                JSONObject job = new JSONObject((String) t);
                                // The first element of "imgprefix" is the base path the adapter
                                // prefixes to each image; a missing array throws and the catch
                                // leaves the grid as it was.
                                JSONArray array = job.getJSONArray("imgprefix");
                                String storeIp = array.getString(0);

                                StoreRecommdBean bean = gson.fromJson(
                                        (String) t,
                                        StoreRecommdBean.class);
                                if (bean.data != null) {
                                    gsData = bean.data;
                                    // 填充Adapter
                                    srAdapter = new StoreRecAdapter(context,
                                            gsData, storeIp);
                                    gvRecommd.setAdapter(srAdapter);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Failure only calls the parent handler; no toast and no visible change.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    /**
     * 获取商品详情
     *
     * @param p_id
     */
    public void getGoodsDel(String p_id) {
        // Posts the product id; on result "1" it shows the content layer, reads the image prefix
        // into ip and parses "data" into a GoodsDeltaileBean. A non-frozen product fills the
        // header, banner, spec state and defaults, then triggers getStoreInfo, saveBrowse and
        // getDpCoupon and sets ifFinish; a frozen one toasts and closes the screen.
        final FinalHttp fh = new FinalHttp();
        final AjaxParams params = new AjaxParams();
        params.put("id", p_id);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        fh.post("http://api.shop.example/index.php?m=Czprodlist&a=pshow", params,
                new AjaxCallBack<Object>() {
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("商品详情返回结果", (String) t);
                        Gson gson = new Gson();

                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            // Any result other than "1" leaves the layer visibility unchanged and
                            // only dismisses the loading dialog.
                            if (result.equals("1")) {

                                // The content layer replaces the empty and retry layers only after
                                // the server reports success; on retry this hides the layers shown
                                // by a previous failure.
                                llayRoot.setVisibility(View.VISIBLE);
                                llayNullRoot.setVisibility(View.GONE);
                                llayRequest.setVisibility(View.GONE);

                                try {

                                    JSONObject js = new JSONObject(
                                            (String) t);
                                    // The "data" object is turned back into text so JsonUtil can
                                    // map it onto the bean.
                                    String data = js.getJSONObject("data")
                                            .toString();
                                    JSONArray array = js
                                            .getJSONArray("imgprefix");
                                    // Stored in the field and used later for the banner images,
                                    // the spec thumbnail, the share image and the browsing-history
                                    // record.
                                    ip = array.getString(0);

                                    GoodsDeltaileBean upeBean = JsonUtil
                                            .jsonStringToObject(data,
                                                    GoodsDeltaileBean.class);

                                    // 商品销量
                                    String spxl = upeBean.getP_spxl();
                                    if (spxl != null) {
                                        tvSpxl.setText("商品销量" + spxl);
                                    }

                                    // Only "0" lets the screen fill; any other value closes it. A
                                    // null value throws and the inner catch skips everything
                                    // below, leaving ifFinish false.
                                    String p_isdj = upeBean.getP_isdj();

                                    if (p_isdj.equals("0")) {

                                        // 店铺id
                                        p_userid = upeBean.getP_userid();

                                        dp_title = upeBean.getDp_title();
                                        // 商品
                                        p_photopic = upeBean.getP_photopic();// 图片路径
                                        p_bbkc = upeBean.getP_kcbj();// 默认库存
                                        p_bbjg = upeBean.getP_bbjg();// 默认价格
                                        String p_scjg = upeBean.getP_scjg();// 原价格
                                        p_title = upeBean.getP_title();// 标题
                                        String p_spyf = upeBean.getP_spyf();// 是否包邮
                                        String p_fhdq = upeBean.getP_fhdq();// 发货地区
                                        pictype = upeBean.getPictype();// 缩略图类型

                                        // 店铺基本信息
                                        if (p_userid != null) {
                                            getStoreInfo();
                                        }

                                        // tv赋值显示
                                        if (p_bbjg != null)
                                            tvPrice.setText(p_bbjg);
                                        if (p_scjg != null)
                                            tvOldPrice.setText(p_scjg);
                                        if (p_title != null)
                                            tvName.setText(p_title);
                                        // Only "1" shows free shipping; null or any other value
                                        // shows the paid text.
                                        if (p_spyf != null
                                                && p_spyf.equals("1")) {
                                            tvFee.setText("包邮");
                                        } else {
                                            tvFee.setText("不包邮");
                                        }
                                        if (p_fhdq != null)
                                            tvAddr.setText(p_fhdq);

                                        // 轮播图
                                        if (upeBean.getP_pic() != null
                                                && !""
                                                .equals(upeBean
                                                        .getP_pic()
                                                        .toString())) {
                                            // When the picture list is null, mImageIds keeps its
                                            // earlier value, which starts as an empty list;
                                            // assignViewPager still runs and then builds zero
                                            // pages.
                                            mImageIds = (ArrayList<String>) upeBean
                                                    .getP_pic();
                                        }
                                        assignViewPager();// 轮播图初始化赋值

                                        // 规格名称
                                        if (upeBean.getP_spgg() != null
                                                && !""
                                                .equals(upeBean
                                                        .getP_spgg()
                                                        .toString())) {

                                            // The spec row and divider become visible only when
                                            // spec data is present; otherwise they keep their
                                            // layout visibility and the spec click does nothing.
                                            lLaySpe.setVisibility(View.VISIBLE);
                                            vw.setVisibility(View.VISIBLE);

                                            // Walks the groups in order, storing each group's
                                            // first option in nameMap and joining them into
                                            // speNames, so the first combination is the default;
                                            // two groups whose first options are "Red" and "L"
                                            // give "Red-L".
                                            spggList = (ArrayList<ArrayList>) upeBean
                                                    .getP_spgg();
                                            for (int i = 0; i < spggList.size(); i++) { // 外层规格1-规格n分类
                                                ArrayList alist = spggList.get(i); // 例如商品的颜色、材料等属性

                                                ArrayList<String> al2 = (ArrayList<String>) alist
                                                        .get(1);
                                                // A group with an empty option list throws here and
                                                // the inner catch skips the rest of the setup,
                                                // including ifFinish.
                                                String name = al2.get(0);
                                                nameMap.put(i, name);

                                                if (i == 0) {
                                                    speNames = name;
                                                } else {
                                                    speNames += "-" + name;
                                                }
                                            }

                                            // HashMap key order is not defined, so the keys are
                                            // copied and sorted to get group indices 0 to n-1 in
                                            // order.
                                            Iterator iter = nameMap.keySet()
                                                    .iterator();

                                            while (iter
                                                    .hasNext()) {
                                                int key = (Integer) iter
                                                        .next();
                                                intList.add(key);
                                            }

                                            Collections.sort(intList);
                                        }

                                        // 规格价格
                                        if (upeBean.getP_spggjg() != null
                                                && !""
                                                .equals(upeBean
                                                        .getP_spggjg()
                                                        .toString())) {
                                            // Each pass reads the same speNames entry, so after
                                            // the loop the defaults belong to the first-option
                                            // combination and priceList holds the list of the last
                                            // key visited; the default combination must exist as a
                                            // key, otherwise the lookup fails and the catch skips
                                            // the remaining setup.
                                            priceMap = (Map) upeBean
                                                    .getP_spggjg();
                                            Set<String> keySet = priceMap
                                                    .keySet();
                                            for (String str : keySet) {
                                                priceList = (List<String>) priceMap
                                                        .get(str);
                                                List<String> defList = (List<String>) priceMap
                                                        .get(speNames);
                                                defPrice = defList.get(0);
                                                defStock = defList.get(1);
                                                defQdl = defList.get(2);
                                                // Example: a default entry of ["99.00","12","2"]
                                                // sets defPrice "99.00", defStock "12", defQdl "2"
                                                // and count 2; an empty third element leaves count
                                                // at its current value.
                                                if (defList.get(2) != null && !"".equals(defList.get(2))) {
                                                    count = Integer.valueOf(defList.get(2));
                                                }
                                                Log.e("默认起订量", defList.get(2));
                                            }
                                        }

                                        // 浏览记录
                                        saveBrowse(upeBean, ip);

                                        // From here on the buttons gated by ifFinish work.
                                        ifFinish = true;

                                        // Needs p_userid, which is set above, as the store id of
                                        // the coupon request.
                                        getDpCoupon(); // 获取店铺优惠券并显示

                                    } else {
                                        // Frozen product: the toast is shown and the activity
                                        // finishes without setting ifFinish.
                                        CustomToast.showToast(context, "该商品已被冻结",
                                                1500);
                                        GoodsDetaileActivity.this.finish();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached on every success path, including parse failures; dialog was
                        // created in getParam or by the retry click before the request started.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A network failure shows the empty layer with its retry button and hides
                        // the content layer.
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络不可用", 1000);

                        llayNullRoot.setVisibility(View.VISIBLE);
                        llayRequest.setVisibility(View.VISIBLE);
                        llayRoot.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 获取店铺优惠券
     */
    public void getDpCoupon() {
        // Posts the cached user id, sending an empty value when none is stored, plus the store id;
        // a non-empty result list makes the coupon row visible and becomes couponDrawData.
        final FinalHttp fh = new FinalHttp();
        final AjaxParams params = new AjaxParams();
        String userid = CacheUtils.getString(context, "user_id", "");
        if (userid != null && !"".equals(userid)) {
            params.put("userid", userid);
        } else {
            params.put("userid", "");
        }
        params.put("dpid", p_userid);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        fh.post("http://api.shop.example/index.php?m=Czcoupon&a=couponreceive", params,
                new AjaxCallBack<Object>() {
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("获取店铺优惠券服务端返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            if (result.equals("1")) {
                                BIZCouponDrawBean bean = gson.fromJson(
                                        (String) t, BIZCouponDrawBean.class);
                                // An empty or missing list leaves the row hidden and
                                // couponDrawData unchanged.
                                if (bean.data != null && bean.data.size() > 0) {
                                    // 优惠券显示
                                    lLayCoupon.setVisibility(View.VISIBLE);
                                    couponDrawData = bean.data;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);
                    }
                });
    }

    /**
     * 存取浏览记录，商品接口传回数据之后，存入手机数据库中
     */
    public void saveBrowse(GoodsDeltaileBean upeBean, String ip) {
        // Keeps at most one history row per product per day: if a stored row has the same product
        // id and a time on the same day as now, that row is deleted and the bean saved with the
        // new time; otherwise the bean is simply saved. Viewing the same product twice on one day
        // leaves one row with the later time; viewing it on two days leaves two rows.
        try {
            // The history table lives in the FinalDb database named "MyDb".
            FinalDb db = FinalDb.create(context, "MyDb");
            String date = DateUtils.getCurrentDate();
            Long time = DateUtils.getStringToDate(date);
            // Local id from the bean, shadowing the field; it is compared with each stored row's
            // product id.
            String p_id = upeBean.getP_id();// 商品id
            List<GoodsDeltaileBean> tempList = db
                    .findAll(GoodsDeltaileBean.class);
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    Long cacheTime = tempList.get(i).getTime();
                    String cacheP_id = tempList.get(i).getP_id();
                    int id = tempList.get(i).getId();
                    if (TimeUtil.isSameDayOfMillis(time, cacheTime)
                            && p_id.equals(cacheP_id)) {
                        // Delete and save happen together and the method returns at once, so at
                        // most one matching row is replaced per call.
                        db.deleteById(GoodsDeltaileBean.class, id);
                        upeBean.setTime(time);
                        upeBean.setIp(ip);
                        db.save(upeBean);
                        return;
                    }
                }
                // No same-day match among the stored rows, so a new row is added.
                upeBean.setIp(ip);
                upeBean.setTime(time);
                db.save(upeBean);// 保存

            } else {
                upeBean.setIp(ip);
                upeBean.setTime(time);
                db.save(upeBean);// 保存
            }
        } catch (Exception e) {
            // Any storage error is printed and ignored; the detail screen does not depend on the
            // history write.
            e.printStackTrace();
        }
    }

    /**
     * 获取店铺信息
     */
    public void getStoreInfo() {
        // Posts the store id; on result "1" with a non-null store name it fills the store header;
        // the avatar path uses the image prefix of this response, not the field ip.
        final FinalHttp fh = new FinalHttp();
        final AjaxParams params = new AjaxParams();
        params.put("userid", p_userid);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        fh.post("http://api.shop.example/index.php?m=Czprodlist&a=pshop", params,
                new AjaxCallBack<Object>() {
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("店铺信息返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            if (result.equals("1")) {
                                JSONObject job = new JSONObject((String) t);
                                JSONArray array = job.getJSONArray("imgprefix");
                                String ip = array.getString(0);

                                StoreInfoBean bean = gson.fromJson(
                                        (String) t, StoreInfoBean.class);
                                if (bean.data != null) {

                                    String dp_name = bean.data.dp_name; // 店铺名称
                                    String dp_pic = bean.data.dp_pic; // 店铺头像
                                    String dp_total = bean.data.dp_total; // 全部宝贝
                                    String dp_new = bean.data.dp_new; // 新品上架
                                    String dp_msxf = bean.data.dp_msxf; // 描述相符
                                    String dp_fwtd = bean.data.dp_fwtd; // 服务态度
                                    String dp_fhsd = bean.data.dp_fhsd; // 发货速度
                                    String dp_gz = bean.data.dp_gz; // 关注人数

                                    // All store fields are written only when the name is present;
                                    // otherwise the header keeps its layout defaults.
                                    if (dp_name != null) {
                                        // 赋值
                                        tvStroeName.setText(dp_name);

                                        // The avatar URL is this response's prefix followed by the
                                        // picture path.
                                        bitmap.display(ivStorePhoto, ip + dp_pic);
                                        tvMsxf.setText(dp_msxf);
                                        tvFwtd.setText(dp_fwtd);
                                        tvFhsd.setText(dp_fhsd);
                                        tvQbbb.setText(dp_total);
                                        tvXpsj.setText(dp_new);
                                        tvGzrs.setText(dp_gz);
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Failure only toasts; the store header keeps its defaults.
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
                    }
                });
    }

    /**
     * 弹出规格选择调用
     *
     * @param ggzt 是否有规格 gg_null:无规格
     */

    @SuppressLint({"UseValueOf", "InflateParams"})
    public void showMenuWindow(final String ggzt) {
        // Builds the spec and quantity dialog. With "gg_null" it shows the product-level stock and
        // price and no option list; any other value shows defStock and defPrice and lists spggList
        // through GoodsSpeAdapter. The buttons inside adjust count and speNames, then add to cart
        // or buy.
        penDialog = new Dialog(context, R.style.Theme_Light_Dialog);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_spce, null);
        ImageView ivPhoto = (ImageView) dialogView
                .findViewById(R.id.img_spce_store_pic);
        ListView liv_igdel_spce = (ListView) dialogView
                .findViewById(R.id.liv_igdel_spce);
        // Stored in fields so SpesAdapter clicks can update the price and stock of the dialog
        // currently open.
        tvSpePrice = (TextView) dialogView.findViewById(R.id.txt_spce_price);// 价格
        tvStock = (TextView) dialogView.findViewById(R.id.txt_spce_stock);// 库存
        ImageView ivBack = (ImageView) dialogView
                .findViewById(R.id.img_spce_back);
        Button btnAddCar = (Button) dialogView
                .findViewById(R.id.btn_spce_add_cart);
        Button btnOnce = (Button) dialogView.findViewById(R.id.btn_spce_add_once);
        LinearLayout lLayAdd = (LinearLayout) dialogView.findViewById(R.id.lLay_spce_add);
        LinearLayout lLayReduce = (LinearLayout) dialogView.findViewById(R.id.lLay_spce_reduce);
        final TextView tvNum = (TextView) dialogView
                .findViewById(R.id.txt_spce_num);
        final TextView tvQdl = (TextView) dialogView.findViewById(R.id.tv_spce_qdl); // 起订量
        LinearLayout lLayNum = (LinearLayout) dialogView.findViewById(R.id.lLay_spce_num);
        tvSpce = (TextView) dialogView.findViewById(R.id.txt_spce_spcename); // 规格
        tvSpce.setText(speNames);//规格名称
        // The no-spec path reads the product-level strings, the spec path the defaults of the
        // current combination.
        if (ggzt.equals("gg_null")) {
            tvStock.setText(p_bbkc);
            tvSpePrice.setText(p_bbjg);

        } else {
            tvStock.setText(defStock);
            tvSpePrice.setText(defPrice);
        }

        // 填充适配器
        if (!ggzt.equals("gg_null")) {

            gsAdapter = new GoodsSpeAdapter(context, spggList);
            liv_igdel_spce.setAdapter(gsAdapter);

        }

        Window window = penDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        // 动画
        window.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        penDialog.setContentView(dialogView);
        penDialog.show();
        // Both texts are filled from count as it stands when the dialog opens, so a quantity
        // chosen earlier carries over.
        tvNum.setText("" + count);
        tvQdl.setText("（起订量" + count + "）");
        // 图片
        try {
            // Thumbnail path is the image prefix, the photo path, "200" and pictype; a loading
            // error is printed and the dialog stays open.
            bitmap.display(ivPhoto, ip + p_photopic + "200" + pictype);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ivBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (penDialog != null) {
                    penDialog.dismiss();
                }
            }
        });

        // Repeats the own-store check, then shows the loading dialog and calls addCar, which
        // closes this dialog only when the server accepts the item.
        btnAddCar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 检查是否是自己的店铺
                String uid = CacheUtils.getString(context, "user_id", "");
                if (uid != null && !"".equals(uid) && uid.equals(p_userid)) {
                    CustomToast.showToast(context, "您不可添加自己的商品到购物车", 1500);
                } else {

                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    addCar(ggzt);
                }

            }
        });

        // The spec dialog is closed before the checks, so even a rejected attempt leaves the user
        // on the detail screen.
        btnOnce.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 检查是否是自己的店铺
                String uid = CacheUtils.getString(
                        context, "user_id", "");
                penDialog.dismiss();
                if (uid != null && !"".equals(uid)
                        && uid.equals(p_userid)) {
                    CustomToast.showToast(context, "您不可购买自己的商品", 1500);
                } else {

                    // A quantity of 0 is refused here; otherwise getNowBuyInfo receives the
                    // current count and speNames.
                    if (count != 0) {
                        if (dialog == null) {
                            dialog = new LoadingDialog(context);
                        }
                        dialog.show();
                        getNowBuyInfo(p_id, "" + count, speNames, p_userid);
                    } else {
                        CustomToast.showToast(context, "购买数量不能为0", 1500);
                    }
                }

            }
        });

        // Opens a small input dialog for typing a quantity; the typed value replaces count only
        // when it passes the checks below, and the input dialog closes only then.
        lLayNum.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final View view = View.inflate(context,
                        R.layout.item_gdel_select_num, null);
                final TextView tvYes = (TextView) view
                        .findViewById(R.id.tv_dialog_itgdel_yes);// 确定
                final TextView tvNo = (TextView) view
                        .findViewById(R.id.tv_dialog_itgdel_no);// 取消
                final EditText edtMsg = (EditText) view
                        .findViewById(R.id.edtTxt_dialog_itgdel_msg);// 购买数量

                final Dialog builder = new BaseDialog(context);
                builder.setContentView(view);

                builder.show();

                tvYes.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        // Empty input and the exact text "0" are refused before any number is
                        // parsed.
                        if (edtMsg.getText().toString().equals("")) {
                            CustomToast.showToast(context, "请输入购买数量", 1000);
                        } else if (edtMsg.getText().toString().equals("0")) {
                            CustomToast.showToast(context, "购买数量不能为0", 1000);
                        } else {
                            // No specs: accepted when stock is neither empty nor "0" and the typed
                            // number is at most the stock; with stock "5", typing 5 is accepted
                            // and 6 shows the no-more-stock toast.
                            if (ggzt.equals("gg_null")) { // 无规格
                                if (p_bbkc != null && !"0".equals(p_bbkc)
                                        && !"".equals(p_bbkc)
                                        && Integer.parseInt(edtMsg.getText().toString()) <= Integer
                                        .parseInt(p_bbkc)) {
                                    count = Integer.parseInt(edtMsg.getText().toString());
                                    tvNum.setText("" + count);
                                    builder.dismiss();
                                } else {
                                    CustomToast.showToast(context, "没有更多库存", 1000);
                                }

                            } else {// 有规格
                                // With specs the minimum order is checked first, then the stock;
                                // with defQdl "2" and defStock "10", typing 1 gives the minimum
                                // toast, 11 the stock toast, 7 is accepted.
                                if (defQdl != null && !"".equals(defQdl)
                                        && Integer.valueOf(edtMsg.getText().toString()) < Integer.valueOf(defQdl)) {
                                    CustomToast.showToast(context, "购买数量不能小于起订量", 1500);
                                } else if (defStock != null
                                        && !"0".equals(defStock)
                                        && !"".equals(defStock)
                                        && Integer.parseInt(edtMsg.getText().toString()) <= Integer
                                        .parseInt(defStock)) {
                                    count = Integer.parseInt(edtMsg.getText()
                                            .toString());
                                    tvNum.setText("" + count);
                                    builder.dismiss();
                                } else {
                                    CustomToast.showToast(context, "没有更多库存", 1000);
                                }
                            }

                        }
                    }
                });
                tvNo.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });

            }
        });

        // Compares the displayed number with the stock using a strict less-than, so the highest
        // reachable value equals the stock; with stock 3 and count 1, two taps reach 3 and a third
        // shows the toast.
        lLayAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ggzt.equals("gg_null")) { // 无规格
                    if (p_bbkc != null && !"0".equals(p_bbkc)
                            && !"".equals(p_bbkc)
                            && Integer.parseInt(tvNum.getText().toString()) < Integer
                            .parseInt(p_bbkc)) {
                        count++;
                        tvNum.setText("" + count);
                    } else {
                        CustomToast.showToast(context, "没有更多库存", 1000);
                    }

                } else {
                    if (defStock != null && !"0".equals(defStock)
                            && !"".equals(defStock)
                            && Integer.parseInt(tvNum.getText().toString()) < Integer
                            .parseInt(defStock)) {
                        count++;
                        tvNum.setText("" + count);
                    } else {
                        CustomToast.showToast(context, "没有更多库存", 1000);
                    }
                }

            }
        });

        // Decrement stops at 1; the minimum order quantity is not consulted here.
        lLayReduce.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (count > 1) {
                    count--;
                    tvNum.setText("" + count);
                } else {
                    CustomToast.showToast(context, "太残忍了，不能再减了！", 1500);
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    public void addCar(String flag) {
        // Sends product, store, quantity and the spec string, or an empty spec for "gg_null".
        // Result "1" toasts and closes the spec dialog, "4" reports the remaining stock from the
        // response, any other result shows the server message; the loading dialog closes in every
        // case.
        AjaxParams params = new AjaxParams();
        params.put("g_cpid", p_id);
        params.put("g_dpid", p_userid);
        params.put("g_sum", "" + count);
        if (flag.equals("gg_null")) {
            params.put("g_cpgg", "");
        } else {
            params.put("g_cpgg", speNames);
        }

        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czgwc&a=gwcadd", params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("加入购物车返回结果", (String) t);

                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();
                            String msg = res.getMsg();

                            if (result.equals("1")) {
                                CustomToast.showToast(context, "添加成功", 1000);
                                if (penDialog != null) {
                                    penDialog.dismiss();
                                }
                            } else if (result.equals("4")) {
                                try {
                                    GoodsDetaileStockBean bean = gson.fromJson(
                                            (String) t,
                                            GoodsDetaileStockBean.class);
                                    if (bean.data != null) {
                                        String stock = bean.data.kcsum; // 剩余库存数
                                        CustomToast.showToast(context, "库存不足，剩余库存数量"
                                                + stock, 1500);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CustomToast.showToast(context, msg, 1000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the try block, so parse failures also close the loading
                        // dialog.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1000);
                    }
                });
    }

    /**
     * 立即购买
     */
    public void getNowBuyInfo(String g_cpid, final String g_sum,
                              final String g_cpgg, String g_dpid) {
        // The spec parameter is sent only when it is non-null. A null data object gives the
        // no-data toast; result "1" with both dp and allsp present opens BlanceActivity; result
        // "4" reports the remaining stock; other results only close the loading dialog.
        AjaxParams params = new AjaxParams();
        params.put("userid", CacheUtils.getString(context, "user_id", ""));
        params.put("g_cpid", g_cpid);
        params.put("g_sum", g_sum);
        if (g_cpgg != null) {
            params.put("g_cpgg", g_cpgg);
        }
        params.put("g_dpid", g_dpid);
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czgwc&a=frepaynow", params,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("详情立即购买服务端返回结果", (String) t);

                        Gson gson = new Gson();
                        HttpResult res = gson.fromJson((String) t,
                                HttpResult.class);
                        String result = res.getResult();
                        Object data = res.getData();

                        if (data != null) {
                            if (result.equals("1")) {
                                NowBuyBean bean = gson.fromJson((String) t,
                                        NowBuyBean.class);
                                // The checkout screen opens only when both parts of the data are
                                // present; otherwise nothing happens besides closing the loading
                                // dialog.
                                if (bean.data.dp != null && bean.data.allsp != null) {
                                    // 进入结算界面
                                    Intent itCar = new Intent(context,
                                            BlanceActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "goods");
                                    bundle.putString("p_userid", p_userid);
                                    bundle.putString("num", g_sum);
                                    bundle.putString("p_id", p_id);
                                    bundle.putString("spe", g_cpgg);
                                    // The whole response text travels to the checkout screen under
                                    // "json" together with the ids, quantity and spec.
                                    bundle.putString("json", (String) t);
                                    itCar.putExtras(bundle);
                                    startActivity(itCar);
                                }
                            } else if (result.equals("4")) {
                                try {
                                    GoodsDetaileStockBean bean = gson.fromJson(
                                            (String) t,
                                            GoodsDetaileStockBean.class);
                                    if (bean.data != null) {
                                        String stock = bean.data.kcsum; // 剩余库存数
                                        CustomToast.showToast(context, "库存不足，剩余库存数量"
                                                + stock, 1500);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            CustomToast.showToast(context, "暂无数据", 1500);
                        }

                        // Runs on every success path; dialog was shown by the buy button before
                        // the request.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络后重新进入", 2000);
                    }
                });
    }

    /******************************************************
     * 切换商品Banner图 ***************************************
     **************************************************/
    ArrayList<String> mImageIds = new ArrayList<String>();

    /**
     * 初始化Banner图
     */
    public void assignViewPager() {
        // Builds one ImageView per picture path, each loading ip plus the path, wraps them in a
        // new BannerAdapter and binds the indicator; it is called from the detail callback once ip
        // and mImageIds are set.
        mAssertImgList = new ArrayList<ImageView>();
        for (int i = 0; i < mImageIds.size(); i++) {
            ImageView iv = new ImageView(context);
            try {
                bitmap.display(iv, ip + mImageIds.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAssertImgList.add(iv);
        }
        // The adapter ignores the context it receives and keeps only the list of views.
        mViewPagerBanner.setAdapter(new BannerAdapter(getApplicationContext(),
                mAssertImgList));
        mCircleIndicator.setViewPager(mViewPagerBanner);
        mCircleIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Fires when the user drags the last page with no offset, pulling past the end: it shows
        // the hint and opens TxtDetailesActivity with the same goods_id. With three images that is
        // position 2; with no images the compared index is -1 and this branch never matches.
        if (position == mImageIds.size() - 1) {
            if (positionOffsetPixels == 0
                    && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                mLookDetail.setVisibility(View.VISIBLE);
                Intent intent = new Intent(context,
                        TxtDetailesActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("goods_id", p_id);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        } else
            mLookDetail.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Remembered so onPageScrolled can tell a drag from settling.
        currentPageScrollStatus = state;
    }

    /**
     * Required by the listener interface; page selection needs no handling here.
     */
    @Override
    public void onPageSelected(int position) {
    }

    // 轮播图适配器
    public class BannerAdapter extends PagerAdapter {
        /**
         * Holds views built in assignViewPager; instantiateItem adds the stored view instance and
         * destroyItem removes it, so each page always shows the same view.
         */
        private ArrayList<ImageView> mImgList;

        public BannerAdapter(Context context, ArrayList<ImageView> mGuideImgList) {
            mImgList = mGuideImgList;
        }

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The prebuilt view is reused; it is removed from the container in destroyItem before
            // it can be added again.
            ImageView imageView = mImgList.get(position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the full-screen photo popup at the tapped index, passing the
                    // path list and the image prefix.
                    if (GoodsDetaileActivity.this != null
                            && mImageIds != null && ip != null) {
                        PhotoDetaileWindow photoWindow = new PhotoDetaileWindow(
                                GoodsDetaileActivity.this, mImageIds, ip,
                                position);
                        photoWindow.showPopupWindow(vTop);
                    }
                }
            });

            return imageView;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // At or above the top the title bar is fully transparent and the icons over the banner are
        // shown.
        if (y <= 0) {// 顶部隐藏
            ivBk.setVisibility(View.VISIBLE);
            ivSe.setVisibility(View.INVISIBLE);
            ivCart.setBackgroundResource(R.drawable.ic_bg_group_detaile_shopcar_background); // 购物车
            ivMsg.setBackgroundResource(R.drawable.ic_bg_group_detaile_more_background); // 更多

            relLayTitle.setBackgroundColor(Color
                    .argb(0, 255, 255, 255));
        } else if (y > 0 && y <= imageHeight) {// 中间渐变
            // Within the banner the alpha grows linearly with the scroll; with imageHeight 600 and
            // y 150 the scale is 0.25 and the alpha 63. When imageHeight is 0 no positive y falls
            // here and the bar goes straight to opaque.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            relLayTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255,
                    255));
        } else {// 滑动到banner下面后,重新换回首页图标
            // Past the banner the bar is opaque and the plain icons replace the ones drawn over
            // the banner.
            relLayTitle.setBackgroundColor(Color.argb(255, 255, 255,
                    255));

            ivBk.setVisibility(View.INVISIBLE);
            ivSe.setVisibility(View.VISIBLE);
            ivCart.setBackgroundResource(R.drawable.ic_bg_group_detaile_shopcar);
            ivMsg.setBackgroundResource(R.drawable.ic_bg_group_detaile_more);
        }
    }

    /**
     * Registers a layout listener that removes itself on its first call, so the banner height is
     * read once after layout, and only then attaches this activity as the scroll listener; the
     * removal call is the older name of removeOnGlobalLayoutListener.
     */
    private void initListeners() {
        ViewTreeObserver vto = lLayPic.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                lLayPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = lLayPic.getHeight();
                scrollView.setScrollViewListener(GoodsDetaileActivity.this);
            }
        });
    }

    /**
     * 规格一级适配器
     */
    public class GoodsSpeAdapter extends BaseAdapter {
        /**
         * One row per spec group: index 0 of the group is the row title and index 1 the option
         * list handed to a SpesAdapter with the row's position; the list passed in is the
         * activity's spggList.
         */
        private ArrayList<ArrayList> spggList;
        private Context context;

        public GoodsSpeAdapter(Context context, ArrayList<ArrayList> spggList) {
            this.context = context;
            this.spggList = spggList;

        }

        @Override
        public int getCount() {
            return spggList.size();
        }

        @Override
        public Object getItem(int position) {
            return spggList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler holder;

            // Standard holder reuse: a recycled row keeps its holder in the tag so the views are
            // not looked up again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_goods_spes,
                        null);
                holder = new ViewHodler();
                holder.tvSpeName = (TextView) convertView
                        .findViewById(R.id.txt_goods_speName);
                holder.mgvSpes = (MyGridView) convertView
                        .findViewById(R.id.mgv_goods_spes);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            holder.tvSpeName.setText(spggList.get(position).get(0).toString());

            if (spggList != null && holder.mgvSpes != null) {
                ArrayList<String> spesList = (ArrayList<String>) spggList
                        .get(position).get(1);
                // A new option adapter is created on every getView, which is how
                // notifyDataSetChanged redraws the highlighting after a selection.
                SpesAdapter spesAdapter = new SpesAdapter(context,
                        spesList, position);
                holder.mgvSpes.setAdapter(spesAdapter);
            }

            return convertView;
        }

    }

    /**
     * Shared by both adapters; the group rows use tvSpeName and mgvSpes, the option cells
     * tvSpeGdsName and lLaySpeGdsName.
     */
    public static class ViewHodler {
        public TextView tvSpeName;// spe名称
        public TextView tvSpeGdsName;// spe名称
        public LinearLayout lLaySpeGdsName;// 布局按钮
        public MyGridView mgvSpes;
    }

    /**
     * 规格二级适配器
     *
     *
     */
    public class SpesAdapter extends BaseAdapter {
        /**
         * Lists the options of one group; groupPosition ties its cells to that group's entry in
         * nameMap and spggList.
         */
        private ArrayList<String> spesList;
        private Context context;
        private int groupPosition;

        public SpesAdapter(Context context, ArrayList<String> spesList,
                           int groupPosition) {
            this.spesList = spesList;
            this.context = context;
            this.groupPosition = groupPosition;

        }

        @Override
        public int getCount() {
            return spesList.size();
        }

        @Override
        public Object getItem(int position) {
            return spesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHodler holder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_goods_spe,
                        null);
                holder = new ViewHodler();
                holder.tvSpeGdsName = (TextView) convertView
                        .findViewById(R.id.txt_gds_speName);
                holder.lLaySpeGdsName = (LinearLayout) convertView
                        .findViewById(R.id.lLay_gds_speName); // 布局
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }

            // The option equal to this group's choice in nameMap is drawn with white text on the
            // selected background.
            if (nameMap.containsKey(groupPosition)) {
                String name = nameMap.get(groupPosition);
                if (name.equals(spesList.get(position))) {
                    holder.tvSpeGdsName
                            .setTextColor(Color.rgb(255, 255, 255));
                    holder.tvSpeGdsName
                            .setBackgroundResource(R.drawable.tv_mystore_spec_childed);
                }
            }
            holder.tvSpeGdsName.setText(spesList.get(position));
            // A tap records the option for this group, rebuilds speNames in group order, redraws
            // all groups, and then updates price and stock when the full combination is a priceMap
            // key.
            holder.lLaySpeGdsName.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    String speGdsName = spesList.get(position);
                    // 记录该组所选规格
                    ArrayList<String> al2 = (ArrayList<String>) spggList.get(
                            groupPosition).get(1);
                    // The scan only confirms the tapped text is an option of this group before
                    // storing it; a duplicate option just stores the same value again.
                    for (int j = 0; j < al2.size(); j++) {
                        if (al2.get(j).equals(speGdsName)) {
                            nameMap.put(groupPosition, speGdsName);
                        }
                    }
                    // Cleared so the join below starts fresh instead of appending to the previous
                    // string.
                    speNames = null;
                    // 向list中添加元素进行规格的拼接
                    if (intList != null && intList.size() > 0) {
                        intList.clear();
                    }
                    // Keys are copied and sorted again so the join follows group order.
                    Iterator iter = nameMap.keySet().iterator();
                    while (iter.hasNext()) {
                        int key = (Integer) iter.next();
                        intList.add(key);
                    }
                    Collections.sort(intList); // 升序排列

                    // Joins the choices of groups 0 to size-1 with "-"; with nameMap {0:"Red",
                    // 1:"L"} the result is "Red-L".
                    for (int i = 0; i < intList.size(); i++) {
                        String name = nameMap.get(i);
                        System.out.println("name---" + name);
                        if (speNames == null) {
                            speNames = name;
                        } else {
                            speNames = speNames + "-" + nameMap.get(i);
                        }
                    }
                    // 更新适配器
                    gsAdapter.notifyDataSetChanged();
                    tvSpce.setText(speNames);// 规格名称更新
                    // 更新规格价格
                    if (spggList != null && spggList.size() == 1) {

                        Set<String> keySet = priceMap.keySet();
                        for (String str : keySet) {
                            if (keySet.contains(speNames.trim())) {
                                priceList = (List<String>) priceMap.get(speNames);
                                defPrice = priceList.get(0);
                                tvSpePrice.setText(defPrice); // 规格价格
                                defStock = priceList.get(1);
                                tvStock.setText(defStock);
                                return;
                            }
                        }
                        return;
                    }
                    // Several groups: the lookup happens only when splitting on "-" yields one
                    // part per group, so an option text that itself contains "-" changes the count
                    // and skips the update.
                    if (speNames != null && speNames.contains("-")) {
                        String[] arr = speNames.split("-");
                        if (arr.length == spggList.size()) {
                            Set<String> keySet = priceMap.keySet();
                            for (String str : keySet) {
                                if (keySet.contains(speNames.trim())) {
                                    priceList = (List<String>) priceMap.get(speNames);
                                    defPrice = priceList.get(0);
                                    tvSpePrice
                                            .setText(priceList.get(0)); // 规格价格
                                    defStock = priceList.get(1);
                                    tvStock.setText(defStock);
                                    return;
                                }
                            }
                        }
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Called by HorizontalListViewAdapter when a coupon's claim is tapped; shows the loading
     * dialog, which drawCoupon's callbacks dismiss, then sends the claim.
     */
    @Override
    public void drawDpCoupon(String coupon_id, int position) {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
        drawCoupon(coupon_id, position);
    }

    /**
     * 点击事件
     */
    class onclick implements OnClickListener {

        /**
         * Dispatches on the id of the clicked view; ids without a case are ignored.
         */
        @Override
        public void onClick(View v) {

            Intent itClfy = null;
            Bundle bdClfy = null;
            Intent itALogin;// 跳转登录
            switch (v.getId()) {

                // 领取优惠布局
                case R.id.lLay_gdel_coupon:
                    // Only reachable once the coupon row is visible, which needs a non-empty
                    // coupon list.
                    showPopwindow();
                    break;

                // 分享按钮点击事件
                case R.id.lLay_gdel_share:
                    // 必须等待第一次获取完详情后再进行操作
                    if (ifFinish) {
                        // 分享事件
                        UMImage image = new UMImage(
                                GoodsDetaileActivity.this, ip
                                + (mImageIds.isEmpty() ? p_photopic + "200" + pictype
                                : mImageIds.get(0)));

                        // The share image is the first banner image, or the thumbnail when there
                        // are no banner images; the text is the product title, the title the store
                        // title, the link carries p_id, and only the two listed SHARE_MEDIA
                        // targets are offered, with results reported through umShareListener.
                        new ShareAction(GoodsDetaileActivity.this)
                                .withText(p_title)
                                .withTargetUrl("http://share.shop.example/index.php?m=Index&a=spxq&id=" + p_id)
                                .withTitle(dp_title).withMedia(image)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE) // 微信好友，微信朋友圈
                                .setCallback(umShareListener).open();
                    } else {
                        // Before the detail response completes, sharing only toasts.
                        CustomToast.showToast(context, "获取详情失败，请检查网络后重新进入刷新",
                                2000);
                    }

                    break;

                // Requires login; the spec dialog opens only when the product has spec groups,
                // otherwise the click does nothing.
                case R.id.lLay_gdel_sort:
                    if (!JudgeUtils.Login(context)) {
                        JudgeUtils.goTo(context, LoginActivity.class);
                        return;
                    }
                    if (spggList != null && spggList.size() != 0) {
                        showMenuWindow("gg");
                    }

                    break;
                // Opens the store screen with the store id under "sid"; before the detail response
                // arrives p_userid is null and only a toast is shown.
                case R.id.iv_gdel_photo:
                    // 检查用户是否在登录状态
                    String uid1 = CacheUtils.getString(context,
                            "user_id", "");
                    if (uid1 == null) {
                        itALogin = new Intent(context, LoginActivity.class);
                        startActivity(itALogin);
                        return;
                    }
                    // The store id must be present and non-empty, since the store screen is keyed
                    // by it.
                    if (p_userid != null && !"".equals(p_userid)) {
                        Intent intent = new Intent(context,
                                BIZStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", p_userid);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        CustomToast.showToast(context, "详情信息获取失败，请退出页面重新进入", 2000);
                    }
                    break;
                case R.id.lLay_gdel_dpxq:

                    // 检查用户是否在登录状态
                    String grli = CacheUtils.getString(context,
                            "user_id", "");
                    if (grli == null) {
                        itALogin = new Intent(context, LoginActivity.class);
                        startActivity(itALogin);
                        return;
                    }
                    if (p_userid != null && !"".equals(p_userid)) {
                        Intent intent = new Intent(context,
                                BIZStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", p_userid);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        CustomToast.showToast(context, "详情信息获取失败，请退出页面重新进入", 2000);
                    }

                    break;
                // Opens the store category screen with "sid" without any login check.
                case R.id.txt_gdel_class:

                    if (p_userid != null && !"".equals(p_userid)) {
                        // 跳转到店铺-分类
                        itClfy = new Intent(context,
                                BIZDpCLfyActivity.class);
                        bdClfy = new Bundle();
                        bdClfy.putString("sid", p_userid);
                        itClfy.putExtras(bdClfy);
                        startActivity(itClfy);
                    } else {
                        CustomToast.showToast(context, "详情信息获取失败，请退出页面重新进入", 2000);
                    }

                    break;
                // Same path as the store avatar: store screen keyed by "sid".
                case R.id.txt_gdel_stroll:
                    // 检查用户是否在登录状态
                    String uid = CacheUtils.getString(context,
                            "user_id", "");
                    if (uid == null) {
                        itALogin = new Intent(context, LoginActivity.class);
                        startActivity(itALogin);
                        return;
                    }
                    if (p_userid != null && !"".equals(p_userid)) {
                        Intent intent = new Intent(context,
                                BIZStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", p_userid);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        CustomToast.showToast(context, "详情信息获取失败，请退出页面重新进入", 2000);
                    }
                    break;

                // The detail tab shows the web view and reloads url on every click.
                case R.id.lLay_gdel_html:
                    tvHtml.setTextColor(Color.rgb(255, 30, 30));
                    ivHtml.setVisibility(View.VISIBLE);
                    wbHtml.setVisibility(View.VISIBLE);// 详情显示

                    tvRecommd.setTextColor(Color.rgb(51, 51, 51));
                    ivRecommd.setVisibility(View.GONE);
                    gvRecommd.setVisibility(View.GONE);

                    tvParam.setTextColor(Color.rgb(51, 51, 51));
                    ivParam.setVisibility(View.GONE);
                    clvParam.setVisibility(View.GONE);
                    wbHtml.loadUrl(url);
                    break;
                // The parameter tab empties the old list and requests the parameters again on
                // every click.
                case R.id.lLay_gdel_param:
                    // 参数

                    tvRecommd.setTextColor(Color.rgb(51, 51, 51));
                    ivRecommd.setVisibility(View.GONE);
                    gvRecommd.setVisibility(View.GONE);

                    tvHtml.setTextColor(Color.rgb(51, 51, 51));
                    ivHtml.setVisibility(View.GONE);
                    wbHtml.setVisibility(View.GONE);// 详情显示

                    tvParam.setTextColor(Color.rgb(255, 30, 30));
                    ivParam.setVisibility(View.VISIBLE);
                    clvParam.setVisibility(View.VISIBLE);
                    if (cpcsData != null) {
                        cpcsData.clear();// 防止数据重叠
                    }
                    getCpcs();

                    break;
                // The recommend tab empties the old list and refetches with the current store id
                // on every click.
                case R.id.lLay_store_recommd:
                    // 店铺标签推荐
                    tvRecommd.setTextColor(Color.rgb(255, 30, 30));
                    ivRecommd.setVisibility(View.VISIBLE);
                    gvRecommd.setVisibility(View.VISIBLE);

                    tvHtml.setTextColor(Color.rgb(51, 51, 51));
                    ivHtml.setVisibility(View.GONE);
                    wbHtml.setVisibility(View.GONE);// 详情显示

                    tvParam.setTextColor(Color.rgb(51, 51, 51));
                    ivParam.setVisibility(View.GONE);
                    clvParam.setVisibility(View.GONE);

                    if (gsData != null) {
                        gsData.clear();// 防止重叠
                    }
                    getStoreRecommd(p_userid);

                    break;
                // Back closes the screen.
                case R.id.frm_back:
                    finish();
                    break;
                // Logged-in users go to the cart, others to login.
                case R.id.img_gdel_sc: // 购物车点击

                    if (!JudgeUtils.Login(context)) {
                        JudgeUtils.goTo(context, LoginActivity.class);
                    } else {
                        JudgeUtils.goTo(context, ShopCarActivity.class);
                    }
                    break;
                // sxwdNum("1") only reports whether unread messages exist; the answer is passed to
                // the more menu without touching the red dot.
                case R.id.img_gdel_msg: // 更多

                    if (sxwdNum("1")) {
                        MorePopWindow morePopWindow = new MorePopWindow(
                                GoodsDetaileActivity.this, true, "", null,
                                null);
                        morePopWindow.showPopupWindow(ivMsg);
                    } else {
                        MorePopWindow morePopWindow = new MorePopWindow(
                                GoodsDetaileActivity.this, false, "", null,
                                null);
                        morePopWindow.showPopupWindow(ivMsg);

                    }

                    break;
                // Chat needs the finished detail, a login and a non-empty cached "r_token"; it
                // then opens a private chat whose target is the store id and whose title is the
                // store title.
                case R.id.lLay_gdel_kefu:// 客服-融云

                    String r_token = CacheUtils.getString(context, "r_token", "");

                    if (ifFinish) {// 必须等详情请求成功后才能请求
                        // 先检查用户是否登录并已填写信息
                        if (!JudgeUtils.Login(context) || r_token == null || "".equals(r_token)) {
                            JudgeUtils.goTo(context, LoginActivity.class);
                            return;
                        }
                        if (RongIM.getInstance() != null && p_userid != null
                                && dp_title != null) {
                            RongIM.getInstance().startPrivateChat(
                                    GoodsDetaileActivity.this, p_userid,
                                    dp_title);
                            Log.e("p_userid---", p_userid);
                        } else {
                            CustomToast.showToast(context, "链接融云失败", 1500);
                        }
                    } else {
                        CustomToast.showToast(context, "获取详情失败，请检查网络后重新进入刷新",
                                2000);

                    }

                    break;
                // Same as the avatar and stroll paths: store screen keyed by "sid".
                case R.id.lLay_gdel_store: // 进入店铺
                    // 检查用户是否在登录状态
                    String storeUid = CacheUtils.getString(context,
                            "user_id", "");
                    if (storeUid == null) {
                        itALogin = new Intent(context, LoginActivity.class);
                        startActivity(itALogin);
                        return;
                    }
                    if (p_userid != null && !"".equals(p_userid)) {
                        Intent intent = new Intent(context,
                                BIZStoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", p_userid);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        CustomToast.showToast(context, "详情信息获取失败，请退出页面重新进入", 2000);
                    }
                    break;
                // Toggles the favourite with option "2" after the detail is loaded and the user is
                // logged in; the icon follows the server's reply in collectGoods.
                case R.id.lLay_gdel_collect:// 收藏
                    if (ifFinish) {
                        // 先检查用户是否登录
                        if (!JudgeUtils.Login(context)) {
                            JudgeUtils.goTo(context, LoginActivity.class);
                            return;
                        }

                        if (dialog == null) {
                            dialog = new LoadingDialog(context);
                        }
                        dialog.show();
                        collectGoods(p_id, "2");
                    } else {
                        CustomToast.showToast(context, "获取详情失败，请检查网络后重新进入刷新",
                                2000);

                    }

                    break;
                // With spec groups the dialog opens first; without them the item goes straight to
                // addCar with the current count, which is 1 unless the default minimum order
                // changed it.
                case R.id.btn_detl_addcart: // 加入购物车

                    // 检查是否是自己的店铺
                    String uid2 = CacheUtils.getString(
                            context, "user_id", "");

                    if (ifFinish) {
                        // 先检查用户是否登录
                        if (!JudgeUtils.Login(context)) {
                            JudgeUtils.goTo(context, LoginActivity.class);
                            return;
                        }
                        if (uid2 != null && !"".equals(uid2)
                                && uid2.equals(p_userid)) {
                            CustomToast.showToast(context, "您不可添加自己的商品到购物车",
                                    1500);
                        } else {

                            // 有规格
                            if (spggList != null && spggList.size() != 0) {
                                showMenuWindow("gg");
                            } else {
                                // 无规格直接加入购物车
                                if (dialog == null) {
                                    dialog = new LoadingDialog(context);
                                }
                                dialog.show();
                                addCar("gg_null");
                            }
                        }
                    } else {
                        CustomToast.showToast(context, "获取详情失败，请检查网络后重新进入刷新",
                                2000);

                    }

                    break;

                // Buying always goes through the dialog, with "gg_null" when the product has no
                // spec groups so it uses product-level stock and price.
                case R.id.btn_detl_buy: // 立即购买
                    String userid = CacheUtils.getString(
                            context, "user_id", "");

                    if (ifFinish) {// 先检查用户是否登录
                        if (!JudgeUtils.Login(context)) {
                            JudgeUtils.goTo(context, LoginActivity.class);
                            return;
                        }

                        if (userid != null && !"".equals(userid)
                                && userid.equals(p_userid)) {
                            CustomToast.showToast(context, "您不可购买自己的商品", 1500);
                        } else {

                            if (spggList != null && spggList.size() != 0) { // 有规格
                                showMenuWindow("gg"); // 规格选择
                            } else { // 无规格直接购买
                                showMenuWindow("gg_null");
                            }
                        }
                    } else {
                        CustomToast.showToast(context, "获取详情失败，请检查网络后重新进入刷新",
                                2000);

                    }

                    break;

                // 无数据显示界面
                case R.id.frm_null_back:// 无数据界面-返回
                    // Back from the empty layer closes the screen.
                    finish();
                    break;

                case R.id.img_gdel_null_sc: // 购物车
                    if (!JudgeUtils.Login(context)) {
                        JudgeUtils.goTo(context, LoginActivity.class);
                    } else {
                        JudgeUtils.goTo(context, ShopCarActivity.class);
                    }
                    break;

                // Repeats getParam's loads: detail, favourite check when logged in, and the web
                // page.
                case R.id.llay_gdel_null_request:// 请求按钮

                    if (dialog == null) {
                        dialog = new LoadingDialog(context);
                    }
                    dialog.show();
                    getGoodsDel(p_id);// 获取商品详情
                    if (JudgeUtils.Login(context)) {
                        collectGoods(p_id, "1");
                    }
                    url = "http://api.shop.example/index.php?m=Hfive&a=spshow&id=" + p_id;
                    wbHtml.loadUrl(url);

                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 领取优惠券
     *
     * @param couponId 优惠券id
     * @param position 某个优惠券的位置
     */
    public void drawCoupon(String couponId,
                           final int position) {

        // Posts the coupon id and cached user id. Result "1" marks the entry at position as
        // claimed, refreshes the list and closes penDialog, which is the coupon dialog when it was
        // the last one opened; other results leave the list as it is. The loading dialog closes
        // either way.
        AjaxParams params = new AjaxParams();
        params.put("id", couponId);
        params.put("userid",
                CacheUtils.getString(context, "user_id", ""));
        params.put("appid", "YOUR_APP_ID");
        params.put("appselect", "YOUR_APP_SELECT");
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.shop.example/index.php?m=Czcoupon&a=coupondraw",
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        Log.e("领取服务端返回结果", (String) t);
                        Gson gson = new Gson();
                        try {
                            HttpResult res = gson.fromJson((String) t,
                                    HttpResult.class);
                            String result = res.getResult();

                            if (result.equals("1")) {

                                // The entry is updated in place, so the adapter sharing this list
                                // shows the claimed state after the refresh.
                                couponDrawData.get(position).setIsclaimed("1");

                                hlvAdapter.notifyDataSetChanged();

                                // 关闭Dialog
                                penDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so parse failures also close the loading
                        // dialog.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismiss();
                        CustomToast.showToast(context, "网络出现状况，请检查网络", 1500);

                    }
                });

    }

    /**
     * The analytics pause call pairs with the resume call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Besides the analytics call, each return to this screen re-reads the unread counters and
        // updates the red dot.
        super.onResume();
        MobclickAgent.onResume(this);
        sxwdNum("0");
    }

    /**********************************************************
     *                          第三方分享
     * ********************************************************
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Each share outcome shows a short toast; error and cancel include the platform name.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetaileActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetaileActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetaileActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
