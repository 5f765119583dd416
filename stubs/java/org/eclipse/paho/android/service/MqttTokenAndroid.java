// Stand-in for the Paho Android service fork (org.eclipse.paho.android.service; 1.1.1 is served but lacks the fork's members, so the whole package is replaced): the token handed to the app for one action. Its client
// is the MqttAndroidClient; its listener is told on the main thread when the Paho action ends.
package org.eclipse.paho.android.service;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * A listener-carrying token that marks itself complete under waitObject, records any failure as an
 * MqttException, wakes threads blocked in waitForCompletion and only then calls the listener.
 * Message id, granted QoS, session-present and response are read from the Paho token passed to
 * setDelegate; before that is set they give 0, null, false and null.
 */
class MqttTokenAndroid implements IMqttDeliveryToken {

    private final MqttAndroidClient client;
    private final Object waitObject = new Object();
    private volatile boolean isComplete;
    private volatile MqttException lastException;
    private volatile IMqttToken delegate;
    private Object userContext;
    private IMqttActionListener listener;
    private final String[] topics;
    private final MqttMessage message;

    MqttTokenAndroid(MqttAndroidClient client, Object userContext, IMqttActionListener listener, String[] topics,
                     MqttMessage message) {
        this.client = client;
        this.userContext = userContext;
        this.listener = listener;
        this.topics = topics;
        this.message = message;
    }

    void setDelegate(IMqttToken delegate) {
        this.delegate = delegate;
    }

    void notifyComplete() {
        synchronized (waitObject) {
            isComplete = true;
            waitObject.notifyAll();
        }
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    void notifyFailure(Throwable exception) {
        synchronized (waitObject) {
            isComplete = true;
            lastException = exception instanceof MqttException ? (MqttException) exception : new MqttException(exception);
            waitObject.notifyAll();
        }
        if (listener != null) {
            listener.onFailure(this, exception);
        }
    }

    @Override
    public void waitForCompletion() throws MqttException {
        waitForCompletion(-1);
    }

    @Override
    public void waitForCompletion(long timeout) throws MqttException {
        synchronized (waitObject) {
            long end = timeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
            while (!isComplete) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT);
                }
                try {
                    waitObject.wait(Math.min(left, Integer.MAX_VALUE));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new MqttException(e);
                }
            }
        }
        if (lastException != null) {
            throw lastException;
        }
    }

    @Override
    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public MqttException getException() {
        return lastException;
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        this.listener = listener;
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public IMqttAsyncClient getClient() {
        return client;
    }

    @Override
    public String[] getTopics() {
        return topics;
    }

    @Override
    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        IMqttToken d = delegate;
        return d != null ? d.getMessageId() : 0;
    }

    @Override
    public int[] getGrantedQos() {
        IMqttToken d = delegate;
        return d != null ? d.getGrantedQos() : null;
    }

    @Override
    public boolean getSessionPresent() {
        IMqttToken d = delegate;
        return d != null && d.getSessionPresent();
    }

    @Override
    public MqttWireMessage getResponse() {
        IMqttToken d = delegate;
        return d != null ? d.getResponse() : null;
    }

    @Override
    public MqttMessage getMessage() {
        return message;
    }
}
