/*
 * Screen for choosing whether an order needs an invoice and for entering the invoice title.
 * newInstance stores the type and title in the arguments, and onAttach reads them back and keeps
 * the host context as InvoicePerformCallBack if it implements that interface. onViewCreated wires
 * the need and no-need toggles and the confirm button to one shared listener, and derives the
 * initial state from whether a title was passed. On confirm the choice, the unchanged type and the
 * title go to the host. The soft keyboard is hidden when the view is destroyed.
 */
package com.sellalor.KmMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.ToastUtil;

public class InvoiceEditFragment extends BaseFragment {

    private static final String TAG = InvoiceEditFragment.class.getSimpleName();
    private static final String INVOICE_TITLE_KEY = "invoice_title_key";
    private static final String INVOICE_TYPE_KEY = "invoice_type_key";


    private Button mNeedInvoiceBtn;
    private Button mNoNeedInvoiceBtn;
    private EditText mInvoiceTitleEt;
    private ViewGroup mInvoiceTypeVg;
    private ViewGroup mInvoiceTitleVg;
    /**
     * Set only when the attaching context implements the interface; while it is null, confirm does
     * nothing.
     */
    private InvoicePerformCallBack mInvoicePerformCallBack;

    /**
     * Prefilled from the arguments and overwritten with the edit text on each confirm made in
     * need-invoice mode.
     */
    private String mInvoiceTitle;
    /**
     * Only read from the arguments and passed back exactly as received; nothing on this screen
     * edits it.
     */
    private String mInvoiceType;
    /**
     * The four divider views are shown and hidden together with the type and title rows.
     */
    private View[] mDividings;

    public static InvoiceEditFragment newInstance(String invoiceType,String invoiceTitle) {
        InvoiceEditFragment invoiceEditFragment = new InvoiceEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INVOICE_TITLE_KEY, invoiceTitle);
        bundle.putString(INVOICE_TYPE_KEY,invoiceType);
        invoiceEditFragment.setArguments(bundle);
        return invoiceEditFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read here, before onViewCreated uses mInvoiceTitle to pick the initial
        // state.
        takeArguments();
        if (context instanceof InvoicePerformCallBack) {
            mInvoicePerformCallBack = (InvoicePerformCallBack) context;
        }
    }

    private void takeArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mInvoiceType = arguments.getString(INVOICE_TYPE_KEY);
            mInvoiceTitle = arguments.getString(INVOICE_TITLE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes the container only for layout params and leaves attaching to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_invoice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNeedInvoiceBtn = (Button) findView(R.id.frag_invoice_need_btn);
        mNoNeedInvoiceBtn = (Button) findView(R.id.frag_invoice_no_need_btn);
        mInvoiceTitleEt = (EditText) findView(R.id.frag_invoice_title_et);
        mInvoiceTypeVg = (ViewGroup) findView(R.id.frag_invoice_type_rl);
        mInvoiceTitleVg = (ViewGroup) findView(R.id.frag_invoice_title_rl);
        mDividings = new View[4];
        mDividings[0] =  findView(R.id.frag_invoice_dividing_1);
        mDividings[1] =  findView(R.id.frag_invoice_dividing_2);
        mDividings[2] =  findView(R.id.frag_invoice_dividing_3);
        mDividings[3] =  findView(R.id.frag_invoice_dividing_4);
        View confirmBtn = findView(R.id.frag_invoice_confirm_btn);
        mNeedInvoiceBtn.setOnClickListener(mOnClickListener);
        mNoNeedInvoiceBtn.setOnClickListener(mOnClickListener);
        confirmBtn.setOnClickListener(mOnClickListener);
        // A non-empty title starts in need-invoice mode, while a null or "" title starts in
        // no-need mode.
        setInvoiceState(!TextUtils.isEmpty(mInvoiceTitle));
        if (!TextUtils.isEmpty(mInvoiceTitle)) {
            mInvoiceTitleEt.setText(mInvoiceTitle);
            // Puts the cursor at the end of the restored title.
            mInvoiceTitleEt.setSelection(mInvoiceTitle.length());
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frag_invoice_no_need_btn:
                    setInvoiceState(false);
                    break;
                case R.id.frag_invoice_need_btn:
                    setInvoiceState(true);
                    break;
                case R.id.frag_invoice_confirm_btn:
                    if (mInvoicePerformCallBack != null) {
                        // The need button's selected flag, set only by setInvoiceState, holds the
                        // current choice.
                        boolean needInvoice = mNeedInvoiceBtn.isSelected();
                        if (needInvoice) {
                            mInvoiceTitle = mInvoiceTitleEt.getText().toString();
                            // An empty title shows a toast and returns before the callback is
                            // called.
                            if (TextUtils.isEmpty(mInvoiceTitle)) {
                                ToastUtil.showToast(R.string.please_input_invoice_title);
                                return;
                            }
                        }
                        // In no-need mode the title sent is whatever mInvoiceTitle already held,
                        // either the argument or an earlier confirmed entry, not the current edit
                        // text.
                        mInvoicePerformCallBack.onEditInvoiceCompleted(needInvoice, mInvoiceType, mInvoiceTitle);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 设置是否需要控件
     */
    private void setInvoiceState(boolean need) {
        // Keeps the two buttons mutually exclusive and disables title editing while no invoice is
        // needed.
        mNeedInvoiceBtn.setSelected(need);
        mNoNeedInvoiceBtn.setSelected(!need);
        mInvoiceTitleEt.setEnabled(need);
        if (need) {
            mInvoiceTypeVg.setVisibility(View.VISIBLE);
            mInvoiceTitleVg.setVisibility(View.VISIBLE);
            for (View dividing : mDividings) {
                dividing.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the hidden rows still take up their space in the
            // layout.
            mInvoiceTypeVg.setVisibility(View.INVISIBLE);
            mInvoiceTitleVg.setVisibility(View.INVISIBLE);
            for (View dividing : mDividings) {
                dividing.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 发票编辑完成接口
     */
    public interface InvoicePerformCallBack {
        /**
         * invoiceType is echoed back unchanged, and invoiceTitle is checked for emptiness only
         * when isNeedInvoice is true.
         */
        void onEditInvoiceCompleted(boolean isNeedInvoice ,String invoiceType ,String invoiceTitle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any keyboard the title field opened, using the activity the fragment is still
        // attached to at view teardown.
        InputMethodUtils.hideSoftInput(getActivity());
    }
}
