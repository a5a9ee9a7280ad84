package com.base.microservicesbase;

public final class R {
	public static final class string {
		private string() { } // Prevent instantiation
		public static final int app_name = 2131623971;
	}
}
