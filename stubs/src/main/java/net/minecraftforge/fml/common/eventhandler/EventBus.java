// Stand-in for Forge 1.8.9's EventBus: register(Object) finds the object's @SubscribeEvent methods; post(event)
// calls those whose parameter type accepts the event, by priority (HIGHEST first), skipping handlers that don't
// receive canceled events once the event is canceled, and returns whether it ended canceled.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final class Listener {
        final Object target;
        final Method method;
        final SubscribeEvent info;

        Listener(Object target, Method method, SubscribeEvent info) {
            this.target = target;
            this.method = method;
            this.info = info;
        }
    }

    private volatile List<Listener> listeners = new ArrayList<Listener>();

    /**
     * This stub adds a target that is already registered again, so its handlers run once per
     * registration. Forge's EventBus ignores a second register of the same object.
     */
    public synchronized void register(Object target) {
        List<Listener> next = new ArrayList<Listener>(listeners);
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            if (info == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Listener listener = new Listener(target, method, info);
            int i = 0;
            while (i < next.size() && next.get(i).info.priority().ordinal() <= info.priority().ordinal()) {
                i++;
            }
            next.add(i, listener);
        }
        listeners = next;
    }

    public synchronized void unregister(Object target) {
        List<Listener> next = new ArrayList<Listener>();
        for (Listener listener : listeners) {
            if (listener.target != target) {
                next.add(listener);
            }
        }
        listeners = next;
    }

    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !listener.info.receiveCanceled()) {
                continue;
            }
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
