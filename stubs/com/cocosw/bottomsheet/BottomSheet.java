// Stand-in for the cocosw BottomSheet library (com.cocosw.bottomsheet.BottomSheet): a bottom sheet over a menu.
package com.cocosw.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen listing the visible items of a menu resource, as a list
 * or as a grid of three columns. A tap hands the item's id to the listener; the sheet stays open
 * until the listener dismisses it.
 */
public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private final PopupMenu mPopup;
        private final Menu mMenu;
        private boolean mGrid;
        private DialogInterface.OnClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
            // The popup is never shown; it only supplies a Menu and an inflater for it.
            mPopup = new PopupMenu(activity, new View(activity));
            mMenu = mPopup.getMenu();
        }

        /** Lays the items out in three columns instead of a list. */
        public Builder grid() {
            mGrid = true;
            return this;
        }

        /** Adds the items of the menu resource. */
        public Builder sheet(int menuRes) {
            mPopup.getMenuInflater().inflate(menuRes, mMenu);
            return this;
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(mActivity);
            final List<MenuItem> items = new ArrayList<>();
            for (int i = 0; i < mMenu.size(); i++) {
                if (mMenu.getItem(i).isVisible()) {
                    items.add(mMenu.getItem(i));
                }
            }
            AbsListView view;
            if (mGrid) {
                GridView grid = new GridView(mActivity);
                grid.setNumColumns(3);
                view = grid;
            } else {
                view = new ListView(mActivity);
            }
            view.setBackgroundColor(0xFFFFFFFF);
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mActivity.getResources().getDisplayMetrics());
            view.setAdapter(new ArrayAdapter<MenuItem>(mActivity, 0, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView text = convertView instanceof TextView ? (TextView) convertView
                            : new TextView(getContext());
                    MenuItem item = getItem(position);
                    text.setText(item.getTitle());
                    text.setPadding(padding, padding, padding, padding);
                    text.setGravity(mGrid ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
                    if (mGrid) {
                        text.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                    } else {
                        text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                    }
                    text.setCompoundDrawablePadding(padding / 2);
                    return text;
                }
            });
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (mListener != null) {
                        mListener.onClick(sheet, items.get(position).getItemId());
                    }
                }
            });
            sheet.setContentView(view);
            return sheet;
        }
    }
}
