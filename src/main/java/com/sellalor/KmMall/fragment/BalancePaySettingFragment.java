/*
 * Lets the user choose whether to apply account balance to a payment and how much, then reports
 * that choice to the host activity. newInstance packs the applied balance, the total balance and
 * the payable amount into arguments. onAttach turns them into BigDecimal and picks up the host as
 * BalancePerformCallback. onViewCreated then binds the views, presets the radio group and amount
 * box from those values, and installs the listeners. The radio group drives mIsUseBalance, a text
 * watcher keeps the typed amount to two decimals, and the confirm button checks the amount against
 * the total balance and the original payable sum before calling back.
 */
package com.sellalor.KmMall.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.NumberUtils;
import com.sellalor.KmMall.util.ResourceUtil;
import com.sellalor.KmMall.util.ToastUtil;

import java.math.BigDecimal;

public class BalancePaySettingFragment extends BaseFragment {

    private static final String TAG = BalancePaySettingFragment.class.getSimpleName();
    private static final String BALANCE_KEY = "BALANCE_KEY";
    private static final String ORIGIN_BALANCE_KEY = "ORIGIN_BALANCE_KEY";
    private static final String MONEY_KEY = "MONEY_KEY";

    private EditText mPriceEt;
    private TextView mPriceTv;
    private RadioGroup mBalanceRg;

    private BigDecimal mOriginBalance;    // 余额总额
    private BigDecimal mBalance;      // 实际使用金额
    private BigDecimal mMoney;        // 应付金额

    /**
     * True while the use-balance radio is checked. It stays false when the total balance is zero
     * or less, so confirm then reports that no balance is used.
     */
    private boolean mIsUseBalance;

    private BalancePerformCallback mBalancePerformCallback;

    /**
     * Stores the three amounts as float arguments, which takeArguments reads back in onAttach.
     * setupViews reads mMoney and mOriginBalance, so the fragment must be created through here.
     */
    public static BalancePaySettingFragment newInstance(float useBalance, float originBalance, float payMoney) {

        BalancePaySettingFragment balancePaySettingFragment = new BalancePaySettingFragment();
        Bundle args = new Bundle();
        args.putFloat(BALANCE_KEY, useBalance);
        args.putFloat(ORIGIN_BALANCE_KEY, originBalance);
        args.putFloat(MONEY_KEY, payMoney);
        balancePaySettingFragment.setArguments(args);
        return balancePaySettingFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        takeArguments();
        // The host activity must implement BalancePerformCallback; otherwise the confirm button
        // does nothing.
        if (context instanceof BalancePerformCallback) {
            mBalancePerformCallback = (BalancePerformCallback) context;
        }
    }

