/*
 * Defines the image record that Gson maps to and from JSON, and serializes a list of records into
 * a JSON array.
 */
package com.velrolin.sg;

import com.google.gson.Gson;

import java.util.List;

public class LibImg {
	// one gallery image as the server's JSON gives it
	public static class cImg {
		public String url;
		public Integer rv;
	}

	public static String ImgToJson(List<cImg> img) {
		return new Gson().toJson(img);
	}
}
