package app.rx;

/**
 * Maps a value to another one.
 */
public interface FlatMapFunction<T, R> {

    R apply(T t);
}
