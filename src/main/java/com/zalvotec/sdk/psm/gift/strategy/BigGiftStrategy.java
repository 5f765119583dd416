/*
 * Shows gifts that need a small channel and the shared big channel at the same time. playGift only
 * schedules a prepare message three seconds later. When that message runs, prepareBigGift
 * re-checks both views and then plays at once. For a Spine gift whose JSON is not yet on disk, it
 * instead downloads and unzips a zip and plays on a later MSG_START_PLAY message. A playing gift
 * stores its small channel in playBigWithChannelPosition, which findChannel and releaseGift use to
 * update or clear the pair.
 */
package com.zalvotec.sdk.psm.gift.strategy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.gift.GiftView;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 大礼物展示
 */

public class BigGiftStrategy extends AbsGiftStrategy {

    private final static int MSG_START_PLAY = 1;
    private final static int MSG_PREPARE = 2;
    /**
     * Created lazily by the first playGift, which always runs before any download can start and
     * post to it.
     */
    private WeakHandler handler;

    public BigGiftStrategy(List<GiftView> giftViews, int channelCount) {
        super(giftViews, channelCount);
    }

    @Override
    protected int findChannel(GiftBean giftBean) {
        if (giftBean == null) {
            return -1;
        }
        // A repeat of a gift already on screen only refreshes the total on its small channel and
        // on the big channel; -1 keeps addGift from starting it again.
        if (giftBean.isPlaying() && giftBean.getPlayBigWithChannelPosition() != -1) {
            GiftView bigView = giftViews.get(giftBean.getPlayBigWithChannelPosition());
            bigView.setTotalCount(giftBean.getTotalCount());
            GiftView smallViewLast = giftViews.get(CHANNEL_BIG);
            smallViewLast.setTotalCount(giftBean.getTotalCount());
            return -1;
        }
        GiftView gift1 = giftViews.get(CHANNEL_FIRST);
        GiftView last = giftViews.get(CHANNEL_BIG);
        // A channel is chosen only when the big view is also free. This strategy uses
        // CHANNEL_FIRST, or CHANNEL_SELF for the user's own gifts when channelCount is 4, and
        // never channels 1 or 2.
        if (gift1.isReusable(giftBean) && last.isReusable(giftBean)) {
            return CHANNEL_FIRST;
        }
        if (channelCount == 4) {
            GiftView self = giftViews.get(CHANNEL_SELF);
            if (giftBean.isSelf() && self.isReusable(giftBean) && last.isReusable(giftBean)) {
                return CHANNEL_SELF;
            }
        }
        return -1;
    }

    @Override
    public void releaseGift(GiftBean giftBean) {
        GiftView bigGiftView = giftViews.get(CHANNEL_BIG);
        // A finished big view frees both views and drops the gift from the queue; an unfinished
        // one only hides the counters on the paired small channel.
        if (giftBean.equals(bigGiftView.getGiftBean()) && bigGiftView.isPlayFinished()) {
            bigGiftView.clearGift();
            GiftView giftViewBigWithPosition = giftViews.get(giftBean.getPlayBigWithChannelPosition());
            giftViewBigWithPosition.clearGift();
            gifts.remove(giftBean);
        }
        if (giftBean.equals(bigGiftView.getGiftBean()) && !bigGiftView.isPlayFinished()) {
            GiftView giftViewBigWithPosition = giftViews.get(giftBean.getPlayBigWithChannelPosition());
            giftViewBigWithPosition.hideCounters();
        }
    }

    private void playBigGift(GiftBean giftBean, int position) {

        GiftView gfv = giftViews.get(position);
        gfv.showGift(giftBean);

        GiftView gfvLast = giftViews.get(CHANNEL_BIG);
        gfvLast.showGift(giftBean);

        // Marks the gift as playing, with the big channel as its play channel and the small one as
        // its pair, for findChannel and releaseGift to read later.
        giftBean.setPlaying(true);
        giftBean.setPlayBigWithChannelPosition(position);
        giftBean.setPlayChannelPosition(CHANNEL_BIG);
    }

