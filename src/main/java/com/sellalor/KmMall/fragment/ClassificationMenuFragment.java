/*
 * Shows the level-1 categories in a vertical list and tracks the checked one by its id, not by its
 * row position. An EventBus subscriber replaces the list and the checked id together and redraws
 * every row. A tap resolves the row's current adapter position, and check() moves the checked id,
 * redraws, and posts the new id. The fragment registers in onCreate and unregisters in onDestroy,
 * so data can arrive before the view exists; the adapter simply reads the fields once the
 * RecyclerView is attached.
 */
package com.sellalor.KmMall.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.model.entity.AllCategoryEntity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Left half of the category tab: the level-1 categories, one of them checked. The list and the
 * checked id come from TabClassificationFragment (CATEGORY_MENU_DATA_RECEIVE_TAG); checking
 * another one posts its id with CATEGORY_ON_CHECKED_CHANGED_TAG.
 */
public class ClassificationMenuFragment extends BaseFragment {
    /**
     * Created once per fragment instance, so the same adapter is attached again to each new
     * RecyclerView that onViewCreated builds.
     */
    private final MenuAdapter mAdapter = new MenuAdapter();
    /**
     * Starts empty so getItemCount returns 0 before the first event. Each event replaces the whole
     * reference with the list it carries.
     */
    private List<AllCategoryEntity.BaseCategoryEntity> mCategories = new ArrayList<>();
    /**
     * Compared against getCategoryId on every bind; it holds the int default 0 until the first
     * event arrives.
     */
    private int mCheckedId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as early as possible: the parent posts as soon as its request returns.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classification_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.frag_classification_menu_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs for every post with this tag. Both the checked id and the list can change, so every row
     * is rebound rather than just one.
     */
    @Subscriber(tag = "CATEGORY_MENU_DATA_RECEIVE_TAG")
    public void onMenuDataReceived(Pair<Integer, List<AllCategoryEntity.BaseCategoryEntity>> data) {
        mCheckedId = data.first;
        mCategories = data.second;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Compares ids, so tapping the row that is already checked does nothing: no redraw and no
     * post. For example, with checked id 7, a tap on the row with id 7 returns at once; a tap on
     * the row with id 9 sets 9, rebinds so row 7 loses the highlight and row 9 gains it, then
     * posts 9.
     */
    private void check(int position) {
        int id = mCategories.get(position).getCategoryId();
        if (id == mCheckedId) {
            return;
        }
        mCheckedId = id;
        // Two rows change here, the old checked row and the new one, and the old row's position is
        // not kept, so the whole list is rebound.
        mAdapter.notifyDataSetChanged();
        // This is posted only after the local state is updated, so the menu already shows the new
        // check when listeners react.
        EventBus.getDefault().post(id, "CATEGORY_ON_CHECKED_CHANGED_TAG");
    }

    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification_menu, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Child views
            // are looked up again on each bind instead of being cached.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AllCategoryEntity.BaseCategoryEntity entity = mCategories.get(position);
            boolean checked = entity.getCategoryId() == mCheckedId;
            TextView nameTv = (TextView) holder.itemView.findViewById(R.id.item_classification_menu_tv);
            nameTv.setText(entity.getCategoryName());
            nameTv.setTextColor(checked ? Color.parseColor("#E8380D") : Color.parseColor("#333333"));
            holder.itemView.setBackgroundColor(checked ? Color.WHITE : Color.parseColor("#F2F2F2"));
            holder.itemView.findViewById(R.id.item_classification_menu_indicator).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            // The view's selected state is set as well as the explicit colours and indicator, so
            // it follows the same checked flag.
            holder.itemView.setSelected(checked);
            // A new listener is set on each bind. It reads the holder's position at click time,
            // not the bind-time position, because rows can shift after binding. NO_POSITION means
            // the row is pending an update or has been removed, so the tap is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        check(adapterPosition);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCategories.size();
        }
    }
}
