/*
 * Dialog that lists games by title and reports the tapped Game to a listener. Callers obtain a
 * CommonBuilder from newBuilder and set the title and game list. The builder packs these into
 * arguments through prepareArguments, and build reads them back under the same keys. build also
 * inflates the action layout, shows or hides the title and fills the ListView through
 * GameTypeAdapter. Item taps go to the listener set by setListener.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.model.Game;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.List;

public class GameTypeDialogFragment extends BaseDialogFragment {

    public static final String TAG = "GameTypeDialogFragment";

    private GameTypeAdapter gameTypeAdapter;
    /**
     * When no listener is set, a tap is only tracked.
     */
    private OnGameTypeClickListener listener;

    /**
     * The builder gets this class so it creates a GameTypeDialogFragment.
     */
    public static CommonBuilder newBuilder(Context context, FragmentManager fm) {
        return new CommonBuilder(context, fm, GameTypeDialogFragment.class);
    }

    public void setListener(OnGameTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder build(Builder builder) {
        View contentView = builder.getInflater().inflate(R.layout.dialog_action, null);

        TextView title = (TextView) contentView.findViewById(R.id.action_title);
        // The argument keys here must match those written by CommonBuilder.prepareArguments.
        String titleStr = getArguments().getString(CommonBuilder.TITLE_KEY);
        // A null or empty title hides the title view entirely.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }

        ArrayList<Game> gameTypes = (ArrayList) getArguments().getSerializable(CommonBuilder.GAME_TYPES_KEY);
        // Each row uses the item_action layout with black text.
        gameTypeAdapter = new GameTypeAdapter(getContext(), gameTypes, R.layout.item_action, getResources().getColor(R.color.black));

        ListView listView = (ListView) contentView.findViewById(R.id.action_list_view);
        listView.setAdapter(gameTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // getItemAtPosition returns the adapter's Game at the tapped position.
                    Game food = (Game) parent.getItemAtPosition(position);
                    listener.onGameTypeClick(food);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        builder.setContentView(contentView);
        return builder;
    }

    /**
     * Collects the title and game list and turns them into the dialog's arguments; self lets
     * inherited setters chain with this type.
     */
    public static class CommonBuilder extends BaseDialogBuilder<CommonBuilder> {

        public static final String TITLE_KEY = "title";
        public static final String GAME_TYPES_KEY = "gameTypes";

        private String title;
        /**
         * Held as an ArrayList so it can be stored with putSerializable.
         */
        private ArrayList<Game> gameTypes;

        public CommonBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> clz) {
            super(context, fm, clz);
        }

        public CommonBuilder setGameTypes(ArrayList<Game> gameTypes) {
            this.gameTypes = gameTypes;
            return this;
        }

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // Unset fields are stored as null.
            Bundle args = new Bundle();
            args.putString(TITLE_KEY, title);
            args.putSerializable(GAME_TYPES_KEY, gameTypes);
            return args;
        }

        @Override
        protected CommonBuilder self() {
            return this;
        }
    }

    /**
     * Fills each row's action_name view with the game title, in the color given to the
     * constructor.
     */
    static class GameTypeAdapter extends WanbaBaseAdapter<Game> {
        private int textColor;

        public GameTypeAdapter(Context context, List<Game> datas, int itemLayoutId, int textColor) {
            super(context, datas, itemLayoutId);
            this.textColor = textColor;
        }

        @Override
        public void convert(final ViewHolder holder, final Game data, final int position) {
            TextView name = (TextView) holder.findView(R.id.action_name);
            name.setText(data.title);
            name.setTextColor(textColor);
        }
    }

    /**
     * Receives the Game whose row was tapped.
     */
    public interface OnGameTypeClickListener {
        void onGameTypeClick(Game data);
    }
}
