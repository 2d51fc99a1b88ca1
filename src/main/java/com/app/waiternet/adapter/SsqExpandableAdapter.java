/*
 * Drives a two-level province and city picker for an ExpandableListView: groups are provinces and
 * each group's cities come from a map keyed by the province name. Tapping a city gathers the
 * province name and id and the city name and id, then routes them by the type string to one of the
 * four UpdateJsAddsInterface methods. Type "1" goes to updateJs, "2" to updateFhdz, "3" to
 * updateShdz and "4" to updateIssue with names only; any other type does nothing. The callback
 * must be set before a city is tapped.
 */
package com.app.waiternet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.waiternet.R;
import com.app.waiternet.bean.AddrListCityBean;
import com.app.waiternet.bean.SsqAraeGroupBean;

import java.util.List;
import java.util.Map;

public class SsqExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<SsqAraeGroupBean> groups;
    /**
     * City lists keyed by province name; every group's name needs an entry, or getChildrenCount
     * gets null from the map and throws on size().
     */
    private Map<String, List<AddrListCityBean>> children;
    /**
     * Chooses which callback method a city tap calls; it must not be null, since the click handler
     * calls equals on it.
     */
    private String type;

    public interface UpdateJsAddsInterface {
        void updateJs(String sfName, String csName, String sfId, String csId);

        void updateFhdz(String sfName, String csName, String sfId, String csId);

        void updateShdz(String sfName, String csName, String sfId, String csId);

        void updateIssue(String sfName, String csName);
    }

    private UpdateJsAddsInterface updateJsAddsInterface;

    public void setUpdateJsAddsInterface(UpdateJsAddsInterface updateJsAddsInterface) {
        this.updateJsAddsInterface = updateJsAddsInterface;
    }

    public SsqExpandableAdapter(Context context, List<SsqAraeGroupBean> groups, Map<String,
            List<AddrListCityBean>> children, String type) {
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks children up by the group's name, not by its provinceid.
        String id = groups.get(groupPosition).name;
        return children.get(id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String id = groups.get(groupPosition).name;
        List<AddrListCityBean> childList = children.get(id);
        return childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are constant and hasStableIds is false, so the list cannot track rows by id across
        // data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_ssq_groups, null);
            holder = new GroupHolder();
            holder.tvDpName = (TextView) convertView.findViewById(R.id.tv_item_ssq_groupName);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        SsqAraeGroupBean bean = (SsqAraeGroupBean) getGroup(groupPosition);
        // When the group bean is null the text is not updated, so a recycled view keeps the
        // previous province's name.
        if (null != bean) {
            holder.tvDpName.setText(bean.name);
        }
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_ssq_child, null);
            holder.tvSpName = (TextView) convertView.findViewById(R.id.tv_item_ssq_childName);
            holder.lLaySpName = (LinearLayout) convertView.findViewById(R.id.lLay_item_ssq_childName);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final AddrListCityBean childBean = (AddrListCityBean) getChild(groupPosition, childPosition);
        final String name = childBean.name;
        // A null city name leaves the recycled row's old text in place.
        if (name != null) {
            holder.tvSpName.setText(name);
        }

        holder.lLaySpName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province fields are read from groups when tapped, while the city fields come
                // from values captured when the row was bound.
                String sfName = groups.get(groupPosition).name;
                String sfId = groups.get(groupPosition).provinceid;
                String csName = name;
                String csId = childBean.cityid;
                // Example: with type "2", tapping a city calls updateFhdz with province name, city
                // name, province id and city id, in that order.
                if (type.equals("1")) {
                    updateJsAddsInterface.updateJs(sfName, csName, sfId, csId);
                } else if (type.equals("2")) {
                    updateJsAddsInterface.updateFhdz(sfName, csName, sfId, csId);
                } else if (type.equals("3")) {
                    updateJsAddsInterface.updateShdz(sfName, csName, sfId, csId);
                } else if (type.equals("4")) {
                    // Type "4" passes only the two names; the ids are dropped.
                    updateJsAddsInterface.updateIssue(sfName, csName);
                }
            }
        });

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as unselectable, so picking relies on the click listener set on each
        // row's layout.
        return false;
    }

    private class ChildHolder {
        public TextView tvSpName;
        public LinearLayout lLaySpName;
    }

    private class GroupHolder {
        public TextView tvDpName;
    }
}
