/*
 * Shows a game's story as a chain of sentence rows in a vertical RecyclerView, and at stage 5
 * reveals a save/share bar and plays a one-time end animation. onCreateView binds and sizes the
 * views, creates the StoryAdapter, then readArguments fills the shared sentences list from the
 * Bundle. The host then changes that list through the add, replace, remove and update methods,
 * each refreshing the adapter. Save and share draw the whole list offscreen into a PNG and store
 * it, then either show the stored path or upload the image and open a share dialog.
 * setOptionListener must be called before onCreateView, because setupRecycler hands the listener
 * to the adapter only once.
 */
package com.zalvotec.who.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding.view.RxView;
import com.opensource.svgaplayer.SVGAImageView;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.Sentence;
import com.zalvotec.bean.StoryInputContent;
import com.zalvotec.common.util.TextToBitmapUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.widget.FixedListView;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.adapter.ListViewAdapter;
import com.zalvotec.who.adapter.StoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Story chain fragment to display story chain in native game
 */

public class StoryChainFragment extends BaseFragment {

    /**
     * Bundle keys that readArguments reads; the host builds the fragment's arguments with these
     * same keys.
     */
    public static final String STORY_HEARD_KEY = "story_heard";

    public static final String STORY_STAGE_KEY = "story_STAGE";

    public static final String CURRENT_STAGE_KEY = "current_stage";

    public static final String NEXT_EDIT_KEY = "next_edit";

    public static final String CURRENT_EDIT_KEY = "current_edit";
    public static final String PLAYER_COUNT_KEY = "player_count";

    public static final String IS_SELF_KEY = "is_self";
    public static final String IS_WATCH_KEY = "is_watch";
    public static final int DEFAULT_STAGE = 1;
    String storyHeard;
    boolean isSelf = false;
    boolean isWatch = false;
    /**
     * Stage number from the arguments: 3 and 4 choose what the trailing note row shows, and 5 is
     * the end stage, which adds no note row and opens the save/share bar.
     */
    int currentStageIndex = 0;
    @BindView(R.id.story_end_icon)
    SVGAImageView storyEndImage;
    @BindView(R.id.story_recycler)
    RecyclerView storyRecycler;

    @BindView(R.id.story_new)
    ImageView storyStartNewIv;


    @BindView(R.id.story_save)
    ImageView storySaveIv;
    @BindView(R.id.story_share)
    ImageView storyShareIv;
    @BindView(R.id.story_save_share_layout)
    LinearLayout storyShareSaveLayout;

