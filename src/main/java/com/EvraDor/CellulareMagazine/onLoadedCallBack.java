/*
 * Declares one no-argument callback, onDownladFinished, returning nothing.
 */
package com.EvraDor.CellulareMagazine;

public interface onLoadedCallBack {
	public void onDownladFinished();
}
