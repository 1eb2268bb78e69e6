/*
 * Checks BridgeManager's shared instance: register gives the same bridge for a name each time,
 * modules stay in the order they were first added with a repeated class dropped, and clear leaves
 * each bridge registered afterwards with no modules.
 */
package com.zenratra.utils.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class BridgeManagerTest {

    @Test
    public void bridgesKeepTheirModulesUntilCleared() {
        BridgeManager manager = BridgeManager.getInstance();
        // The instance is shared, so it is cleared first to drop bridges left by other runs.
        manager.clear();
        manager.register("OfferBridge").addModule(String.class).addModule(Integer.class).addModule(String.class);
        manager.register("MoreBridge").addModule(Long.class);
        assertSame(manager.register("OfferBridge"), manager.register("OfferBridge"));
        assertEquals(Arrays.asList(String.class, Integer.class), manager.register("OfferBridge").modules);
        assertEquals(Arrays.<Class<?>>asList(Long.class), manager.register("MoreBridge").modules);

        manager.clear();
        assertTrue(manager.register("OfferBridge").modules.isEmpty());
    }
}
