/*
 * Shows a four-column grid of recommended emojis fetched from the server and lets the user pick
 * several of them in a multi-select mode, then saves the picks locally and uploads their ids. The
 * adapter reports picks and un-picks through onEmojiClick and onEmojiLongPress, which keep
 * selectedEmojis and the add button's label in step. The add button reads that list, and
 * exitSelectMode empties it after resetting each item's extra1 value. recommendedEmojis is filled
 * by loadRecommendedEmojis and trimmed after a successful upload or a FavorPreviewEvent. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PicSelectMode;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.core.storage.db.service.FavoriateEmojiModel;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.recycler.GridDivItemDecoration;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.EmojiFunAdapter;
import com.zalvotec.who.event.FavorPreviewEvent;
import com.zalvotec.who.event.FavoriateEmojiEvent;
import com.zalvotec.who.listener.OnEmojiSelectListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * ARouter can open this screen by this path, and onCreate calls inject so ARouter can fill any
 * routed fields.
 */
@Route(path = "/emoji/fun")
public class EmojiFunActivity extends BaseActivity implements OnEmojiSelectListener
{
    private RecyclerView emojiGrid;
    private List<FavoriateEmoji> recommendedEmojis;
    private List<FavoriateEmoji> selectedEmojis;

    /**
     * Sent as a string in the recommendation request. With 4 columns, 48 items fill exactly 12
     * rows.
     */
    public static final int pageSize = 48;
    private TextView selectButton;
    private TextView addButton;
    private TextView cancelButton;
    private EmojiFunAdapter adapter;

    private GridLayoutManager gridLayoutManager;

    @Override
    protected boolean isSupportSwipeBack()
    {
        return false;
    }

