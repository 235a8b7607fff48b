/*
 * Lets the user recover a password through a verified phone or email, with one pager per channel
 * kept in a ViewFlipper (child 0 for phone, child 1 for email). The view lookups in initView run
 * from onViewCreated, and initData runs afterwards from onActivityCreated because it writes to
 * mWayTv and the flipper. initData reads the arguments, builds the option list, records which
 * channels exist in flag and creates the first pager through initPager. A dropdown PopupWindow
 * lists the options, and a click switches pagers. The pagers call back into this fragment, which
 * replaces the activity container with the next screen and records that screen's tag in SpCache.
 */
package com.sellalor.KmMall.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.FindPwdByEmailPager;
import com.sellalor.KmMall.view.FindPwdByPhonePager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for both pagers and for the reset screen it opens, so each step
 * reports back here.
 */
public class ChooseWayToFindPwdFragment extends BaseFragment implements
    FindPwdByPhonePager.FindPwdByPhonePagerCallback,
    FindPwdByEmailPager.FindPwdByEmailPagerCallback, ResetPasswordFragment.ResetPasswordFragmentCallBack {

  private static final String TAG = ChooseWayToFindPwdFragment.class.getSimpleName();
  private ViewFlipper mViewFlipper;
  private FindPwdByPhonePager phonePager;
  private FindPwdByEmailPager emailPager;
  private FrameLayout mSelectWayFl;
  private ListView listView;
  private List<String> wayToFindPwdLists;
  /**
   * Holds "BOTH", "PHONE" or "EMAIL" once initData has run; the list click listener uses it to
   * decide whether the clicked position matters.
   */
  private String flag = "";
  private TextView mWayTv;
  private PopupWindow mPopupWindow;
  /**
   * Only the channels present in the arguments are assigned; each value is handed to its pager's
   * constructor, so it must be set before initPager is called for that channel.
   */
  private String mPhone, mEmail;
  /**
   * Read from the arguments and passed to both pagers.
   */
  private long uid;
  private String uName;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    KLog.d();
    return inflater.inflate(R.layout.fragment_findpwdway, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    KLog.d();
    // Runs before any data work so that mWayTv, mViewFlipper and the title bar views exist when
    // initData and initEvent use them.
    initView();
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    KLog.d();
    super.onActivityCreated(savedInstanceState);
    // Depends on initView having run and on the fragment having arguments, because getArguments()
    // is dereferenced directly.
    initData();
    initEvent();
  }

  private void initView() {
    mViewFlipper = (ViewFlipper) findView(R.id.frag_find_pwd_viewpager);
    mTitle = (TextView) findView(R.id.title_bar_common_title_tv);
    mTitle.setText(R.string.action_find_password);
    mLeftIv = (ImageView) findView(R.id.title_bar_left_iv);
    mWayTv = (TextView) findView(R.id.frag_find_pwd_way_tv);
    mSelectWayFl = (FrameLayout) findView(R.id.frag_find_pwd_way_select_fl);
  }

  private void initData() {
    Bundle bundle = getArguments();
    String phone = bundle.getString("mobile");
    String email = bundle.getString("email");
    uName = bundle.getString("uName");
    // Bundle.getLong returns 0 when the key is absent.
    uid = bundle.getLong("uid");
    KLog.d(phone + "---------" + email + "----------" + uid + "-----------" + uName);
    wayToFindPwdLists = new ArrayList<String>();
    // Phone and email both non-empty gives two options; phone alone gives the phone branch; every
    // other case, including both empty, takes the email branch with whatever email value was
    // passed.
    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {
      wayToFindPwdLists.add("\u5df2\u9a8c\u8bc1\u624b\u673a");
      wayToFindPwdLists.add("\u5df2\u9a8c\u8bc1\u90ae\u7bb1");
      mWayTv.setText(R.string.desc_verified_phone);
      mPhone = phone;
      mEmail = email;
      // The pager is created before flag is set, and on first creation initPager also flips to
      // child 0.
      initPager(0);
      flag = "BOTH";
    } else if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
      wayToFindPwdLists.add("\u5df2\u9a8c\u8bc1\u624b\u673a");
      mWayTv.setText(R.string.desc_verified_phone);
      mPhone = phone;
      initPager(0);
      flag = "PHONE";
    } else {
      wayToFindPwdLists.add("\u5df2\u9a8c\u8bc1\u90ae\u7bb1");
      mWayTv.setText(R.string.desc_verified_email);
      mEmail = email;
      initPager(1);
      flag = "EMAIL";
    }
  }

  //初始化事件
  private void initEvent() {
    mSelectWayFl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPopWindow(v);
      }
    });
    mLeftIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KLog.d();
        getActivity().getSupportFragmentManager().popBackStack();
      }
    });
  }

  /**
   * 获取mPopupWindow实例
   */
  private void showPopWindow(View v) {
    KLog.d(TAG);
    // Gives the popup the width of the clicked selector so the dropdown lines up under it.
    int popupWindowWidth = v.getWidth();
    View popupWindow_view =
        getActivity().getLayoutInflater().inflate(R.layout.layout_listview, null, false);
    mPopupWindow = new PopupWindow(popupWindow_view, popupWindowWidth,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    //获取焦点
    mPopupWindow.setFocusable(true);
    //设置显示在按钮的下面
    mPopupWindow.showAsDropDown(mSelectWayFl, 0, 1);
    mPopupWindow.setOutsideTouchable(true);
    listView = (ListView) popupWindow_view.findViewById(R.id.frag_find_pwd_way_listview);
    listView.setDivider(new ColorDrawable(Color.GRAY));
    listView.setDividerHeight(1);
    // List positions follow the insertion order from initData: in the two-option case position 0
    // is phone and 1 is email.
    ArrayAdapter adapter =
        new ArrayAdapter(getActivity(), R.layout.item_listview_find_pwd, wayToFindPwdLists);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(listClickListener);
    //点击除了listView布局和按钮布局外其他区域，PopWindow消失
    popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return false;
      }
    });
  }

  /**
   * Clears the reference after dismissing so the next showPopWindow builds a fresh popup; when
   * nothing is showing it does nothing.
   */
  private void dismiss() {
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
      mPopupWindow = null;
    }
  }

  /**
   * With a single option the only choice is re-initialising its own pager, which does nothing once
   * that pager exists; with both, the position picks the label and pager and forces the flipper to
   * that child, since initPager only flips on first creation.
   */
  AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      KLog.d(TAG, "position-------------------" + position);
      if (flag == "PHONE") {
        initPager(0);
      } else if (flag == "EMAIL") {
        initPager(1);
      } else if (flag == "BOTH") {
        initPager(0);
        if (position == 1) {
          mWayTv.setText(R.string.desc_verified_email);
          initPager(1);
          mViewFlipper.setDisplayedChild(1);
        } else if (position == 0) {
          mWayTv.setText(R.string.desc_verified_phone);
          initPager(0);
          mViewFlipper.setDisplayedChild(0);
        }
      }
      dismiss();
    }
  };

  /**
   * Creates each pager at most once, binding it to flipper child 0 or 1 and registering this
   * fragment as its callback; repeat calls and values other than 0 or 1 do nothing.
   */
  private void initPager(int pagerFlag) {
    switch (pagerFlag) {
      case 0:
        if (phonePager == null) {
          phonePager = new FindPwdByPhonePager(getActivity(), mViewFlipper.getChildAt(0), mPhone, uid);
          mViewFlipper.setDisplayedChild(0);
          phonePager.setFindPwdByPhonePagerCallback(this);
        }
        break;
      case 1:
        if (emailPager == null) {
          emailPager = new FindPwdByEmailPager(getActivity(), mViewFlipper.getChildAt(1), mEmail, uid, uName);
          mViewFlipper.setDisplayedChild(1);
          emailPager.setFindPwdByEmailPagerCallback(this);
        }
        break;
    }
  }

  @Override
  public void resetPasswordByPhone(long uid) {
    KLog.d();
    ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
    Bundle bundle = new Bundle();
    // The uid is passed as a string under "findPwd_uid", with "FIND_PWD" marking the reset
    // screen's mode.
    bundle.putString("findPwd_uid", uid + "");
    bundle.putString("type", "FIND_PWD");
    resetPasswordFragment.setArguments(bundle);
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.act_find_password_layout, resetPasswordFragment, "RESET_PWD_FRAG").commit();
    SpCache.putString("currentFrag", "RESET_PWD_FRAG");
    // The callback is set on the same instance that was committed, so the reset screen reports
    // success back to onResetPwdSuccess.
    resetPasswordFragment.setResetPasswordFragmentCallBack(this);
  }

  @Override
  public void sendEmailSuccess() {
    KLog.d();
    SendEmailSuccessFragment sendEmailSuccessFragment = new SendEmailSuccessFragment();
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.act_find_password_layout, sendEmailSuccessFragment,
            "SEND_EMAIL_SUCCESS_FRAG").commit();
    // Records the shown screen's tag, just as the reset flow does.
    SpCache.putString("currentFrag", "SEND_EMAIL_SUCCESS_FRAG");
  }

  /**
   * Ignores the result text; a success toast is shown and the whole activity closes.
   */
  @Override public void onResetPwdSuccess(String result) {
    ToastUtil.showToast("重置密码成功");
    getActivity().finish();
  }

}
