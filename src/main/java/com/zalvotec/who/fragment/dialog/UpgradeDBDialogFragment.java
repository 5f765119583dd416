/*
 * Shows a progress dialog whose bar animation starts on every onStart, and then switches to an
 * unpacking state that rotates tip texts on a timer. The caller drives the bar and label through
 * getProgressBar and getProgressText, and the bar's listener callbacks change the dialog's views
 * in response. onCreateView must run before onStart, because onStart uses the bar that
 * onCreateView finds. The tip timer lives in a subscription that the finish callback and onDestroy
 * share. Dismissal is reported to an optional DismissCallBack.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.R;
import com.zalvotec.widget.DownloadProgressBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class UpgradeDBDialogFragment extends DialogFragment {

    /**
     * Optional listener told from onDismiss; when it is null, dismissal notifies nobody.
     */
    private DismissCallBack dismissCallBack;

    /**
     * Attaches an empty arguments Bundle; this class reads nothing from its arguments.
     */
    public static UpgradeDBDialogFragment newInstance() {
        UpgradeDBDialogFragment fragment = new UpgradeDBDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Assigned in onCreateView, so this and progressText are null until the view exists, and the
     * getters return null before that.
     */
    private DownloadProgressBar progressBar;
    private TextView progressText;
    /**
     * Tip-rotation timer; replaced on each download-finished event and cancelled in onDestroy.
     */
    private Subscription subscription;

    public TextView getProgressText() {
        return progressText;
    }

    public DownloadProgressBar getProgressBar() {
        return progressBar;
    }

    public void setDismissCallBack(DismissCallBack mDismissCallBack) {
        this.dismissCallBack = mDismissCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_download_dialog, container);
        TextView tipsText = (TextView) view.findViewById(R.id.download_tips);
        progressBar = (DownloadProgressBar) view.findViewById(R.id.dpv);
        progressText = (TextView) view.findViewById(R.id.download_progress);
        ImageView unzipIcon = (ImageView) view.findViewById(R.id.download_unzip);
        // Maps bar phases to UI: progress start disables the bar and shows the label, progress end
        // re-enables it, and download finish switches to the unpacking state.
        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {

            @Override
            public void onDownloadFinished() {
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                unzipIcon.setVisibility(View.VISIBLE);
                // Cancels an earlier timer so that a repeated finish event cannot run two
                // rotations writing to the same tipsText.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // interval emits 0, 1, 2, … at once and then every 5 s, and the filter passes only
                // 0, 1 and 2, so tips change at 0 s, 5 s and 10 s; later ticks still run but are
                // dropped. observeOn moves delivery to the main thread, because interval emits off
                // it and tipsText is a view.
                subscription = Observable.
                        interval(0, 5, TimeUnit.SECONDS).
                        filter(
                                new Func1<Long, Boolean>() {
                                    @Override
                                    public Boolean call(Long aLong) {
                                        return aLong < 3;
                                    }
                                }
                        ).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // The tick index picks the tip string; for example, tick 1 arrives
                                // 5 s after finish and shows the second tip.
                                if (aLong == 0) {
                                    tipsText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2365));
                                } else if (aLong == 1) {
                                    tipsText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2366));
                                } else if (aLong == 2) {
                                    tipsText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2367));
                                } else if (aLong == 3) {
                                    tipsText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2368));
                                }
                            }
                        });
            }

            @Override
            public void onAnimationStarted() {
            }

            @Override
            public void onAnimationEnded() {
            }

            @Override
            public void onProgressStarted() {
                // Stays disabled until onProgressEnded re-enables it.
                progressBar.setEnabled(false);
                tipsText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2364));
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationError() {
            }

            @Override
            public void onProgressUpdate(float currentPlayTime) {
            }

            @Override
            public void onProgressEnded() {
                progressBar.setEnabled(true);
            }
        });
        // Ignores only touches outside the window; this call alone does not block other ways of
        // cancelling.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no tip updates reach views after the fragment is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
    }

    public interface DismissCallBack {
        void onDismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to a stopped fragment starts the bar's progress again.
        progressBar.startProgress();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
