/*
 * Pages through previews of a list of emojis passed in by intent, starting at a given index. When
 * the user adds one, it is saved to the local favourite store, two bus events are posted, and a
 * removal request is sent. Every outcome of that request drops the emoji from the shared list the
 * pager adapter shows. Only a successful removal that leaves the list empty closes the screen.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.EmojiPreViewFragmentAdapter;
import com.zalvotec.who.event.FavorPreviewEvent;
import com.zalvotec.who.event.FavoriateEmojiEvent;
import com.zalvotec.who.fragment.EmojiPreFregment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *
 * 收藏表情预览Activity
 */

public class FavorEmojiPreActivity extends BaseActivity implements EmojiPreFregment.OnEmojiPreviewClickListener {
    private static final String TAG = FavorEmojiPreActivity.class.getSimpleName();

    /**
     * Shared with the pager adapter, which is why removals here are followed by
     * notifyDataSetChanged.
     */
    private List<FavoriateEmoji> emojiList;

    private ViewPager viewPager;
    EmojiPreViewFragmentAdapter adapter;
    private int position;
    /**
     * Read from the intent with a default of 1 and passed to the adapter.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_emoji_pre);
        readIntentExtras();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new EmojiPreViewFragmentAdapter(getSupportFragmentManager(), emojiList);
        adapter.setType(type);
        adapter.setClickListener(this);
        viewPager.setAdapter(adapter);
        // This runs after setAdapter, because the pager needs pages before it can jump to the
        // start index.
        viewPager.setCurrentItem(position);
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        emojiList = (List<FavoriateEmoji>) i.getSerializableExtra("emoji_list");
        position = i.getIntExtra("position", 0);
        type = i.getIntExtra("type", 1);

    }

    private void removeEmoji(final FavoriateEmoji emoji) {
        // The server takes a text JSON array of favourite ids, here holding just this one emoji's
        // id.
        JSONArray array = new JSONArray();
        array.put(emoji.getFavoriateId());

        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
        .submitFavoriateEmojis(array.toString())
        .compose(RxUtil.ioToMainTransformer())
        .subscribe(new V2ApiResultCallBack<JsonElement>()
        {
            @Override
            protected void onFail(int errCode, String errMsg, JsonElement orgData)
            {
                // On failure the emoji is still removed from the list, and the error message is
                // only shown when it is non-empty.
                emojiList.remove(emoji);
                adapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                }
            }

            @Override
            protected void onSuccess(JsonElement result, String msg)
            {

                emojiList.remove(emoji);
                adapter.notifyDataSetChanged();
                // Only the success path closes the screen once the last emoji is gone.
                if (emojiList.size() == 0) {
                    finish();
                }
            }

            @Override
            protected void onException(Throwable e)
            {

                emojiList.remove(emoji);
                adapter.notifyDataSetChanged();
            }
        }));
    }


    @Override
    public void onPreviewClick() {
        // A tap on the preview closes the screen.
        finish();
    }

    @Override
    public void onAddEmoji(FavoriateEmoji emoji, int position) {
        // This local list shadows the field, so saveEmojis gets only the added emoji. The shared
        // list is changed later, by the removeEmoji callback.
        List<FavoriateEmoji> emojiList = new ArrayList<>();
        emojiList.add(emoji);
        FavoriateEmojiModel.getInstance().saveEmojis(emojiList);
        // Both events are posted before the network request starts, so listeners hear of the add
        // whatever the request's result.
        EventBus.getDefault().post(new FavoriateEmojiEvent(true));
        EventBus.getDefault().post(new FavorPreviewEvent(position));
        showToast(getResources().getString(R.string.str_add_emoji_success));
        removeEmoji(emoji);
    }
}
