/*
 * Keeps a map from Long keys to lists of GoodsDeltaileBean behind a getter and setter; the setter
 * stores the given map itself, so later changes by the caller show through.
 */
package com.app.waiternet.bean;

import java.util.List;
import java.util.Map;

/**
 * ============================================================
 * 模块 : 历史缓存的数据
 * <p/>
 * ============================================================
 **/

public class CacheHistoryBean {

    /*当前用户历史浏览数据*/
    private Map<Long, List<GoodsDeltaileBean>> cacheData;

    public Map<Long, List<GoodsDeltaileBean>> getCacheData() {
        return cacheData;
    }

    public void setCacheData(Map<Long, List<GoodsDeltaileBean>> cacheData) {
        this.cacheData = cacheData;
    }
}
