/*
 * Shows a password-recovery warning screen with a title-bar back arrow and a
 * contact-customer-service button. The back arrow pops the host activity's fragment back stack.
 * The service button hands off to a callback that the host registers through
 * setFindPasswordFragmentCallBack; if none is registered, a toast appears instead. Views are
 * looked up in onActivityCreated, once the layout inflated in onCreateView exists.
 */
package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;

public class FindPwdWarningFragment extends BaseFragment implements View.OnClickListener {

    private FindPwdWarningFragmentCallback findPwdWarningFragmentCallback;
    private Button mTouchServiceBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params on the layout's root are not resolved
        // against any container.
        return inflater.inflate(R.layout.fragment_find_pwd_warning, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mTitle and mLeftIv are inherited fields, not declared in this class.
        mTitle =  (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(R.string.action_find_password);
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
        mTouchServiceBtn = (Button) findView(R.id.frag_find_pwd_waring_touch_custom_service);
        mTouchServiceBtn.setOnClickListener(this);
        mLeftIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                KLog.d();
                // Pops the host activity's top back-stack entry rather than finishing the
                // activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.frag_find_pwd_waring_touch_custom_service:
                // With no registered callback nothing navigates, and the toast reports that the
                // callback field is null.
                if(findPwdWarningFragmentCallback != null){
                    findPwdWarningFragmentCallback.onTouchService();
                }else {
                    ToastUtil.showToast("findPwdWarningFragmentCallback为空");
                }
                break;
            default:
                break;
        }
    }

    public void setFindPasswordFragmentCallBack(FindPwdWarningFragmentCallback findPwdWarningFragmentCallback) {
        this.findPwdWarningFragmentCallback = findPwdWarningFragmentCallback;
    }

    public interface FindPwdWarningFragmentCallback {
         void onTouchService();
    }
}
