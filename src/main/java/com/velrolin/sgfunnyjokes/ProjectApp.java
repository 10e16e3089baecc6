/*
 * Runs SigaApp's startup unchanged as this package's application class.
 */
package com.velrolin.sgfunnyjokes;

import com.velrolin.sg.SigaApp;

public class ProjectApp extends SigaApp {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
