// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: calls @SubscribeEvent methods by
// reflection, in registration order, on the posting thread.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event argument");
            }
            method.setAccessible(true);
            listeners.add(new Listener(isClass ? null : target, method, parameters[0]));
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order, and each matching one runs even after the event is
        // cancelled; Forge's bus orders them by EventPriority and skips listeners without
        // receiveCanceled once the event is cancelled.
        for (Listener listener : listeners) {
            if (listener.eventType.isInstance(event)) {
                listener.invoke(event);
            }
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final Object instance;
        final Method method;
        final Class<?> eventType;

        Listener(Object instance, Method method, Class<?> eventType) {
            this.instance = instance;
            this.method = method;
            this.eventType = eventType;
        }

        void invoke(Event event) {
            try {
                method.invoke(instance, event);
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
    }
}
