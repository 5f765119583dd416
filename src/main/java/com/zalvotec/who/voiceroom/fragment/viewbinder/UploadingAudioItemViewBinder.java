/*
 * Binds a row for an audio file being uploaded to Qiniu storage, and drives that upload. The first
 * bind of a bean not yet marked as uploaded starts uploading its cache file. Progress, percent and
 * the uploaded flag are written to the bean, so later binds show the stored progress and do not
 * restart the upload. The progress bar is tagged with its current bean so that callbacks for a
 * recycled row do not paint another file's progress. An upload stops through a binder-wide cancel
 * flag or a per-bean flag, and the host registers listeners for success and for re-choosing a
 * file.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.widget.UploadingProgressBar;

public class UploadingAudioItemViewBinder extends ItemViewBinder<RecordingInfoBean, MainViewHolder> {
    private boolean uploadPaused = false;
    /**
     * Shared by every upload started from this binder; while it is true, each upload's
     * cancellation signal reports cancelled.
     */
    private boolean cancelled = false;
    private IAudioFileUploadSuccess uploadSuccessListener;
    private int topOffset;

    private ReChoiceRecordFile reChoiceListener;


    public interface IAudioFileUploadSuccess {
        void onUploadSuccess(RecordingInfoBean bean);
    }

    public interface ReChoiceRecordFile {
        void onReChoose(int pos);
    }

    // 上传录音缓存文件，并回调进度和结果
    private void uploadFile(Context context, final UploadingProgressBar progress, final RecordingInfoBean bean) {
        // On success, the returned key is turned into a file URL and stored on the bean before the
        // success listener receives the bean.
        QiniuUtils.uploadFile(bean.getCacheFilePath(context), new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(final String key) {
                bean.setUrl(QiniuUtils.getFileUrl(key));
                //上传成功的回调
                uploadSuccessListener.onUploadSuccess(bean);
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                //中断了就取消了
                if (bean.isCancel()) {
                    return;
                }
                bean.setPercent(v);
                // This is an identity check, so the bar is updated only while it is still bound to
                // this bean, because the row may have been recycled for another file.
                if (progress.getTag(R.id.progress_bar) == bean) {
                    progress.setProgressText(v);
                }
                // Set on each progress callback, which keeps later binds of this bean from calling
                // uploadFile again.
                bean.setUpload(true);
                WBLogger.d("UploadingProgressBar------>" + v);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Either the binder-wide flag or this bean's own flag stops the upload.
                return cancelled || bean.isCancel();
            }
        });
    }

    @Override
    protected void onBindViewHolder(@NonNull final MainViewHolder holder, @NonNull final RecordingInfoBean bean) {
        UploadingProgressBar progressBar = (UploadingProgressBar) holder.findView(R.id.progress_bar);
        TextView tvFileName = (TextView) holder.findView(R.id.file_name);
        TextView tvFileDuration = (TextView) holder.findView(R.id.file_length);
        TextView tvReChoice = (TextView) holder.findView(R.id.re_choice);
        // Starting an upload clears the shared cancel flag; a cancel of a single row stays on its
        // bean.
        progressBar.setTag(R.id.progress_bar, bean);
        if (!bean.isUpload()) {
            this.cancelled = false;
            uploadFile(holder.getContext(), progressBar, bean);
        }
        // Restores the last stored percent, so a rebound row shows its progress right away.
        progressBar.setProgressText(bean.getPercent());
        tvFileName.setText(bean.getName());
        // Integer division gives whole minutes, so 125 seconds formats as 2.
        tvFileDuration.setText(String.format(holder.getContext().getResources().getString(R.string.audio_file_length), bean.getSeconds() / 60));
        tvReChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag on the bean stops this row's upload through its cancellation signal
                // and makes its progress callbacks be ignored.
                bean.setCancel(true);
                if (reChoiceListener != null) {
                    // The layout position is the row's current place in the list as laid out.
                    reChoiceListener.onReChoose(holder.getLayoutPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.layout_uploading_audio_file, parent, false);
        MainViewHolder holder = new MainViewHolder(root);
        // The status bar height plus 14dp, computed and logged each time a holder is created.
        topOffset = DisplayUtil.getStatusBarHeight(holder.getContext()) + ViewUtils.dpToPx(holder.getContext(), 14);
        WBLogger.d("UploadingAudioItemViewBinder--->" + topOffset);
        return holder;
    }

    public void setCancelled(boolean cancelled) {
        // Setting this to true stops every upload still running from this binder; the next bind
        // that starts an upload resets it to false.
        this.cancelled = cancelled;
    }

    public void setReChoiceListener(ReChoiceRecordFile reChoiceListener) {
        this.reChoiceListener = reChoiceListener;
    }

    public void setUploadSuccessListener(IAudioFileUploadSuccess uploadSuccessListener) {
        this.uploadSuccessListener = uploadSuccessListener;
    }

    public interface IAudioUpload {
        void onUploadKey(String key);
    }
}
