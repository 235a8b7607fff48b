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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen showing the items of a menu resource in three columns.
 * A tap hands the item's id to the listener; the sheet stays open until the listener dismisses it.
 */
public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private final Activity mActivity;
        private final PopupMenu mPopup;
        private final Menu mMenu;
        private DialogInterface.OnClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
            // The popup is never shown; it only supplies a Menu and an inflater for it.
            mPopup = new PopupMenu(activity, new View(activity));
            mMenu = mPopup.getMenu();
        }

        /** The library's grid layout; the stand-in always lays the items out in a grid. */
        public Builder grid() {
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
                items.add(mMenu.getItem(i));
            }
            GridView view = new GridView(mActivity);
            view.setNumColumns(3);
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
                    text.setGravity(Gravity.CENTER);
                    text.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                    text.setCompoundDrawablePadding(padding / 2);
                    return text;
                }
            });
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    mListener.onClick(sheet, items.get(position).getItemId());
                }
            });
            sheet.setContentView(view);
            return sheet;
        }
    }
}
