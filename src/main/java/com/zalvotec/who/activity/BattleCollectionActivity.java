/*
 * Hosts one BattleCollectionFragment chosen from the intent extras. A nonzero gamePopType builds a
 * game-pop instance with the entrance list; otherwise a name instance is built for collectionName.
 * Router inject fills the fields first, then readCollectionName lets the "collection_name" extra
 * override collectionName. showFragment reuses a fragment already registered under the tag instead
 * of adding another.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.BattleCollectionFragment;

@Route(path = "/deul/showCollection")
public class BattleCollectionActivity extends BaseActivity {

    /**
     * Read after router injection, so when present it wins over the "collectionName" extra.
     */
    public static final String COLLECTION_NAME_KEY = "collection_name";
    private static final String FRAGMENT_TAG = "battle_collection_fragment";

    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    @Autowired(name = "collectionName")
    public String collectionName;

    @Autowired(name = "gamePopType")
    public int gamePopType;

    @Autowired(name = "gamePopEntranceList")
    public String gamePopEntranceList;

    BattleCollectionFragment collectionFragment;


    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment the manager still holds under this tag, for example after recreation, is
        // reused and not added again.
        collectionFragment = (BattleCollectionFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (collectionFragment == null) {
                // gamePopType 0, which is what an absent extra leaves on a new instance, selects
                // the collection-name mode.
                if (gamePopType != 0) {
                    collectionFragment = BattleCollectionFragment.newGamePopInstance(gamePopType, gamePopEntranceList);
                } else {
                    collectionFragment = BattleCollectionFragment.newGameNameInstance(collectionName);
                }
            transaction.add(R.id.fragment_container, collectionFragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
        transaction.show(collectionFragment);
    }

    private void readCollectionName() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle && bundle.containsKey(COLLECTION_NAME_KEY)) {
                collectionName = bundle.getString(COLLECTION_NAME_KEY);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isResetTheme = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_collection);
        ButterKnife.bind(this);
        // inject must come before readCollectionName so that the "collection_name" extra, read
        // second, takes precedence.
        ARouter.getInstance().inject(this);
        readCollectionName();
        showFragment();
        WBLogger.d("BattleCollectionActivity---->" + gamePopEntranceList);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


}
