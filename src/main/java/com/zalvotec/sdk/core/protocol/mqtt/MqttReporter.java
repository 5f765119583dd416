package com.zalvotec.sdk.core.protocol.mqtt;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttError;
import com.zalvotec.sdk.http.response.HttpResult;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Process-wide buffer of MQTT errors that are uploaded in batches of at most MAX_BATCH_SIZE. All
 * access goes through the single instance.
 */
public class MqttReporter {
    private Gson gson = WBGson.getGson();
    private ArrayList<MqttError> errors = new ArrayList<>();
    private static final int MAX_BATCH_SIZE = 20;

    private static class SingletonHolder {
        private static MqttReporter INSTANCE = new MqttReporter();
    }

    public static MqttReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void uploadErrors(List<MqttError> data) {
        final List<MqttError> sent = new ArrayList<>(data);
        String json =  gson.toJson(data);
        ApiServiceProvider.getInstance().getNetworkApiService()
                .uploadMqttLog(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Subscriber<HttpResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload also drops the sent entries from the buffer, so those
                        // errors are not retried.
                        errors.removeAll(sent);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        // The sent entries are removed only on result code 0. Any other code keeps the
                        // entries for the next batch or flush.
                        if (httpResult.getCode() == 0) {
                            errors.removeAll(sent);
                        }
                    }
                });
    }

    public void addError(MqttError error) {
        try {
            // The error passed in is buffered first. Once the buffer holds MAX_BATCH_SIZE
            // entries, they are copied and sent as one batch.
            errors.add(error);
            if (errors.size() >= MAX_BATCH_SIZE) {
                // 先复制出要上报的部分，再清空缓存
                List<MqttError> reportData = new ArrayList<>(errors.subList(0, MAX_BATCH_SIZE));
                errors.clear();
                uploadErrors(reportData);
            }
        } catch (Exception e) {

        }
    }

    public void flush() {
        // Passes the live buffer rather than a copy. Its entries are removed only when the upload
        // callback removes them.
        if (errors.size() > 0) {
            uploadErrors(errors);
        }
    }
}
