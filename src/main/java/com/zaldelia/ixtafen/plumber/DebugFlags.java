/*
 * Holds the compile-time debug switch that MainApplication's isDebugBuild returns.
 */
package com.zaldelia.ixtafen.plumber;

public final class DebugFlags {

    public static final Boolean DEBUG = false;
}
