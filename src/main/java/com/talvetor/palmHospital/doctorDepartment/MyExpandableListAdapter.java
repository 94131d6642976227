/*
 * Presents general departments as expandable groups, each with its departments as children. It
 * also acts as the scroll listener and pinned-header adapter for PinnedHeaderExpListView. Group
 * and child rows are inflated once and then recycled through view tags, and updateDatas swaps the
 * backing list and refreshes. While scrolling, onScroll asks a pinned list to configure its header
 * for the first visible item. configurePinnedHeader fills a header view with the name of the group
 * at the given position.
 */
package com.talvetor.palmHospital.doctorDepartment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.palm.shanghaihongfangzi.R;
import com.talvetor.server.entity.Department;
import com.talvetor.server.entity.GeneralDepartment;

import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    /**
     * Held by reference and replaced, not copied, by updateDatas. Every group needs a non-null
     * department list, because the child count and the child lookups call getDepartmentList
     * directly.
     */
    List<GeneralDepartment> generalList;

    Activity activity;

    public MyExpandableListAdapter(Activity activity, List<GeneralDepartment> generalList) {
        this.generalList = generalList;
        this.activity = activity;
    }

    public void updateDatas(List<GeneralDepartment> generalList) {
        this.generalList = generalList;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return generalList.get(groupPosition).getDepartmentList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within their group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        TextView childTextView;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.doctors_search_section_item, null);
            childTextView = (TextView) convertView.findViewById(R.id.textSection);
            // The 80-pixel left padding indents child rows under their group. It is set only when
            // the row is inflated, and recycled rows keep it.
            convertView.setPadding(80, 0, 0, 0);
            convertView.setTag(childTextView);
        } else {
            childTextView = (TextView) convertView.getTag();
        }
        // The element is cast to Department, so each group's list must hold Department objects.
        Department department = (Department) generalList.get(groupPosition).getDepartmentList()
                .get(childPosition);
        childTextView.setText(department.getDepartmentName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return generalList.get(groupPosition).getDepartmentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return generalList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return generalList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_expand_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.textView.setText(generalList.get(groupPosition).getName());
        // The flip icon is set first and then replaced by the expand icon when the group is
        // collapsed. Expanded groups show ic_flip and collapsed ones show ic_expand, whichever
        // state a recycled row had.
        holder.imageView.setImageResource(R.drawable.ic_flip);
        if (!isExpanded) {
            holder.imageView.setImageResource(R.drawable.ic_expand);
        }
        return convertView;
    }

    /**
     * Reports unstable ids, since the ids are positions and do not follow items across data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderExpListView gets its header reconfigured. Scroll events from any
        // other list do nothing here.
        if (view instanceof PinnedHeaderExpListView) {
            ((PinnedHeaderExpListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView text = (TextView) header.findViewById(R.id.textDept);
        ImageView view = (ImageView) header.findViewById(ru.truba.touchgallery.R.id.imageView1);
        // The position is read as a group position, and the header title becomes that group's
        // name.
        String title = ((GeneralDepartment) getGroup(position)).getName();
        text.setText(title);
    }

    /**
     * Keeps the two views of a group row, found once when the row is inflated.
     */
    class GroupViewHolder {
        private TextView textView;
        private ImageView imageView;

        public GroupViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.textDept);
            // This id comes from the touchgallery library's resource class, so the group layout
            // must contain a view with that id.
            imageView = (ImageView) view.findViewById(ru.truba.touchgallery.R.id.imageView1);
        }
    }

}
