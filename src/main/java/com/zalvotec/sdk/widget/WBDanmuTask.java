/*
 * Loads the images one danmu shows and runs the loads as a chain of asynchronous Glide requests,
 * each storing its result on the shared Danmu. Executor links the tasks in the order they are
 * added, gives each task the context and the completion callback, and starts the first one. Each
 * task's success and failure paths call proceed, which runs the next task or, after the last one,
 * the completion runnable, so one missing image does not stop the chain. Later tasks read fields
 * written by earlier ones; for example, the head-dress canvas is sized from the avatar bitmap.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.util.VipIconUrlUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 用来加载弹幕相关资源：头像、头饰、vip等级、爵位、魔力值
 */
public abstract class WBDanmuTask {

    /**
     * Builds and starts the chain for a single danmu and its BaseDanmaku.
     */
    public static class Executor {

        /**
         * Kept in insertion order only for linking and for finding the first task; each task holds
         * its own successor.
         */
        LinkedList<Task> tasks = new LinkedList<>();
        private final Context    context;
        private final BaseDanmaku danmaku;
        private final Danmu          danmu;
        /**
         * Runs once after the last task finishes, or directly from execute when no task was added.
         */
        private Runnable onComplete;

        Executor(Context context,BaseDanmaku danmaku, Danmu danmu) {
            this.context = context;
            this.danmaku = danmaku;
            this.danmu = danmu;
        }

        /**
         * Links the new task after the current last one and copies the current completion runnable
         * into it. Throws IllegalArgumentException when the executor's context is null. Returns
         * this, so addDanmu can chain avatar, dress and vip in that order.
         */
        public Executor addTask(Task task) {
            if (tasks.size() > 0) {
                tasks.getLast().nextTask = task;
            }
            task.completedRunnable = onComplete;
            if(context == null){
                throw new IllegalArgumentException("context must be not null.");
            }
            task.context = context;
            tasks.addLast(task);
            return this;
        }

        /**
         * Also overwrites the runnable on tasks already added, so it can be called before or after
         * addTask. Only the task without a successor ever runs it.
         */
        Executor setOnComplete(Runnable runnable) {
            this.onComplete = runnable;
            for (Task task : tasks) {
                task.completedRunnable = runnable;
            }
            return this;
        }

        /**
         * With no tasks, completion runs synchronously on the calling thread. Otherwise only the
         * first task is started, and the rest follow through proceed.
         */
        void execute() {
            if (tasks.size() == 0||tasks.get(0) == null) {
                if(onComplete!=null){
                    onComplete.run();
                }
                return;
            }
            tasks.get(0).process( danmu, danmaku);
        }

    }

    /**
     * One loading step. Its successor and completion runnable are set by Executor, not by
     * subclasses.
     */
    public static abstract class Task {
        private Task nextTask;
        private Runnable completedRunnable;
        /**
         * Set by addTask before process runs, and used for every image load.
         */
        protected Context context;

        public Runnable getCompletedRunnable(){
            return this.completedRunnable;
        }

        public Task getNextTask(){
            return nextTask;
        }

        /**
         * Called once per process run to move the chain on; calling it again would start the next
         * task, or the completion, a second time.
         */
        void proceed(@NonNull Danmu danmu, @NonNull BaseDanmaku danmaku) {
            if (nextTask != null) {
                nextTask.process( danmu, danmaku);
            } else {
                if (completedRunnable != null) {
                    completedRunnable.run();
                }
            }
        }

        public void setCompletedRunnable(Runnable completedRunnable) {
            this.completedRunnable = completedRunnable;
        }

        public void setNextTask(Task nextTask) {
            this.nextTask = nextTask;
        }

        /** 子类实现，加载完成后调用 proceed 继续下一个任务 */
        abstract void process(@NonNull Danmu danmu, @NonNull BaseDanmaku danmaku);

    }

    public static class LoadAvatarTask extends Task {

