package com.ixtafen.nativead;

import java.util.Collections;
import java.util.Set;

public class PriorityItem implements Comparable {

    public static final Marker marker = new Marker();

    public int priority;
    public Set<String> tags = Collections.emptySet();
    private final int tieBreak = RandomHolder.random.nextInt();

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityItem) o);
    }

    /**
     * Higher priority sorts first: 5 against 2 gives 2 - 5 = -3. Equal priorities compare the
     * random number each item drew when made, so tied items come out in a random order that every
     * sort keeps.
     */
    public int comparePriority(PriorityItem o) {
        if (o.priority == priority) {
            return Integer.compare(o.tieBreak, tieBreak);
        }
        return o.priority - priority;
    }

    public static class Marker {
    }
}
