package com.ixtafen.nativead;

import java.util.Random;

class RandomHolder {

    /**
     * Shared source of the numbers that break ties in PriorityItem.comparePriority.
     */
    static final Random random = new Random();

    public static class PromptApp extends PriorityItem {
    }
}
