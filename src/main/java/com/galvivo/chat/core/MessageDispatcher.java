/*
 * Fans chat events for a room out to the observers registered for that room. Each entry pairs a
 * room id with a weak reference to an observer and the observer's hash code captured when it was
 * added. addObserver and removeObservers prune entries whose observer has been collected, then add
 * or drop entries. Each notify method takes a snapshot of the live observers for the room and
 * calls one observer callback on each, in registration order. The notify names differ from the
 * callbacks they reach: notifyMessage calls onMessageSent, notifyHistory onMessageReceived,
 * notifySent onMessageAdded, notifyAck onMessageUpdated and notifySendResult onSendFailed.
 */
package com.galvivo.chat.core;

import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：消息分发器(使用观察者订阅消息)
 */

public class MessageDispatcher {
    private static MessageDispatcher instance;

    private List<MessageObserverMap> observerMaps = new ArrayList<>();

    /**
     * Matches by the stored hash code across every room, so an observer already registered for
     * room 1 is not added again for room 2.
     */
    private IMessageObserver findObserver(IMessageObserver observer) {
        for (int i = 0; i < observerMaps.size(); i++) {
            if (observerMaps.get(i).observerRef != null) {
                if (observerMaps.get(i).observerHash == observer.hashCode()) {
                    return observerMaps.get(i).observerRef.get();
                }
            }
        }
        return null;
    }

    /**
     * The parameter is the room id, compared with each entry's type field; collected observers are
     * skipped.
     */
    private List<IMessageObserver> getObservers(int type) {
        List<IMessageObserver> observers = new ArrayList<>();
        for (MessageObserverMap observerMap : observerMaps) {
            if (observerMap.type == type && observerMap.observerRef != null && observerMap.observerRef.get() != null) {
                observers.add(observerMap.observerRef.get());
            }
        }

        return observers;
    }

    /**
     * Works on the snapshot from getObservers, so callbacks run without iterating observerMaps
     * itself.
     */
    private List<IMessageObserver> notifyObservers(int roomId, OnFindListener finder) {
        List<IMessageObserver> observers = getObservers(roomId);

        for (int i = 0; i < observers.size(); i++) {
            finder.onFind(observers.get(i));
        }

        return observers;
    }

    /**
     * Created lazily on first call; every caller then shares the one instance and its observer
     * list.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    private MessageObserverMap createObserverMap(int roomId, IMessageObserver observer) {
        return new MessageObserverMap(roomId, new WeakReference<>(observer));
    }


    /**
     * Drops entries whose observer was garbage collected, which keeps the list from growing with
     * dead references.
     */
    public void removeExpired() {
        Iterator<MessageObserverMap> iterator = observerMaps.iterator();
        while (iterator.hasNext()) {
            MessageObserverMap model = iterator.next();
            if (model.observerRef == null || model.observerRef.get() == null) {
                iterator.remove();
            }
        }
    }


    /**
     * Reaches onError of every live observer in the room.
     */
    public void notifyError(int roomId, final MessageException exception) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onError(exception);
            }
        });
    }


    public void notifyConnected(int roomId) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onConnected();
            }
        });
    }

    /**
     * Reaches onSendFailed, including the case where e is null.
     */
    public void notifySendResult(int roomId, final MessageData data, final MessageException e) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onSendFailed(data, e);
            }
        });
    }

    public void notifyAck(int roomId, final MessageData messageData) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onMessageUpdated(messageData);
            }
        });
    }


    public void notifyMessage(int roomId, final MessageData messageData) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onMessageSent(messageData);
            }
        });
    }

    public void notifyHistory(int roomId, final MessageData messageData) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onMessageReceived(messageData);
            }
        });
    }

    public void notifySent(int roomId, final MessageData messageData) {
        notifyObservers(roomId, new OnFindListener() {
            @Override
            public void onFind(IMessageObserver target) {
                target.onMessageAdded(messageData);
            }
        });
    }



    /**
     * 添加观察者
     */
    public synchronized void addObserver(int roomId, IMessageObserver observer) {
        // Locks the list as well as the dispatcher so pruning, lookup and insertion happen as one
        // step.
        synchronized (observerMaps) {
            removeExpired();
            // Pruning first means a collected observer no longer blocks a new one with the same
            // hash code.
            IMessageObserver exist = findObserver(observer);
            if (exist == null) {
                observerMaps.add(createObserverMap(roomId, observer));
            }
        }
    }

    /**
     * Removes every entry for the room, live or not; other rooms keep theirs.
     */
    public synchronized void removeObservers(int roomId) {
        synchronized (observerMaps) {
            removeExpired();
            Iterator<MessageObserverMap> iterator = observerMaps.iterator();
            while (iterator.hasNext()) {
                MessageObserverMap model = iterator.next();
                if (model.type == roomId) {
                    iterator.remove();
                }
            }
        }
    }

    public interface OnFindListener {
        void onFind(IMessageObserver target);
    }

    /**
     * The type field holds the room id given to addObserver.
     */
    public class MessageObserverMap {
        public MessageObserverMap(int type, WeakReference<IMessageObserver> observerRef) {
            this.type = type;
            this.observerRef = observerRef;
            // Reads the observer's hash once, so a null observer throws NullPointerException here.
            this.observerHash = observerRef.get().hashCode();
        }

        public int type = -1;
        public WeakReference<IMessageObserver> observerRef;
        public int observerHash;
    }
}
