/*
 * Keeps the sub-category lists and the checked level-1 id in fields, and ContentAdapter always
 * reads from mShown, the list picked for that id. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy, so events can arrive before its views exist. showCategory
 * therefore updates the fields every time, touches views only once they exist, and is called again
 * from onViewCreated to show whatever arrived earlier. The grid has three columns: level-2
 * headings fill a whole row, and level-3 entries take one cell each.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.SearchListActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.AllCategoryEntity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Right half of the category tab: the sub-categories of the checked level-1 category, each
 * level-2 category as a heading over a grid of its level-3 categories. The lists come from
 * TabClassificationFragment (CATEGORY_SUB_MENU_DATA_RECEIVE_TAG, keyed by level-1 id) and the
 * checked id from the menu (CATEGORY_ON_CHECKED_CHANGED_TAG). A tap opens the search results of
 * that category: a level-3 one as "categoryId" (sent as c3), a level-2 one as "categoryId2" (c2).
 */
public class ClassificationContentFragment extends BaseFragment {
    private static final int SPAN_COUNT = 3;
    /**
     * The view type comes from the entity's class: any entity that is not a CategoryLevel3Entity
     * is drawn as a level-2 heading.
     */
    private static final int TYPE_LEVEL2 = 2;
    private static final int TYPE_LEVEL3 = 3;

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private final ContentAdapter mAdapter = new ContentAdapter();
    /**
     * Maps each level-1 id to its flat list of headings and children. Each data event replaces the
     * whole map, and it stays empty until the first event arrives.
     */
    private SparseArray<List<AllCategoryEntity.BaseSubCategoryEntity>> mSubCategories = new SparseArray<>();
    /**
     * This is the list held in mSubCategories itself, not a copy. It is what the adapter counts
     * and binds.
     */
    private List<AllCategoryEntity.BaseSubCategoryEntity> mShown = new ArrayList<>();
    /**
     * Holds the last requested id, so onViewCreated can show it if the event came before the view.
     * It starts at 0.
     */
    private int mCategoryId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView means events posted before the view is
        // built still update the fields.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(R.id.frag_classification_content_empty_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_classification_content_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a heading followed by five level-3 entries takes one row of 3 for
                // the heading, then a row of 3 and a row of 2 for the entries.
                return mAdapter.getItemViewType(position) == TYPE_LEVEL2 ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Shows whatever data or checked id arrived before the view existed.
        showCategory(mCategoryId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscriber(tag = "CATEGORY_SUB_MENU_DATA_RECEIVE_TAG")
    public void onSubMenuDataReceived(Pair<Integer, SparseArray<List<AllCategoryEntity.BaseSubCategoryEntity>>> data) {
        // The event carries the new map together with the level-1 id to show with it.
        mSubCategories = data.second;
        showCategory(data.first);
    }

    @Subscriber(tag = "CATEGORY_ON_CHECKED_CHANGED_TAG")
    public void onCategoryChecked(Integer categoryId) {
        showCategory(categoryId);
    }

    private void showCategory(int categoryId) {
        mCategoryId = categoryId;
        // SparseArray.get returns null for an id with no entry, so that case becomes an empty
        // list.
        List<AllCategoryEntity.BaseSubCategoryEntity> list = mSubCategories.get(categoryId);
        mShown = list == null ? new ArrayList<AllCategoryEntity.BaseSubCategoryEntity>() : list;
        mAdapter.notifyDataSetChanged();
        // Before onViewCreated, only the fields and the adapter are updated.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            // The empty message shows only when data has arrived but this category has no entries.
            // Before any data arrives it stays hidden.
            mEmptyView.setVisibility(mShown.isEmpty() && mSubCategories.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void openSearch(AllCategoryEntity.BaseSubCategoryEntity entity) {
        Intent intent = new Intent(getActivity(), SearchListActivity.class);
        intent.putExtra("categoryName", entity.getCategoryName());
        // The entity's class decides the extra: a level-3 entry goes as "categoryId", and every
        // other entry as "categoryId2".
        if (entity instanceof AllCategoryEntity.CategoryLevel3Entity) {
            intent.putExtra("categoryId", String.valueOf(entity.getCategoryId()));
        } else {
            intent.putExtra("categoryId2", String.valueOf(entity.getCategoryId()));
        }
        startActivity(intent);
    }

    private class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return mShown.get(position) instanceof AllCategoryEntity.CategoryLevel3Entity ? TYPE_LEVEL3 : TYPE_LEVEL2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_LEVEL2 ? R.layout.item_classification_content_title : R.layout.item_classification_content_child;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and no
            // fields are kept.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AllCategoryEntity.BaseSubCategoryEntity entity = mShown.get(position);
            if (getItemViewType(position) == TYPE_LEVEL2) {
                ((TextView) holder.itemView.findViewById(R.id.item_classification_title_tv)).setText(entity.getCategoryName());
            } else {
                ((TextView) holder.itemView.findViewById(R.id.item_classification_child_tv)).setText(entity.getCategoryName());
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.item_classification_child_iv);
                // Recycled cells may have had their image hidden, so it is made visible again
                // whenever there is a URL.
                if (TextUtils.isEmpty(entity.getImgUrl())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(ClassificationContentFragment.this).load(entity.getImgUrl()).into(imageView);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not the one bound, and taps are ignored
                    // while the holder has no adapter position.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        openSearch(mShown.get(adapterPosition));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }
}
