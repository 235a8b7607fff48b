/*
 * Adapts a list of filter entities into a two-level expandable list, where each entity is a group
 * and its getInvisibleChildren list supplies that group's child rows. Group rows show the name and
 * an open or closed icon, except group 0, which never shows the icon. One child is marked as
 * selected through the stored group and child indices. Tapping a child hands its positions to the
 * subclass through onitemViewclick, and the subclass can then call set_tow_select_index to move
 * the highlight.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.FilterVarietyEntity;

import java.util.List;

/**
 * 自定义的BaseExpandableListViewAdapter
 *
 */
public abstract class MyBaseExpandableListViewAdapter extends BaseExpandableListAdapter {

	private List<FilterVarietyEntity> list;
	private  Context context;
	/**
	 * Holder for the row being bound; each getGroupView and getChildView call overwrites it, so it
	 * is only meaningful within that call.
	 */
	MyviewHolder vh;
	/**
	 * Selected group and child; both start at 0, so until set_tow_select_index is called the first
	 * child of group 0 is drawn as selected.
	 */
	private int gropIndex;
	private int childIndex;
	
	public MyBaseExpandableListViewAdapter(Context context,List<FilterVarietyEntity> mlist) {		
		this.list = mlist;
		this.context = context;
	}
	
	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its invisible-children list, and getChild indexes
		// the same list.
		FilterVarietyEntity listlist = list.get(groupPosition);
		List<FilterVarietyEntity> li = listlist.getInvisibleChildren();
		return li.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getInvisibleChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given; the holder travels with the
		// view as its tag.
		if (convertView == null) {
			vh = new MyviewHolder();
			convertView = View.inflate(context, R.layout.item_filtrate_header, null);
			vh.gropname = (TextView) convertView.findViewById(R.id.header_title);
			vh.gropimge = (ImageView) convertView.findViewById(R.id.btn_expand_toggle);
			convertView.setTag(vh);
		} else {
			vh = (MyviewHolder) convertView.getTag();
		}
		vh.gropname.setText(list.get(groupPosition).getName());
		if (isExpanded) {
			vh.gropimge.setImageResource(R.mipmap.ex_open_icon);
		}else{
			vh.gropimge.setImageResource(R.mipmap.ex_close_icon);
		}
		// Both branches set visibility because a recycled view may still carry the state of
		// another group.
		if (groupPosition == 0) {
			vh.gropimge.setVisibility(View.GONE);
		} else {
			vh.gropimge.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 获取Child的Data
		if (convertView == null) {
			vh = new MyviewHolder();
			convertView = View.inflate(context, R.layout.item_filtrate_select, null);
			vh.childname = (TextView) convertView.findViewById(R.id.tv_name);
			vh.childok = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		} else {
			vh = (MyviewHolder) convertView.getTag();
		}
		FilterVarietyEntity invisibleChildren = list
				.get(groupPosition).getInvisibleChildren()
				.get(childPosition);
		vh.childname.setText(invisibleChildren.getName());
		// A child is highlighted only when both indices match, e.g. after set_tow_select_index(2,
		// 1) only the second child of group 2 turns red with its check shown; every other child is
		// reset to grey below.
		if (groupPosition == this.gropIndex && this.childIndex == childPosition) {
			vh.childok.setVisibility(View.VISIBLE);
			vh.childname.setTextColor(Color.parseColor("#da262b"));
		}else{
			vh.childname.setTextColor(Color.parseColor("#333333"));
			vh.childok.setVisibility(View.GONE);
		}
		convertView.setBackgroundColor(Color.parseColor("#eaeaea"));//2级条目背景
		// A fresh listener is attached on each bind, so a recycled row reports the positions it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onitemViewclick(groupPosition,childPosition);
			}
		});
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public abstract void onitemViewclick(int gropIndex,int childIndex);
	
	/**
	 * Stores the new selection and rebinds the visible rows, which moves the highlight because
	 * every child row re-checks both indices.
	 */
	public void set_tow_select_index(int gropIndex,int childIndex){
		 this.gropIndex = gropIndex;
		 this.childIndex = childIndex;
		 notifyDataSetChanged();
	}
	/**
	 * Group rows fill only gropname and gropimge, and child rows fill only childname and childok;
	 * the other pair stays null.
	 */
	class MyviewHolder {
		TextView gropname;
		ImageView gropimge;
		TextView childname;
		View childok;
	}
}
