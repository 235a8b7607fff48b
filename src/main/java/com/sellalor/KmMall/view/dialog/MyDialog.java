/*
 * Wraps a plain Dialog built from a fixed layout and offers fluent setters for its icon, title,
 * text, input field and two buttons. Each setter returns this, so calls can be chained before
 * show. Null strings are ignored, which leaves the layout's default text in place. The dialog
 * starts non-cancelable, so unless setCancelable(true) is called, it closes only through dismiss,
 * usually from a button listener.
 */
package com.sellalor.KmMall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellalor.KmMall.R;

public class MyDialog {

    private Dialog dialog;
    private ImageView icon;
    private TextView title;
    private ImageView divider;
    private TextView content;
    private Button okBtn;
    private Button cancelBtn;
    private EditText content_edittext;
    private RadioButton dialog_radiobt1;
    private RadioButton dialog_radiobt2;

    public MyDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        View view = View.inflate(context, R.layout.dialog_normal, null);
        dialog.setContentView(view);

        icon = (ImageView) view.findViewById(R.id.dialog_icon);
        title = (TextView) view.findViewById(R.id.dialog_title);
        divider = (ImageView) view.findViewById(R.id.dialog_divider);
        content = (TextView) view.findViewById(R.id.dialog_content);
        content_edittext = (EditText) view.findViewById(R.id.dialog_content_edittext);
        okBtn = (Button) view.findViewById(R.id.dialog_ok);
        cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);

        // 默认点击其它地区，Dialog不消失
        dialog.setCancelable(false);
    }

    public MyDialog setIconResource(int resId) {
        // Passing the km_logo id does nothing and keeps the layout's own icon; any other id
        // replaces it.
        if (icon != null && R.mipmap.km_logo != resId) {
            icon.setImageResource(resId);
        }
        return this;
    }

    public MyDialog setTitleText(String str) {
        if (title != null && str != null) {
            title.setText(str);
        }
        return this;
    }

    /**
     * true shows the cancel button; false uses GONE, so the button also takes no space in the
     * layout.
     */
    public MyDialog setcancelbutenIsshow(boolean i) {
        if (i){
            cancelBtn.setVisibility(View.VISIBLE);
        }else {
            cancelBtn.setVisibility(View.GONE);
        }
        return this;
    }

    public MyDialog setContentText(String str) {
        if (content != null && str != null) {
            content.setText(str);
        }
        return this;
    }

    public MyDialog setContentEditext(String str) {
        if (content_edittext != null && str != null) {
            content_edittext.setText(str);
        }
        return this;
    }


    public MyDialog setOkButtonText(String str) {
        if (okBtn != null && str != null) {
            okBtn.setText(str);
        }
        return this;
    }

    /**
     * The listener is attached as given and clicking does not close the dialog here, so the
     * listener has to call dismiss itself.
     */
    public MyDialog setOkOnclickListener(View.OnClickListener onClickListener) {
        if (okBtn != null) {
            okBtn.setOnClickListener(onClickListener);
        }
        return this;
    }

    public MyDialog setCancelButtonText(String str) {
        if (cancelBtn != null && str != null) {
            cancelBtn.setText(str);
        }
        return this;
    }

    public MyDialog setCancelOnclickListener(View.OnClickListener onClickListener) {
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(onClickListener);
        }
        return this;
    }

    public MyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Reads the field's current text at call time, an empty string if nothing was entered or set.
     */
    public String getContentEditext() {
        return content_edittext.getText().toString();
    }

    public RadioButton getRadiobt1() {
        return dialog_radiobt1;
    }

    public RadioButton getRadiobt2() {
        return dialog_radiobt2;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
