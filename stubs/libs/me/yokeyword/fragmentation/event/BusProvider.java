// Stands in for me.yokeyword.fragmentation.event.BusProvider (in-house RxJava-1 event bus, not served): one bus over a serialized PublishSubject.
package me.yokeyword.fragmentation.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class BusProvider {
    private static final IBus BUS = new IBus() {
        private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

        @Override
        public void post(IEvent event) {
            subject.onNext(event);
        }

        @Override
        public <T extends IEvent> Observable<T> toObservable(Class<T> eventType) {
            return subject.ofType(eventType);
        }
    };

    public static IBus getBus() {
        return BUS;
    }
}
