/*
 * A no-title dialog for editing a count between 1 and a maximum, by typing or with plus and minus
 * buttons. The caller passes an initial count, the maximum and a Parcelable to newInstance, and
 * sets a listener with setOnEditCompletedListener. The arguments are read in onAttach, and
 * onResume dismisses the dialog if the Parcelable is missing. On confirm, by the ensure button or
 * the keyboard's Done action, the keyboard is hidden and the dialog dismissed. If the number
 * differs from the initial count, it goes to the listener together with the Parcelable. The
 * listener and the Parcelable are then cleared, so at most one report is made.
 */
package com.sellalor.KmMall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.log.KLog;

public class NumberEditFragmentDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private static final String MAX_COUNT = "maxCount";
    private static final String SHOW_COUNT = "showCount";
    private static final String PARCELABLE_KEY = "parcelableKey";
    private static final String TAG = NumberEditFragmentDialog.class.getSimpleName();

    /**
     * Upper bound, enforced both by the text watcher and by addNumber.
     */
    private int mMaxCount;
    /**
     * Initial count: -1 leaves the field empty, and onConfirmNumber compares against it to detect
     * a change.
     */
    private int mShowCount;

    private EditText mContentEt;
    /**
     * The Parcelable from newInstance, handed back unchanged to the listener; a null value makes
     * onResume dismiss the dialog.
     */
    private Object mTempInstance;
    /**
     * Held only in this instance, not in the arguments, so it must be set again on any new
     * instance.
     */
    private OnEditCompletedListener mOnEditCompletedListener;

    public static NumberEditFragmentDialog newInstance(int showCount, int maxCount, Parcelable parcelable) {
        NumberEditFragmentDialog fragmentDialog = new NumberEditFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(SHOW_COUNT, showCount);
        bundle.putInt(MAX_COUNT, maxCount);
        bundle.putParcelable(PARCELABLE_KEY, parcelable);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the arguments at attach time, so the fields are set before the views are built.
        takeArguments();
    }

    private void takeArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMaxCount = bundle.getInt(MAX_COUNT);
            mShowCount = bundle.getInt(SHOW_COUNT);
            mTempInstance = bundle.getParcelable(PARCELABLE_KEY);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setOnEditCompletedListener(OnEditCompletedListener onEditCompletedListener) {
        mOnEditCompletedListener = onEditCompletedListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentEt = (EditText) view.findViewById(R.id.dialog_number_et);
        view.findViewById(R.id.dialog_number_add_iv).setOnClickListener(this);
        view.findViewById(R.id.dialog_number_sub_iv).setOnClickListener(this);
        view.findViewById(R.id.dialog_common_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_common_ensure).setOnClickListener(this);
        setupView();
    }

    private void setupView() {
        mContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the keyboard shown while the field has focus.
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        mContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onConfirmNumber();
                }
                // Returning false lets the default editor-action handling run after the confirm.
                return false;
            }
        });
        // With -1 nothing is prefilled; otherwise the cursor is placed after the prefilled digits.
        if (mShowCount != -1) {
            mContentEt.setText(String.valueOf(mShowCount));
            mContentEt.setSelection(mContentEt.getText().length());
        }

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int number = Integer.parseInt(s.toString());

                    // Clamps the input. For example, typing 150 with a max of 99 replaces the text
                    // with 99. That setText fires the watcher again, and since 99 is not over the
                    // max, it stops there.
                    if (number > mMaxCount) {
                        mContentEt.setText(String.valueOf(mMaxCount));
                        mContentEt.setSelection(String.valueOf(mMaxCount).length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the Parcelable there is nothing to report back, so the dialog closes itself.
        if (mTempInstance == null) {
            KLog.i(TAG, "NumberEditFragmentDialog lost mTempInstance ");
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_number_add_iv:
                addNumber();
                break;
            case R.id.dialog_number_sub_iv:
                subtractNumber();
                break;
            case R.id.dialog_common_cancel:
                dismiss();
                break;
            case R.id.dialog_common_ensure:
                onConfirmNumber();
                break;
        }
    }

    private void onConfirmNumber() {
        // If the utility reports the keyboard was not hidden, it falls back to forcing it hidden
        // through the window's soft-input mode.
        boolean hideResult = InputMethodUtils.hideSoftInput(mContentEt);
        if (!hideResult) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        dismiss();
        if (mOnEditCompletedListener != null) {
            int currentNumber = getCurrentNumber();
            // Reports only a change. For example, a start of 3 confirmed as 3 sends nothing, while
            // 5 sends onEditCompleted(5, instance). With a start of -1 and an empty field, 0 is
            // reported.
            if (currentNumber != mShowCount) {
                mOnEditCompletedListener.onEditCompleted(currentNumber, mTempInstance);
            }
            // Clearing both fields stops a second confirm, from the button plus Done, from
            // reporting again.
            mOnEditCompletedListener = null;
            mTempInstance = null;
        }
    }

    private void subtractNumber() {
        // Acts only while the field has focus. At 1 it stops: the count would become 0, so the
        // text stays 1 and only the cursor moves.
        if (mContentEt.hasFocus()) {
            int number = getCurrentNumber();
            number--;
            if (number > 0) {
                mContentEt.setText(String.valueOf(number));
            }
            mContentEt.setSelection(mContentEt.getText().length());
        }
    }

    private void addNumber() {
        // Acts only while the field has focus. At mMaxCount the text is left unchanged.
        if (mContentEt.hasFocus()) {
            int number = getCurrentNumber();
            number++;
            if (number <= mMaxCount) {
                mContentEt.setText(String.valueOf(number));
                mContentEt.setSelection(mContentEt.getText().length());
            }
        }
    }

    /**
     * Returns 0 for a missing view, empty text or text that does not parse. So on an empty field,
     * plus gives 1 and minus leaves the field empty.
     */
    private int getCurrentNumber() {
        int number;
        if (mContentEt == null) {
            number = 0;
        } else {
            String numberString = mContentEt.getText().toString();
            try {
                if (TextUtils.isEmpty(numberString)) {
                    number = 0;
                } else {
                    number = Integer.parseInt(numberString);
                }
            } catch (NumberFormatException e) {
                number = 0;
                KLog.e(e);
            }
        }
        return number;
    }

    public interface OnEditCompletedListener {
        /**
         * number is the confirmed count, and tempInstance is the Parcelable given to newInstance.
         */
        void onEditCompleted(int number, Object tempInstance);
    }
}
