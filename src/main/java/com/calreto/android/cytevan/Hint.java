package com.calreto.android.cytevan;

import android.view.View;
import android.widget.ImageView;

/*
 * Class used as a place to store hint information -- which are just ImageViews.
 */
public class Hint {
	private ImageView view;
	private boolean isSet;
	
	public Hint(ImageView view) {
		this.view = view;
		this.view.setVisibility(View.INVISIBLE);
		isSet = false;
	}
	
	/**
	 * Return true if this hint location is set.
	 */
	public boolean isSet() {
		return isSet;
	}
	
	/**
	 * The hint is marked set even when hints are turned off, so it stays recorded while invisible.
	 */
	public void show(boolean mShowHints) {
		isSet = true;
		view.setVisibility((mShowHints) ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Only changes visibility; isSet stays true until delete() is called.
	 */
	public void hide() {
		view.setVisibility(View.INVISIBLE);
	}
	
	public void delete() {
		isSet = false;
		hide();
	}
}
