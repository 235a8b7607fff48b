package com.sellalor.KmMall.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the app's fragments. A fragment whose layout holds a title bar keeps its title and
 * back views in {@link #mTitle} and {@link #mLeftIv}.
 */
public class BaseFragment extends Fragment {
    protected TextView mTitle;
    protected ImageView mLeftIv;

    /** A view of this fragment's layout (null before onCreateView has returned). */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public void startActivitys(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivitys(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    /** Shows a message in a dialog closed by its OK button. */
    public void showdialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
