/*
 * Search entry screen: a history list kept in the "rui_member" database table, plus a row of hot
 * words fetched from the server. Each search, whether typed, a hot word or a history item, goes
 * through goSearchList. That opens the results screen and closes this one. Typed searches and hot
 * words are also inserted into history, and the list shown is the one DBUtil returns. The clear
 * button replaces the list with what delete returns.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.GlobalSearchRecyclerAdapter;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.base.BaseRecyclerAdapter;
import com.sellalor.KmMall.db.DBUtil;
import com.sellalor.KmMall.model.entity.WarmWordListEntity;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.FullyGridLayoutManager;

import java.util.List;

public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GlobalSearchActivity";
    private GlobalSearchRecyclerAdapter globalSearchAdapter;
    private RecyclerView mGlobalEearchList;
    private LinearLayout mListLayout;
    private EditText mEditGlobalSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        showToolbar(false);
        initView();
        setList();
        // The history list is filled from the database first; hot words arrive later through the
        // network callback.
        getHotWordsHtml();
    }

    private void initView() {
        mListLayout = (LinearLayout) findViewById(R.id.list_layout);
        mGlobalEearchList = (RecyclerView) findViewById(R.id.global_search_list);
        globalSearchAdapter = new GlobalSearchRecyclerAdapter(getApplicationContext());
        mGlobalEearchList.setLayoutManager(new FullyGridLayoutManager(this, 1));
        mGlobalEearchList.setItemAnimator(new DefaultItemAnimator());
        mGlobalEearchList.setAdapter(globalSearchAdapter);
        Button globalButton = (Button) findViewById(R.id.global_search_button);
        globalButton.setOnClickListener(this);
        TextView searchTxt = (TextView) findViewById(R.id.text_global_search);
        searchTxt.setOnClickListener(this);
        ImageButton searchBack = (ImageButton) findViewById(R.id.global_search_break);
        searchBack.setOnClickListener(this);
        mEditGlobalSearch = (EditText) findViewById(R.id.edit_global_search);
    }

    /**
     * Each word gets its own horizontal LinearLayout holding one TextView, added to the container
     * with RelativeLayout parameters. For example, three hot words add three wrappers.
     */
    private void initViews(LinearLayout linearLayout, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout lLayout = new LinearLayout(this);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            final TextView tv = new TextView(this);
            final String name = list.get(i);
            tv.setText(name);
            tv.setTextColor(ContextCompat.getColor(this, R.color.forestgreen));
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The search starts first; the word is then inserted into history and the
                    // adapter is set to the list that insert returns.
                    goSearchList(name);
                    //动态添加数据
                    globalSearchAdapter.setList(DBUtil.getInstance(getApplicationContext()).insert(name, "rui_member"));
                }
            });
            tv.setBackgroundResource(R.drawable.rectangle_gray_button);
            LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_txt.leftMargin = 20;
            layoutParams_txt.rightMargin = 20;
            // Tag height comes from the global_search_tag dimension; the 20 px side margins and 40
            // px padding are raw pixels.
            layoutParams_txt.height = (int) getResources().getDimension(R.dimen.global_search_tag);
            tv.setLayoutParams(layoutParams_txt);
            tv.setPadding(40,0,40,0);
            lLayout.addView(tv);
            linearLayout.addView(lLayout, relativeParams);
        }
    }

    private void setList() {
        // History for the "rui_member" table; the same table is used by every insert on this
        // screen.
        globalSearchAdapter.setList(DBUtil.getInstance(getApplicationContext()).getSearchList("rui_member"));
        globalSearchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // A history tap fills the box and searches, but does not insert the word into
                // history again.
                mEditGlobalSearch.setText((String) object);
                goSearchList((String) object);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.global_search_break:
                finish();
                break;
            case R.id.global_search_button:
                // Clears the stored history and shows whatever list delete returns.
                globalSearchAdapter.setList(DBUtil.getInstance(getApplicationContext()).delete());
                break;
            case R.id.text_global_search:
                String searchContent = mEditGlobalSearch.getText().toString().trim();
                // The text is trimmed first, so input of only spaces is rejected like empty input.
                if (TextUtils.isEmpty(searchContent)) {
                    ToastUtil.showToast("关键字不能为空");
                    return;
                }
                goSearchList(searchContent);
                //动态添加数据
                globalSearchAdapter.setList(DBUtil.getInstance(getApplicationContext()).insert(searchContent, "rui_member"));
                break;
        }
    }

    private void getHotWordsHtml() {
        NetworkRequest.getInstance(getApplicationContext()).getHotWordsHtml(new RequestCallBack<WarmWordListEntity>() {
            @Override
            public void onSuccess(WarmWordListEntity result) {
                // Each returned string becomes one tappable hot word.
                List<String> list = result.getReturnObject();
                initViews(mListLayout, list);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(VolleyError errorInfo) {
                // Errors are shown to the user as the raw VolleyError text.
                ToastUtil.showToast(errorInfo.toString());
            }
        });
    }

    private void goSearchList(String skuName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("skuName", skuName);
        // The keyword goes to SearchListActivity as a Serializable extra under "skuName".
        startActivitys(SearchListActivity.class, bundle);
        // Finishing here means back from the results does not return to this screen.
        finish();
    }

}
