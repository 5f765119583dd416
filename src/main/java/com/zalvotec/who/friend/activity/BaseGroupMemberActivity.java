/*
 * Base screen for an alphabetically indexed list of group members, shown in a RecyclerView with a
 * side letter bar and a floating letter header. onCreate inflates the layout, binds the views,
 * sets up the toolbar and then calls init. init creates the adapter, lets the subclass load data
 * through initData, and wires up the list, the scroll listeners and the letter bar. Subclasses
 * supply the data and get row clicks through the adapter's OnListItemClickListener, which this
 * class implements.
 */
package com.zalvotec.who.friend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.GroupMemberRecyclerAdapter;
import com.zalvotec.who.friend.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;

/**
 * [群成员列表界面]
 */
public abstract class BaseGroupMemberActivity extends BaseActivity implements GroupMemberRecyclerAdapter.OnListItemClickListener {

    protected GroupMemberRecyclerAdapter adapter;

    /**
     * Must stay index-aligned with the adapter's rows, because the scroll listener reads
     * members.get(pos) with an adapter position.
     */
    protected List<GroupMemeber> members = new ArrayList<>();

    /**
     * R2 ids are used in the annotations because R fields are not constants in a library module.
     */
    @BindView(R2.id.layout)
    FrameLayout layout;

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R2.id.quick_alphabetic_bar)
    QuickAlphabeticBar mAlphabeticBar;

    @BindView(R2.id.pinyin_index)
    TextView mPinYinIndexTv;

    @BindView(R2.id.key_layout)
    FrameLayout keyLayout;

    @BindView(R2.id.key_view)
    TextView keyView;

    /**
     * [设置界面顶部导航栏]
     */
    protected void setupNavigation() {
        setNavigationIconCus(R.drawable.icon_toolbar_back_light);
        setNavigationClickListener(this);
    }

    /**
     * [初始化数据]
     */
    protected abstract void initData();

    /**
     * initData runs after the adapter exists but before it is attached, so a subclass can fill
     * members or the adapter directly.
     */
    protected void init() {
        adapter = new GroupMemberRecyclerAdapter(this);
        // 加载数据
        initData();
        // 设置相应点击事件监听器
        adapter.setOnListItemClickListener(this);
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, updated rows redraw in place instead of cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new SvgaRecyclerViewOnScrollListener("HeaderDressView"));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating header shows the key of the first visible row: if row 5 is first
                // and has key 'B', it shows B. Position 0, rows with no key and disable-type rows
                // hide it.
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (pos > 0 && members != null && members.get(pos) != null && members.get(pos).getKey() != null
                        && !members.get(pos).isDisableType()) {
                    keyLayout.setVisibility(View.VISIBLE);
                    keyView.setText(String.valueOf(members.get(pos).getKey()));
                } else {
                    keyLayout.setVisibility(View.GONE);
                }
            }
        });

        // The bar uses the adapter as its section indexer to find where each letter starts,
        // scrolls recyclerView to it, and shows the touched letter in mPinYinIndexTv.
        mAlphabeticBar.setSectionIndexer(adapter);
        mAlphabeticBar.setQuickAlphabeticLv(recyclerView);
        mAlphabeticBar.setSelectCharTv(mPinYinIndexTv);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // Must run before init, which uses the bound list, key views and letter bar.
        ButterKnife.bind(this);
        getEmptyManager().setContainer(layout);
        initializeToolbar();
        setupNavigation();
        // 初始化数据
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the click listener so the adapter no longer holds this activity.
        adapter.setOnListItemClickListener(null);
    }
}
