package com.sellalor.KmMall.util;

import android.view.View;
import android.view.ViewGroup;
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

    /**
     * Sets the height to the sum of all rows the list shows now (plus dividers). For an
     * expandable list these are its groups and the children of its expanded groups.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /** For a newly set adapter (no group expanded yet): the height of its groups. */
    public static void setListViewHeight(ExpandableListView listView) {
        setListViewHeightBasedOnChildren(listView);
    }

    /** From onGroupExpand: the list's rows already include the group's children. */
    public static void setExpandedListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        setListViewHeightBasedOnChildren(listView);
    }

    /** From onGroupCollapse: the list's rows already leave out the group's children. */
    public static void setCollapseListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        setListViewHeightBasedOnChildren(listView);
    }
}
