/*
 * Screen shown after the password-recovery email is sent, with a title bar and a button back to
 * login. The back-to-login button finishes the whole host activity, while the title bar's left
 * icon pops only the fragment back stack.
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
import com.sellalor.KmMall.util.log.KLog;

public class SendEmailSuccessFragment extends BaseFragment{

    private Button mBackToLoginBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the layout's root are not applied.
        return inflater.inflate(R.layout.fragment_send_email_suceess,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has returned the content view.
        mBackToLoginBtn = (Button)findView(R.id.frag_send_email_success_back_to_login);
        mBackToLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
        mTitle.setText(getActivity().getResources().getString(R.string.action_find_password));
        mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
        mLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KLog.d();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
