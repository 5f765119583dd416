/*
 * Lists game entries in a dialog; each row shows an icon and name, and a tap logs an analytics
 * click, refuses to start while another game is running, and otherwise launches the game according
 * to its client type. After handling a tap, the host dialog given to setDialogFragment is
 * dismissed; if none was given, taps still work and nothing is dismissed. The list is held by
 * reference as passed in.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.fragment.dialog.AudioGameUserTypeDialogFragment;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;

import java.util.List;

public class AudioGameListAdapter extends RecyclerView.Adapter<AudioGameListAdapter.VH> {
    private final List<AudioGameListBean> games;
    private final Context context;
    private DialogFragment dialogFragment;

    public AudioGameListAdapter(Context context, List<AudioGameListBean> data) {
        this.games = data;
        this.context = context;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public VH(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.game_icon);
            this.name = (TextView) itemView.findViewById(R.id.game_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return games == null ? 0 : games.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final AudioGameListBean bean = games.get(position);
        // A null entry returns early, so the recycled row keeps its previous icon, name and click
        // listener.
        if (bean == null) {
            return;
        }
        ImageLoaderUtils.loadUrl(context, bean.getGameImage(), holder.icon);
        holder.name.setText(bean.getGameName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before the playing check, so a refused tap is still logged.
                new SensorsAnalyticsUitl.Helper().clickEvent().pageName("live_room").moduleName("game_container").buttonName(bean.getButtonName()).track(context);

                if (dismissIfGamePlaying()) {
                    return;
                }

                // Types 0 and 2 set the game params first, then open the user-type picker when
                // choice is 0 or dispatch choice 0 directly; type 1 runs a native button action;
                // any other value does nothing but still dismisses.
                switch (bean.getGameClientType()) {
                    case 0:
                    case 2:
                        PEGameManager.getInstance().setGameParams(bean.getGameParams());

                        if (bean.getChoice() == 0) {
                            AudioGameUserTypeDialogFragment.showForGame(context, bean.getGameName());
                        } else {
                            PEGameManager.getInstance().dispatchGameChoice(context, 0);
                        }
                        break;
                    case 1:
                        BottomButtonFunction.handleButtonAction(context, bean.getNativeGameOpt(), "", false, 0);
                        break;
                    default:
                }
                if(dialogFragment != null){
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    private boolean dismissIfGamePlaying(){
        String gameName = PEGameManager.getInstance().getGameName();
        // A non-empty game name from PEGameManager counts as a game in progress; the toast names
        // it and the dialog closes.
        if (!TextUtils.isEmpty(gameName)) {
            ToastManager.show(context.getString(R.string.audio_game_pe_single_playing_tips, gameName));
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            return true;
        }

        return false;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_game_item_layout, parent, false));
        return viewHolder;
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
