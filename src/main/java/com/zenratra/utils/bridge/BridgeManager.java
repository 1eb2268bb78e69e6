package com.zenratra.utils.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The named bridges between a web page and native modules, each with the module classes that
 * answer on it.
 */
public final class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();
    private final Map<String, Bridge> bridges = new HashMap<>();

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The bridge of that name, made on first use.
     */
    public synchronized Bridge register(String name) {
        // The same name always gives the same bridge, so modules added earlier stay attached.
        Bridge bridge = bridges.get(name);
        if (bridge == null) {
            bridge = new Bridge(name);
            bridges.put(name, bridge);
        }
        return bridge;
    }

    /**
     * The bridges registered now.
     */
    public synchronized List<Bridge> getBridges() {
        // A copy, so callers can iterate it while another thread registers or clears.
        return new ArrayList<>(bridges.values());
    }

    public synchronized void clear() {
        bridges.clear();
    }

    public static final class Bridge {
        public final String name;
        public final List<Class<?>> modules = new ArrayList<>();

        Bridge(String name) {
            this.name = name;
        }

        public Bridge addModule(Class<?> module) {
            // Each module class is listed once; adding it again keeps its first position.
            if (!modules.contains(module)) {
                modules.add(module);
            }
            return this;
        }
    }
}
