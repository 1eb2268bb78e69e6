package com.ixtafen.nativead;

import java.util.Collections;
import java.util.Set;

public class PriorityItem implements Comparable {

    public static final Marker marker = new Marker();

    public int priority;
    public Set<String> tags = Collections.emptySet();

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityItem) o);
    }

    /**
     * Higher priority sorts first: 5 against 2 gives 2 - 5 = -3. Equal priorities return a random
     * 1 or -1, so tied items come out in a random order on each sort.
     */
    public int comparePriority(PriorityItem o) {
        if (o.priority == priority) {
            return RandomHolder.random.nextBoolean() ? 1 : -1;
        }
        return o.priority - priority;
    }

    public static class Marker {
    }
}
