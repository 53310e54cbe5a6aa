package com.brinelin.control;

/**
 * Receives an action by its key, with the value that goes with it.
 */
public interface ActionListener {

    void onAction(String key, Object value);
}