    private void takeArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Going through String.valueOf gives the float's short decimal form, so 0.1f becomes
            // exactly 0.1 rather than the long binary expansion that new BigDecimal(double) would
            // give.
            mBalance = new BigDecimal(String.valueOf(arguments.getFloat(BALANCE_KEY)));
            mMoney = new BigDecimal(String.valueOf(arguments.getFloat(MONEY_KEY)));
            mOriginBalance = new BigDecimal(String.valueOf(arguments.getFloat(ORIGIN_BALANCE_KEY)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance_pay_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setupViews();
    }

    private void findViews() {
        mPriceEt = (EditText) findView(R.id.frag_balance_price_et);
        mPriceTv = (TextView) findView(R.id.frag_balance_price_tv);
        mBalanceRg = (RadioGroup) findView(R.id.frag_balance_set_rg);
    }

    private void setupViews() {
        setConfirmBtn();

        // Shows the currency label, a space and the payable amount as formatted by NumberUtils.
        String s = ResourceUtil.getString(R.string.ren_min_bi) + " " + NumberUtils.formatDecimalDefault(mMoney.floatValue());
        mPriceTv.setText(s);

        // With no balance at all the use option is disabled and no listeners or text watcher are
        // installed.
        if (mOriginBalance.floatValue() <= 0) {
            setUnCheckableBalance();
        } else {
            // check() runs before the listener below is attached, so the first state is written to
            // mIsUseBalance here instead of through onCheckedChanged.
            mIsUseBalance = mBalance.floatValue() > 0;
            if (mIsUseBalance) {
                mBalanceRg.check(R.id.frag_balance_use_rbtn);
                // Prefills the amount already applied; for example, a BigDecimal of 12.5 shows as
                // "12.5".
                mPriceEt.setText(String.valueOf(mBalance));
            } else {
                mBalanceRg.check(R.id.frag_balance_no_use_rbtn);
            }
            mPriceEt.setEnabled(mIsUseBalance);

            mBalanceRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.frag_balance_use_rbtn) {
                        mIsUseBalance = true;
                    } else if (checkedId == R.id.frag_balance_no_use_rbtn) {
                        mIsUseBalance = false;
                    }
                    // The amount box is editable only while use-balance is selected; its text is
                    // kept when switching off.
                    mPriceEt.setEnabled(mIsUseBalance);
                }
            });

            setEditWatcher();
        }
    }

    private void setEditWatcher() {
        mPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String text = s.toString();
                    // A lone decimal point is cleared at once.
                    if (".".equals(text)) {
                        mPriceEt.setText("");
                    } else if (text.contains(".")) {
                        // split drops trailing empty strings, so "12." yields ["12"] and returns
                        // at length 1, letting the user keep typing decimals.
                        String[] split = text.split("\\.");
                        if (split.length == 1 || TextUtils.isEmpty(split[1])) {
                            return;
                        }
                        // Cuts to two decimals, so "12.345" becomes "12.34". This setText
                        // re-enters the watcher, which then finds two digits and stops, and the
                        // cursor is moved back to the end.
                        if (split[1].length() > 2) {
                            mPriceEt.setText(split[0] + "." + split[1].substring(0, 2));
                            mPriceEt.setSelection(mPriceEt.getText().length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setUnCheckableBalance() {
        mPriceEt.setEnabled(false);
        // Unchecks and disables the use-balance button so the user cannot switch to it.
        RadioButton radioButton = (RadioButton) findView(R.id.frag_balance_use_rbtn);

        mBalanceRg.check(R.id.frag_balance_no_use_rbtn);
        radioButton.setChecked(false);
        radioButton.setEnabled(false);
    }

    private void setConfirmBtn() {
        View confirmBtn = findView(R.id.frag_balance_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text, not above zero, above the total balance, then
                // above the original payable sum. The first failing check shows a toast, and no
                // callback is made.
                if (mBalancePerformCallback != null) {
                    if (!mIsUseBalance) {
                        mBalancePerformCallback.onBalanceSettingCompleted(false, 0.0f);
                    } else {
                        String inputText = mPriceEt.getText().toString();
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtil.showToast(R.string.please_enter_the_amount_of_use);
                        } else {
                            float inputMoney = Float.parseFloat(inputText);
                            if (inputMoney <= 0.0f) {
                                ToastUtil.showToast(R.string.the_balance_must_be_greater_than_0);
                            } else if (inputMoney > mOriginBalance.floatValue()) {
                                ToastUtil.showToast(R.string.your_balance_is_not_enough);
                            } else {
                                // The original payable sum is the balance already applied plus the
                                // remaining amount; for example, 20 applied and 80 remaining gives
                                // a cap of 100.
                                float originPayMoney = mBalance.add(mMoney).floatValue();
                                if (inputMoney > originPayMoney) {
                                    ToastUtil.showToast("支付金额大于应付款");
                                } else {
                                    mBalancePerformCallback.onBalanceSettingCompleted(true, inputMoney);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that the amount box may have opened.
        InputMethodUtils.hideSoftInput(getActivity());
    }

    /**
     * isUseBalance false always comes with 0.0f; true comes with the amount that passed every
     * confirm check.
     */
    public interface BalancePerformCallback {
        void onBalanceSettingCompleted(boolean isUseBalance, float inputMoney);
    }
}
