/*
 * Downloads a URL's whole body as one UTF-8 string; the \A delimiter makes the first token the
 * entire stream, and an empty body gives an empty string.
 */
package com.velrolin.sg;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class LibJson {
	public static String readUrl(String url) throws IOException {
		try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
			scanner.useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
