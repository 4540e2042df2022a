package com.telbelor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands posted notifications to the observers registered for their id, by calling each
 * observer's public method of the registered name with the Notification.
 */
public class NotificationCenter
{
    private static final String TAG = "NotificationCenter";
    private static final NotificationCenter instance = new NotificationCenter();

    public enum NotificationID {
        NotificationBillingInitSucceeded,
        NotificationBillingInitFailed
    }

    public static class Notification {
        private final Object info;

        public Notification(Object info) {
            this.info = info;
        }

        public Object getInfo() {
            return info;
        }
    }

    private static class Observer {
        final Object target;
        final String methodName;
        final NotificationID id;

        Observer(Object target, String methodName, NotificationID id) {
            this.target = target;
            this.methodName = methodName;
            this.id = id;
        }
    }

    private final List<Observer> observers = new ArrayList<>();

    public static NotificationCenter sharedInstance() {
        return instance;
    }

    /**
     * The last argument is the sender to listen to; every caller listens to all senders.
     */
    public void addObserver(Object observer, String methodName, NotificationID id, Object object) {
        observers.add(new Observer(observer, methodName, id));
    }

    public void removeObserver(Class observerClass) {
        Iterator<Observer> iterator = observers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().target.getClass() == observerClass) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs over a copy, so an observer may add or remove observers while it is called.
     */
    public void postNotification(NotificationID id, Object info) {
        Notification notification = new Notification(info);
        for (Observer observer : new ArrayList<>(observers)) {
            if (observer.id != id) {
                continue;
            }
            try {
                observer.target.getClass().getMethod(observer.methodName, Notification.class).invoke(observer.target, notification);
            } catch (Exception e) {
                Log.e(TAG, "postNotification " + observer.methodName + ": " + e);
            }
        }
    }
}
