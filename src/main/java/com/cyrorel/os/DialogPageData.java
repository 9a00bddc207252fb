package com.cyrorel.os;

import android.os.Bundle;

/**
 * One entry of the page history: the page class and the args it was opened with.
 */
public class DialogPageData {

	/**
	 * Args may be null for a page opened without any, the same null getPageArgs returns.
	 */
	private Class<?> pageClass;
	private Bundle args;

	public DialogPageData(Class<?> pageClass, Bundle args) {
		this.pageClass = pageClass;
		this.args = args;
	}

	public Class<?> getPageClass() {
		return pageClass;
	}

	public Bundle getArgs() {
		return args;
	}
}
