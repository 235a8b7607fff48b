/*
 * Shows an account balance passed in by the caller and opens the bill detail screen from a row
 * tap.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;

public class BalanceActivity extends BaseActivity {
    private TextView mBalanceTv;
    private RelativeLayout mWatchBalanceDetailRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        showToolbar(true);
        setToolbarTitle("账户余额");

        initControls();
    }

    private void initControls(){
        mBalanceTv = (TextView) findViewById(R.id.frag_balance_balance_tv);
        mWatchBalanceDetailRl = (RelativeLayout) findViewById(R.id.frag_balance_watch_balance_detail);

        // The balance arrives as a ready string in the "balance" extra and is shown unformatted.
        String balance = getIntent().getStringExtra("balance");

        mBalanceTv.setText(balance);

        // The detail screen is started without extras, so it does not depend on the balance shown
        // here.
        mWatchBalanceDetailRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(BalanceActivity.this, BillDetailActivity.class);
                startActivity(mIntent);
            }
        });
    }
}
