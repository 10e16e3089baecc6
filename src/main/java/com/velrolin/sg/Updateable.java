/*
 * Declares refresh so callers can reload content; FrgMain implements it.
 */
package com.velrolin.sg;

public interface Updateable {
	public void refresh();
}
