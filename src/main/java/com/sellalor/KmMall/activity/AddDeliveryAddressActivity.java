/*
 * Hosts a form for adding or editing a delivery address and a region picker that can temporarily
 * take its place. A passed address entity switches the title to edit mode and goes to the form
 * fragment along with an item count. The form reports a finished save, which ends the activity
 * with RESULT_OK, or asks for a region, which pushes the picker onto the back stack. The picker's
 * province, city and area go back into the same form instance, found by its tag, before the picker
 * is popped.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.AddDeliveryAddressFragment;
import com.sellalor.KmMall.fragment.SelectDeliveryAddressFragment;
import com.sellalor.KmMall.model.entity.OrderInfoWrapperEntity;
import com.sellalor.KmMall.util.log.KLog;

public class AddDeliveryAddressActivity extends BaseActivity implements AddDeliveryAddressFragment.AddDeliveryAddressPerformCallback, SelectDeliveryAddressFragment.SelectDeliveryAddressCallback{

    /**
     * Intent extra key for an address to edit; when the extra is present the title switches to
     * edit mode and the entity is handed to the form fragment.
     */
    public static final String ADDRESS_ENTITY_KEY = "ADDRESS_ENTITY_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address);
        showToolbar(true);
        setToolbarTitle(getResources().getString(R.string.add_delivery_address));
        OrderInfoWrapperEntity.OrderAddressEntity orderAddressEntity = getIntent().getParcelableExtra(ADDRESS_ENTITY_KEY);
        // Defaults to 0 when the caller omits the extra; it is forwarded unchanged to the form
        // fragment.
        int addressItemCount = getIntent().getIntExtra("addressItemCount", 0);
        if (orderAddressEntity != null){
            KLog.d(orderAddressEntity.toString());
            setToolbarTitle(getResources().getString(R.string.edit_delivery_address));
        }

        // Only on first creation: after recreation the fragment manager restores the form itself,
        // so adding it again would stack a duplicate.
        if (savedInstanceState == null){
            // The class name is the tag that finishedSelectedAddress later uses to find this same
            // form instance.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.act_add_address_container_fl, AddDeliveryAddressFragment.newInstance(orderAddressEntity, addressItemCount),
                    AddDeliveryAddressFragment.class.getName()
            ).commit();
        }
    }

    @Override
    public void onSaveAddressCompleted() {
        finishSelf();
    }

    @Override
    public void onSelectAddress() {
        SelectDeliveryAddressFragment selectDeliveryAddressFragment = new SelectDeliveryAddressFragment();
        selectDeliveryAddressFragment.setSelectDeliveryAddressCallback(this);
        // Going on the back stack lets Back, or the popBackStack in finishedSelectedAddress, bring
        // the form back.
        getSupportFragmentManager().beginTransaction().replace(R.id.act_add_address_container_fl, selectDeliveryAddressFragment).
                addToBackStack(SelectDeliveryAddressFragment.class.getName()).
                commit();
    }

    private void finishSelf() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finishedSelectedAddress(String province, String city, String area) {
        KLog.d();
        // The replaced form is still held through the back stack entry, so the tag lookup finds
        // it, and the region is set on it before the pop reattaches it.
        AddDeliveryAddressFragment addDeliveryAddressFragment = (AddDeliveryAddressFragment)getSupportFragmentManager().
                findFragmentByTag(AddDeliveryAddressFragment.class.getName());
        addDeliveryAddressFragment.setAreaAddress(province, city, area);
        getSupportFragmentManager().popBackStack();
    }
}
