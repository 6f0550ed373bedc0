// Stand-in for NeoForge's IEventBus: an event reaches only the listeners that take its type.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);

    static IEventBus create() {
        record Listener(Class<?> type, Consumer<Event> consumer) {
        }
        List<Listener> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) {
                listeners.add(new Listener(TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), (Consumer<Event>) listener));
            }

            @Override
            public <T extends Event> T post(T event) {
                // Listeners run in the order added, with no priorities and no stop on cancelled
                // events.
                for (Listener listener : List.copyOf(listeners)) {
                    if (listener.type().isInstance(event)) listener.consumer().accept(event);
                }
                return event;
            }
        };
    }
}