    public StoryAdapter adapter;
    LinearLayoutManager layoutManager;
    ObjectAnimator animator;
    /**
     * Set by showStoryEnd after the first play and cleared in onCreateView.
     */
    boolean endPlayed = false;
    /**
     * Shared by the adapter, the offscreen save image and every mutator below; readArguments
     * replaces it, and the other methods change it in place.
     */
    ArrayList<Sentence> sentences = new ArrayList<Sentence>();
    NativeGameAction.NativeGameStage stage;
    UserInfo nextEditor;
    UserInfo currentEditor;
    /**
     * Starts true and is set false after the first request, so the adapter's user-info callback
     * asks the host only once per fragment instance.
     */
    boolean needRequestUserInfo = true;
    /**
     * screenWidth sizes the recycler and the offscreen save image; shareSaveLayoutHeight is reused
     * by showStoryEnd as extra bottom padding.
     */
    int screenWidth;
    int shareSaveLayoutHeight;
    private Unbinder unbinder;
    private NativeGameOptionListener optionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.story_chain_fragment_layout, null, false);
        // Views must be bound before the next three calls, which all use them.
        unbinder = ButterKnife.bind(this, root);
        // Lets a recreated view play the end animation again.
        endPlayed = false;
        adjustLayout();
        // setupRecycler must come before readArguments, which calls the adapter it creates.
        setupRecycler();
        readArguments();
        // throttleFirst passes only the first tap in each 2.5 s window, so fast repeated taps do
        // not render and store several images.
        RxView.clicks(storySaveIv).throttleFirst(2500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                storySaveIv.setImageResource(R.drawable.story_al_save);
                saveOrShareStory(true);
            }
        });

        RxView.clicks(storyShareIv).throttleFirst(2500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                saveOrShareStory(false);
            }
        });

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so code that checks them for null sees a view
        // that has been torn down.
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Derives every size from the adjusted width. Example with width 1080 and 10 dp = 30 px: end
     * image 1080 x 799 (1080*325/439 in int math), bar 1020 x 187 (1020*56/304.5, truncated),
     * start-new button 340 x 122, and share and save 244 x 122 each.
     */
    public void adjustLayout() {


        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int imageScreenWidth = AppRuntimeManager.getInstance().getAdjustedWidth();
        ViewUtils.setViewSize(storyEndImage, getActivity(), imageScreenWidth, imageScreenWidth * 325 / 439);

        int shareSaveLayoutWidth = imageScreenWidth - 2 * ViewUtils.dip2px(getActivity(), 10);

        shareSaveLayoutHeight = (int) (shareSaveLayoutWidth * 56 / 304.5f);

        int buttonWidth = (int) (shareSaveLayoutWidth / 3f);
        int buttonHeight = (int) (buttonWidth * 36 / 100f);
        ViewUtils.setViewSize(storyStartNewIv, getActivity(), buttonWidth, buttonHeight);

        ViewUtils.setViewSize(storyShareIv, getActivity(), buttonHeight * 2, buttonHeight);
        ViewUtils.setViewSize(storySaveIv, getActivity(), buttonHeight * 2, buttonHeight);

        ViewUtils.setViewSize(storyShareSaveLayout, getActivity(), shareSaveLayoutWidth, shareSaveLayoutHeight);

        // The recycler is made square at the full screen width, even though the width used above
        // is the adjusted one.
        ViewUtils.setViewSize(storyRecycler, getActivity(), screenWidth, screenWidth);
        int leftPadding = ViewUtils.dip2px(getContext(), 10);
        storyRecycler.setPaddingRelative(leftPadding, 0, leftPadding, ViewUtils.dip2px(getActivity(), 10));

    }


    /**
     * The bar and the end image are touched only while views are bound. endPlayed makes the end
     * image play once per created view; onCreateView resets it.
     */
    public void showStoryEnd(boolean isWatch) {
        if (storyShareSaveLayout != null) {
            // Puts the adapter into the end stage, the same number readArguments treats as the
            // end.
            adapter.setStage(5);
            storyShareSaveLayout.setVisibility(View.VISIBLE);
            int leftPadding = ViewUtils.dip2px(getContext(), 10);
            // Bottom padding grows by the bar height, 187 px plus 10 dp in the example above.
            storyRecycler.setPaddingRelative(leftPadding, 0, leftPadding, shareSaveLayoutHeight + ViewUtils.dip2px(getActivity(), 10));
            // Watchers get no start-new button; players get it re-enabled, because onClick
            // disables it after a tap.
            if (isWatch) {
                storyStartNewIv.setVisibility(View.GONE);
            } else {
                storyStartNewIv.setVisibility(View.VISIBLE);
                storyStartNewIv.setEnabled(true);
                storyStartNewIv.setImageResource(R.drawable.story_start_new_d);
            }
        }
        if (!endPlayed && storyEndImage != null) {

            endPlayed = true;
            playEndAnimation();
        }
    }


    public void playEndAnimation() {

        storyEndImage.startAnimation();

    }


    public void onDataEmpty() {


    }

    /**
     * Appends, redraws every row and scrolls to the new last row.
     */
    public void addSentence(Sentence sentence) {
        sentences.add(sentence);
        adapter.notifyDataSetChanged();

        storyRecycler.scrollToPosition(sentences.size() - 1);
    }

    public void clearSentences() {
        if (sentences != null) {
            sentences.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the vote flag on all rows and removes only the last row whose isPass is false.
     * Example: isPass [true, false, true, false] removes index 3. If every row has passed, nothing
     * is removed, but the votes are still reset.
     */
    public void removeLastUnpassed() {

        if (sentences != null) {
            int unPassedIndex = -1;
            for (int i = 0; i < sentences.size(); i++) {
                sentences.get(i).isVote = false;
                if (!sentences.get(i).isPass) {
                    unPassedIndex = i;
                }
            }

            if (unPassedIndex != -1) {
                sentences.remove(unPassedIndex);
            }
            adapter.resetVotes();
            adapter.notifyDataSetChanged();
            storyRecycler.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void readArguments() {

        // The fragment must be created with arguments; a null Bundle throws at the next line.
        Bundle bundle = getArguments();

        storyHeard = bundle.getString(STORY_HEARD_KEY);

        // A missing stage key gives 0, which is not 5, so a note row is still added.
        currentStageIndex = bundle.getInt(CURRENT_STAGE_KEY);

        isSelf = bundle.getBoolean(IS_SELF_KEY, false);

        isWatch = bundle.getBoolean(IS_WATCH_KEY, false);


        stage = (NativeGameAction.NativeGameStage) bundle.getSerializable(STORY_STAGE_KEY);

        nextEditor = (UserInfo) bundle.getSerializable(NEXT_EDIT_KEY);

        currentEditor = (UserInfo) bundle.getSerializable(CURRENT_EDIT_KEY);

        int playerCount = bundle.getInt(PLAYER_COUNT_KEY, 0);

        adapter.setPlayerCount(playerCount);

        adapter.setWatching(isWatch);

        // Each created view starts from a new list, so the header and note entries below are
        // added once per view and never into the stage's own list.
        sentences = new ArrayList<Sentence>();
        // Copies the stage's sentences into the new list rather than aliasing it, then binds that
        // list to the adapter.
        if (stage != null && stage.story != null) {
            if (stage.story.sentences != null) {
                ArrayList<Sentence> remoteStories = stage.story.sentences;
                sentences.addAll(remoteStories);
                adapter.setData(sentences);

            }

        }


        // The header row goes after any remote sentences and takes its editor name from a string
        // resource.
        if(Validator.isNotEmpty(storyHeard))
        {
            Sentence sentence = new Sentence();
            sentence.content = storyHeard;
            sentence.editorName = WBContext.getAppContext().getString(R.string.app_str_auto_1969);
            sentences.add(sentence);
            adapter.setData(sentences);

        }




        // Outside the end stage, one trailing note row shows the current and the next editor. The
        // code reads stage here, so these stages need a stage argument.
        if (currentStageIndex != 5) {
            Sentence sentenceNote = new Sentence();
            if (nextEditor != null) {
                sentenceNote.nextEditorIcon = nextEditor.avatarUrl;
                sentenceNote.nextEditorName = nextEditor.name;
            }

            if (currentEditor != null) {

                sentenceNote.editorIcon = currentEditor.avatarUrl;
                sentenceNote.editorName = currentEditor.name;
            }

            sentenceNote.isLast = stage.nextEditorSid == -100;

            // At stage 3, other players see the submitted input, while for the player's own turn
            // the content is left unset. At stage 4 the row carries the content and id and is
            // shown as votable.
            if (currentStageIndex == 3) {
                if (!isSelf) {
                    sentenceNote.content = stage.inputContent;
                }

            } else if (currentStageIndex == 4) {
                sentenceNote.content = stage.content;
                sentenceNote.sentenceId = stage.sentenceId;
                sentenceNote.isVote = true;
            }

            addSentence(sentenceNote);
        }


        // A player's own turn gets 100 dp bottom padding and others get 10 dp; at stage 5
        // showStoryEnd then replaces this padding.
        updatePaddingForSelf(isSelf);

        if (currentStageIndex == 5) {
            showStoryEnd(isWatch);


        }

    }

    public void setupRecycler() {
        adapter = new StoryAdapter(getActivity());
        // Captures optionListener as it is now; a later setOptionListener does not reach this
        // adapter.
        adapter.setGameOptionListener(optionListener);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        storyRecycler.setLayoutManager(layoutManager);
        storyRecycler.setAdapter(adapter);
        adapter.setRequestUserInfoListener(new StoryAdapter.OnRequestUserInfo() {
            @Override
            public void requestUserInfo() {
                // Collects the editor ids of rows that have no editorName and a non-empty editor
                // that is not "10000001". They go to the host in one request, so the host must be
                // a NativeGameActivity or the cast throws.
                if (sentences != null && !sentences.isEmpty()) {
                    if (needRequestUserInfo) {
                        ArrayList<String> requestIds = new ArrayList<String>();
                        for (Sentence sentence : sentences) {
                            if (TextUtils.isEmpty(sentence.editorName) && !TextUtils.isEmpty(sentence.editor) && !TextUtils.equals("10000001", sentence.editor)) {
                                requestIds.add(sentence.editor);
                            }
                        }
                        ((NativeGameActivity) getActivity()).requstUserInfo(requestIds);
                        ((NativeGameActivity) getActivity()).updateForStory = true;
                        needRequestUserInfo = false;
                    }


                }
            }
        });


    }

    /**
     * Adds a title row with today's date, formatted yyyy-MM-dd in the device's default time zone,
     * to the offscreen save list.
     */
    public void addDateHeader(FixedListView fixedListView) {
        View title = LayoutInflater.from(getActivity()).inflate(R.layout.story_share_title_layout, null, false);
        TextView time = (TextView) title.findViewById(R.id.create_time);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date();
        //get current date and format it
        time.setText(getResources().getString(R.string.story_write_time, simpleDateFormat.format(date)));


        fixedListView.addHeaderView(title);


    }

    /**
     * Remaining scroll is range minus extent minus offset. Example: 3000 - 1080 - 1920 = 0, which
     * counts as bottom. An unbound recycler returns false.
     */
    public boolean isAtBottom() {
        if(storyRecycler != null){
            if (storyRecycler.computeVerticalScrollRange() - storyRecycler.computeVerticalScrollExtent() - storyRecycler.computeVerticalScrollOffset() <= 0) {
                return true;
            }
        }
         return false;
    }

    /**
     * Swaps the last row for newS but keeps the old row's editor and next-editor names and icons,
     * and marks it as already voted. On an empty list newS is dropped.
     */
    public void replaceLastWithVote(Sentence newS) {

        if (sentences.size() > 0) {
            Sentence oldSentence = sentences.remove(sentences.size() - 1);
            newS.nextEditorIcon = oldSentence.nextEditorIcon;
            newS.nextEditorName = oldSentence.nextEditorName;
            newS.editorIcon = oldSentence.editorIcon;
            newS.editorName = oldSentence.editorName;
            newS.isAlreadyVote = true;
            sentences.add(newS);
            adapter.notifyDataSetChanged();
            storyRecycler.scrollToPosition(sentences.size() - 1);
        }

    }

    /**
     * Fills in only a last row whose sentenceId is -1, and redraws just that row. A non-numeric
     * story.sentenceId throws NumberFormatException.
     */
    public void updatePendingSentence(StoryInputContent story, boolean enableVote, boolean hasVoted) {
        if (sentences == null || sentences.size() <= 0) {
            return;
        }


        Sentence lastSentence = sentences.get(sentences.size() - 1);

        if (lastSentence == null || lastSentence.sentenceId != -1) {
            return;
        }

        lastSentence.content = story.inputContent;
        lastSentence.isVote = enableVote;
        lastSentence.sentenceId = Integer.parseInt(story.sentenceId);

        adapter.setSelf(hasVoted);
        adapter.notifyItemChanged(sentences.size() - 1);

    }


    public void refreshAndScrollToEnd() {
        adapter.notifyDataSetChanged();
        storyRecycler.scrollToPosition(adapter.getItemCount() - 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // -1 is Activity.RESULT_OK, and 9057 is the request code used when handleSharePlatform
        // opens the publish screen. A missing success extra counts as success.
        if (resultCode == -1 && requestCode == 9057) {
            if (data != null) {
                boolean success = data.getBooleanExtra("is_success", true);
                ShareBuilder.recordShareResult((ShareModel) data.getSerializableExtra("share_model"), "", 10, success);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void trackSaveShare(ShareModel shareModel) {
        ShareModel.Platform platform = shareModel.getPlatform();
        // Logs the same fixed game-save event whatever share choice was made.
        SensorsAnalyticsUitl.shareWithGame(getContext(), "gameSave", "", "one_pic", "", "102");
    }

    /**
     * The share model chosen most recently, set in handleSharePlatform.
     */
    private ShareModel lastShareModel;



    @OnClick({R.id.story_new})
    public void onClick(View view) {

        if (view.getId() == R.id.story_new) {
            // Disabled here and re-enabled only by showStoryEnd, so a second tap cannot start
            // another game.
            storyStartNewIv.setEnabled(false);
            storyStartNewIv.setImageResource(R.drawable.story_start_new_al);
            if (optionListener != null) {
                optionListener.startNewGame();
            }
        }
    }


    public void uploadAndShare(final String fileName) {
        // Uploads the PNG from the same cache path that saveOrShareStory shows for a save. The
        // loading view opened there is closed on both outcomes.
        QiniuUtils.uploadFile(SaveToAlbumUtils.getPictureCacheDirPath() + fileName + ".png", new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                dismissLoadingView();
                QiniuUtils.getPublicUrl(key);
                String imagePath = QiniuUtils.getImageUrl(key);
                shareImage(imagePath, SaveToAlbumUtils.getPictureCacheDirPath() + fileName + ".png");
            }

            @Override
            public void onFailure(ResponseInfo info) {
                dismissLoadingView();
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2167));
            }
        });
    }


    public void shareImage(String imagePath, String filePath) {
        // A null URL, or a fragment no longer attached to its activity, shows a toast instead of
        // the dialog, which needs getFragmentManager.
        if (imagePath != null && isAdded()) {
            showShareDialog(imagePath, filePath);
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        }
    }

    private void addShareModel(ArrayList<ShareModel> shareModels, ShareModel.ShareContent content, int shareType) {
        ShareModel model = new ShareModel();
        model.shareToType = shareType;
        model.setContent(content);
        shareModels.add(model);
    }

    private void showShareDialog(String imagePath, final String filePath) {
        ShareModel.ShareContent wechat = ShareModel.getImageContent(imagePath, WBContext.getAppContext().getString(R.string.app_str_auto_1423));
        ShareModel.ShareContent inviteContent = ShareModel.getImageContent(imagePath, "对方向你扔来一封挑战书！狼人杀、你画我猜、斗兽棋、连连看随你挑，连麦对战嗨不停，速进！对法官说79645985有惊喜哦~快戳链接：http://a.app.qq.com/o/simple.jsp?pkgname=com.zalvotec.who");

        // The dialog is offered a single model, shareToType 6, built from the first content.
        ArrayList<ShareModel> models = new ArrayList<>(5);
        addShareModel(models, wechat, 6);

        ShareCallback shareCallback = new ShareCallback() {


            @Override
            public boolean checkShareData(ShareModel shareData, DialogFragment fragment) {
                trackSaveShare(shareData);
                boolean shouldClose = handleSharePlatform(shareData, filePath);
                fragment.dismiss();
                return shouldClose;
            }

            @Override
            public void onShareSuccess(ShareModel shareData, DialogFragment fragment) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                ShareBuilder.recordShareResult(shareData, "", 2, true);
            }

            @Override
            public boolean onShareFailed(int errCode, String shareMsg, ShareModel shareData, DialogFragment fragment) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                ShareBuilder.recordShareResult(shareData, "", 2, false);
                return true;
            }
        };

        new ShareBuilder(models).setCallback(shareCallback).createFragment().show(getFragmentManager(), "Story chain share");
    }


    /**
     * The in-app post target opens the publish route with post type 3 and the local file path
     * under request code 9057, so its result comes back to onActivityResult; this returns false.
     * Any other platform returns true.
     */
    private boolean handleSharePlatform(ShareModel shareModel, String filePath) {
        lastShareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();

        switch (platform) {
            case WANBA_CIRCLE:

                Bundle bundle = new Bundle();
                bundle.putInt("key_post_type", 3);
                bundle.putString("key_image_url", filePath);
                bundle.putSerializable("share_model", shareModel);

                ARouter.getInstance().build("/feed/publish").with(bundle).navigation(getActivity(), 9057);

                return false;
        }
        return true;
    }

    /**
     * Draws the whole story into a bitmap without showing it, then stores it as a PNG whether
     * saving or sharing. A save closes the loading view and shows the path; a share keeps it open
     * until the upload finishes.
     */
    public void saveOrShareStory(boolean isSave) {


        showLoadingView();
        LinearLayout rootView = ((LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.story_share_save_layout, null, false));

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        FixedListView fixedListView = (FixedListView) rootView.findViewById(R.id.fixListView);
        addDateHeader(fixedListView);
        // Reads the same sentences list as the on-screen adapter, so the image matches the rows
        // shown now.
        ListViewAdapter adapter = new ListViewAdapter(sentences, getActivity());
        fixedListView.setAdapter(adapter);

        // Width is exactly screenWidth while height is unspecified, so the measured height follows
        // the full content rather than the screen. layout must run before drawing, or the bitmap
        // has no laid-out children.
        scrollView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.UNSPECIFIED));

        scrollView.layout(0, 0, scrollView.getMeasuredWidth(),
                scrollView.getMeasuredHeight());

        // The background is made at the measured size so it covers the full image height.
        Bitmap bgBitmap = BitmapUtils.createShareBackground(getActivity(), scrollView.getMeasuredWidth(),
                scrollView.getMeasuredHeight());
        scrollView.setBackgroundDrawable(new BitmapDrawable(bgBitmap));

        Bitmap imageBitmap = TextToBitmapUtils.createBitmapFromView(scrollView, scrollView.getMeasuredWidth(),
                scrollView.getMeasuredHeight());

        // The user id plus the current milliseconds makes each file name distinct from that user's
        // earlier saves.
        String fileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
        SaveToAlbumUtils.savePngToAlbum(imageBitmap, fileName);


        if (isSave) {
            dismissLoadingView();
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2346) + SaveToAlbumUtils.getPictureCacheDirPath() + fileName + ".png");
        } else {
            uploadAndShare(fileName);
        }


    }


    public void scrollToBottomDelayed() {
        // Posted so the scroll range is read after the work already queued on the UI thread. The
        // extra 80 dp scrolls past the distance just computed.
        storyRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null && sentences.size() > 0) {
                    int scrollDelta = storyRecycler.computeVerticalScrollRange() - storyRecycler.computeVerticalScrollExtent() - storyRecycler.computeVerticalScrollOffset();
                    storyRecycler.scrollBy(0, scrollDelta + ViewUtils.dip2px(getActivity(), 80));
                }
            }
        });

    }

    public void updatePaddingForSelf(boolean enableVote) {

        int leftPadding = ViewUtils.dip2px(getContext(), 10);
        // Sets only the bottom padding, 100 dp when true and 10 dp otherwise, with 10 dp on each
        // side and none on top. It replaces any padding showStoryEnd set.
        int rightPaddingTo = enableVote ? ViewUtils.dip2px(getContext(), 100) : leftPadding;
        storyRecycler.setPaddingRelative(leftPadding, 0, leftPadding, rightPaddingTo);


    }


    /**
     * Redraws all rows in the new mode and scrolls to the last row; before onCreateView it does
     * nothing.
     */
    public void setVoteMode(boolean voteEnabled) {
        if (adapter != null) {
            adapter.setVoteEnabled(voteEnabled);
            adapter.notifyDataSetChanged();
            storyRecycler.scrollToPosition(adapter.getItemCount() - 1);
        }
    }


    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * Puts the last row back into the votable, not-passed state at pass level 0. It does not
     * notify the adapter, so callers must refresh, for example with refreshAndScrollToEnd.
     */
    public void resetLastSentence() {
        if (sentences.size() > 0) {
            sentences.get(sentences.size() - 1).isPass = false;
            sentences.get(sentences.size() - 1).isVote = true;
            sentences.get(sentences.size() - 1).passLevel = 0;
        }
    }

    public void setPlayerCount(int playerCount) {
        if (adapter != null) {
            adapter.setPlayerCount(playerCount);
        }
    }

    /**
     * Refills the existing list in place, so the adapter keeps the same list object.
     */
    public void setSentences(ArrayList<Sentence> listSentence) {
        sentences.clear();
        sentences.addAll(listSentence);
        adapter.notifyDataSetChanged();
        storyRecycler.scrollToPosition(listSentence.size() - 1);
    }

    /**
     * Hands the vote lights to the adapter without a redraw.
     */
    public void updateVoteList(ArrayList<Integer> voteLights) {
        if (adapter != null) {
            adapter.setVoteLights(voteLights);
        }
    }

    /**
     * Drops the last row with a full redraw; an empty list is left alone.
     */
    public void removeLastSentence() {
        if (sentences.size() > 0) {
            sentences.remove(sentences.size() - 1);
            adapter.notifyDataSetChanged();
            storyRecycler.scrollToPosition(sentences.size() - 1);
        }
    }
}
