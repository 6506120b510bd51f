/*
 * Backs the Stream interface with an RxJava 1 Observable. Each operation wraps the result of the
 * matching operator (filter, map, scan with takeLast, toList or cache) in a new ObservableStream
 * and leaves this one unchanged. Nothing is read until subscribe, which bridges the observable to
 * a QuietSubscriber by forwarding values and errors and dropping completion.
 */
package com.syrivel.atouch.domain.reactive.stream;

import com.syrivel.atouch.domain.reactive.lambda.AggregateFunction;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.domain.reactive.subscriber.QuietSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * A stream over an RxJava observable that runs on no scheduler, so everything happens on the
 * subscribing thread.
 */
final class ObservableStream<T> implements Stream<T> {

    /**
     * Never reassigned, so one stream can be subscribed to or extended any number of times.
     */
    private final Observable<T> observable;

    ObservableStream(Observable<T> observable) {
        this.observable = observable;
    }

    @Override
    public Stream<T> select(final SelectFunction<? super T> function) {
        // Adapts SelectFunction to Rx's Func1, and filter takes the autoboxed Boolean result.
        return new ObservableStream<T>(observable.filter(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T value) {
                return function.select(value);
            }
        }));
    }

    @Override
    public <R> Stream<R> map(final MapFunction<? super T, ? extends R> function) {
        // The wildcard ? extends R lets a function that returns a subtype of R feed a Stream<R>.
        return new ObservableStream<R>(observable.map(new Func1<T, R>() {
            @Override
            public R call(T value) {
                return function.map(value);
            }
        }));
    }

    @Override
    public Stream<T> aggregate(final AggregateFunction<T> function) {
        // scan gives the running aggregate; its last value is the whole aggregate, and an empty
        // stream gives none
        return new ObservableStream<T>(observable.scan(new Func2<T, T, T>() {
            @Override
            public T call(T aggregated, T value) {
                // For example, summing 1, 2 and 3 makes scan emit 1, then 3, then 6, and takeLast
                // keeps 6. A single value 5 is passed on as it is, without calling the function.
                return function.aggregate(aggregated, value);
            }
        }).takeLast(1));
    }

    @Override
    public Stream<List<T>> toList() {
        // Rx's toList emits its one list only when the source completes; after an error no list is
        // emitted and the subscriber gets the error instead.
        return new ObservableStream<List<T>>(observable.toList());
    }

    @Override
    public Stream<T> cache() {
        // Rx's cache keeps every value it read, together with any error, for replay to later
        // subscribers for as long as the cached observable is referenced.
        return new ObservableStream<T>(observable.cache());
    }

    @Override
    public void subscribe(final QuietSubscriber<? super T> subscriber) {
        // The Subscription returned here is not kept, and with no scheduler every value reaches
        // the subscriber before this call returns.
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T value) {
                subscriber.next(value);
            }

            @Override
            public void onError(Throwable error) {
                // Rx delivers onError at most once and then stops, so no value follows an error.
                subscriber.error(error);
            }

            @Override
            public void onCompleted() {
                // the subscriber only hears values and errors
            }
        });
    }
}
