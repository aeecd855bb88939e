package com.brarotra.ragdollblaster.customise;

import android.graphics.drawable.Drawable;

/**
 * One entry of the picture browser: a label and its icon, ordered by label.
 */
public class IconifiedText implements Comparable<IconifiedText> {
	private String text;
	private Drawable icon;

	public IconifiedText(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int compareTo(IconifiedText other) {
		return text.compareToIgnoreCase(other.text);
	}
}
