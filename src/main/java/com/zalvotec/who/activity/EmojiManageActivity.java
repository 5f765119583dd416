/*
 * Shows the emojis stored in the local favorites store in a grid with a header row. The user can
 * preview one on tap or select several for deletion. The list is read once in onCreate without any
 * network call. Deletions go to the store and then to the shown list, after which
 * FavoriateEmojiEvent is posted. selectedEmojis is filled through the adapter's onEmojiClick and
 * onEmojiLongPress callbacks, and each item's extra2 value is reset to 0 whenever select mode
 * ends. A placeholder replaces the bottom bar whenever the list is null or empty.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PicSelectMode;
import com.zalvotec.common.widget.GridViewWithHeaderAndFooter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.EmojiManagerAdapter;
import com.zalvotec.who.event.FavoriateEmojiEvent;
import com.zalvotec.who.listener.OnEmojiSelectListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmojiManageActivity extends BaseActivity implements OnEmojiSelectListener
{
    private GridViewWithHeaderAndFooter emojiGrid;
    private TextView selectButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private EmojiManagerAdapter adapter;
    private List<FavoriateEmoji> emojis;
    private List<FavoriateEmoji> selectedEmojis;

    /**
     * ButterKnife fills these four fields when ButterKnife.bind runs in onCreate. They cannot be
     * private because the generated binding assigns them directly.
     */
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.placeholder)
    LinearLayout placeholder;
    @BindView(R.id.emoji_bottom_layout)
    RelativeLayout emojiBottomLayout;

    @Override
    public void initUI()
    {
        emojiGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.emoji_manage_grid);
        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        deleteButton = (TextView) findViewById(R.id.emoji_delete);

        // The header is inflated without a parent and added in initUI, before onCreate sets the
        // adapter.
        View header = LayoutInflater.from(this).inflate(R.layout.grid_header_view, null);
        emojiGrid.addHeaderView(header);


        selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                enterSelectMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                exitSelectMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                deleteSelectedEmojis();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Passes the grid's position as reported to the listener directly to the preview screen.
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                openPreview(position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_manage);
        // Binding must follow setContentView so the views exist. updatePlaceholder relies on the
        // bound placeholder and bottom layout.
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        initUI();
        emojis = new ArrayList<>();
        selectedEmojis = new ArrayList<>();
        adapter = new EmojiManagerAdapter(this, emojis ,R.layout.item_emoji_fun);
        adapter.setEmojiSelectListener(this);
        emojiGrid.setAdapter(adapter);

        // Reads the store synchronously on the UI thread, then sets the placeholder state.
        loadFavoriteEmojis();
    }

    private void setupToolbar()
    {
        setTitle(getResources().getString(R.string.str_emoji_mine));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Switches to multi-select and drops any earlier selection. Delete stays disabled with its
     * plain label until the first pick arrives in onEmojiClick.
     */
    private void enterSelectMode()
    {
        selectButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        adapter.setSelectMode(PicSelectMode.MULTIPLE);
        adapter.notifyDataSetChanged();
        selectedEmojis.clear();
        deleteButton.setText(getResources().getString(R.string.str_delete));
        deleteButton.setEnabled(false);
    }

    /**
     * Resets extra2 on every item, the value each item gets on load, then redraws and empties the
     * selection.
     */
    private void exitSelectMode()
    {
        selectButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        adapter.setSelectMode(PicSelectMode.SINGLE);
        for (int i = 0; i < emojis.size(); i++)
        {
            emojis.get(i).setExtra2(0);
        }
        adapter.notifyDataSetChanged();
        selectedEmojis.clear();
    }

    @Override
    public void onEmojiClick(FavoriateEmoji emoji)
    {
        // No duplicate check. After the add the list has at least one entry, so delete is enabled
        // and shows the count, for example 2 after two picks.
        selectedEmojis.add(emoji);
        if(selectedEmojis.size() > 0)
        {
            deleteButton.setEnabled(true);
            deleteButton.setText(getResources().getString(R.string.str_emoji_delete,selectedEmojis.size()));
        }

    }

    @Override
    public void onEmojiLongPress(FavoriateEmoji emoji)
    {
        // Removes the first equal entry. At 0 the label falls back to its plain text and the
        // button is disabled; otherwise the label shows the remaining count.
        selectedEmojis.remove(emoji);
        if(selectedEmojis.size() == 0)
        {
            deleteButton.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2138));
            deleteButton.setEnabled(false);
        }
        else
        {
            deleteButton.setText(getResources().getString(R.string.str_emoji_delete,selectedEmojis.size()));
        }
    }

    private void loadFavoriteEmojis()
    {
        // Each stored emoji is given extra2 0 and appended in the order the store returns it.
        for(int i = 0; i < FavoriateEmojiModel.getInstance().loadAllEmojis().size(); i++)
        {
            FavoriateEmoji emoji = FavoriateEmojiModel.getInstance().loadAllEmojis().get(i);
            emoji.setExtra2(0);
            emojis.add(emoji);
        }
        // 收藏的表情里面去掉默认的那一张
        emojis.remove(0);
        // The redraw and the placeholder check come after the list is fully built.
        adapter.notifyDataSetChanged();
        updatePlaceholder(emojis);
    }

    /**
     * Deletes each pick from the store, then from the shown list. The placeholder is rechecked on
     * both paths, so removing the last item shows the empty view.
     */
    private void deleteSelectedEmojis()
    {
        if(selectedEmojis.size() > 0)
        {
            for(int i = 0; i < selectedEmojis.size(); i++)
            {
                FavoriateEmojiModel.getInstance().deleteEmoji(selectedEmojis.get(i));
            }
            for(int i = 0; i < selectedEmojis.size(); i++)
            {
                emojis.remove(selectedEmojis.get(i));
            }
            adapter.notifyDataSetChanged();
            // Must follow both loops, because exitSelectMode empties selectedEmojis.
            exitSelectMode();

            // Posts the same event that the recommendation screen sends after adding, so listeners
            // can reload favorites.
            EventBus.getDefault().post(new FavoriateEmojiEvent(true));
        }
        else
        {
            showToast(getResources().getString(R.string.select_emoji));
        }

        updatePlaceholder(emojis);
    }

    private void openPreview(int position)
    {
        // Sends the whole current list, the tapped position and the type value 2. The cast
        // succeeds because emojis is created as an ArrayList, which is Serializable.
        Intent intent = new Intent(this, FavorEmojiPreActivity.class);
        intent.putExtra("emoji_list",(Serializable)emojis);
        intent.putExtra("position",position);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    // 空视图状况
    private void updatePlaceholder(List data)
    {
        // A null list counts as empty and returns early, without checking its size.
        if (data == null)
        {
            placeholder.setVisibility(View.VISIBLE);
            emojiBottomLayout.setVisibility(View.GONE);
            return;
        }

        // An empty list shows the placeholder and hides the bottom bar. Otherwise the bar is shown
        // and the placeholder hidden: one item left after a delete keeps the bar.
        if (data.size() == 0)
        {
            placeholder.setVisibility(View.VISIBLE);
            emojiBottomLayout.setVisibility(View.GONE);
        }
        else
        {
            placeholder.setVisibility(View.GONE);
            emojiBottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
