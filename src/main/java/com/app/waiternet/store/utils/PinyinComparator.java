/*
 * Orders category rows on sortLetters alone, so the list order matches the A to Z then "#" order
 * of the letter index.
 */
package com.app.waiternet.store.utils;

import java.util.Comparator;

/**
 * Orders categories by their sort letters, A to Z, with "#" after all letters.
 */
public class PinyinComparator implements Comparator<GetGroupMemberBean.GroupMemberBean> {

	@Override
	public int compare(GetGroupMemberBean.GroupMemberBean o1,
			GetGroupMemberBean.GroupMemberBean o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			// Two "#" rows compare equal, and a "#" row is greater than any letter on either side,
			// so it always sorts last. Rows with the same letter also compare equal, so their
			// order comes only from the sort's stability.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
