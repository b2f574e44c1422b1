/*
 * Declares two operations: apply a new orientation and refresh contents by daysCollapse.
 */
package com.obdero.androidjn.controllers;

public interface GenericHomeAdapter {

	void setNewOrientation(int orientation);

	void refreshContents(int daysCollapse);

}
