/*
 * Drives the email step of password recovery inside a view supplied by the caller. The constructor
 * stores the account data, binds the send button and shows the address with its middle masked. A
 * tap on the button disables it, shows a progress indicator and asks NetworkRequest to send a
 * recovery email with uid, the full address and uName. Every outcome dismisses the indicator and
 * re-enables the button, and a success code of 200 is passed on through
 * FindPwdByEmailPagerCallback.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.model.entity.BaseEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

/**
 * 根据邮箱找回密码维护面板
 */
public class FindPwdByEmailPager implements View.OnClickListener{
    private static final String TAG = FindPwdByEmailPager.class.getSimpleName();
    private Context mContext;
    private View mView;
    private TextView emailTv;
    private Button mSendEmailBtn;
    /**
     * Full address; this is what goes to the server, while the text view only shows the masked
     * copy.
     */
    private String mEmail;
    private FindPwdByEmailPagerCallback findPwdByEmailPagerCallback;
    private long uid;
    private String uName;
    public FindPwdByEmailPager(Context context, View view, String email, long uid, String uName) {

        mContext = context;
        mView = view;
        mEmail = email;
        this.uid =uid;
        this.uName = uName;
        // Runs in the constructor, so the view passed in must already contain the send button and
        // the email text view.
        sendVerifyEmail(context);
    }
    private void sendVerifyEmail(Context context) {
        mSendEmailBtn = (Button) mView.findViewById(R.id.frag_find_pwd_send_email_btn);
        emailTv = (TextView) mView.findViewById(R.id.frag_find_pwd_email_tv);
        mSendEmailBtn.setOnClickListener(this);

        //邮箱地址中间部分以****显示
        String regex = "(\\w{2}?)(\\w+)(\\w{2})(@\\w+\\.[a-z]+(\\.[a-z]+)?)";
        String email = mEmail.replaceAll(regex, "$1****$3$4");
        KLog.d("email---------"+email);
        emailTv.setText(email);
    }

    /**
     * Can be set after construction, since it is read only when a send returns code 200.
     */
    public void setFindPwdByEmailPagerCallback(FindPwdByEmailPagerCallback findPwdByEmailPagerCallback) {
        this.findPwdByEmailPagerCallback = findPwdByEmailPagerCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_find_pwd_send_email_btn:
                KLog.d("uName------------"+uName);
                // Disabled before the request so repeated taps cannot send again while it runs.
                mSendEmailBtn.setEnabled(false);

                final ProgressHUD progressHUD = ProgressHUD.show(mContext, "", false, false);
                NetworkRequest.getInstance(mContext).sendEmailToFindPwd(uid,mEmail,uName, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        progressHUD.dismiss();
                        KLog.d(result);
                        KLog.d("findPwdByEmailPagerCallback-----------"+findPwdByEmailPagerCallback);
                        // Only codes 200 and 204 are handled. The button is re-enabled for every
                        // code so the user can try again.
                        BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                        int code = baseEntity.getCode();
                        KLog.d(Integer.valueOf(code));
                        mSendEmailBtn.setEnabled(true);
                        // 200 hands over to sendEmailSuccess when a callback is set; 204 shows the
                        // too-frequent message.
                        if (code == 200) {
                            if (findPwdByEmailPagerCallback != null) {
                                findPwdByEmailPagerCallback.sendEmailSuccess();
                            }
                        }else if(code == 204){
                            ToastUtil.showToast(mContext.getResources().getString(R.string.get_verify_email_too_frequent));
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure and error both undo the disabled button and the progress
                        // indicator so the user can retry; failure shows the given message, error
                        // the VolleyError text.
                        progressHUD.dismiss();
                        mSendEmailBtn.setEnabled(true);
                        ToastUtil.showToast(msg);
                        return;
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        progressHUD.dismiss();
                        mSendEmailBtn.setEnabled(true);
                        ToastUtil.showToast(errorInfo.toString());
                        return;
                    }
                });
                break;
        }
    }

    /**
     * Implemented by the host; called only on response code 200, never on failure or error.
     */
    public interface FindPwdByEmailPagerCallback{
        void sendEmailSuccess();
    }
}
