package com.jalsania.projectA.qq.utils.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter providing the item views of a wheel.
 */
public interface WheelViewAdapter {

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * {@link #registerDataSetObserver}.
	 *
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * Get a View that can be used to display a new item.
	 *
	 * @return a new View that can be used to display the associated items. Should not return null.
	 */
	View getEmptyItem(View convertView, ViewGroup parent) ;
	
	/**
	 * Get a View that displays the data at the specified position in the data set. You can either create a View
	 * manually or inflate it from an XML layout file.
	 *
	 * @param index the position of the wheel items in the wheel
	 * @param convertView if it is not null, you should use it. If it is null, you should create a new view.
	 * @param parent the parent that this view will eventually be attached to
	 * @return the View corresponding to the data at the specified position.
	 */
    View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets items count.
	 * 
	 * @return the count of the wheel items
	 */
    int getItemsCount();
}
