package com.sellalor.KmMall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;

/**
 * Checkout page "payment and delivery method". The order always goes out with online payment
 * ("5") and express delivery ("1") (SettleViewDataBinder.initOrderParams), so the page shows
 * those two choices as the only, checked options; confirm goes back to the settle page.
 */
public class PaymentAndDistributionFragment extends BaseFragment {

    public static PaymentAndDistributionFragment newInstance() {
        return new PaymentAndDistributionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_distribution, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.frag_payment_distribution_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
