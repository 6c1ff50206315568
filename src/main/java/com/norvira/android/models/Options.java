package com.norvira.android.models;

/**
 * One row of the side menu: an icon and its label.
 */
public class Options {

	private int icon;
	private String label;

	public Options(int icon, String label) {
		this.icon = icon;
		this.label = label;
	}

	public int getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}
}
