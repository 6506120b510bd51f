/*
 * Tests of the reactive Stream API. A source Iterable counts how often it is iterated, a
 * subscriber records values and errors in arrival order, and three stateless functions filter
 * items holding "=", parse the number after "=" and sum integers. Together they check that a
 * cached stream reads its source once for two subscriptions, that empty streams aggregate to
 * nothing but list to an empty list, and that a failed mapping reaches error() instead of being
 * thrown.
 */
package com.syrivel.atouch.domain.reactive.stream;

import static org.junit.Assert.assertEquals;

import com.syrivel.atouch.domain.reactive.lambda.AggregateFunction;
import com.syrivel.atouch.domain.reactive.lambda.MapFunction;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.domain.reactive.subscriber.QuietSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Streams as the side menu uses them: one cached source feeds a badge total and a list.
 */
public class StreamTest {

    private final List<Object> received = new ArrayList<Object>();

    /**
     * Counts calls to iterator(), i.e. how many times the source is traversed.
     */
    private int reads;

    private final QuietSubscriber<Object> subscriber = new QuietSubscriber<Object>() {
        @Override
        public void next(Object value) {
            received.add(value);
        }

        @Override
        public void error(Throwable error) {
            received.add("error " + error.getMessage());
        }
    };

    private Iterable<String> source(final String... items) {
        return new Iterable<String>() {
            @Override
            public Iterator<String> iterator() {
                reads++;
                return Arrays.asList(items).iterator();
            }
        };
    }

    private static final SelectFunction<String> COUNTERS = new SelectFunction<String>() {
        @Override
        public boolean select(String item) {
            return item.contains("=");
        }
    };

    private static final MapFunction<String, Integer> COUNT = new MapFunction<String, Integer>() {
        @Override
        public Integer map(String item) {
            // "deals=5" gives "5" after the '=' and so 5; "deals=x" throws NumberFormatException.
            return Integer.valueOf(item.substring(item.indexOf('=') + 1));
        }
    };

    private static final AggregateFunction<Integer> SUM = new AggregateFunction<Integer>() {
        @Override
        public Integer aggregate(Integer aggregated, Integer value) {
            return aggregated + value;
        }
    };

    @Test
    public void aCachedSourceIsReadOnceForTheTotalAndTheList() {
        Stream<String> menu = StreamFactory.newStreamDelegator(source("news=2", "map", "deals=5")).cache();

        menu.select(COUNTERS).map(COUNT).aggregate(SUM).subscribe(subscriber);
        menu.toList().subscribe(subscriber);

        // news=2 and deals=5 sum to 7, and "map" is filtered out; the list keeps all three items.
        assertEquals(Arrays.<Object>asList(7, Arrays.asList("news=2", "map", "deals=5")), received);
        assertEquals(1, reads);
    }

    @Test
    public void emptyStreamsAggregateToNothingAndErrorsStayQuiet() {
        StreamFactory.<Integer>newNullStream().aggregate(SUM).subscribe(subscriber);
        StreamFactory.<Integer>newNullStream().toList().subscribe(subscriber);
        StreamFactory.newStreamDelegator(source("news=2", "deals=x")).map(COUNT).subscribe(subscriber);

        // The empty aggregate emits nothing, the empty list emits [], and the mapping emits 2,
        // then the error for "x".
        assertEquals(Arrays.<Object>asList(new ArrayList<Integer>(), 2, "error For input string: \"x\""), received);
    }
}
