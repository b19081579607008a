package kd.opmc.pbs.common.utils;

import java.util.List;
import java.util.function.Consumer;

/**
 * Hands a list to a consumer in batches of a bounded size.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** Calls the consumer once per batch of at most size elements, in order; nothing for a null or empty list. */
    public static <T> void excute(List<T> list, int size, Consumer<List<T>> consumer) {
        if (list == null) {
            return;
        }
        for (int start = 0; start < list.size(); start += size) {
            consumer.accept(list.subList(start, Math.min(start + size, list.size())));
        }
    }
}
