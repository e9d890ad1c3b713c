/*
 * Adds one delta to a named counter in a CounterStore when run, and creates the counter on first
 * use.
 */
package app.counter;

public class SumTask implements Runnable {
    public final CounterStore cache;
    public final String key;
    public final float delta;

    public SumTask(CounterStore cache, String key, float delta) {
        this.cache = cache;
        this.key = key;
        this.delta = delta;
    }

    @Override
    public final void run() {
        CounterStore.Counter counter = (CounterStore.Counter) cache.counters.get(key);

        if (counter == null) {
            counter = new CounterStore.Counter(key, delta);
            cache.counters.put(key, counter);
        } else {
            // An existing counter gets delta added to its total and one added to its count.
            counter.total += delta;
            ++counter.count;
        }
    }
}
