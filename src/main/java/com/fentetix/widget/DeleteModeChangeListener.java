/*
 * Callback that lets a list report its delete mode turning on or off.
 */
package com.fentetix.widget;

/** Told when a list enters or leaves delete mode. */
public interface DeleteModeChangeListener {
	void onDeleteModeChange(boolean isDeleteMode);
}
