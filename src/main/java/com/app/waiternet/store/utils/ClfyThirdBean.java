/*
 * Holds one reply's list of third-level categories, reusing the GroupMemberBean row type so these
 * rows fit the same sorted lists.
 */
package com.app.waiternet.store.utils;

import java.util.List;

/**
 * Reply of the third-level categories (Czprod tcat): data holds cat_id, cat_name,
 * cat_did, cat_pic, cat_xid, cat_orderid and cat_date of each category.
 */
public class ClfyThirdBean {

	public List<GetGroupMemberBean.GroupMemberBean> data;
}
