// Stand-in for the AndroidEventBus library (org.simple.eventbus): a small tagged event bus.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a posted event to every registered public {@link Subscriber} method whose tag equals
 * the post's tag and whose parameter type accepts the event (int and boolean match their boxed
 * types), on the main thread: a post from another thread is handed to the main looper.
 */
public class EventBus {
    private static final EventBus sDefault = new EventBus();

    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    /** Registers the @Subscriber methods of subscriber; a second call does nothing. */
    public void register(Object subscriber) {
        for (Subscription s : mSubscriptions) {
            if (s.target == subscriber) {
                return;
            }
        }
        for (Method m : subscriber.getClass().getMethods()) {
            Subscriber annotation = m.getAnnotation(Subscriber.class);
            if (annotation != null && m.getParameterTypes().length == 1) {
                mSubscriptions.add(new Subscription(subscriber, m, annotation.tag()));
            }
        }
    }

    /** Removes every subscription of subscriber; safe to call when it was never registered. */
    public void unregister(Object subscriber) {
        for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
            if (mSubscriptions.get(i).target == subscriber) {
                mSubscriptions.remove(i);
            }
        }
    }

    public void post(final Object event, final String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(event, tag);
                }
            });
            return;
        }
        List<Subscription> matches = new ArrayList<>();
        for (Subscription s : mSubscriptions) {
            if (s.tag.equals(tag) && s.accepts(event)) {
                matches.add(s);
            }
        }
        for (Subscription s : matches) {
            try {
                s.method.invoke(s.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final String tag;
        final Class<?> paramType;
        /** A null event fits only an object parameter. */
        final boolean nullable;

        Subscription(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            Class<?> type = method.getParameterTypes()[0];
            nullable = !type.isPrimitive();
            paramType = type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
        }

        boolean accepts(Object event) {
            return event == null ? nullable : paramType.isInstance(event);
        }
    }
}
