/*
 * Shows a user's profile page from a JSON string passed in the fragment arguments, and lets the
 * user replace the avatar. onViewCreated looks up the views and wires the clicks. It then parses
 * the JSON with Gson and fills each TextView, using placeholder text where a value is missing.
 * Tapping the avatar or the edit icon opens UploadAvatarFragmentDialog with this fragment as its
 * callback; onSetAvatar then shows the chosen bitmap, closes the dialog and uploads a JPEG copy on
 * a new thread. The back arrow starts HomeTabActivity and asks it to open the "my" tab.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.ShidaiVipEntity;
import com.sellalor.KmMall.model.interfaces.StringResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestParameter;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息页面
 */

public class ShidaiVipFragment extends BaseFragment implements View.OnClickListener, UploadAvatarFragmentDialog.UploadAvatarFragmentDialogCallback{

    private ImageView mAvatarIv;
    private ImageView mEditAvatarIv;
    private TextView mEmailTv;
    private TextView mMobileTv;
    private TextView mNickNameTv;
    private TextView mSexTv;
    private TextView mBirthdayTv;
    private TextView mShidaiIdTv;
    private TextView mShidaiUsernameTv;
    private TextView mRealNameTv;
    private TextView mCertificateNumberTv;
    private TextView mContactInformationTv;
    /**
     * Holds the dialog opened by editAvatar so that onSetAvatar can dismiss it; each tap replaces
     * it with a new instance.
     */
    private UploadAvatarFragmentDialog uploadAvatarFragmentDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shidai_vip,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initEvent and showData both use the views it looks up
        // and would otherwise find null fields. The arguments must carry the profile JSON under
        // the key resultEntity.
        initView();
        initEvent();
        Bundle bundle = getArguments();
         String resultEntity = bundle.getString("resultEntity");
        showData(resultEntity);

    }



    private void initEvent() {
        mEditAvatarIv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
    }

    /**
     * Every value starts as an empty string or 0. When the response has no returnObject or no era,
     * a failure toast is shown and the fields fall through to the placeholder branches below. The
     * avatar URL is read from returnObject alone, so it can still load when era is absent.
     */
    private void showData(String resultEntity) {
        Gson gson = new Gson();
        ShidaiVipEntity shidaiVipEntity = gson.fromJson(resultEntity, ShidaiVipEntity.class);
        KLog.d(shidaiVipEntity.toString());


        //个人信息
        String imageUrl = "";
        String nickname = "";
        String sex = "";
        long birthday = 0;
        String kmAccountName = "";
        String eraNo = "";
        String realName = "";
        String certificateNumber = "";
        String contactInformation ="";
        String email ="";
        String mobile ="";
        if(shidaiVipEntity.getReturnObject() != null){
            imageUrl = shidaiVipEntity.getReturnObject().getUserImgUrl();
            if(shidaiVipEntity.getReturnObject().getEra() != null){
                nickname = shidaiVipEntity.getReturnObject().getEra().getNickname();
                sex = shidaiVipEntity.getReturnObject().getEra().getSex();
                birthday = shidaiVipEntity.getReturnObject().getEra().getBirthday();
                kmAccountName = shidaiVipEntity.getReturnObject().getEra().getKmLoginAccount();
                eraNo = shidaiVipEntity.getReturnObject().getEra().getEraNo();
                realName = shidaiVipEntity.getReturnObject().getEra().getName();
                certificateNumber = shidaiVipEntity.getReturnObject().getEra().getCertificateNumber();
                contactInformation = shidaiVipEntity.getReturnObject().getEra().getContactInformation();
                email = shidaiVipEntity.getReturnObject().getEra().getEmail();
                mobile = shidaiVipEntity.getReturnObject().getEra().getMobile();

            }else {
                ToastUtil.showToast("获取个人信息失败");

            }
        }else{
            ToastUtil.showToast("获取个人信息失败");
        }


        //邮箱
        if(email==null || TextUtils.isEmpty(email)){
            mEmailTv.setText("未验证");
        }else {

            mEmailTv.setText(email);
        }
        //手机号
        if(mobile!=null && !TextUtils.isEmpty(mobile)){
            mMobileTv.setText(mobile);

        }else{

            mMobileTv.setText("未验证");
        }
        //性别
        if(sex!=null && !TextUtils.isEmpty(sex)){
            mSexTv.setText(sex);

        }
        //头像设置
        if(!TextUtils.isEmpty(imageUrl) && imageUrl!=null) {
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this)
                    .load(imageUrl)
                    .into(mAvatarIv);
        }

        //昵称
        if(nickname!=null && !TextUtils.isEmpty(nickname)){

            mNickNameTv.setText(nickname);
        }else{
            mNickNameTv.setText("未设置");
        }
        //生日

        if(birthday != 0){
            mBirthdayTv.setText(""+ TimeFormatUtil.getDate(Long.toString(birthday)));
        }else{
            mBirthdayTv.setText("未设置");
        }
        //时代用户名
        if(kmAccountName!=null && !TextUtils.isEmpty(kmAccountName)){
            mShidaiUsernameTv.setText(kmAccountName);
        }else{
            mShidaiUsernameTv.setText("未设置");
        }
        //真实姓名

        if(realName!=null && !TextUtils.isEmpty(realName)){
            mRealNameTv.setText(realName);
        }else{
            mRealNameTv.setText("未设置");
        }
        //时代编号
        if(eraNo!=null && !TextUtils.isEmpty(eraNo)){
            mShidaiIdTv.setText(eraNo);
        }
        //身份证
        if(certificateNumber!=null && !TextUtils.isEmpty(certificateNumber)){
            // Keeps the first four and last four digits and masks the middle, so
            // 110101199001011234 becomes 1101****1234. The pattern needs at least nine digits in a
            // row, so a shorter value is shown unchanged.
            String showedCertificateNumber = certificateNumber.replaceAll("(\\d{4})\\d+(\\d{4})", "$1****$2");
        mCertificateNumberTv.setText(showedCertificateNumber);
        }
        //联系方式
        if(contactInformation!=null && !TextUtils.isEmpty(contactInformation)){
            mContactInformationTv.setText(contactInformation);
        }

    }

    private void initView() {

        mAvatarIv = (ImageView) findView(R.id.act_personal_info_avatar_iv);
        mEditAvatarIv = (ImageView) findView(R.id.act_personal_info_edit_avatar_iv);
        mEmailTv = (TextView) findView(R.id.act_personal_info_email_verify_tv);
        mMobileTv = (TextView) findView(R.id.act_personal_info_mobile_tv);
        mNickNameTv = (TextView) findView(R.id.act_personal_info_nickname_tv);
        mSexTv = (TextView) findView(R.id.act_personal_info_sex_tv);
        mBirthdayTv= (TextView) findView(R.id.act_personal_info_birthday_tv);
        mShidaiIdTv = (TextView) findView(R.id.act_personal_info_shidai_no_tv);
        mShidaiUsernameTv= (TextView) findView(R.id.act_personal_info_shidai_username_tv);
        mRealNameTv = (TextView) findView(R.id.act_personal_info_real_name_tv);
        mContactInformationTv = (TextView) findView(R.id.act_personal_info_telephone_tv);
        mCertificateNumberTv = (TextView) findView(R.id.act_personal_info_id_card_tv);

        // mTitle and mLeftIv are not declared in this class, so they come from the superclass;
        // mLeftIv must be set here before initEvent attaches its click listener.
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(getActivity().getResources().getString(R.string.personal_info));
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back arrow starts HomeTabActivity with extra_tab_id set to the tab_my id,
            // instead of popping this fragment.
            case R.id.title_bar_left_iv:
                Bundle bundle = new Bundle();
                bundle.putInt("extra_tab_id", R.id.tab_my);//跳转到我的页面
                KLog.d(R.id.title_bar_left_iv + "---------------" + bundle);
                Intent intent = new Intent(getActivity(), HomeTabActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // The avatar image and the edit icon share one handler.
            case R.id.act_personal_info_avatar_iv:
            case R.id.act_personal_info_edit_avatar_iv:
                editAvatar();
                break;


        }

    }

    /**
     * Creates a new dialog on each tap and registers this fragment as its callback, so the chosen
     * image comes back through onSetAvatar. The dialog is shown through the child fragment
     * manager.
     */
    private void editAvatar() {
        uploadAvatarFragmentDialog = new UploadAvatarFragmentDialog();
        uploadAvatarFragmentDialog.setModifyAvatarFragmentDialogCallback(this);
        uploadAvatarFragmentDialog.show(getChildFragmentManager(), "");
    }

    @Override
    public void onSetAvatar(final Bitmap bitmap, final String imageUrl) {

        KLog.d(bitmap + "---------imageUrl---" + imageUrl);
        // The new image is shown locally before the upload starts, so the view changes even if the
        // upload later fails.
        mAvatarIv.setImageBitmap(bitmap);

        uploadAvatarFragmentDialog.dismissAllowingStateLoss();
        // Builds and sends the upload request off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                // The parameters carry only the user id. RequestParameter turns them into one JSON
                // string, which is URL-encoded into the query and also passed again as the
                // upload's params.
                map.put("uid", AccountManager.getInstance().getUserId());
                String paramsJson = RequestParameter.getInstance(getActivity()).getParamsJson(map);

                String finalUrl;
                try {
                    finalUrl = "http://app.shop.example/app/uploadUserImgApp.action?parameters=" + URLEncoder.encode(paramsJson, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch cannot be reached in
                    // practice.
                    throw new AssertionError(e);
                }

                //图片名为用户id
                String fileName = AccountManager.getInstance().getUserId() + ".jpg";
                // The upload is named after the user id, so user 1024 gives 1024.jpg and every
                // upload by that user reuses the same name.
                KLog.d("fileName-----------" + fileName);
                // bitmap2Bytes compresses the same bitmap shown above into JPEG bytes, here on the
                // worker thread.
                NetworkRequest.getInstance(getActivity()).uploadFile(finalUrl,bitmap2Bytes(bitmap),fileName,paramsJson, new StringResultCallBack() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFail(final String code) {

                        // Toast needs a Looper on the calling thread, and a plain worker thread
                        // has none, so the toast is posted to the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

            }
        }).start();
    }

    /**
     * 将Bitmap压缩为JPEG并返回其输入流
     */
    public static InputStream bitmap2Bytes(Bitmap bm) {
        // Compresses at JPEG quality 90 into memory and wraps the resulting bytes in a new stream,
        // so the whole image is held as a byte array before the upload reads it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
