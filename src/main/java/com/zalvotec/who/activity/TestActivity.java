/*
 * A debug screen for the local personal-chat table. One button writes ten sample rows on an IO
 * thread and then shows the new row count. Another loads up to 20 personal messages through
 * MessageService and logs each one, and a third does nothing beyond click tracking. onCreate opens
 * the DAO from DBManager before any view code runs, because initViews, the insert job and its
 * completion callback all read chatDao. Every click reaches onClick, which dispatches by view id.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.db.dao.DaoSession;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChat;
import com.zalvotec.sdk.core.storage.db.dao.MessagePersonalChatDao;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestActivity extends Activity implements View.OnClickListener {

    Button createButton;
    TextView totalText;
    Button queryButton;
    TextView timeText;

    TextView countText;
    Button testSqlButton;

    /**
     * Taken from DBManager in onCreate; chatDao comes from this session and is shared by
     * initViews, the insert job and its completion callback.
     */
    DaoSession daoSession;
    MessagePersonalChatDao chatDao;

    /**
     * Builds an Observable whose body inserts ten MessagePersonalChat rows, runs it on
     * Schedulers.io and delivers the result on the main thread, where views may be updated.
     * Nothing is emitted, so onNext is not reached; only onCompleted or onError run.
     */
    private void insertTestChats() {

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Row i gets from and to ids equal to the string of i, e.g. "3", format 1 and the
                // current time, so each tap adds ten more rows.
                for (int i = 0; i < 10; i++) {
                    WBLogger.d("TEST=====i:" + i);
                    MessagePersonalChat chat = new MessagePersonalChat();
                    chat.setFromId("" + i);
                    chat.setToId("" + i);
                    chat.setFormat(1);
                    chat.setTime(System.currentTimeMillis());
                    chatDao.insert(chat);
                }

                WBLogger.d("TEST=====insert complete");

                // Completion is what triggers the count refresh below; without it the subscriber
                // would never update totalText.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        WBLogger.d("TEST=======onCompleted");
                        // Counts the whole table after the insert, so the shown total includes
                        // rows from earlier runs, not just these ten.
                        long count = chatDao.queryBuilder().buildCount().count();
                        totalText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2196) + count);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashLogUtil.recordException(e);
                    }

                    @Override
                    public void onNext(String s) {
                        WBLogger.d("TEST=======onNext");
                    }
                });

    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds: 3725 gives hour 1,
     * minute (3725-3600)/60 = 2 and second 5, so "01:02:05"; null returns null.
     */
    private String formatDuration(Long duration) {
        if (duration == null) {
            return null;
        }

        Date date = new Date(duration);

        long hour = duration / 3600;
        long minute = (duration - hour * 3600) / (60);
        long second = (duration - hour * 3600 - minute * 60);

        // Values under 10 get a leading zero and zero becomes "00"; hours of 100 or more print all
        // their digits, e.g. 360000 gives "100:00:00".
        String result = (hour == 0L ? "00" : (hour >= 10L ? hour : ("0" + hour)))
                + ":" + (minute == 0L ? "00" : (minute >= 10L ? minute : "0" + minute))
                + ":" + (second == 0L ? "00" : (second >= 10L ? second : "0" + second));

        return result;
    }

    private void initViews() {
        createButton = (Button) findViewById(R.id.btn_create);
        createButton.setOnClickListener(this);

        totalText = (TextView) findViewById(R.id.tv_total);

        queryButton = (Button) findViewById(R.id.btn_query);
        queryButton.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.tv_time);

        countText = (TextView) findViewById(R.id.tv_count);

        testSqlButton = (Button) findViewById(R.id.btn_test_sql);
        testSqlButton.setOnClickListener(this);

        // Runs a count on the calling thread when the screen opens and writes it to countText,
        // while later inserts update totalText instead.
        long count = chatDao.queryBuilder().buildCount().count();
        countText.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2196) + count);
    }

    private void queryMessages() {
        long beginTime = new Date().getTime();
        // Asks for up to 20 messages for a fixed id, anchored at the current time, and only logs
        // the id, sender, receiver and body of each returned item.
        MessageService.getInstance().loadPersonalMessages("17846533", System.currentTimeMillis(), 20, new DBResultCallback<List<MsgItem>>() {
            @Override
            public void onNext(List<MsgItem> msgItems) {
                super.onNext(msgItems);

                for (MsgItem msgItem : msgItems) {

                    WBLogger.d("TEST====id:" + msgItem.getId());
                    WBLogger.d("TEST====fromUid:" + msgItem.getFromId());
                    WBLogger.d("TEST====toUid:" + msgItem.getToId());
                    WBLogger.d("TEST====msgbody:" + msgItem.getMsgBody());
                    WBLogger.d("======================");
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                insertTestChats();
                break;
            case R.id.btn_query:
                queryMessages();
                break;
            case R.id.btn_test_sql:
                runSqlTest();
                break;
        }
        // Runs for every click, including ids that match no case above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Bound to btn_test_sql; with an empty body, that click only gets tracked.
     */
    private void runSqlTest() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must precede initViews, which queries chatDao for the initial count.
        daoSession = DBManager.getInstance().getDaoSession();
        chatDao = daoSession.getMessagePersonalChatDao();
        initViews();
    }
}
