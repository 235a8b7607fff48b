/*
 * Builds confirm dialogs from the dialog_message layout: the message view is filled or hidden,
 * both buttons pass taps to a MessageDialogListener along with the dialog, and the dialog is shown
 * before it is returned. Button taps never dismiss the dialog themselves, so the listener decides
 * whether to close it. On dismissal both click listeners are cleared. The second overload takes
 * styled text, relabels the buttons as quit and update, and lets the caller decide whether back or
 * outside taps can cancel it.
 */
package com.sellalor.KmMall.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sellalor.KmMall.R;

/**
 * 封装Dialog, 弹出式消息的工具类
 */
public class DialogUtil {

    /**
     * 显示一个消息提示框(带确认和取消按钮)
     * @param context 上下文
     * @param msg 显示的提示信息
     * @param messageDialogListener 对应消息框的回调接口
     */
    public static AlertDialog showConfirmDialog(Context context, String msg,
                                                final MessageDialogListener messageDialogListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the dialog window hosts the view instead.
        final ViewGroup rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_message, null);
        builder.setView(rootView);
        final AlertDialog alertDialog = builder.create();
        // Called after create() but before show(), while the window can still accept feature
        // requests, so no title bar is drawn.
        alertDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (msg != null && msg.length() != 0) {
            TextView txt = (TextView) rootView.findViewById(R.id.dialog_common_message);
            txt.setText(msg);
        } else {
            rootView.findViewById(R.id.dialog_common_message).setVisibility(
                    View.GONE);
        }
        Button cancelBtn = (Button) rootView.findViewById(R.id.dialog_common_cancel);
        Button confirmBtn = (Button) rootView.findViewById(R.id.dialog_common_ensure);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the buttons then do nothing, and the dialog closes
                // only by back key or outside tap.
                if (messageDialogListener != null) {
                    messageDialogListener.onCancel(alertDialog);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogListener != null) {
                    messageDialogListener.onConfirm(alertDialog);
                }
            }
        });

        // Clearing the click listeners on dismiss drops their references to the dialog and to the
        // caller's listener.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @CallSuper
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelBtn.setOnClickListener(null);
                confirmBtn.setOnClickListener(null);
            }
        });
        alertDialog.show();
        return alertDialog;
    }
    /**
     * 升级 显示一个消息提示框(带确认和取消按钮)
     * @param context 上下文
     * @param msg 显示的提示信息
     * @param messageDialogListener 对应消息框的回调接口
     */
    public static AlertDialog showConfirmDialog(Context context, Spanned msg,
                                                final MessageDialogListener messageDialogListener, Boolean isback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ViewGroup rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_message, null);
        builder.setView(rootView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (msg != null && msg.length() != 0) {
            TextView txt = (TextView) rootView.findViewById(R.id.dialog_common_message);
            txt.setText(msg);
        } else {
            rootView.findViewById(R.id.dialog_common_message).setVisibility(
                    View.GONE);
        }
        Button cancelBtn = (Button) rootView.findViewById(R.id.dialog_common_cancel);
        // Fixed labels for the quit and update choices replace whatever text the layout defines.
        cancelBtn.setText("退出");
        Button confirmBtn = (Button) rootView.findViewById(R.id.dialog_common_ensure);
        confirmBtn.setText("立即更新");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogListener != null) {
                    messageDialogListener.onCancel(alertDialog);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDialogListener != null) {
                    messageDialogListener.onConfirm(alertDialog);
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @CallSuper
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelBtn.setOnClickListener(null);
                confirmBtn.setOnClickListener(null);
            }
        });
        // When isback is false, the back key and outside touches cannot dismiss the dialog, so
        // only the listener can close it. isback is a Boolean and is unboxed here.
        alertDialog.setCancelable(isback);
        alertDialog.show();
        return alertDialog;
    }
    /**
     * 消息提示框相关按钮的回调接口
     */
    public interface MessageDialogListener {
        /**
         * 对应确认按钮按下时的回调
         * @param dialog 对应的消息提示框
         */
        void onConfirm(final Dialog dialog);

        /**
         * 对应取消按钮按下时的回调
         * @param dialog 对应的消息提示框
         */
        void onCancel(final Dialog dialog);
    }

}
