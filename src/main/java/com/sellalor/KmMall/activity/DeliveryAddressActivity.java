/*
 * Hosts the address list fragment and returns an address to the caller. When the
 * DEFAULT_ADDRESS_ID extra is non-empty, the screen runs in select mode. Picking an address
 * through onDeliveryAddressSelected returns it at once. Leaving by back or by the toolbar arrow
 * returns the current copy of the preselected address, if the fragment still has it.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.DeliveryAddressFragment;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;

/**
 * 收货地址界面
 */
public class DeliveryAddressActivity extends BaseActivity implements DeliveryAddressFragment.DeliveryAddressCallback {

    /**
     * Extra key for the id of the address the caller has currently chosen; a non-empty value
     * switches the screen to select mode.
     */
    public static final String DEFAULT_ADDRESS_ID = "DEFAULT_ADDRESS_ID";
    /**
     * Result extra key under which the chosen OrderAddressEntity is returned with RESULT_OK.
     */
    public static final String RESULT_KEY = "RESULT_KEY";
    private static final String TAG = DeliveryAddressActivity.class.getSimpleName();
    private String mDefaultAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        showToolbar(true);
        mDefaultAddressId = getIntent().getStringExtra(DEFAULT_ADDRESS_ID);
        if (!TextUtils.isEmpty(mDefaultAddressId)) {
            setToolbarTitle(getString(R.string.select_address));
        } else {
            setToolbarTitle(getString(R.string.title_delivery_address));
        }
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it under the same tag, which checkAddressIfChanged uses to find it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.act_delivery_address_container_fl, DeliveryAddressFragment.newInstance(mDefaultAddressId), DeliveryAddressFragment.class.getName()).commit();
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAddressIfChanged();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        checkAddressIfChanged();
        finish();
    }

    /**
     * In select mode, this looks up the preselected id in the fragment and, if found, sets that
     * address as the RESULT_OK result so the caller sees any edits made here. If the address or
     * the fragment is missing, no result is set and the caller receives RESULT_CANCELED.
     */
    private void checkAddressIfChanged() {
        if (!TextUtils.isEmpty(mDefaultAddressId)) {
            DeliveryAddressFragment addressFragment = (DeliveryAddressFragment) getSupportFragmentManager().findFragmentByTag(DeliveryAddressFragment.class.getName());
            if (addressFragment != null) {
                OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity = addressFragment.getAddressById(mDefaultAddressId);
                if (orderAddressEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY, orderAddressEntity);
                    setResult(RESULT_OK, intent);
                }

            }
        }

    }

    @Override
    public void onDeliveryAddressSelected(OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY, orderAddressEntity);
        setResult(RESULT_OK, intent);
        finish();
    }
}
