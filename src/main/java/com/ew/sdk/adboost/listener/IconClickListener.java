package com.ew.sdk.adboost.listener;

/**
 * Events of the floating self-promotion icon.
 */
public interface IconClickListener extends AdListener {
}
