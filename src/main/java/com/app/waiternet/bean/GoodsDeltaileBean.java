/*
 * Holds one record in private fields behind getters and setters, plus extra metadata: an int id,
 * an ip string, a Long time and a cacheBean that points to another GoodsDeltaileBean.
 * CacheHistoryBean groups lists of this type under Long keys. The accessors only assign and
 * return, so nothing here validates values or limits what cacheBean points to.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :   集成商品详情和产品历史数据缓存
 * ============================================================
 **/
public class GoodsDeltaileBean {
    /**
     * Primitive int, so it reads 0 until setId is called.
     */
    private int id;
    private String p_id;
    private String p_userid;
    private String p_title;
    private String p_kcbj;
    private String p_scjg;
    private String p_bbjg;
    /**
     * Along with pictype and dp_title, this field has no counterpart in
     * GoodsDetaileBean.GetGoodsDetaile, so its value must come from elsewhere.
     */
    private String p_isdj;
    private String p_fhdq ; //发货地区
    private String p_photopic;
    /**
     * Object-typed like p_spgg and p_spggjg, so callers must check the runtime type before
     * casting; in GoodsDetaileBean the matching fields are typed as String and List.
     */
    private Object p_pic;
    private String p_spyf;
    private String p_spxl;
    private Object p_spgg;
    private Object p_spggjg;
    private String pictype; //价格类型
    private String dp_title;

    private String ip;
    /**
     * Boxed Long: it is null until set, so unboxing getTime() into a long throws
     * NullPointerException.
     */
    private Long time;
    /**
     * Self-referencing: it may hold another GoodsDeltaileBean, whose own cacheBean may continue
     * the chain; setCacheBean stores the reference without copying, so code walking the chain must
     * stop at null.
     */
    private GoodsDeltaileBean cacheBean; //对象GoodsDeltaileBean

    public String getDp_title() {
        return dp_title;
    }

    public void setDp_title(String dp_title) {
        this.dp_title = dp_title;
    }

    public String getP_isdj() {
        return p_isdj;
    }

    public void setP_isdj(String p_isdj) {
        this.p_isdj = p_isdj;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GoodsDeltaileBean getCacheBean() {
        return cacheBean;
    }

    public void setCacheBean(GoodsDeltaileBean cacheBean) {
        this.cacheBean = cacheBean;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getPictype() {
        return pictype;
    }

    public void setPictype(String pictype) {
        this.pictype = pictype;
    }

    public String getP_id() {
        return p_id;
    }

    public Object getP_spgg() {
        return p_spgg;
    }

    public void setP_spgg(Object p_spgg) {
        this.p_spgg = p_spgg;
    }

    public Object getP_spggjg() {
        return p_spggjg;
    }

    public void setP_spggjg(Object p_spggjg) {
        this.p_spggjg = p_spggjg;
    }

    public Object getP_pic() {
        return p_pic;
    }

    public void setP_pic(Object p_pic) {
        this.p_pic = p_pic;
    }

    public String getP_fhdq() {
        return p_fhdq;
    }

    public void setP_fhdq(String p_fhdq) {
        this.p_fhdq = p_fhdq;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getP_userid() {
        return p_userid;
    }

    public void setP_userid(String p_userid) {
        this.p_userid = p_userid;
    }

    public String getP_bbjg() {
        return p_bbjg;
    }

    public void setP_bbjg(String p_bbjg) {
        this.p_bbjg = p_bbjg;
    }

    public String getP_scjg() {
        return p_scjg;
    }

    public void setP_scjg(String p_scjg) {
        this.p_scjg = p_scjg;
    }

    public String getP_kcbj() {
        return p_kcbj;
    }

    public void setP_kcbj(String p_kcbj) {
        this.p_kcbj = p_kcbj;
    }

    public String getP_photopic() {
        return p_photopic;
    }

    public void setP_photopic(String p_photopic) {
        this.p_photopic = p_photopic;
    }

    public String getP_title() {
        return p_title;
    }

    public void setP_title(String p_title) {
        this.p_title = p_title;
    }

    public String getP_spyf() {
        return p_spyf;
    }

    public void setP_spyf(String p_spyf) {
        this.p_spyf = p_spyf;
    }

    public String getP_spxl() {
        return p_spxl;
    }

    public void setP_spxl(String p_spxl) {
        this.p_spxl = p_spxl;
    }
}
