/*
 * Reuses ActMain as this app's activity, adding no behavior of its own.
 */
package com.velrolin.sgfunnyjokes;

import android.os.Bundle;

import com.velrolin.sg.ActMain;

public class ProjectActivity extends ActMain {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
