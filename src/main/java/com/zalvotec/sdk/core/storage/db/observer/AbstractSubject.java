/*
 * Fans out message and session change events to registered listeners, delivering them on the
 * Android main thread. Register calls sort an observer into a global message list, a per-key chat
 * map, or the session list, according to which interfaces it implements. The publish methods post
 * a Runnable that reads those collections when it runs, not when it is posted. Subclasses supply
 * attachContext.
 */
package com.zalvotec.sdk.core.storage.db.observer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSubject implements MessageSubject, SessionSubject {
    protected List<MessageObserver> messageObservers = new ArrayList<>();
    /**
     * Keyed by a chat id. Each list holds observers that only want messages whose ids match that
     * key under the rules in publishNewMessage. unregisterChatObserver removes a key once its list
     * becomes empty.
     */
    protected Map<String, List<MessageObserver>> chatMessageObservers = new HashMap<>();

    protected List<SessionObserver> sessionObservers = new ArrayList<>();

    /**
     * Bound to the main looper, so every notification runs on the UI thread after the publish call
     * has already returned. An observer removed before the posted Runnable runs is not notified.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void attachContext(Context context);

    /**
     * publish new message
     *
     * @param msgItem new message
     */
    @Override
    public void publishNewMessage(final MsgItem msgItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // push to observers
                for (Map.Entry<String, List<MessageObserver>> entry : chatMessageObservers.entrySet()) {
                    String key = entry.getKey();
                    List<MessageObserver> observers = entry.getValue();

                    // Chat type 1 matches a key on either side of the message, so a key of "b"
                    // sees both "a" to "b" and "b" to "a". Chat type 2 matches only the
                    // destination id. Any other chat type reaches no keyed observer, only the
                    // global list below.
                    switch (msgItem.getChatType()) {
                        case 1:
                            if (TextUtils.equals(key, msgItem.getToId())
                                    || TextUtils.equals(key, msgItem.getFromId()))
                                for (MessageObserver observer : observers)
                                    observer.notifyNewMessage(msgItem);

                            break;

                        case 2:
                            if (TextUtils.equals(key, msgItem.getToId()))
                                for (MessageObserver observer : observers)
                                    observer.notifyNewMessage(msgItem);

                            break;
                    }
                }

                // Global observers are notified after all keyed ones. An observer registered both
                // globally and under a matching key receives the same message twice.
                for (MessageObserver observer : messageObservers)
                    observer.notifyNewMessage(msgItem);
            }
        });

    }

    /**
     * publish message update
     *
     * @param msgItem update message
     */
    @Override
    public void publishUpdateMessage(final MsgItem msgItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // push to observers
                for (Map.Entry<String, List<MessageObserver>> entry : chatMessageObservers.entrySet()) {
                    String key = entry.getKey();
                    List<MessageObserver> observers = entry.getValue();

                    // Same routing as publishNewMessage, only calling notifyUpdateMessage.
                    switch (msgItem.getChatType()) {
                        case 1:
                            if (TextUtils.equals(key, msgItem.getToId())
                                    || TextUtils.equals(key, msgItem.getFromId()))
                                for (MessageObserver observer : observers)
                                    observer.notifyUpdateMessage(msgItem);

                            break;

                        case 2:
                            if (TextUtils.equals(key, msgItem.getToId()))
                                for (MessageObserver observer : observers)
                                    observer.notifyUpdateMessage(msgItem);

                            break;
                    }

                }

                for (MessageObserver observer : messageObservers)
                    observer.notifyUpdateMessage(msgItem);
            }
        });

    }

    /**
     * session update
     *
     * @param session updated session
     */
    @Override
    public void publishSessionUpdate(final Session session) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionObserver observer : sessionObservers)
                    observer.onSessionUpdated(session);

            }
        });
    }

    /**
     * session removed
     *
     * @param session removed session
     */
    @Override
    public void publishSessionRemoved(final Session session) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SessionObserver observer : sessionObservers)
                    observer.onSessionRemoved(session);
            }
        });

    }

    /**
     * register observer
     *
     * @param observer observer instance
     */
    public void registerObserver(Observer observer) {
        // A repeat registration is ignored through contains, which uses equals. An object
        // implementing both interfaces lands in both lists.
        if (observer instanceof MessageObserver && !messageObservers.contains(observer))
            messageObservers.add((MessageObserver) observer);
        if (observer instanceof SessionObserver && !sessionObservers.contains(observer))
            sessionObservers.add((SessionObserver) observer);

    }

    /**
     * register single chat message observer
     *
     * @param toId     to id
     * @param observer observer instance
     */
    public void registerChatObserver(String toId, Observer observer) {
        if (observer instanceof MessageObserver) {
            if (chatMessageObservers.containsKey(toId)) {
                // This local shadows the field of the same name and refers only to the list for
                // toId, not to the global list.
                List<MessageObserver> messageObservers = chatMessageObservers.get(toId);
                if (!messageObservers.contains(observer))
                    messageObservers.add((MessageObserver) observer);
            } else {
                List<MessageObserver> messageObservers = new ArrayList<>();
                messageObservers.add((MessageObserver) observer);
                chatMessageObservers.put(toId, messageObservers);
            }
        }

        // A SessionObserver passed here joins the same session list that registerObserver uses,
        // with no tie to toId.
        if (observer instanceof SessionObserver && !sessionObservers.contains(observer))
            sessionObservers.add((SessionObserver) observer);


    }

    /**
     * unregister observer
     *
     * @param observer observer instance
     */
    public void unregisterObserver(Observer observer) {
        // Only the global list is touched. Registrations made through registerChatObserver stay in
        // chatMessageObservers until unregisterChatObserver is called with the same key.
        if (observer instanceof MessageObserver && messageObservers.contains(observer))
            messageObservers.remove(observer);

        if (observer instanceof SessionObserver && sessionObservers.contains(observer))
            sessionObservers.remove(observer);

    }

    /**
     * unregister single chat message observer
     *
     * @param toId     to id
     * @param observer observer instance
     */
    public void unregisterChatObserver(String toId, Observer observer) {
        if (observer instanceof MessageObserver && chatMessageObservers.containsKey(toId)) {
            List<MessageObserver> messageObservers = chatMessageObservers.get(toId);
            if (messageObservers.contains(observer))
                messageObservers.remove(observer);

            // Dropping the emptied key keeps the publish loops from visiting keys that have no
            // listeners.
            if (messageObservers.size() <= 0)
                chatMessageObservers.remove(toId);
        }

        // This also removes the observer from session updates, even if it was registered for them
        // through registerObserver.
        if (observer instanceof SessionObserver && sessionObservers.contains(observer))
            sessionObservers.remove(observer);

    }
}
