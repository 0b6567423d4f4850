/*
 * Wraps a single double, wallte, behind a plain getter and setter.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class Wallets implements Serializable {
	private double wallte;

	public double getWallte() {
		return wallte;
	}

	public void setWallte(double wallte) {
		this.wallte = wallte;
	}

}
