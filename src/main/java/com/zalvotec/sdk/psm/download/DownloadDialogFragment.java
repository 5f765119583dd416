/*
 * Shows a titleless modal dialog with a download progress bar, a progress text and an unzip icon.
 * It then cycles through four tip texts after the bar reports that progress has ended. Callers
 * drive the bar and text through getProgressBar and getProgressText, and the listener set in
 * onCreateView switches the visible views from the downloading state to the unzipping state. The
 * back key and outside touches cannot close the dialog. Only the close icon does: it records an
 * analytics click, posts a DownloadDialogBackPressedEvent on RxBus and dismisses. onDismiss and
 * onDestroy stop the bar animation and the tip timer.
 */
package com.zalvotec.sdk.psm.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.widget.DownloadProgressBar;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DownloadDialogFragment extends DialogFragment {

    private DownloadProgressBar progressBar;
    private TextView progressText;
    /**
     * Holds the timed tip sequence started in onProgressEnded, so it stays null until the bar
     * first reports the end of progress.
     */
    private Subscription subscription;
    /**
     * Optional listener, called from onDismiss before the superclass runs; when it is null, a
     * dismissal notifies no one.
     */
    private DismissCallBack dismissCallBack;

    /**
     * Attaches an empty argument bundle, so getArguments() returns a bundle rather than null.
     */
    public static DownloadDialogFragment newInstance() {
        DownloadDialogFragment dialogFragment = new DownloadDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Returns null until onCreateView has run, because the field is assigned only there.
     */
    public TextView getProgressText() {
        return progressText;
    }

    public DownloadProgressBar getProgressBar() {
        return progressBar;
    }

    public void setDismissCallBack(DismissCallBack mDismissCallBack) {
        dismissCallBack = mDismissCallBack;
    }


    /**
     * Replaces show(): the reflected flags are the ones show() would set, and the add uses a
     * state-loss-tolerant commit. If the reflection fails, the exception is only printed and the
     * fragment is still added.
     */
    public void showSafely(FragmentManager manager, String tag) {
        // Sets the dismissed/shown flags reflectively on this DialogFragment instance
        try {
            Class dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment");
            Object dialogFragment = this;
            Field mDismissedField = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(dialogFragment, false);
            Field mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(dialogFragment, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss does not throw when the host has already saved its state, which
        // a plain commit would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() can return null, so all window setup is guarded.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Returning true for KEYCODE_BACK consumes the back key so it never closes the dialog;
            // other keys return false and keep their default handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        View view = inflater.inflate(R.layout.fragment_download_dialog, container);
        final TextView tipsText = (TextView) view.findViewById(R.id.download_tips);
        progressBar = (DownloadProgressBar) view.findViewById(R.id.dpv);
        progressText = (TextView) view.findViewById(R.id.download_progress);
        final ImageView unzipIcon = (ImageView) view.findViewById(R.id.download_unzip);
        View closeIcon = view.findViewById(R.id.close_icon);
        // The bar calls back into this listener. Progress start disables the bar, and only
        // onAnimationEnded enables it again.
        progressBar.setOnProgressUpdateListener(new DownloadProgressBar.OnProgressUpdateListener() {
            @Override
            public void onProgressStarted() {
                progressBar.setEnabled(false);
                tipsText.setText(R.string.m_biz_common_str_auto_1912);
                progressText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStarted() {

            }

            @Override
            public void onAnimationSuccess() {

            }

            @Override
            public void onProgressUpdate(float over) {

            }

            @Override
            public void onProgressEnded() {
                // INVISIBLE keeps the bar's layout space while it is hidden, unlike GONE used for
                // the text, so the unzip icon appears without the bar's space collapsing.
                progressText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                unzipIcon.setVisibility(View.VISIBLE);

                // interval(0, 5 s) emits 0 at once, then 1, 2, 3 at 5, 10 and 15 s. takeWhile
                // completes when 4 arrives at 20 s, so four tips are shown. observeOn moves
                // delivery to the main thread, which setText requires.
                subscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                        .takeWhile(new Func1<Long, Boolean>() {
                            @Override
                            public Boolean call(Long aLong) {
                                return aLong <= 3;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // Each tick index selects one tip; an index above 3 never arrives,
                                // because takeWhile ends the stream first.
                                if (aLong == 0) {
                                    tipsText.setText(R.string.m_biz_common_str_auto_1913);
                                } else if (aLong == 1) {
                                    tipsText.setText(R.string.m_biz_common_str_auto_1914);
                                } else if (aLong == 2) {
                                    tipsText.setText(R.string.m_biz_common_str_auto_1915);
                                } else if (aLong == 3) {
                                    tipsText.setText(R.string.m_biz_common_str_auto_1916);
                                }
                            }
                        });
            }

            @Override
            public void onAnimationError() {

            }

            @Override
            public void onAnimationEnded() {
                progressBar.setEnabled(true);
            }
        });
        // throttleFirst passes only the first click in each 500 ms window, so a double tap
        // records, posts and dismisses once.
        RxView.clicks(closeIcon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //关闭弹窗事件关闭事件
                        new SensorsAnalyticsUitl.Helper()
                                .pageName("game_update")
                                .clickEvent()
                                .buttonName("close")
                                .track(DownloadDialogFragment.this.getContext());

                        // The event is posted before the dismiss call, so RxBus subscribers see
                        // the close request before dismissal starts.
                        RxBus.get().post(new DownloadDialogBackPressedEvent());
                        // The state-loss variant avoids an exception when the close happens after
                        // the host saved its state.
                        DownloadDialogFragment.this.dismissAllowingStateLoss();
                    }
                });

        return view;
    }


    @Override
    public void onDestroy() {
        // progressBar stays null when onCreateView never ran.
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
        // Stops any pending tip ticks, so no setText reaches views of a destroyed fragment.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is cleared so that late progress callbacks cannot touch the views after
        // dismissal.
        if (progressBar != null) {
            progressBar.stopAnimation();
            progressBar.setOnProgressUpdateListener(null);
        }
        if(dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having assigned progressBar; the fragment lifecycle runs
        // onCreateView before onStart.
        progressBar.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Notified once per call to onDismiss.
     */
    public interface DismissCallBack {
        void onDismiss();
    }
}
