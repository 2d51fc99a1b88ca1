package com.app.waiternet.wheel.widget;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called when an item is clicked during wheel scrolling. 
 * <li> The event will not come if an item is clicked while scrolling 
 * (in this case only 'scrolling finished' event will be called)
 * <li> The item index can exceed the bounds of items count. These additional indexes are used to show cyclic scrolling
 */
public interface OnWheelClickedListener {
	
	/**
	 * Callback method to be invoked when a value in the wheel is clicked during scrolling
	 * @param wheel the wheel view
	 * @param itemIndex the index clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
	
}
