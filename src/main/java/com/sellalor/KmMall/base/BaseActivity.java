package com.sellalor.KmMall.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;

/**
 * Base of the app's screens. It draws its own title bar (a Toolbar, id "toolbar", with a back
 * arrow and a centred title) above the content the subclass sets with setContentView.
 * The back arrow and the back key both go through {@link #backAction()}.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_CODE = 1000;

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private FrameLayout mContentLayout;
    private boolean mBackFinishes = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity_frame);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.base_title_bar_title_tv);
        mContentLayout = (FrameLayout) findViewById(R.id.base_content_fl);
        // An empty (not null) title keeps setSupportActionBar from writing the label into it.
        mToolbar.setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows or hides the title bar. */
    public void showToolbar(boolean show) {
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    /**
     * Whether {@link #backAction()} leaves the screen (default true). A screen that asks first
     * turns it off and overrides backAction.
     */
    protected void setAction(boolean backFinishes) {
        mBackFinishes = backFinishes;
    }

    /** What the back arrow and the back key do: by default the normal back (pop or finish). */
    protected void backAction() {
        if (mBackFinishes) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    public void startActivitys(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivitys(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    /** Starts {@code cls} for a result (request code 1000), the bundle as its extras. */
    public void startActivityForResults(Class<?> cls, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), REQUEST_CODE);
    }
}
