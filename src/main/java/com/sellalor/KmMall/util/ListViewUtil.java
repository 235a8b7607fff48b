package com.sellalor.KmMall.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list nested in a scroll view to the full height of its rows, so it does not scroll by
 * itself.
 */
public class ListViewUtil {

    private ListViewUtil() {
    }

    /** Sets the height to the sum of all rows the list shows now (plus dividers). */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            height += measureHeight(adapter.getView(i, null, listView), listView);
        }
        applyHeight(listView, height, adapter.getCount());
    }

    /** Sets the height of an expandable list to its groups with no group expanded. */
    public static void setListViewHeight(ExpandableListView listView) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            height += measureHeight(adapter.getGroupView(i, false, null, listView), listView);
        }
        applyHeight(listView, height, count);
    }

    /** Height with groupPosition expanded, other groups as they are. */
    public static void setExpandedListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        setGroupsHeight(listView, groupPosition, -1);
    }

    /** Height with groupPosition collapsed, other groups as they are. */
    public static void setCollapseListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        setGroupsHeight(listView, -1, groupPosition);
    }

    private static void setGroupsHeight(ExpandableListView listView, int expandedGroup, int collapsedGroup) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            boolean expanded = i == expandedGroup || (i != collapsedGroup && listView.isGroupExpanded(i));
            height += measureHeight(adapter.getGroupView(i, expanded, null, listView), listView);
            rows++;
            if (expanded) {
                int children = adapter.getChildrenCount(i);
                for (int j = 0; j < children; j++) {
                    height += measureHeight(adapter.getChildView(i, j, j == children - 1, null, listView), listView);
                    rows++;
                }
            }
        }
        applyHeight(listView, height, rows);
    }

    private static int measureHeight(View item, ListView listView) {
        if (item == null) {
            return 0;
        }
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void applyHeight(ListView listView, int height, int rows) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height + listView.getDividerHeight() * Math.max(rows - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
