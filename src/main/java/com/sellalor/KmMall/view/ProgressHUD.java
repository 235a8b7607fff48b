package com.sellalor.KmMall.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.BusinessUtil;
import com.sellalor.KmMall.util.log.KLog;

/**
 * The app's progress dialog ({@link #show}) and the small message dialogs opened through it:
 * each shows its text and buttons, closes on a button and then calls the caller's listener.
 */
public class ProgressHUD extends Dialog {
    private static final int ESTIMATE_MAX_LENGTH = 500;

    private ProgressHUD(Context context) {
        super(context, R.style.ViewsHudDialog);
    }

    /**
     * Shows a turning spinner with {@code message} (none when empty). The wait has no known end,
     * so the spinner turns whatever {@code indeterminate} says. {@code cancelable}: back closes it.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.view_hud_progress);
        setTextOrHide(dialog, R.id.view_hud_message, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.2f);
        showIfAlive(dialog);
        return dialog;
    }

    /**
     * A question with 取消 ({@code R.id.dialog_common_cancel}) and 确定
     * ({@code R.id.dialog_common_ensure}); both close it until the caller sets its own listeners.
     */
    public static ProgressHUD showCommonDialog(Context context, String msg) {
        ProgressHUD dialog = create(context, null, msg, context.getString(R.string.view_hud_cancel),
                context.getString(R.string.view_hud_ensure), null);
        showIfAlive(dialog);
        return dialog;
    }

    /** A message with a confirm button ({@link MessageDialogListener#onConfirm}) and a cancel one. */
    public static ProgressHUD showMessageDialog(Context context, String msg, String confirmText, String cancelText,
                                                MessageDialogListener listener) {
        ProgressHUD dialog = create(context, null, msg, cancelText, confirmText, listener);
        showIfAlive(dialog);
        return dialog;
    }

    /** A titled notice with one button ({@code buttonMsg} → onConfirm); back → onCancel. */
    public static ProgressHUD showStartPswDialog(Context context, String remind, String title, String buttonMsg,
                                                 MessageDialogListener listener) {
        ProgressHUD dialog = create(context, title, remind, null, buttonMsg, listener);
        showIfAlive(dialog);
        return dialog;
    }

    /**
     * Asks before leaving a screen whose back key is held back (e.g. the review screen):
     * 取消 stays, 确定 finishes the activity that opened the dialog.
     */
    public static ProgressHUD showAppMessageDialog(final Context context, String msg) {
        ProgressHUD dialog = create(context, null, msg, context.getString(R.string.view_hud_cancel),
                context.getString(R.string.view_hud_ensure), new MessageDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        Activity activity = findActivity(context);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
        showIfAlive(dialog);
        return dialog;
    }

    /**
     * The new-version dialog, not yet shown (the caller calls {@code show()}): the version, the
     * release notes ({@code remark}, lines split on CRLF), 以后再说 → onCancel, 立即更新 → onConfirm.
     */
    public static ProgressHUD showUpdateDialog(Context context, String version, String remark,
                                               MessageDialogListener listener) {
        String notes = remark == null ? "" : remark.replace("\r\n", "\n");
        ProgressHUD dialog = create(context, context.getString(R.string.view_hud_update_title, version == null ? "" : version),
                notes, context.getString(R.string.view_hud_update_later), context.getString(R.string.view_hud_update_now),
                listener);
        TextView message = (TextView) dialog.findViewById(R.id.dialog_common_message);
        message.setGravity(android.view.Gravity.START);
        return dialog;
    }

    /** Asks {@code title} (e.g. 确定删除该订单吗？); 删除 deletes the order through BusinessUtil. */
    public static ProgressHUD showDeleteOrderDialog(final Context context, String title, final String orderCode) {
        ProgressHUD dialog = create(context, null, title, context.getString(R.string.view_hud_cancel),
                context.getString(R.string.view_hud_delete), new MessageDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        BusinessUtil.getDeleteOrder(context, orderCode);
                    }
                });
        showIfAlive(dialog);
        return dialog;
    }

    /** Asks to cancel the order; 确定取消 cancels it (with its status) through BusinessUtil. */
    public static ProgressHUD showAbolishOrderDialog(final Context context, String message, String title,
                                                     final String orderCode, final int status) {
        ProgressHUD dialog = create(context, title, message, context.getString(R.string.view_hud_abolish_keep),
                context.getString(R.string.view_hud_abolish_ensure), new MessageDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        BusinessUtil.cancellationOfOrder(context, orderCode, status);
                    }
                });
        showIfAlive(dialog);
        return dialog;
    }

    /**
     * An editor for a product's review text, opened with {@code content}; 确定 hands the trimmed
     * text to the listener (an empty text is refused with a hint), 取消 closes it.
     */
    public static ProgressHUD showOrderEstimateDialog(final Context context, String content,
                                                      final OrderEstimaterListener listener) {
        final ProgressHUD dialog = create(context, context.getString(R.string.view_hud_estimate_title), null,
                context.getString(R.string.view_hud_cancel), context.getString(R.string.view_hud_ensure), null);
        final EditText input = (EditText) dialog.findViewById(R.id.view_hud_input);
        input.setVisibility(View.VISIBLE);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ESTIMATE_MAX_LENGTH)});
        input.setText(content);
        input.setSelection(input.length());
        dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    input.setError(context.getString(R.string.view_hud_estimate_empty));
                    return;
                }
                dialog.dismiss();
                listener.orderEstimaterText(text);
            }
        });
        showIfAlive(dialog);
        return dialog;
    }

    /**
     * Builds a message dialog. A null title, message or cancel text hides that part; each button
     * closes the dialog and then calls the listener, and back calls onCancel.
     */
    private static ProgressHUD create(Context context, CharSequence title, CharSequence message, CharSequence cancelText,
                                      CharSequence ensureText, final MessageDialogListener listener) {
        final ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.view_hud_dialog);
        dialog.setCanceledOnTouchOutside(false);
        setTextOrHide(dialog, R.id.view_hud_title, title);
        setTextOrHide(dialog, R.id.dialog_common_message, message);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_common_cancel);
        TextView ensure = (TextView) dialog.findViewById(R.id.dialog_common_ensure);
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
            dialog.findViewById(R.id.view_hud_button_divider).setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
        }
        ensure.setText(ensureText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return dialog;
    }

    private static void setTextOrHide(Dialog dialog, int id, CharSequence text) {
        TextView view = (TextView) dialog.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** A dialog over an activity that is already finishing would leak its window: it is skipped. */
    private static void showIfAlive(Dialog dialog) {
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && activity.isFinishing()) {
            KLog.w("ProgressHUD: activity finishing, dialog not shown");
            return;
        }
        dialog.show();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Buttons of the message dialogs. */
    public interface MessageDialogListener {
        void onCancel();

        void onConfirm();
    }

    /** Receives the review text entered in {@link #showOrderEstimateDialog}. */
    public interface OrderEstimaterListener {
        void orderEstimaterText(String content);
    }
}
