package com.brinelin.control;

/**
 * The {@link ActionListener} under the name some screens use.
 */
public interface OnActionListener extends ActionListener {
}
