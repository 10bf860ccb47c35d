package com.EvraDor.CellulareMagazine;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
