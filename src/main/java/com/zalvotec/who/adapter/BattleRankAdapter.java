/*
 * Deprecated RecyclerView adapter that shows UserGameInfo rows in one of two layouts, chosen for
 * each row by its own type value: grade rows with an icon, title and progress bar, and ladder rows
 * with an icon, title, subtitle and score. The list must be set through setGameInfoList before the
 * RecyclerView asks for the count, because getItemCount reads it directly. Both row kinds show a
 * help icon only when helpUrl is set, and a tap on it opens helpOptionUrl in an image dialog or a
 * browser intent. Binding a ladder row also stores its subtitle and score for the getters.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.ImageDialogFragment;
import com.zalvotec.who.friend.bean.BattleGameBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@Deprecated
public class BattleRankAdapter extends com.zalvotec.who.recycler.BaseRecyclerAdapter<BattleGameBean.UserGameInfo,
        RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Copied from the most recently bound ladder row, so with several ladder rows these hold
     * whichever was bound last; they stay null until a ladder row is bound.
     */
    private String currentScore;
    private String subTitle;

    private LayoutInflater inflater;
    /**
     * Type codes compared against UserGameInfo.type in createItemViewHolder; a row with any other
     * type gets no holder.
     */
    private static final int TYPE_GRADE = 1;
    private static final int TYPE_LADDER = 2;
    private List<BattleGameBean.UserGameInfo> gameInfoList;



    public BattleRankAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return gameInfoList.size();
    }

    @Override
    public int getItemType(int position) {
        return gameInfoList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GRADE: {
                return new GradeViewHolder(inflater.inflate(R.layout.battle_rank_grade_item,
                        parent, false));
            }
            case TYPE_LADDER: {
                return new LadderViewHolder(inflater.inflate(R.layout.battle_rank_ladder_item,
                        parent, false));
            }

        }
        // Unknown view types get null here, and onBindViewHolder returns early for a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder == null) {
            return;
        }

        final BattleGameBean.UserGameInfo info = gameInfoList.get(position);


        if (info == null) {
            return;
        }

        if(holder instanceof GradeViewHolder) {
            GradeViewHolder gradeViewHolder = (GradeViewHolder) holder;
            // An empty or "0" total means there is no count to show, so the bar uses a 0–100 scale
            // from ratio; for example, ratio "0.35" gives progress 35.
            if (TextUtils.isEmpty(info.total) || TextUtils.equals(info.total, "0")) {
                try {
                    gradeViewHolder.progressBar.setMax(100);
                    loadImage(info.icon, gradeViewHolder.icon);
                    gradeViewHolder.rankDesc.setText(info.title);
                    gradeViewHolder.gradeNum.setText(info.subTitle);
                    gradeViewHolder.progressDesc.setVisibility(View.GONE);
                    gradeViewHolder.progressBar.setProgress((int) (Float.parseFloat(info.ratio) * 100));

                } catch (NumberFormatException e) {
                    // The text and image calls above have already run, so a bad ratio only resets
                    // the bar to 0.
                    gradeViewHolder.progressBar.setProgress(0);
                    e.printStackTrace();
                }
            } else {
                try {
                    // Count mode: with current "3" and total "10", gradeNum and the hidden
                    // progressDesc both get "3/10", and the bar gets max 10 and progress 3.
                    String desc = info.current + "/" + info.total;
                    gradeViewHolder.progressDesc.setText(desc);
                    loadImage(info.icon, gradeViewHolder.icon);
                    gradeViewHolder.rankDesc.setText(info.title);
                    gradeViewHolder.gradeNum.setText(desc);
                    gradeViewHolder.progressDesc.setVisibility(View.GONE);
                    gradeViewHolder.progressBar.setMax(Integer.parseInt(info.total));
                    gradeViewHolder.progressBar.setProgress(Integer.parseInt(info.current));
                } catch (NumberFormatException e) {
                    // A non-integer total or current leaves the texts in place and sets progress
                    // to 0.
                    gradeViewHolder.progressBar.setProgress(0);
                    e.printStackTrace();
                }
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            if (TextUtils.isEmpty(info.helpUrl)) {
                gradeViewHolder.helpIcon.setVisibility(View.INVISIBLE);
            } else {
                gradeViewHolder.helpIcon.setVisibility(View.VISIBLE);
                loadImage(info.helpUrl,gradeViewHolder.helpIcon);
            }
            // Only the first tap in each 500 ms is handled, and a tap does nothing when
            // helpOptionUrl is empty.
            RxView.clicks(gradeViewHolder.helpIcon).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (!TextUtils.isEmpty(info.helpOptionUrl)) {
                                // The adapter's context must be an AppCompatActivity, since the
                                // dialog is shown through its support fragment manager.
                                ImageDialogFragment.createBuilder(context,
                                        ((AppCompatActivity) context).getSupportFragmentManager())
                                        .setUrl(info.helpOptionUrl).show();
                            }

                        }
                    });



        } else if(holder instanceof LadderViewHolder) {
            LadderViewHolder ladderViewHolder = (LadderViewHolder) holder;

            loadImage(info.icon, ladderViewHolder.icon);

            ladderViewHolder.desc.setText(info.title);
            ladderViewHolder.title.setText(info.subTitle);
            ladderViewHolder.score.setText(info.currentScore);
            RxView.clicks(ladderViewHolder.helpIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (!TextUtils.isEmpty(info.helpOptionUrl)) {
                        // Ladder help opens helpOptionUrl through a browser intent started from
                        // the adapter's context instead of a dialog.
                        context.startActivity(IntentManager.createBrowserIntent(context, null, info.helpOptionUrl));
                    }
                }
            });
            // These are written during binding, so they change only when a ladder row is bound;
            // getSubTitle and getCurrentScore read them back.
            subTitle = info.subTitle;
            currentScore = info.currentScore;

            if (TextUtils.isEmpty(info.helpUrl)) {
                ladderViewHolder.helpIcon.setVisibility(View.INVISIBLE);
            } else {
                ladderViewHolder.helpIcon.setVisibility(View.VISIBLE);
                loadImage(info.helpUrl,ladderViewHolder.helpIcon);

            }
        }



    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCurrentScore() {
        return currentScore;
    }


    /**
     * Loads through ImageLoaderUtils with the app-wide placeholder drawable and no caching; it
     * serves both row icons and help icons.
     */
    protected void loadImage(String url, ImageView iv) {
        ImageLoaderUtils.loadUrlWithDrawablePlaceholderNoCache(context, url,
                BaseApplication.placeholderDrawable,
                iv);
    }

    /**
     * Stores the given list reference and does not notify the RecyclerView, so the caller must
     * refresh it after replacing the list.
     */
    public void setGameInfoList(List<BattleGameBean.UserGameInfo> gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    /**
     * Holder for grade rows; the views are looked up once here, so binding only assigns values.
     */
    public static class GradeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView rankDesc, gradeNum, progressDesc;
        public ProgressBar progressBar;
        public ImageView helpIcon;

        public GradeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gradle_icon);
            rankDesc = (TextView) itemView.findViewById(R.id.rank_desc);
            gradeNum = (TextView) itemView.findViewById(R.id.gradle_num);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            progressDesc = (TextView) itemView.findViewById(R.id.progress_desc);
            helpIcon = (ImageView) itemView.findViewById(R.id.gradle_help);

        }
    }

    /**
     * Holder for ladder rows; it shares the icon and help ids with the grade layout but has its
     * own title, score and description views.
     */
    public static class LadderViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title, score, desc;
        public ImageView helpIcon;

        public LadderViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gradle_icon);
            title = (TextView) itemView.findViewById(R.id.ladder_title);
            helpIcon = (ImageView) itemView.findViewById(R.id.gradle_help);
            score = (TextView) itemView.findViewById(R.id.ladder_score);
            desc = (TextView) itemView.findViewById(R.id.ladder_desc);
        }
    }


}
