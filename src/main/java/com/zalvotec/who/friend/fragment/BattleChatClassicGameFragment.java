/*
 * Shows a list of classic mini-games from the fragment arguments as pages of a four-column grid
 * inside a ViewPager2, and turns a tap into either a game invite or a collection event.
 * onActivityCreated reads the arguments, splits the list into pages of eight and sets up the pager
 * and its indicator, in that order. Tapping a game with optType 0 builds a ChatInviteGameModel and
 * starts a download through BattleGameUtil. Its CocosUpdateListener callbacks update the tapped
 * game's pending and progress flags and refresh gridAdapter. On completion they post a
 * BattleChatGameEvent on RxBus; on an error they show a retry dialog. isInviting and the static
 * BattleChatInviteFragment.sNeedRefresh are the shared state that blocks overlapping invites.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.event.BattleChatCollectionEvent;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;

public class BattleChatClassicGameFragment extends BaseFragment implements CocosUpdateListener {

    /**
     * Argument keys written by newInstance and read back by readArguments, so both must use the
     * same names.
     */
    private static final String MINI_GAME_LIST_KEY = "minigame_list";
    private static final String TYPE_KEY = "type";

    @BindView(R2.id.view_pager)
    ViewPager2 mViewPager;
    @BindView(R2.id.indicator)
    CirclePageIndicator2 mIndicator;

    /**
     * Filled by splitGamesIntoPages and read by ViewPagerAdapter; each inner list is one pager
     * page of at most eight games.
     */
    private ArrayList<ArrayList<InviteListBean.ClassicGameList>> gamePages = new ArrayList<>();
    /**
     * Stays null if the arguments carry no list, in which case no pages are built.
     */
    private ArrayList<InviteListBean.ClassicGameList> gameList;

    /**
     * Created in initData, which also registers this fragment as its listener, so every download
     * callback below comes back through this object.
     */
    private BattleGameUtil battleGameUtil;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Together with the static BattleChatInviteFragment.sNeedRefresh, this blocks a second invite
     * while one download is running. Both are set on click and on a retry, and cleared on
     * completion, on a download error and on an unzip error.
     */
    private boolean isInviting;
    /**
     * selectedGame and gridAdapter are assigned together on click, and gridAdapter again when the
     * clicked game's page is rebound. So a non-null selectedGame means gridAdapter points at the
     * current adapter of the clicked game's page.
     */
    private InviteListBean.ClassicGameList selectedGame;
    private GridViewAdapter gridAdapter;

    private Unbinder unbinder;

    /**
     * Read from the arguments and 0 if absent. 1 and 2 pick the analytics labels "single" and
     * "match", and 3 makes sendGameInvite post eventType 3.
     */
    private int gameType;

    /**
     * Built on an invite click; its absolute timeout is only filled in when the download
     * completes.
     */
    private ChatInviteGameModel inviteModel;

    /**
     * Needs the bound views from onCreateView and an already split gamePages, because indicator
     * visibility is decided once here from the page count.
     */
    private void initData() {
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
        pagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Any other gameType, such as 3, leaves the label null.
                String type = null;
                if (gameType == 1) {
                    type = "single";
                } else if (gameType == 2) {
                    type = "match";
                }
                // The page index becomes the label, for example position 2 gives "page2".
                SensorsAnalyticsUitl.gamePageInChat(getActivity(), "page" + position, "group_game", type);
            }
        });
        // With 8 games there is one page and the indicator is hidden; with 9 there are two pages
        // and it is shown.
        if (gamePages.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread, posted from fileCompleted. It first releases both invite locks and
     * clears the tapped game's overlay and progress ring, then posts the invite. It relies on
     * selectedGame, gridAdapter and inviteModel all having been set by the click handler.
     */
    private void sendGameInvite() {
        isInviting = false;
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();

        BattleChatGameEvent event = new BattleChatGameEvent();
        // Type 3 games post eventType 3; every other type posts eventType 1.
        if (gameType == 3) {
            event.eventType = 3;
        } else {
            event.eventType = 1;
        }
        // timeOut is scaled by 1000 and added to local time plus the server offset, giving an
        // absolute deadline in server milliseconds. For example, timeOut 30 gives a deadline 30000
        // ms after server-adjusted now.
        inviteModel.timeout = selectedGame.timeOut * 1000 + System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
        event.inviteGameModel = inviteModel;
        RxBus.get().post(event);
    }

    /**
     * The gameType parameter hides the int field here; it is the string form passed straight back
     * to startCocosDownload on retry.
     */
    private void showDownloadErrorDialog(final String gameName, final String gameType, int errorType) {
        isInviting = false;
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        // Error type 1 only resets the state and shows no dialog. Any other type offers a retry
        // that takes both locks again before downloading, so the new callbacks drive the same
        // selectedGame and inviteModel.
        if (errorType != 1) {
            final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips), getResources().getString(R.string.str_download_tips), getResources().getString(R.string.str_retry));
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    isInviting = true;
                    BattleChatInviteFragment.sNeedRefresh = true;
                    battleGameUtil.startCocosDownload(gameName, getActivity(), gameType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }
    }

    /**
     * Unlike a download error, an unzip error always shows a dialog. The locks are already
     * released here, so cancel only needs to dismiss it.
     */
    private void showUnzipErrorDialog(final String gameName, final String gameType) {
        isInviting = false;
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips), getResources().getString(R.string.str_file_error));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry takes both locks again, because the click handler's guard would otherwise
                // let another invite start during the new download.
                isInviting = true;
                BattleChatInviteFragment.sNeedRefresh = true;
                battleGameUtil.startCocosDownload(gameName, getActivity(), gameType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * The list is stored as a Serializable and the type as an int under the keys read by
     * readArguments.
     */
    public static BattleChatClassicGameFragment newInstance(ArrayList<InviteListBean.ClassicGameList> list, int type) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(MINI_GAME_LIST_KEY, list);
        arguments.putInt(TYPE_KEY, type);

        BattleChatClassicGameFragment fragment = new BattleChatClassicGameFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Missing arguments or keys leave gameList null and gameType 0.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(MINI_GAME_LIST_KEY)) {
                gameList = (ArrayList<InviteListBean.ClassicGameList>) arguments.getSerializable(MINI_GAME_LIST_KEY);
            }
            if (arguments.containsKey(TYPE_KEY)) {
                gameType = arguments.getInt(TYPE_KEY);
            }
        }
    }

    // Splits the game list into pages of up to 8 games each
    private void splitGamesIntoPages() {
        // With no list, gamePages stays as it is (empty on first run) and the pager shows no
        // pages.
        if (gameList == null) {
            return;
        }
        // Clearing first keeps a repeated call from appending duplicate pages.
        gamePages.clear();
        if (gameList.size() > 0) {
            // For example, 19 games give page 2 and leftSize 3, so three pages of 8, 8 and 3 are
            // built. The last page takes indices 16 to 18 via i * 8 + j.
            int page = gameList.size() / 8;
            int leftSize = gameList.size() % 8;
            if (leftSize != 0) {
                for (int i = 0; i < page + 1; i++) {
                    ArrayList<InviteListBean.ClassicGameList> pageList = new ArrayList<>();
                    int targetSize = 8;
                    if (i == page) {
                        targetSize = leftSize;
                    }
                    for (int j = 0; j < targetSize; j++) {
                        pageList.add(gameList.get(i * 8 + j));
                    }
                    gamePages.add(pageList);
                }
            } else {
                // When the count divides evenly, such as 16, there are exactly two full pages and
                // no partial one.
                for (int i = 0; i < page; i++) {
                    ArrayList<InviteListBean.ClassicGameList> pageList = new ArrayList<>();
                    for (int j = 0; j < 8; j++) {
                        pageList.add(gameList.get(i * 8 + j));
                    }
                    gamePages.add(pageList);
                }
            }
        }
    }

    @Override
    public void fileCompleted(String gameName, final String gameType, String jumpUrl) {
        // The callback may arrive off the UI thread, so it returns if the fragment is detached or
        // the activity is finishing. Activity.isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), which is why the older branch omits that check.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
                return;
            }
            // Without a tapped game there is nothing to invite, so completion is ignored.
            if (selectedGame != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendGameInvite();
                    }
                });
            }
        } else {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (selectedGame != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendGameInvite();
                    }
                });
            }
        }
    }

    /**
     * Same lifecycle guard and thread hop as fileCompleted, then shows the download error dialog
     * on the UI thread.
     */
    @Override
    public void fileDownloadError(final String gameName, final String gameType, final int errorType) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadErrorDialog(gameName, gameType, errorType);
                }
            });
        } else {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadErrorDialog(gameName, gameType, errorType);
                }
            });
        }

    }

    /**
     * Called without a thread hop or lifecycle check. It shows the pending overlay on the tapped
     * game by refreshing the adapter captured at click or rebind time.
     */
    @Override
    public void filePending() {
        if (selectedGame != null) {
            selectedGame.isPending = true;
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the tapped game from pending to progress. The ring gets totalBytes as its max and
     * soFarBytes as its value, so 512 of 2048 draws a quarter ring.
     */
    @Override
    public void fileProgress(int soFarBytes, int totalBytes) {
        if (selectedGame != null) {
            selectedGame.isPending = false;
            selectedGame.isProgress = true;
            selectedGame.soFarBytes = soFarBytes;
            selectedGame.totalByte = totalBytes;
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same guard and thread hop as the other error callback, leading to the unzip error dialog.
     */
    @Override
    public void fileUnZipError(final String gameName, final String gameType) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnzipErrorDialog(gameName, gameType);
                }
            });
        } else {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUnzipErrorDialog(gameName, gameType);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be read before splitting, and splitting must finish before initData reads
        // the page count.
        readArguments();
        splitGamesIntoPages();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_chat_normalgame, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind throws IllegalStateException in the binding class, which this catch
        // absorbs.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the pager is not bound, such as before onCreateView or after unbinding.
     */
    public int getCurrentPage() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * One adapter per page, drawing each game from its own flags. The game objects are shared with
     * selectedGame, so flag changes show after notifyDataSetChanged.
     */
    private static class GridViewAdapter extends BaseAdapter {

        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_PENDING = 1;
        public static final int STATUS_PROGRESS = 2;

        private LayoutInflater inflater;
        private ArrayList<InviteListBean.ClassicGameList> games;

        private Context context;

        static class ViewHolder {

            ImageView icon;

            TextView title;

            ImageView layer;

            RoundProgressBar progressBar;

            /**
             * Looks the row views up once per inflated cell; getView then reuses them through the
             * view tag.
             */
            ViewHolder(View v) {

                icon = (ImageView) v.findViewById(R.id.game_icon);

                title = (TextView) v.findViewById(R.id.game_text);

                progressBar = (RoundProgressBar) v.findViewById(R.id.progress_bar);

                layer = (ImageView) v.findViewById(R.id.game_layer);

            }
        }

        GridViewAdapter(Context c, ArrayList<InviteListBean.ClassicGameList> gameList) {
            this.context = c;

            this.games = gameList;

            inflater = LayoutInflater.from(c);
        }

        private void loadRoundedImage(String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType) {
            Glide.with(context).load(url).transform(new RoundedCornersTransformation(18, 0)).into(imageView);
        }

        protected void loadImage(String url, ImageView imageView) {
            Glide.with(context).load(url).placeholder(BaseApplication.defaultImage).into(imageView);
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so recycled cells keep their holder in the tag.
                convertView = inflater.inflate(R.layout.battle_invite_game_item, null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InviteListBean.ClassicGameList inviteGame = games.get(position);
            loadRoundedImage(inviteGame.image, holder.icon, null);

            holder.title.setText(inviteGame.title);

            // The overlay follows isPending and the ring follows isProgress. sendGameInvite and
            // both error handlers clear these flags.
            if (inviteGame.isPending) {
                holder.layer.setVisibility(View.VISIBLE);
            } else {
                holder.layer.setVisibility(View.GONE);
            }
            if (inviteGame.isProgress) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(inviteGame.totalByte);
                holder.progressBar.setProgress(inviteGame.soFarBytes);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Inner (non-static) class so it can read gamePages and change the fragment's invite state
     * from click handlers.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.VH> {

        @Override
        public int getItemCount() {
            return gamePages.size();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Each page is a GridView built in code, filling its page (-1 is MATCH_PARENT).
            GridView gridView = new GridView(BattleChatClassicGameFragment.this.getContext());
            gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            return new VH(gridView);
        }

        @Override
        public void onBindViewHolder(@NonNull VH vh, int i) {
            GridView gridView = (GridView) vh.itemView;
            // A new grid adapter is created on every bind. gridAdapter is therefore captured at
            // click time for the page actually clicked, and again when that page is rebound.
            GridViewAdapter adapter = new GridViewAdapter(BattleChatClassicGameFragment.this.getActivity(), gamePages.get(i));
            gridView.setAdapter(adapter);
            if (selectedGame != null && gamePages.get(i).contains(selectedGame)) {
                gridAdapter = adapter;
            }
            // Four columns with at most eight games per page give up to two rows.
            gridView.setNumColumns(4);
            gridView.setGravity(Gravity.CENTER);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    InviteListBean.ClassicGameList game = (InviteListBean.ClassicGameList) adapterView.getItemAtPosition(i);
                    // optType 0 starts an invite and optType 2 opens a collection; any other value
                    // is only tracked.
                    switch (game.optType) {
                        case 0:
                            // Both locks must be clear; the static one also blocks the collection
                            // branch and is shared beyond this fragment.
                            if (!isInviting && !BattleChatInviteFragment.sNeedRefresh) {
                                isInviting = true;
                                BattleChatInviteFragment.sNeedRefresh = true;
                                selectedGame = (InviteListBean.ClassicGameList) adapterView.getItemAtPosition(i);
                                inviteModel = new ChatInviteGameModel();
                                inviteModel.inviteType = 1;
                                inviteModel.gameName = selectedGame.gameName;
                                inviteModel.gameType = String.valueOf(selectedGame.gameType);
                                inviteModel.themeUrl = selectedGame.image;
                                inviteModel.title = selectedGame.title;
                                // timeOffset keeps the raw timeOut; the absolute deadline is
                                // computed only at completion in sendGameInvite.
                                inviteModel.timeOffset = selectedGame.timeOut;
                                inviteModel.mode = 3;
                                if (game.ext != null) {
                                    inviteModel.ext = new Gson().toJson(game.ext);
                                }

                                // Captured before the download starts so the first progress
                                // callback refreshes the page that was tapped.
                                gridAdapter = adapter;
                                if (battleGameUtil != null) {
                                    battleGameUtil.startCocosDownload(selectedGame.gameName, getActivity(), String.valueOf(selectedGame.gameType));
                                } else {
                                    // Without a util no callback would ever release the locks, so
                                    // they are released here.
                                    isInviting = false;
                                    BattleChatInviteFragment.sNeedRefresh = false;
                                }
                            }
                            break;
                        case 2:
                            // Collections are blocked while any invite holds the static lock.
                            if (!BattleChatInviteFragment.sNeedRefresh) {
                                BattleChatCollectionEvent event = new BattleChatCollectionEvent();
                                event.collectionType = 1;
                                event.boardCollectionList = game.boardGameCollectionList;
                                event.content = game.title;
                                RxBus.get().post(event);
                            }
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
        }

        class VH extends RecyclerView.ViewHolder {

            VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

}
