/*
 * Shows a centered avatar dialog whose two buttons start either camera capture or gallery
 * selection through PhotoUtils, configured by a PhotoParams rooted at external storage. The result
 * comes back through this fragment's onActivityResult, which forwards it to the same PhotoUtils.
 * Its result listener opens the chosen URI through the ContentResolver, decodes it into a Bitmap
 * and hands the bitmap and the URI path to the registered UploadAvatarFragmentDialogCallback.
 * photoUtils and photoParams are created in onCreateDialog and shared by the click handlers and
 * the result forwarding.
 */
package com.sellalor.KmMall.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.util.phototaker.PhotoParams;
import com.sellalor.KmMall.util.phototaker.PhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改头像的弹窗
 *
 */
public class UploadAvatarFragmentDialog extends AppCompatDialogFragment {

    private PhotoParams photoParams;
    /**
     * Created in onCreateDialog; onActivityResult forwards to this same instance, so the listener
     * registered below is the one that receives the picture.
     */
    private PhotoUtils photoUtils;
    /**
     * Set through setModifyAvatarFragmentDialogCallback; while it is null, a picked image is still
     * decoded and toasted but delivered nowhere.
     */
    public UploadAvatarFragmentDialogCallback uploadAvatarFragmentDialogCallback;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //通过WindowManager获取屏幕信息
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_avatar, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .create();

        // A tap outside the dialog dismisses it, and the FLAG_WATCH_OUTSIDE_TOUCH added below lets
        // the window be notified of such outside touches.
        dialog.setCanceledOnTouchOutside(true);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog在窗体中间显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        dialogWindow.setAttributes(lp);

        //配置类设置，包含图片保存的目录
        photoParams = new PhotoParams(new File(Environment.getExternalStorageDirectory() + ""));
        // Both buttons share this one PhotoParams, so camera shots and gallery picks are
        // configured with the same directory.
        photoUtils = new PhotoUtils(getActivity());

        //拍照按钮的点击事件
        contentView.findViewById(R.id.dialog_modify_avatar_take_picture_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相机拍照
                photoUtils.takePicture(photoParams);
            }
        });
        //选择图片按钮的点击事件
        contentView.findViewById(R.id.dialog_modify_avatar_select_picture_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相册
                photoUtils.selectPicture(photoParams);
            }
        });

        photoUtils.setOnPhotoResultListener(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {

                try {
                    // This is only the URI's path component, logged and passed on as is; for a
                    // content URI it need not be a real file path.
                    String imagePath = uri.getPath().toString();
                    KLog.d("onPhotoResult",imagePath);
                    ContentResolver cr = getActivity().getContentResolver();
                    InputStream avatarIs = cr.openInputStream(uri);
                    Bitmap bitmap;
                    try {
                        // decodeStream returns null for data it cannot decode, and the success
                        // toast and callback below still run with that null bitmap.
                        bitmap = BitmapFactory.decodeStream(avatarIs);
                    } finally {
                        // The stream is closed whether or not decoding throws; an IOException from
                        // close is swallowed because the bitmap has already been read.
                        try {
                            avatarIs.close();
                        } catch (IOException ignored) {
                        }
                    }
                    KLog.d("bitmap----------", bitmap);
                    ToastUtil.showToast("选取图片成功");
                    if (uploadAvatarFragmentDialogCallback != null) {
                        uploadAvatarFragmentDialogCallback.onSetAvatar(bitmap,imagePath);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("选取图片失败");
                }
            }

            @Override
            public void onPhotoCancel() {

            }
        });
        return dialog;
    }


    /**
     * 图片选取结果回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d("UploadAvatarFragmentDialog--------onActivityResult");
        // Lets PhotoUtils match the request code against the camera or gallery request it started
        // and then call the listener set in onCreateDialog.
        photoUtils.onActivityResult(requestCode,resultCode,data);
    }


    public void setModifyAvatarFragmentDialogCallback(UploadAvatarFragmentDialogCallback uploadAvatarFragmentDialogCallback) {
        this.uploadAvatarFragmentDialogCallback = uploadAvatarFragmentDialogCallback;
    }

    public interface UploadAvatarFragmentDialogCallback{
        void onSetAvatar(Bitmap bitmap,String path);
    }
}
