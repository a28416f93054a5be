// Stand-in for the Whispir SDK's global credentials holder (the SDK is not served).
package com.whispir;

public class Whispir {

	public static String username;
	public static String password;
	public static String apiKey;
}
