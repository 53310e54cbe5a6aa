package com.brinelin.control;

/**
 * Receives a control event with its data.
 */
public interface ControlListener {

    void onEvent(String event, Object data);
}
