/*
 * Serves as an RxJava retryWhen handler. Each IOException that reaches attempts emits a timer
 * after retryDelayMillis, which resubscribes the source, until maxRetries is used up. Any other
 * error, or an IOException past the limit, ends the stream with that error.
 */
package cn.lannelia.incircle.zlj.utils;

import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
    private int maxRetries;
    private long retryDelayMillis;
    /**
     * Lives on the instance and is not reset here, so one instance's budget covers every retry it
     * handles; with maxRetries 3, the fourth IOException fails.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> attempts) throws Throwable {
        return attempts
                .flatMap((Function<Throwable, Observable<?>>) throwable -> {
                    if (throwable instanceof IOException) {
                        if (++retryCount <= maxRetries) {
                            L.d("Request error will try again in " + retryDelayMillis + " milliseconds，Retry times: " + retryCount);
                            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                        }
                    }
                    return Observable.error(throwable);
                });
    }
}
