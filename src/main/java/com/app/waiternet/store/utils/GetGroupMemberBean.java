/*
 * Data holder for a category-list reply whose public snake_case fields match the reply's keys. Its
 * GroupMemberBean rows are sorted by PinyinComparator and shown by SortGroupMemberAdapter, and
 * both read the row's sortLetters.
 */
package com.app.waiternet.store.utils;

import java.util.List;

/**
 * Reply of the category list (Czdpfb getcat, list mode): data is the categories of one
 * level. GroupMemberBean is also the row of the letter-indexed category lists, with
 * the sort letter the screens work out from the name's pinyin.
 */
public class GetGroupMemberBean {

	public List<GroupMemberBean> data;

	/**
	 * Declared static so rows can be built without an outer instance, which lets ClfyThirdBean
	 * hold them directly.
	 */
	public static class GroupMemberBean {
		public String cat_id;
		public String cat_name;
		public String cat_did;
		public String cat_pic;
		public String cat_xid;
		public String cat_orderid;
		public String cat_date;
		/** The section letter: "A" to "Z", or "#". */
		private String sortLetters;

		public String getCat_id() {
			return cat_id;
		}

		public void setCat_id(String cat_id) {
			this.cat_id = cat_id;
		}

		public String getCat_name() {
			return cat_name;
		}

		public void setCat_name(String cat_name) {
			this.cat_name = cat_name;
		}

		public void setCat_did(String cat_did) {
			this.cat_did = cat_did;
		}

		public void setCat_pic(String cat_pic) {
			this.cat_pic = cat_pic;
		}

		public void setCat_xid(String cat_xid) {
			this.cat_xid = cat_xid;
		}

		public void setCat_orderid(String cat_orderid) {
			this.cat_orderid = cat_orderid;
		}

		public void setCat_date(String cat_date) {
			this.cat_date = cat_date;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		/**
		 * Every row needs a non-empty value before it is sorted or shown. PinyinComparator and
		 * SortGroupMemberAdapter read this value, and its first char, without a null check.
		 */
		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}
}
