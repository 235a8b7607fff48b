/*
 * Hosts the password-recovery flow as fragments swapped inside one container. The first fragment
 * reports the user's contact details through onPassMobileAndEmail; this opens the choose-a-way
 * fragment with them as arguments. The current fragment's tag is kept in SpCache under
 * "currentFrag" and read by onBackPressed. While a reset fragment is showing, leaving asks for
 * confirmation. The key is removed in onDestroy so a later visit does not see a stale value.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.ChooseWayToFindPwdFragment;
import com.sellalor.KmMall.fragment.FindPasswordFragment;
import com.sellalor.KmMall.fragment.FindPwdWarningFragment;
import com.sellalor.KmMall.view.ProgressHUD;

import java.util.HashMap;

public class FindPasswordActivity extends BaseActivity implements FindPasswordFragment.FindPasswordFragmentCallBack, FindPwdWarningFragment.FindPwdWarningFragmentCallback {

    /**
     * Used by every fragment swap, all into R.id.act_find_password_layout.
     */
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        showToolbar(false);
        mFragmentManager = getSupportFragmentManager();
        FindPasswordFragment findPasswordFragment = new FindPasswordFragment();
        // The first fragment is not added to the back stack, so back from it leaves the activity
        // through super.onBackPressed.
        mFragmentManager.beginTransaction().replace(R.id.act_find_password_layout, findPasswordFragment, "FIND_PASSWORD_FRAG").commit();
        // Records which fragment is showing, because onBackPressed decides on this stored tag
        // rather than on the fragment manager.
        SpCache.putString("currentFrag", "FIND_PASSWORD_FRAG");
        findPasswordFragment.setFindPasswordFragmentCallBack(this);
    }

    @Override
    public void onPassMobileAndEmail(HashMap map) {
        String mobile = (String) map.get("mobile");
        String email = (String) map.get("email");
        String userId = (String) map.get("uid");
        String userName = (String) map.get("userName");

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mobile)) {
            bundle.putString("mobile", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            bundle.putString("email", email);
        }
        if (!TextUtils.isEmpty(userId)) {
            // uid is stored as a long, so a non-numeric string here throws NumberFormatException.
            bundle.putLong("uid", Long.parseLong(userId));
        }
        if (!TextUtils.isEmpty(userName)) {
            bundle.putString("uName", userName);
        }

        ChooseWayToFindPwdFragment findPwdWayFragment = new ChooseWayToFindPwdFragment();
        findPwdWayFragment.setArguments(bundle);

        // Added to the back stack, so back returns to the first fragment.
        mFragmentManager.beginTransaction().replace(R.id.act_find_password_layout, findPwdWayFragment, "FIND_PASSWORD_WAY_FRAG").addToBackStack("FIND_PASSWORD_WAY_FRAG").commit();
    }

    @Override
    public void onFindPasswordWarning() {
        FindPwdWarningFragment findPwdErrorFragment = new FindPwdWarningFragment();
        mFragmentManager.beginTransaction().replace(R.id.act_find_password_layout, findPwdErrorFragment, "FIND_PWD_WARNING_FRAG").addToBackStack("FIND_PWD_WARNING_FRAG").commit();
        // The callback is set after commit, before the fragment can report back.
        findPwdErrorFragment.setFindPasswordFragmentCallBack(this);
    }

    @Override
    public void onBackPressed() {
        // Defaults to an empty string, so when the key is missing the normal back handling runs.
        String showFrag = SpCache.getString("currentFrag", "");
        if (showFrag.equals("RESET_PWD_FRAG")) {
            final ProgressHUD dialog = ProgressHUD.showCommonDialog(FindPasswordActivity.this, "还没完成重置密码，确定要离开吗？");
            View cancelDialog = dialog.findViewById(R.id.dialog_common_cancel);
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            View ensureDialog = dialog.findViewById(R.id.dialog_common_ensure);
            ensureDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming opens the login/register screen and closes the dialog.
                    Intent intent = new Intent(FindPasswordActivity.this, LoginRegisterActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here so the next launch starts from the value set in onCreate.
        SpCache.remove("currentFrag");
    }

    @Override
    public void onTouchService() {
        Bundle serviceBundle = new Bundle();
        serviceBundle.putString("path","https://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID&s=1");
        startActivitys(WebViewActivity.class,serviceBundle);
    }
}
