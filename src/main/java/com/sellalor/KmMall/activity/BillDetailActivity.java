/*
 * Shows bill history as four swipeable tabs, each a BillDetailFragment filtered by a billType
 * argument. onCreate sets the layout and title, and initControls looks up the views and fragment
 * manager before setupViewPager builds the pages. The tab titles read all, last week, last month
 * and last three months.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.BillDetailFragment;
import com.library.ui.adapter.pager.ViewPageFragmentAdapter;

public class BillDetailActivity extends BaseActivity {
    private TabLayout mBillDetailTl;
    private ViewPager mBillDetailViewPager;
    /**
     * Child fragment manager source for the pager adapter; the activity's support manager is used
     * because the pages live directly in this activity.
     */
    private FragmentManager fm;
    private ViewPageFragmentAdapter viewPageFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        showToolbar(true);
        setToolbarTitle("账单明细");

        initControls();
    }

    private void initControls(){
        mBillDetailTl = (TabLayout) findViewById(R.id.act_bill_detail_tl);
        mBillDetailViewPager = (ViewPager) findViewById(R.id.act_bill_detail_vp);
        fm = getSupportFragmentManager();

        setupViewPager();
    }

    private void setupViewPager(){
        viewPageFragmentAdapter = new ViewPageFragmentAdapter(fm, this);

        Bundle allBillDetailBundle = new Bundle();
        // billType "0" to "3" selects the period. The four tabs share one fragment class and
        // differ only in this argument and their tag.
        allBillDetailBundle.putString("billType", "0");
        viewPageFragmentAdapter.addTab("全部", "ALL_BILL_DETAIL", BillDetailFragment.class, allBillDetailBundle);

        Bundle lastWeekBillDetailBundle = new Bundle();
        lastWeekBillDetailBundle.putString("billType", "1");
        viewPageFragmentAdapter.addTab("最近一周", "LAST_WEEK_BILL_DETAIL", BillDetailFragment.class, lastWeekBillDetailBundle);

        Bundle lastMonthBillDetailBundle = new Bundle();
        lastMonthBillDetailBundle.putString("billType", "2");
        viewPageFragmentAdapter.addTab("最近一月", "LAST_MONTH_BILL_DETAIL", BillDetailFragment.class, lastMonthBillDetailBundle);

        Bundle lastThreeMonthBillDetailBundle = new Bundle();
        lastThreeMonthBillDetailBundle.putString("billType", "3");
        viewPageFragmentAdapter.addTab("最近三月", "LAST_THREE_MONTH_BILL_DETAIL", BillDetailFragment.class, lastThreeMonthBillDetailBundle);

        mBillDetailViewPager.setAdapter(viewPageFragmentAdapter);
        // Called after setAdapter so the tab layout builds its tabs, and takes their titles, from
        // the adapter's pages.
        mBillDetailTl.setupWithViewPager(mBillDetailViewPager);
    }
}
