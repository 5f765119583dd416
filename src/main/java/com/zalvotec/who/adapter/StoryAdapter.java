/*
 * Binds each Sentence of a story to a story_item_layout row and styles it one of two ways. A
 * trailing placeholder or a sentence under vote gets the highlighted "being written" look, and
 * every other row gets the plain look. For sentences under vote it also sizes and shows the vote
 * buttons, a result image chosen by passLevel, and a nested horizontal list of vote lights. That
 * list is fed from the voteLights field, which all vote rows share. Rose, egg and vote taps go out
 * through NativeGameOptionListener, and rows with no editor name ask for user info through
 * OnRequestUserInfo.
 */
package com.zalvotec.who.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalvotec.bean.Sentence;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class StoryAdapter extends BaseAdapter<Sentence> {
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INACTIVE = 0;
    private NativeGameOptionListener gameOptionListener;
    private OnRequestUserInfo requestUserInfoListener;
    private boolean voteEnabled;
    /**
     * When either self or watching is true, vote rows hide both vote buttons.
     */
    private boolean self = false;
    private boolean watching;
    /**
     * When stage equals 5, no row gets the highlighted style, whatever its other fields.
     */
    int stage = 0;
    /**
     * The one list shared by every vote row's light adapter. While it is null, the next vote bind
     * fills it with playerCount - 1 entries of -1.
     */
    ArrayList<Integer> voteLights = null;
    /**
     * Only read when voteLights is built, so it must be set before the first vote row binds. Later
     * changes do not resize an existing list.
     */
    int playerCount = 0;

    /**
     * Writes -1 into every existing entry in place and keeps the size. It does not refresh the
     * list, so rows show the reset only when they are next bound. It does nothing while voteLights
     * is null.
     */
    public void resetVotes() {
        if (voteLights != null) {
            for (int i = 0; i < voteLights.size(); i++) {
                voteLights.set(i,-1);
            }
        }
    }

    /**
     * Keeps the caller's list itself, so resetVotes later writes into that same list. Passing null
     * makes the next vote bind rebuild it from playerCount.
     */
    public void setVoteLights(ArrayList<Integer> states) {
        this.voteLights = states;
        notifyDataSetChanged();
    }
    public void setStage(int stage) {
        this.stage = stage;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position, Sentence data) {
        return R.layout.story_item_layout;
    }

    public StoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Sentence data, int position) {
        //对于文字的赋值
        if(data.content == null){
            // The Sentence itself is changed, so later binds of this item also see an empty string
            // instead of null.
            data.content = "";
        }
        holder.setText(R.id.story_item_tv,data.content);

        if(Validator.isNotEmpty(data.editorName)){
            holder.setText(R.id.story_item_user_name,context.getResources().getString(R.string.story_writer, data.editorName));
        }else {
            // Clearing matters because a recycled row would otherwise keep the previous row's
            // writer name. The request fires on every bind of a row without a name.
            holder.setText(R.id.story_item_user_name,"");
            if(requestUserInfoListener != null ) requestUserInfoListener.requestUserInfo();
        }

        // && binds tighter than ||, so this reads ((not first and last and sentenceId < 0) or
        // isVote) and stage != 5. For example, with 4 items, position 3, sentenceId -1, isVote
        // false and stage 2, the row is highlighted; at stage 5 the same row is plain.
        if((position != 0  && position == getItemCount() - 1 && data.sentenceId < 0 || data.isVote) && stage != 5 ){
            //设置正在编辑的特殊样式
            holder.itemView.setBackgroundResource(R.drawable.story_item_index_bg);
            final SVGAImageView inputAni1 = holder.findView(R.id.input_ani);
            inputAni1.startAnimation();
            holder
                    .setVisible(R.id.creatting_user_layout,true)
                    .setVisible(R.id.edit_user_icon,true)
                    .setVisible(R.id.edit_user_name,true)
                    .setVisible(R.id.input_ani,true)
                    .setVisible(R.id.edit_layout,false)
                    .setVisible(R.id.story_item_index2,false)
                    .setText(R.id.story_item_index,String.valueOf(position))
                    .setText(R.id.edit_user_name,data.editorName)
                    .setTextColor(R.id.story_item_tv,context.getResources().getColor(R.color.white))
                    .setTextColor(R.id.story_item_user_name,context.getResources().getColor(R.color.color_8CBFFE))
                    .loadImage(R.id.edit_user_icon,data.editorIcon);


            final ImageView sendRose = holder.findView(R.id.send_rose);
            final ImageView sendEgg = holder.findView(R.id.send_egg);
            // throttleFirst lets only the first tap in each 2500 ms window through, and 500 ms for
            // the egg button below.
            RxView.clicks(sendRose).
                    throttleFirst(2500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if(gameOptionListener != null ){
                        gameOptionListener.sendRose();
                    }
                }
            });
            RxView.clicks(sendEgg).
                    throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if(gameOptionListener != null ){
                        gameOptionListener.sendEgg();
                    }
                }
            });
        }else {
            // Resource 0 removes the highlight background a recycled row may still carry, and
            // stopping the animation keeps it from running on a plain row.
            holder.itemView.setBackgroundResource(0);
            final SVGAImageView inputAni2 = holder.findView(R.id.input_ani);
            inputAni2.stopAnimation();
            holder
                    .setVisible(R.id.input_ani,false)
                    .setVisible(R.id.story_item_index2,true)
                    .setVisible(R.id.creatting_user_layout,false)
                    .setVisible(R.id.edit_layout,true)
                    .setVisible(R.id.edit_user_icon,false)
                    .setVisible(R.id.next_user_icon,false)
                    .setVisible(R.id.edit_user_name,false)
                    .setText(R.id.story_item_index2,String.valueOf(position))
                    .setTextColor(R.id.story_item_tv,context.getResources().getColor(R.color.white))
                    .setTextColor(R.id.story_item_index,context.getResources().getColor(R.color.color_8CBFFE))
                    .setTextColor(R.id.story_item_user_name,context.getResources().getColor(R.color.color_2F57C5));
        }

        //为了显示投票 以及修改状态
        holder.setVisible(R.id.vote_layout,data.isVote)
                .setVisible(R.id.story_item_user_name,!data.isVote);
        if(data.isVote){

            // With an adjusted width of 1080 px, width is 432, maxScaleWPxes is 216.0 and
            // maxScaleHPxes is 216 * 132 / 320 = 89.1, cut to 89.
            int width = (int) (2 * AppRuntimeManager.getInstance().getAdjustedWidth() / 5.0f);

            float maxScaleWPxes = width / 2.0f;
            int maxScaleHPxes = (int)((int)maxScaleWPxes * 132 / 320.0f);

            RecyclerView recyclerView = holder.findView(R.id.vote_light_recycler);
            VoteLightAdapter voteLightAdapter = (VoteLightAdapter) recyclerView.getAdapter();
            final SVGAImageView inputAni = holder.findView(R.id.input_ani);
            inputAni.stopAnimation();
            // Buttons show only before this row is voted on and only for a viewer who is neither
            // self nor watching. After a vote, vote_result_image shows unless passLevel is 2,
            // first with wirt_orther_player, which passLevel 0 or 1 replaces below. At width 432
            // that image is 432 * 58 / 534 = 46 px high.
            holder.setSize(R.id.vote_pass, (int)maxScaleWPxes, maxScaleHPxes)
                  .setVisible(R.id.vote_light_recycler,true)
                  .setVisible(R.id.all_pass_result_image,false)
                  .setVisible(R.id.input_ani,false)
                  .setVisible(R.id.all_pass_animation,false)
                  .setSize(R.id.vote_not_pass, (int)maxScaleWPxes, maxScaleHPxes)
                  .setSize(R.id.vote_result_image, width, (int)(width * 58 / 534.0f))
                  .setSize(R.id.all_pass_animation, width, (int)(width * 46 / 244.0f))
                  .setVisible(R.id.vote_pass,!data.isAlreadyVote && !self && !watching)
                  .setVisible(R.id.all_pass_result_image,false)
                  .setVisible(R.id.vote_not_pass,!data.isAlreadyVote && !self && !watching)
                  .setVisible(R.id.vote_result_image,data.isAlreadyVote && data.passLevel != 2 )
                  .setImageRes(R.id.vote_result_image, R.drawable.wirt_orther_player);

            // passLevel 2 hides the lights and both buttons and shows all_pass_result_image. At
            // width 432 it is 288 by 216 * 36 / 80 = 97 px.
            if(data.passLevel == 2){

                holder.setImageRes(R.id.all_pass_result_image, R.drawable.vote_result_all_pass)
                        .setVisible(R.id.vote_light_recycler,false)
                        .setSize(R.id.all_pass_result_image, (int)(width / 1.5f), (int)(maxScaleWPxes * 36 / 80))
                        .setVisible(R.id.all_pass_result_image,true)
                        .setVisible(R.id.all_pass_animation,true)
                        .setVisible(R.id.vote_not_pass,false)
                        .setVisible(R.id.vote_pass,false);
                final ImageView  allPassAnimation = holder.findView(R.id.all_pass_animation);
                final ImageView  allPassImage = holder.findView(R.id.all_pass_result_image);

                // getWidth() is 0 before the first layout, so the start position then uses the
                // whole of DisplayUtil.getScreenWidth(context).
                ObjectAnimator animator = AnimationUtils.translateXRange(allPassAnimation,(int)(DisplayUtil.getScreenWidth(context) - (allPassAnimation.getWidth() / 2f)),(int)((DisplayUtil.getScreenWidth(context) - ViewUtils.dp2px(context,20) - width ) / 2f));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The cast needs all_pass_stars_anima to load as an AnimationDrawable, or
                        // it throws ClassCastException.
                        AnimationUtils.scaleIn(allPassImage).start();
                        allPassAnimation.setImageResource(R.drawable.all_pass_stars_anima);
                        AnimationDrawable animationDrawable = (AnimationDrawable)allPassAnimation.getDrawable();
                        animationDrawable.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // This runs on every bind of a passLevel 2 row, so a rebind plays the slide again.
                animator.start();
            }else if(data.passLevel == 0){
                holder.setImageRes(R.id.vote_result_image, R.drawable.vote_result_not_pass)
                        .setSize(R.id.vote_result_image, (int)maxScaleWPxes, (int)((int)maxScaleWPxes * 36 / 80.0f))
                        .setVisible(R.id.vote_result_image,true)
                        .setVisible(R.id.vote_not_pass,false)
                        .setVisible(R.id.vote_pass,false);
            }else if(data.passLevel == 1){
                holder.setImageRes(R.id.vote_result_image, R.drawable.vote_result_pass)
                        .setSize(R.id.vote_result_image, (int)maxScaleWPxes, (int)((int)maxScaleWPxes * 36 / 80.0f))
                        .setVisible(R.id.vote_result_image,true)
                        .setVisible(R.id.vote_not_pass,false)
                        .setVisible(R.id.vote_pass,false);
            }



            // The nested adapter is created once per row view, and a recycled view reuses it. The
            // first bind sets the list height to width * 4 / 5 / 5, which is 69 px at width 432.
            if(voteLightAdapter == null){
                ViewUtils.setViewSize(recyclerView,context,-1,(int)(width * 4 / 5.0f /5.0f ));
                voteLightAdapter = new VoteLightAdapter(context);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(voteLightAdapter);
            }
            if(voteLights == null){
                voteLights = new ArrayList<>();
                // For example, playerCount 6 gives five entries of -1, and playerCount 0 or 1
                // gives an empty list.
                for (int i = 0; i < playerCount - 1 ; i++) {
                    voteLights.add(-1);
                }
            }
            WBLogger.d("===list==" + voteLights.toString());
            voteLightAdapter.setData(voteLights);


            // Each listener holds this row's Sentence. isAlreadyVote is set before the call, so a
            // second tap on either button sends nothing; the buttons stay visible until the row is
            // bound again. The vote value is 1 for vote_pass and 0 for vote_not_pass.
            holder.setOnClickListener(R.id.vote_pass, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameOptionListener != null && !data.isAlreadyVote){
                        data.isAlreadyVote = true;
                        gameOptionListener.voteSententce(data.sentenceId,1);
                    }
                }
            }).setOnClickListener(R.id.vote_not_pass, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameOptionListener != null && !data.isAlreadyVote){
                        data.isAlreadyVote = true;
                        gameOptionListener.voteSententce(data.sentenceId,0);
                    }
                }
            });
        }
    }


    public void setVoteEnabled(boolean enabled) {
        this.voteEnabled = enabled;
    }

    public void setGameOptionListener(NativeGameOptionListener gameOptionListener) {
        this.gameOptionListener = gameOptionListener;
    }


    public void setRequestUserInfoListener(OnRequestUserInfo requestUserInfoListener) {
        this.requestUserInfoListener = requestUserInfoListener;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    /**
     * Called each time a row binds with an empty editor name.
     */
    public interface OnRequestUserInfo {
        void requestUserInfo();
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setWatching(boolean watching) {
        this.watching = watching;
    }
}
