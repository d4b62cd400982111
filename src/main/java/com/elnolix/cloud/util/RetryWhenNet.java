package com.elnolix.cloud.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after delayMillis when the error is a network failure (an
 * IOException such as a refused connection or a timeout), at most maxRetries times. Any other
 * error, or the last network failure, is passed on.
 */
public class RetryWhenNet implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final long delayMillis;
    private final int maxRetries;
    private int retryCount;

    public RetryWhenNet(long delayMillis, int maxRetries) {
        this.delayMillis = delayMillis;
        this.maxRetries = maxRetries;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (throwable instanceof IOException && ++retryCount <= maxRetries) {
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