    @Override
    public void initUI()
    {
        emojiGrid = (RecyclerView) findViewById(R.id.emoji_fun_grid);
        // Four spans per row. The span lookup in onCreate reads this count back, so a footer spans
        // all four.
        gridLayoutManager = new GridLayoutManager(this, 4);
        emojiGrid.setLayoutManager(gridLayoutManager);
        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        addButton = (TextView) findViewById(R.id.emoji_add);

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

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                addSelectedEmojis();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom. finish() plays the reverse, sliding out to the bottom.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.activity_emoji_fun);
        ARouter.getInstance().inject(this);
        // Needed so onEventMainThread receives FavorPreviewEvent. It must be matched by the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initializeToolbar();
        setupToolbar();
        // Runs after setContentView so the findViewById calls find the buttons. Its click handlers
        // use the adapter, which is only created below, but they run only on a later click.
        initUI();
        recommendedEmojis = new ArrayList<>();
        selectedEmojis = new ArrayList<>();
        // The adapter is built on recommendedEmojis. Later loads and removals change that same
        // list and then call notifyDataSetChanged instead of setting a new adapter.
        adapter = new EmojiFunAdapter(this, recommendedEmojis);
        adapter.setOnEmojiSelectListener(this);
        adapter.setOnRefreshEmojiListener(new EmojiFunAdapter.OnRefreshEmojiListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh from the adapter refetches the whole page. loadRecommendedEmojis
                // empties the list first, so nothing is duplicated.
                loadRecommendedEmojis();
            }
        });
        emojiGrid.setAdapter(adapter);

        //为了解决RecycleView添加footer spanSize整行显示的问题
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // A footer cell takes the full row (4 spans) and every other cell takes 1, so the
                // footer is never squeezed into one column.
                return adapter.isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        emojiGrid.addItemDecoration(new GridDivItemDecoration(DensityUtil.dip2px(this, 8.f)));
        // The label starts with the count 0, because selectedEmojis was just created empty.
        addButton.setText(getResources().getString(R.string.str_emoji_add, selectedEmojis.size()));
        loadRecommendedEmojis();
    }

    private void setupToolbar()
    {
        setTitle(getResources().getString(R.string.str_emoji_recommended));
        setNavigationOnlyTextInColor(WBContext.getAppContext().getString(R.string.app_str_auto_2093), R.color.color_666666);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Switches to multi-select. The button row swaps to cancel plus add, and the previous
     * selection is dropped. Add stays disabled with a plain label until the first onEmojiClick.
     */
    private void enterSelectMode()
    {
        selectButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        adapter.setSelectMode(PicSelectMode.MULTIPLE);
        adapter.notifyDataSetChanged();
        selectedEmojis.clear();
        addButton.setText(getResources().getString(R.string.str_add));
        addButton.setEnabled(false);
    }

    /**
     * Returns to single mode. Every item's extra1 goes back to 0, the value each item gets when
     * loaded, before the redraw, and the selection is emptied. Both upload callbacks rely on this
     * to reset the screen.
     */
    private void exitSelectMode()
    {
        selectButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        adapter.setSelectMode(PicSelectMode.SINGLE);
        for (int i = 0; i < recommendedEmojis.size(); i++)
        {
            recommendedEmojis.get(i).setExtra1(0);
        }
        adapter.notifyDataSetChanged();
        selectedEmojis.clear();
    }

    @Override
    public void onEmojiClick(FavoriateEmoji emoji)
    {
        // Adds without checking for duplicates. After the add the list is never empty, so the
        // button is enabled and its label shows the new count: a third pick gives 3.
        selectedEmojis.add(emoji);
        if (selectedEmojis.size() > 0)
        {
            addButton.setEnabled(true);
            addButton.setText(getResources().getString(R.string.str_emoji_add, selectedEmojis.size()));
        }
    }

    @Override
    public void onEmojiLongPress(FavoriateEmoji emoji)
    {
        // List.remove drops the first equal entry. At 0 the label returns to its plain text and
        // the button is disabled; otherwise it shows the remaining count, for example 3 picks
        // minus one gives 2.
        selectedEmojis.remove(emoji);
        if (selectedEmojis.size() == 0)
        {
            addButton.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2092));
            addButton.setEnabled(false);
        }
        else
        {
            addButton.setText(getResources().getString(R.string.str_emoji_add, selectedEmojis.size()));
        }
    }

    /**
     * The picks are written to the local store before the upload starts, and that write stays in
     * place whatever the upload returns. With nothing picked, only a toast is shown.
     */
    private void addSelectedEmojis()
    {
        if (selectedEmojis.size() > 0)
        {
            FavoriateEmojiModel.getInstance().saveEmojis(selectedEmojis);
            uploadFavoriteEmojis();
        }
        else
        {
            showToast(R.string.select_emoji);
        }
    }

    @Override
    public void finish()
    {
        // The exit animation runs after super.finish(), mirroring the entry transition set in
        // onCreate.
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand,
                R.anim.basic_base_slide_out_to_bottom);
    }

    /**
     * 获取推荐的表情
     */
    private void loadRecommendedEmojis()
    {
        // The list is cleared first, so a reload replaces items instead of appending to them. The
        // grid is told to redraw after every successful response.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getRecommendEmojis(String.valueOf(pageSize))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>()
                {
                    // A failure reported by the server leaves the current list and the grid
                    // untouched, apart from the toast.
                    @Override
                    protected void onFail(int code, String message, JsonElement response)
                    {
                        showToast(getResources().getString(R.string.request_failed));
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message)
                    {
                        recommendedEmojis.clear();
                        if (response != null)
                        {
                            // Expects an object with an "emojis" array. Each element must carry
                            // "id", "url" and "url_large", read as strings.
                            JsonArray array = response.getAsJsonObject().get("emojis").getAsJsonArray();
                            // A missing or empty array leaves the list empty, and the redraw below
                            // then shows an empty grid.
                            if (array != null && array.size() > 0)
                            {
                                for (int i = 0; i < array.size(); i++)
                                {
                                    FavoriateEmoji emoji = new FavoriateEmoji();
                                    JsonObject object = array.get(i).getAsJsonObject();
                                    emoji.setFavoriateId(object.get("id").getAsString());
                                    emoji.setUrl(object.get("url").getAsString());
                                    emoji.setUrlLarge(object.get("url_large").getAsString());
                                    // Every new item starts at extra1 0, the same state
                                    // exitSelectMode restores.
                                    emoji.setExtra1(0);
                                    recommendedEmojis.add(emoji);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }


                    // Network or parsing errors surface only as the generic toast. The list is not
                    // touched.
                    @Override
                    protected void onException(Throwable ex)
                    {
                        showToast(getResources().getString(R.string.request_failed));
                    }
                }));

    }

    /**
     * 上传新增表情
     */
    private void uploadFavoriteEmojis()
    {
        // Collects the ids of the picks into a JSON array string. Two picks with ids "a" and "b"
        // are sent as ["a","b"].
        JSONArray ids = new JSONArray();
        for (int i = 0; i < selectedEmojis.size(); i++)
        {
            ids.put(selectedEmojis.get(i).getFavoriateId());
        }
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().saveEmojis(ids.toString())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>()
                {
                    // Shows the server's message when it has one, otherwise the generic text.
                    // Select mode is left either way, although the local save from
                    // addSelectedEmojis has already happened.
                    @Override
                    protected void onFail(int code, String message, JsonElement response)
                    {
                        if (!TextUtils.isEmpty(message)) showToast(message);
                        else showToast(R.string.request_failed);
                        exitSelectMode();
                    }

                    @Override
                    protected void onSuccess(JsonElement response, String message)
                    {
                        // Tells other subscribers that favorites changed. The added items are then
                        // taken out of this grid.
                        EventBus.getDefault().post(new FavoriateEmojiEvent(true));
                        // This must run before exitSelectMode, because that method empties
                        // selectedEmojis. exitSelectMode's redraw then shows the trimmed grid.
                        for (int i = 0; i < selectedEmojis.size(); i++)
                        {
                            recommendedEmojis.remove(selectedEmojis.get(i));
                        }
                        showToast(getResources().getString(R.string.str_add_emoji_success));
                        exitSelectMode();
                    }

                    // Treated like a server failure: toast, then leave select mode.
                    @Override
                    protected void onException(Throwable ex)
                    {
                        showToast(R.string.request_failed);
                        exitSelectMode();
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Returning true keeps the inflated menu shown.
        getMenuInflater().inflate(R.menu.menu_fun, menu);
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The favorites item opens the management screen. Tracking is recorded in both branches
        // before returning.
        if (null != item && item.getItemId() == R.id.item_favorite)
        {
            startActivity(new Intent(this, EmojiManageActivity.class));
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        // Any other item, including a null one, is handled by the base class.
        boolean flag = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return flag;
    }

    @Override
    public void onDestroy()
    {
        // Unregistering before super.onDestroy() stops events from reaching this screen once it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 移除已添加的表情
     */
    public void onEventMainThread(FavorPreviewEvent event)
    {
        // EventBus delivers this handler on the main thread because of its method name, so the
        // list and the adapter are changed on the UI thread.
        recommendedEmojis.remove(event.getPosition());
        adapter.notifyDataSetChanged();
    }
}
