/*
 * Shows a list of strings in a ListView, one TextView per row from item_layout, reading each
 * string from the inherited mList.
 */
package com.sellalor.KmMall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseArrayAdapter;

public class ListViewDataAdapter extends BaseArrayAdapter{

    public ListViewDataAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // A row is inflated only when no recycled view is offered. The holder stored as the view's
        // tag lets a recycled row skip findViewById and just receive new text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_layout, null);
            hoder = new ViewHoder();
            hoder.mTextView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        String text = mList.get(position);
        hoder.mTextView.setText(text);
        return convertView;
    }

    static class ViewHoder {
        public TextView mTextView;
    }

}