    private void prepareBigGift(GiftBean prepare, int position) {
        if (position >= giftViews.size()) { // 越界处理
            return;
        }
        GiftView giftView = giftViews.get(CHANNEL_BIG);
        GiftView giftViewSmallChannel = giftViews.get(position);

        // Both views are checked again because the three-second delay may have let another gift
        // take them; a busy view skips playback, but the gift stays queued.
        if (!giftView.isReusable(prepare)
                || !giftViewSmallChannel.isReusable(prepare)) {
            return;
        }
        if (!TextUtils.isEmpty(prepare.getShowSpineUrl())) {
            String shwSpineLoad = prepare.getShowSpineUrl();
            // An existing JSON file is taken to mean the Spine files are already unpacked.
            File file = new File(WBStorageDirectoryManager.getSpineFilePath(shwSpineLoad, ".json"));
            if (!file.exists()) {
                // The zip is named by the MD5 of the Spine URL. SpineDownLoader unzips it and
                // posts MSG_START_PLAY, and this return leaves the gift waiting until then.
                FileDownloader.getImpl().create(prepare.getShowSpineUrl()).setPath(WBStorageDirectoryManager.getSpineDir()
                        + EncryCheckTool.md5(shwSpineLoad) + ".zip").addFinishListener(new SpineDownLoader(prepare, position, shwSpineLoad)).start();
                return;
            }
            playBigGift(prepare, position);
        } else if (StringUtil.isNotEmpty(prepare.getShowTypeUrl()) ||
                StringUtil.isNotEmpty(prepare.getFullScreenUrl()) ||
                StringUtil.isNotEmpty(prepare.getTreasureMobility()) ||
                StringUtil.isNotEmpty(prepare.getVapUrl())) {
            // Gifts without a Spine URL play at once if any of the show-type, full-screen,
            // getTreasureMobility or VAP values is set; with none of them, nothing is shown.
            playBigGift(prepare, position);
        }
    }

    @Override
    public void playGift(GiftBean giftBean, int position) {
        if (handler == null) {
            handler = new WeakHandler(new GiftHandlerCallback());
        }
        // MSG_PREPARE carries the gift in obj and its small channel in arg1, delivered after
        // DELAY_MS.
        Message message = new Message();
        message.what = MSG_PREPARE;
        message.obj = giftBean;
        message.arg1 = position;
        handler.sendMessageDelayed(message, DELAY_MS);
    }

    /**
     * Download completion hook bound to one gift, its small channel and the Spine URL it fetched.
     */
    class SpineDownLoader implements BaseDownloadTask.FinishListener {
        private final GiftBean gift;
        private final int position;
        private final String url;

        SpineDownLoader(GiftBean prepare, int position, String url) {
            this.position = position;
            this.gift = prepare;
            this.url = url;
        }

        @Override
        public void over(BaseDownloadTask task) {
            // A failed download or unzip deletes the zip and does not send MSG_START_PLAY.
            File file = WBStorageDirectoryManager.getSpineZipFile(url);
            if (task.getStatus() != FileDownloadStatus.completed) {
                file.delete();
                return;
            }
            try {
                FileUtil.unzip(file, "");
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            }
            Message message = new Message();
            message.what = MSG_START_PLAY;
            message.obj = gift;
            message.arg1 = position;
            // The zip is deleted after the message is posted, since playback reads the unpacked
            // files.
            handler.sendMessage(message);
            file.delete();
        }
    }

    class GiftHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_PREPARE:
                    GiftBean prepare = (GiftBean) msg.obj;
                    prepareBigGift(prepare, msg.arg1);
                    break;

                case MSG_START_PLAY:
                    GiftBean giftBean = (GiftBean) msg.obj;
                    // Reusability is checked again because the download may have taken long enough
                    // for other gifts to claim the views.
                    if (giftViews.get(CHANNEL_BIG).isReusable(giftBean)
                            && giftViews.get(msg.arg1).isReusable(giftBean)) {
                        playBigGift(giftBean, msg.arg1);
                    }
                    break;
            }
            return false;
        }
    }
}
