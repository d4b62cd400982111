// Stands in for me.yokeyword.fragmentation.event.IBus (in-house RxJava-1 event bus, not served).
package me.yokeyword.fragmentation.event;

import rx.Observable;

public interface IBus {
    void post(IEvent event);

    <T extends IEvent> Observable<T> toObservable(Class<T> eventType);

    interface IEvent {
        int getTag();
    }
}
