package com.syrivel.atouch.domain.reactive.stream;

import com.syrivel.atouch.domain.reactive.lambda.AggregateFunction;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.domain.reactive.subscriber.QuietSubscriber;

import java.util.List;

/**
 * A sequence of values read from a source each time it is subscribed to, on the subscriber's
 * thread: subscribe returns once every value was delivered. The operations make new streams and
 * read nothing themselves.
 */
public interface Stream<T> {

    /**
     * @return the values the function selects
     */
    Stream<T> select(SelectFunction<? super T> function);

    /**
     * @return the value the function gives for each value
     */
    <R> Stream<R> map(MapFunction<? super T, ? extends R> function);

    /**
     * @return one value, the aggregate of all the values; nothing when there is no value
     */
    Stream<T> aggregate(AggregateFunction<T> function);

    /**
     * @return one value, the list of all the values (empty when there is none)
     */
    Stream<List<T>> toList();

    /**
     * @return a stream that reads this one once, at its first subscription, and hands every
     *         subscriber the values read then
     */
    Stream<T> cache();

    void subscribe(QuietSubscriber<? super T> subscriber);
}
