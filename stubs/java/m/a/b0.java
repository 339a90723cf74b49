// Stand-in for obfuscated RxJava 2 (m.a.b0 = Observable): hands on to io.reactivex.Observable.
package m.a;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import m.a.u0.c_2;
import m.a.x0.g_2;

public final class b0<T> {
    private final Observable<T> observable;

    private b0(Observable<T> observable) { this.observable = observable; }

    /** Emits 0L once after delay (timer). */
    public static b0<Long> P6(long delay, TimeUnit unit) { return new b0<>(Observable.timer(delay, unit)); }

    /** Emits start .. start+count-1, the first after initialDelay, then every period (intervalRange). */
    public static b0<Long> i3(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return new b0<>(Observable.intervalRange(start, count, initialDelay, period, unit));
    }

    /** observeOn */
    public b0<T> s0(Scheduler scheduler) { return new b0<>(observable.observeOn(scheduler)); }

    /** subscribe; l() on the result disposes. */
    public c_2 E5(final g_2<? super T> onNext) {
        final Disposable d = observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                onNext.accept(t);
            }
        });
        return new c_2() {
            @Override
            public void l() {
                d.dispose();
            }
        };
    }
}
