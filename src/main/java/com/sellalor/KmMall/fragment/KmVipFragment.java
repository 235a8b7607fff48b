/*
 * Shows and edits the signed-in member's profile: avatar, username, email, mobile, nickname, sex
 * and birthday. On the first build it parses a JSON string from the fragment arguments into a
 * VipEntity and fills the views. When the view is built again, it restores the same labels from a
 * Bundle that saveStateToArguments writes back into the arguments. Nickname, sex and birthday
 * edits go through a child screen or dialogs and update the shared current* fields. updateUserInfo
 * then sends all three values to the server together and puts back the earlier value on failure. A
 * new avatar is shown at once and uploaded as JPEG on a background thread.
 */
package com.sellalor.KmMall.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.entity.VipEntity;
import com.sellalor.KmMall.model.interfaces.StringResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.network.RequestParameter;
import com.sellalor.KmMall.util.TimeFormatUtil;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own views and as the callback target for both the nickname
 * editor and the avatar dialog.
 */
public class KmVipFragment extends BaseFragment implements View.OnClickListener
        ,ModifyNicknameFragment.ModifyNicknameFragmentCallBack
        ,UploadAvatarFragmentDialog.UploadAvatarFragmentDialogCallback{
    private final static String TAG = KmVipFragment.class.getSimpleName();
    private ImageView mAvatarIv;
    private ImageView mEditAvatarIv;
    private TextView mKmVipUsernameTv;
    private TextView mEmailTv;
    private TextView mMobileTv;
    private TextView mNickNameTv;
    private ImageView mEditNickNameIv;
    private TextView mSexTv;
    private ImageView mEditSex;
    private TextView mBirthdayTv;
    private ImageView mEditBirthdayIv;
    /**
     * Starts empty and is replaced by the server's image URL, and later by the upload result.
     * saveState stores it under "imageUrl".
     */
    private String imageUrl = "";
    private FragmentManager fm;
    private UploadAvatarFragmentDialog uploadAvatarFragmentDialog;
    /**
     * currentNickname, currentSex and currentBirthday are always sent together by updateUserInfo.
     * Sex uses "0", "1" or "" as its code.
     */
    private String currentNickname;
    private String currentSex;
    private String currentBirthday;
    /**
     * Holds the last Bundle produced or restored. updateUserInfo also reads the nickname back from
     * it when a nickname change fails.
     */
    private Bundle savedState;
    private String changedNickName;
    /**
     * Type tags passed to updateUserInfo and failUpdate. They are only compared with ==, so only
     * their being distinct matters.
     */
    private final int CHANGE_NICKNAME = 0x10;
    private final int CHANGE_SEX = 0x11;
    private final int CHANGE_BIRTHDAY = 0x12;
    private final int CHANGE_AVATAR = 0x14;
    private Date date;
    /**
     * Snapshot of the sex and birthday code and label, taken just before a picker opens, so that
     * failUpdate can put both back.
     */
    private String lastSex;
    private String lastSexText;
    private String lastBirthday;
    private String lastBirthdayText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_km_vip,container,false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.d();
        initView();
        initEvent();
        // Uses the activity's manager rather than the child manager, because editNickname replaces
        // this fragment's own container and onChangeNickname pops back from it.
        fm = getActivity().getSupportFragmentManager();
        // Read up front but only used when the arguments hold no earlier snapshot.
        String resultEntity = getArguments().getString("resultEntity");
        // The arguments outlive the view while this fragment sits on the back stack. A "saveState"
        // bundle there therefore means the views were filled before and the JSON need not be
        // parsed again.
        if(!restoreStateFromArguments()){
            onFirstTimeLaunched(resultEntity);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KLog.d();
        // Also copies the snapshot into the arguments, so the same restore path in onViewCreated
        // covers both recreation and returning from the back stack.
        saveStateToArguments();
    }

    //存储Fragment实例的状态
    private void saveStateToArguments(){
        // Overwrites any older snapshot under the "saveState" key.
        savedState = saveState();
        if(savedState != null){
            Bundle args = getArguments();
            args.putBundle("saveState",savedState);
        }
    }

    /**
     * Takes text from the views rather than from the current* fields, so placeholder labels such
     * as "未设置" (not set) are stored as they appear.
     */
    private Bundle saveState(){
        Bundle outState = new Bundle();
        outState.putString("imageUrl",imageUrl);
        outState.putString("nickname",mNickNameTv.getText().toString().trim());
        outState.putString("sex",mSexTv.getText().toString().trim());
        outState.putString("email",mEmailTv.getText().toString().trim());
        outState.putString("mobile",mMobileTv.getText().toString().trim());
        outState.putString("username",mKmVipUsernameTv.getText().toString().trim());
        outState.putString("birthday",mBirthdayTv.getText().toString().trim());
        return outState;
    }

    /**
     * Returns true and fills the views when a snapshot exists. Otherwise it returns false, and the
     * caller falls back to parsing the JSON.
     */
    private boolean restoreStateFromArguments(){
        savedState = getArguments().getBundle("saveState");
        if(savedState != null){
            restoreState();
            return true;
        }
        return false;
    }

    /**
     * Only the labels and the avatar are set here. The current* fields keep whatever values this
     * fragment instance already holds.
     */
    private void restoreState(){
        if(savedState != null){
            mNickNameTv.setText(savedState.getString("nickname"));
            mSexTv.setText(savedState.getString("sex"));
            mEmailTv.setText(savedState.getString("email"));
            mMobileTv.setText(savedState.getString("mobile"));
            mKmVipUsernameTv.setText(savedState.getString("username"));
            mBirthdayTv.setText(savedState.getString("birthday"));
            Glide.with(this).load(savedState.getString("imageUrl")).into(mAvatarIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.d();
        // Replacing this fragment with the nickname editor destroys its view without calling
        // onSaveInstanceState. Saving here lets onViewCreated restore the labels after
        // popBackStack.
        saveStateToArguments();
    }

    private void onFirstTimeLaunched(String resultEntity) {
        String nickname = "";
        String sex = "";
        String birthday = null;
        String email = "";
        String mobile = "";
        String username = "";
        // When ReturnObject or UserInfo is missing, a "failed to get personal info" toast appears
        // and the locals stay at their defaults, so the views below get placeholders.
        VipEntity vipEntity = new Gson().fromJson(resultEntity, VipEntity.class);
        KLog.d(vipEntity.toString());
        if(vipEntity.getReturnObject() != null){
            imageUrl= vipEntity.getReturnObject().getUserImgUrl();
            if(vipEntity.getReturnObject().getUserInfo() != null){
                email = vipEntity.getReturnObject().getUserInfo().getEmail();
                mobile = vipEntity.getReturnObject().getUserInfo().getMobile();
                nickname = vipEntity.getReturnObject().getUserInfo().getNickName();
                sex = vipEntity.getReturnObject().getUserInfo().getSex();

                birthday = vipEntity.getReturnObject().getUserInfo().getBirthday();
                // First takes the raw server value, then the TimeFormatUtil.getDate form when it
                // is non-empty, so later updates send the formatted date.
                currentBirthday = birthday;
                KLog.d(TAG,"birthday-------------"+birthday);
                if (birthday != null && !TextUtils.isEmpty(birthday)) {
                    currentBirthday = TimeFormatUtil.getDate(birthday);
                    KLog.d("currentBirthday----------------"+currentBirthday);
                }

                username = vipEntity.getReturnObject().getUserInfo().getAccountLogin();
            }else{
                ToastUtil.showToast("获取个人信息失败");
            }

        }else{
            ToastUtil.showToast("获取个人信息失败");
        }
        // Runs even when imageUrl is still empty.
        Glide.with(this).load(imageUrl).into(mAvatarIv);
        // An empty username leaves whatever text the layout already holds.
        if(mKmVipUsernameTv != null && !TextUtils.isEmpty(username)){
            mKmVipUsernameTv.setText(username);
        }
        // Empty email and mobile show "未验证" (not verified).
        if(email != null && !TextUtils.isEmpty(email)){
            mEmailTv.setText(email);
        }else{
            mEmailTv.setText("未验证");
        }
        if(mobile != null && !TextUtils.isEmpty(mobile)){
            mMobileTv.setText(mobile);
        }else{
            mMobileTv.setText("未验证");
        }
        // With no nickname the label shows "未设置", while currentNickname becomes "", so an update
        // sends an empty nickname rather than the placeholder.
        if (nickname != null && !TextUtils.isEmpty(nickname)) {
            mNickNameTv.setText(nickname);
            currentNickname = nickname;
        }else{
            mNickNameTv.setText("未设置");
            currentNickname="";
        }
        // "0" maps to 男 (male) and "1" to 女 (female). Anything else shows 保密 (undisclosed) with
        // code "". For example, a server value of "2" ends up as currentSex "".
        if (sex != null && !TextUtils.isEmpty(sex) && sex.equals("0")) {
            mSexTv.setText("男");
            currentSex = "0";
        } else if(sex != null && !TextUtils.isEmpty(sex) && sex.equals("1")) {
            mSexTv.setText("女");
            currentSex = "1";
        }else{
            mSexTv.setText("保密");
            currentSex = "";
        }
        // Shows the same formatted date that was stored in currentBirthday above.
        if (birthday != null && !TextUtils.isEmpty(""+birthday)) {
            mBirthdayTv.setText(""+TimeFormatUtil.getDate(birthday));
        }else{
            mBirthdayTv.setText("未设置");
        }

    }

    private void initView() {
        mAvatarIv = (ImageView) findView(R.id.act_personal_info_avatar_iv);
        mEditAvatarIv = (ImageView) findView(R.id.act_personal_info_edit_avatar_iv);
        mKmVipUsernameTv = (TextView) findView(R.id.act_personal_info_sellalor_vip_username_tv);
        mEmailTv = (TextView) findView(R.id.act_personal_info_email_verify_tv);
        mMobileTv = (TextView) findView(R.id.act_personal_info_mobile_tv);
        mNickNameTv = (TextView) findView(R.id.act_personal_info_nickname_tv);
        mEditNickNameIv = (ImageView) findView(R.id.act_personal_info_edit_nickname_iv);
        mSexTv = (TextView) findView(R.id.act_personal_info_sex_tv);
        mEditSex = (ImageView) findView(R.id.act_personal_info_edit_sex_iv);
        mBirthdayTv = (TextView) findView(R.id.act_personal_info_birthday_tv);
        mEditBirthdayIv = (ImageView) findView(R.id.act_personal_info_edit_birthday_iv);

        // mTitle and mLeftIv are not declared in this class and are assigned through
        // BaseFragment's findView like the other views.
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(getActivity().getResources().getString(R.string.personal_info));
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    }

    private void initEvent() {
        // Each editable field reacts both to its label and to its edit icon. onClick maps each
        // pair to one handler.
        mEditAvatarIv.setOnClickListener(this);
        mEditNickNameIv.setOnClickListener(this);
        mMobileTv.setOnClickListener(this);
        mEditSex.setOnClickListener(this);
        mEditBirthdayIv.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mNickNameTv.setOnClickListener(this);
        mSexTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left_iv:
                // Back starts HomeTabActivity with extra_tab_id set to the tab_my id, so the home
                // screen opens on that tab instead of this fragment simply being popped.
                Bundle tabBundle = new Bundle();
                tabBundle.putInt("extra_tab_id", R.id.tab_my);
                KLog.d("2131689699---------------"+tabBundle);
                Intent intent = new Intent(getActivity(),HomeTabActivity.class);
                intent.putExtras(tabBundle);
                startActivity(intent);
                break;
            case R.id.act_personal_info_avatar_iv:
            case R.id.act_personal_info_edit_avatar_iv:
                editAvatar();
                break;
            case R.id.act_personal_info_nickname_tv:
            case R.id.act_personal_info_edit_nickname_iv:
                editNickname();
                break;
            case R.id.act_personal_info_sex_tv:
            case R.id.act_personal_info_edit_sex_iv:
                editSex();
                break;
            case R.id.act_personal_info_birthday_tv:
            case R.id.act_personal_info_edit_birthday_iv:
                editBirthday();
                break;
        }
    }

    private void editBirthday() {
        // Snapshot before editing so that failUpdate can undo the change.
        lastBirthday = currentBirthday;
        lastBirthdayText = mBirthdayTv.getText().toString();
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1, and no zero padding is
                        // added. Picking 5 March 1990 arrives as (1990, 2, 5) and gives
                        // "1990-3-5".
                        currentBirthday = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
                        // The label changes before the server answers. failUpdate reverts it if
                        // the update fails.
                        mBirthdayTv.setText(currentBirthday);
                        updateUserInfo(CHANGE_BIRTHDAY);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        Date curDate = new Date(System.currentTimeMillis());

        // Capping at the current time keeps future dates from being chosen.
        datePickerDialog.getDatePicker().setMaxDate(curDate.getTime());
        datePickerDialog.show();
    }


    private void editAvatar() {
        // A new dialog is created on each tap. The reference is kept so that onSetAvatar can
        // dismiss it.
        uploadAvatarFragmentDialog =  new UploadAvatarFragmentDialog();

        uploadAvatarFragmentDialog.setModifyAvatarFragmentDialogCallback(KmVipFragment.this);
        uploadAvatarFragmentDialog.show(getChildFragmentManager(), "");
    }

    private void editSex() {
        // Snapshot of code and label. Cancel leaves them unused.
        lastSex = currentSex;
        lastSexText = mSexTv.getText().toString();
        final Dialog dialog = new Dialog(getActivity(), R.style.SexSelectDialog);
        dialog.setContentView(R.layout.dialog_select_sex);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Docks the dialog at the bottom and stretches it to the display width.
        lp.gravity= Gravity.BOTTOM;
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        // Listeners are attached after show. The options only act once tapped, so the order does
        // not matter.
        selectSex(dialog);

    }

    private void editNickname() {
        ModifyNicknameFragment modifyNicknameFragment = new ModifyNicknameFragment();
        Bundle bundle = new Bundle();
        // The placeholder is turned into an empty string, so the editor does not start with "未设置"
        // as if it were a real nickname.
        if (mNickNameTv.getText().toString().trim().equals("未设置")) {
            bundle.putString("nickname","");
        }else{
            bundle.putString("nickname", mNickNameTv.getText().toString().trim());
        }

        modifyNicknameFragment.setArguments(bundle);
        modifyNicknameFragment.setModifyNicknameFragmentCallBack(KmVipFragment.this);
        // Added to the back stack, so popBackStack in onChangeNickname brings this fragment back
        // and rebuilds its view.
        fm.beginTransaction().replace(R.id.fragment_km_vip_id, modifyNicknameFragment).addToBackStack("FRAG_MODIFY_NICKNAME").commit();
    }

    /**
     * Each option closes the dialog, sets both the code and the label, and then sends the change.
     */
    private void selectSex(final Dialog dialog) {
        dialog.findViewById(R.id.dialog_select_sex_secret_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                currentSex = "";//"0"：男，"1"：女，空串：保密
                mSexTv.setText("保密");
                updateUserInfo(CHANGE_SEX);
            }
        });

        dialog.findViewById(R.id.dialog_select_sex_male_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                currentSex = "0";
                mSexTv.setText("男");
                updateUserInfo(CHANGE_SEX);
            }
        });

        dialog.findViewById(R.id.dialog_select_sex_female_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                currentSex = "1";
                mSexTv.setText("女");
                updateUserInfo(CHANGE_SEX);
            }
        });

        dialog.findViewById(R.id.dialog_select_sex_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Nothing is sent and no field changes.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onChangeNickname(String nickname) {
        KLog.d();
        // A nickname that is blank after trimming is ignored. The untrimmed value is what gets
        // stored and sent.
        if(!TextUtils.isEmpty(nickname.trim())){
            currentNickname = nickname;
            updateUserInfo(CHANGE_NICKNAME);
        }
        // Returns to this screen in every case, whether or not an update was sent.
        fm.popBackStack();
        KLog.d("----------after--popBack");

    }

    /**
     * All three current values are sent whatever the type. The type only chooses which view to
     * refresh on success or roll back on failure.
     */
    private void updateUserInfo( final int type) {
        NetworkRequest.getInstance(getActivity()).changeUserInfo(currentNickname, currentSex, currentBirthday, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                KLog.d(t);
                // Only the nickname label waits for success. The sex and birthday labels were
                // already changed when they were picked.
                if(type == CHANGE_NICKNAME){
                    mNickNameTv.setText(currentNickname);
                }

            }

            @Override
            public void onFailure(String msg) {
                if (type == CHANGE_NICKNAME) {
                    // Falls back to the nickname label from the last snapshot, which may be the
                    // "未设置" placeholder.
                    currentNickname = savedState.getString("nickname");
                    mNickNameTv.setText(currentNickname);
                }
                failUpdate(type);
                KLog.d(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                if (type == CHANGE_NICKNAME) {
                    KLog.d(savedState.getString("nickname"));
                    currentNickname = savedState.getString("nickname");
                    mNickNameTv.setText(currentNickname);
                }
                failUpdate(type);
                KLog.d(errorInfo.toString());
            }
        });
    }

    private void failUpdate(int type) {
        // Sex and birthday restore both their code and their label from the snapshot taken before
        // editing. The nickname case only shows a toast, because the callers have already reset
        // it.
        if(type == CHANGE_SEX){
            currentSex = lastSex;
            mSexTv.setText(lastSexText);
            ToastUtil.showToast(getActivity().getResources().getString(R.string.fail_to_modify_sex));
        }else if(type == CHANGE_BIRTHDAY){
            currentBirthday = lastBirthday;
            mBirthdayTv.setText(lastBirthdayText);
            ToastUtil.showToast(getActivity().getResources().getString(R.string.fail_to_modify_birthday));
        }else if(type == CHANGE_NICKNAME){
            ToastUtil.showToast(getActivity().getResources().getString(R.string.fail_to_modify_nickName));
        }
    }

    @Override
    public void onSetAvatar(final Bitmap bitmap, java.lang.String imgPath) {
        KLog.d(bitmap+"---------imgPath---"+imgPath);
        // The chosen bitmap is shown before the upload starts.
        mAvatarIv.setImageBitmap(bitmap);
        // Allowing state loss keeps the dismissal from throwing if the host state has already been
        // saved.
        uploadAvatarFragmentDialog.dismissAllowingStateLoss();
        // Builds the request and starts the upload off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // The user id is wrapped by RequestParameter into a JSON string and URL-encoded
                // into the query.
                paramsMap.put("uid", AccountManager.getInstance().getUserId());
                String paramsJson = RequestParameter.getInstance(getActivity()).getParamsJson(paramsMap);
                String uri;
                try {
                    uri = "http://app.shop.example/app/uploadUserImgApp.action?parameters=" + URLEncoder.encode(paramsJson, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported by the Java platform, so this branch is only a
                    // formality.
                    throw new AssertionError(e);
                }

                // The file is named after the user id, for example user 42 uploads "42.jpg".
                String fileName = AccountManager.getInstance().getUserId() + ".jpg";
                KLog.d("fileName-----------"+fileName);
                NetworkRequest.getInstance(getActivity()).uploadFile(uri, bitmap2Bytes(bitmap), fileName, paramsJson, new StringResultCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        // Only stores the returned string as imageUrl, so the next snapshot
                        // restores the new avatar. The view is not touched.
                        imageUrl = msg;
                    }

                    @Override
                    public void onFail(final String msg) {
                        // The Toast is posted to the main looper, because this callback is not
                        // necessarily running on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Compresses to JPEG at quality 90 in memory and returns a stream over the resulting bytes, so
     * the whole encoded image is held in memory.
     */
    public static InputStream bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
