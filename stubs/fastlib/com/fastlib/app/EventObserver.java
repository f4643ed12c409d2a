// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fastlib.annotation.Event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each event, on the main thread, to every registered @Event method whose parameter fits.
 */
public class EventObserver {
    private static final EventObserver sInstance = new EventObserver();
    private final List<Object> mSubscribers = new ArrayList<>();

    public static EventObserver getInstance() {
        return sInstance;
    }

    public synchronized void subscribe(Object subscriber) {
        mSubscribers.add(subscriber);
    }

    public synchronized void unsubscribe(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void sendEvent(Context context, final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(null, event);
                }
            });
            return;
        }
        List<Object> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (Object s : subscribers)
            for (Class<?> c = s.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass())
                for (Method m : c.getDeclaredMethods())
                    if (m.isAnnotationPresent(Event.class) && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0].isInstance(event)) {
                        try {
                            m.setAccessible(true);
                            m.invoke(s, event);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
    }
}