        @Override
        void process(@NonNull final Danmu danmu, @NonNull final BaseDanmaku danmaku) {

            // avatarUrl is preferred and userIcon is the fallback. Example: an empty avatarUrl
            // with userIcon "x" loads "x".
            String avatarUrl = TextUtils.isEmpty(danmu.avatarUrl)?TextUtils.isEmpty(danmu.userIcon)?"":danmu.userIcon:danmu.avatarUrl;
            // An empty URL loads nothing and calls no callback, so go on at once.
            if (TextUtils.isEmpty(avatarUrl)) {
                proceed(danmu, danmaku);
                return;
            }
            // The chain waits for this request and continues only through onResourceReady or
            // onLoadFailed.
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, avatarUrl, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap>
                        glideAnimation) {
                    // Stored rounded so the head-dress task can size its canvas from this bitmap's
                    // width.
                    danmu.avatarBitmap = BitmapUtils.toRoundBitmap(resource);
                    proceed(danmu, danmaku);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load leaves avatarBitmap unchanged and still moves on.
                    proceed(danmu, danmaku);
                }
            });
        }
    }

    public static class LoadHeaderDressTask extends Task {

        /**
         * 过滤头饰，并且按 dressSort 排序
         *
         * @param originList 头像下所有装饰物集合
         */
        private void filterAndSortDresses(List<HeadDressBean> originList) {
            // A null list is left alone. Filtering and sorting both change the Danmu's own list in
            // place.
            if(originList != null){
                // 删除 urlType 为 1 的头饰
                final Iterator<HeadDressBean> iterator = originList.iterator();
                while (iterator.hasNext()){
                    final HeadDressBean bean = iterator.next();
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    if(bean.getUrlType() == 1) {
                        iterator.remove();
                    }
                }

                // 排序
                if(originList.size()>1){
                    Collections.sort(originList, new Comparator<HeadDressBean>() {
                        @Override
                        public int compare(HeadDressBean o1, HeadDressBean o2) {
                            // Sorts by ascending dressSort, so lower values are drawn first and
                            // higher ones paint over them. Example: sorts 3,1,2 become 1,2,3.
                            return o1.getDressSort() - o2.getDressSort();
                        }
                    });
                }
            }
        }

        @Override
        void process(@NonNull final Danmu danmu, @NonNull final BaseDanmaku danmaku) {
            List<HeadDressBean> headDressBeanList = danmu.headDressList;
            Bitmap avatarBitmap                   = danmu.avatarBitmap;
            filterAndSortDresses(headDressBeanList);
            // Skips when there is nothing to draw or no avatar to size from. Because filtering
            // runs first, a list holding only urlType 1 items counts as empty.
            if (headDressBeanList == null || headDressBeanList.size() == 0 || avatarBitmap == null || avatarBitmap.getWidth() == 0) {
                proceed(danmu, danmaku);
                return;
            }

            final int size = headDressBeanList.size();
            // The side length is the avatar width times HeaderDressView.defaultScaleRatio,
            // truncated to an int. Every dress is stretched over the whole square.
            final int bitmapSize = (int) (avatarBitmap.getWidth() * HeaderDressView.defaultScaleRatio);
            final Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Rect rect = new Rect(0, 0, bitmapSize, bitmapSize);
            // A one-element array lets the anonymous callbacks change the shared count; both
            // successes and failures add to it.
            final int[] loadTimes = {0};
            // Keyed by list index, so drawing follows the sorted order whatever order the loads
            // finish in.
            SparseArray<Bitmap> resBitmaps = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                final int t = i;
                final int[] finalLoadTimes = loadTimes;
                final SparseArray<Bitmap> finalResBitmaps = resBitmaps;
                // All requests start at once, and the task proceeds only after the last of them
                // reports back.
                ImageLoaderUtils.loadBitmapIntoCustomTarget(context, headDressBeanList.get(i).getDressUrl(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap>
                            glideAnimation) {
                        finalLoadTimes[0]++;
                        finalResBitmaps.put(t,resource);
                        // Only the callback that brings the count to size composes the image and
                        // proceeds. Example: with size 3 and loads finishing 2, 0, 1, the third
                        // callback draws indexes 0, 1, 2.
                        if (finalLoadTimes[0] == size) {
                            for (int i1 = 0; i1 < size; i1++) {
                                Bitmap headerDressBitmap = finalResBitmaps.get(i1);
                                if (headerDressBitmap != null) {
                                    canvas.drawBitmap(headerDressBitmap, null, rect, null);
                                }

                            }
                            danmu.headerDressBitmap = bitmap;
                            proceed(danmu, danmaku);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load counts toward the total but leaves its slot empty. If
                        // every load fails, the still-transparent bitmap is stored anyway.
                        finalLoadTimes[0]++;
                        if (finalLoadTimes[0] == size) {
                            for (int i1 = 0; i1 < size; i1++) {
                                Bitmap headerDressBitmap = finalResBitmaps.get(i1);
                                if (headerDressBitmap != null) {
                                    canvas.drawBitmap(headerDressBitmap, null, rect, null);
                                }

                            }
                            danmu.headerDressBitmap = bitmap;
                            proceed(danmu, danmaku);
                        }
                    }
                });

            }
        }
    }

    public static class LoadVipTask extends Task {


        @Override
        void process(@NonNull final Danmu danmu, @NonNull final BaseDanmaku danmaku) {

            int memberLevel = danmu.memberLevel;
            // A level of zero or below has no icon, so the load is skipped.
            if (memberLevel > 0) {
                ImageLoaderUtils.loadBitmapIntoCustomTarget(context, VipIconUrlUtils.getSmallIconUrl(memberLevel), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap>
                            glideAnimation) {
                        danmu.vipBitmap = resource;
                        proceed(danmu, danmaku);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure vipBitmap stays unset and the chain continues.
                        proceed(danmu, danmaku);
                    }
                });
            } else {
                proceed(danmu, danmaku);
            }
        }
    }

    /**
     * 爵位
     */
    public static class LoadTitleTask extends Task{

        @Override
        void process(@NonNull final Danmu danmu, @NonNull final BaseDanmaku danmaku) {
            // Repeats the check made in addDanmu, so the task still moves on if it is added for a
            // danmu without titles.
            if(!danmu.hasTitleList())
            {
                proceed(danmu,danmaku);
                return;
            }
            // Only the first title in the list is loaded.
            final Danmu.Title title = danmu.titleList.get(0);
            final String iconNew;
            final String backgroundIconNew;
            // The new icon pair is preferred over the old one, and each pair is used only when
            // both of its URLs are present. Example: only prefixIconNew set but both old icons set
            // uses the old pair.
            if(!TextUtils.isEmpty(title.suffixIconNew) && !TextUtils.isEmpty(title.prefixIconNew)){
                iconNew = title.prefixIconNew;
                backgroundIconNew = title.suffixIconNew;
            }else if(!TextUtils.isEmpty(title.suffixIcon) && !TextUtils.isEmpty(title.prefixIcon)){
                iconNew = title.prefixIcon;
                backgroundIconNew = title.suffixIcon;
            }else {
                iconNew = "";
                backgroundIconNew = "";
            }
            if(TextUtils.isEmpty(iconNew) || TextUtils.isEmpty(backgroundIconNew)){
                //标题要么全加载，要么不加载，所有先全部清空
                title.prefixIconDr = null;
                title.suffixIconDr = null;
                proceed(danmu,danmaku);
                return;
            }
            // The prefix loads first and the suffix loads from inside its success callback, so
            // proceed runs only after both succeed or after either one fails.
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, iconNew, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap>
                        glideAnimation) {
                    title.prefixIconDr = resource;
                    ImageLoaderUtils.loadBitmapIntoCustomTarget(context, backgroundIconNew, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap background, Transition<? super Bitmap>
                                glideAnimation) {
                            title.suffixIconDr = background;
                            proceed(danmu, danmaku);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {
                            title.suffixIconDr = null;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable drawable) {
                            // A suffix failure also clears the prefix, so the title shows both
                            // icons or neither.
                            title.prefixIconDr = null;
                            title.suffixIconDr = null;
                            proceed(danmu,danmaku);
                        }
                    });

                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {

                    // Clears the prefix but does not advance the chain.
                    title.prefixIconDr = null;
                }

                @Override
                public void onLoadFailed(@Nullable Drawable drawable) {
                    title.prefixIconDr = null;
                    title.suffixIconDr = null;
                    proceed(danmu,danmaku);
                }
            });
        }
    }

    /**
     * 加载魔力值
     */
    public static class LoadCharmTask extends Task{
        @Override
        void process(@NonNull final Danmu danmu, @NonNull final BaseDanmaku danmaku) {
            // Repeats the check from addDanmu; a danmu without charm moves on without loading.
            if(!danmu.hasCharm()){
                proceed(danmu,danmaku);
                return;
            }
            // The charm icon URL comes from userCharmInfo, and the loaded bitmap is stored as
            // charmBitmap.
            ImageLoaderUtils.loadBitmapIntoCustomTarget(context, danmu.userCharmInfo.getIcon(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap>
                        glideAnimation) {
                    danmu.charmBitmap = resource;
                    proceed(danmu, danmaku);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure charmBitmap stays unset and the chain continues.
                    proceed(danmu, danmaku);
                }

            });
        }
    }

}
