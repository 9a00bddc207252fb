/*
 * Navigation contract: forward opens a page class, optionally with arguments and a history entry,
 * backward reopens the latest entry, and the clear methods drop entries.
 */
package com.cyrorel.os;

import android.os.Bundle;

public interface IPageManager {

	public void forward(Class<?> targetClass);
	
	public void forward(Class<?> targetClass, Bundle args);
	
	public void forward(Class<?> targetClass, boolean stack);
	
	public void forward(Class<?> targetClass, Bundle arg, boolean isStack);
	
	public void backward();
	
	public void backward(Bundle args);
	
	public void clearPageStack(int count);
	
	public void clearAllPageStack();
}
