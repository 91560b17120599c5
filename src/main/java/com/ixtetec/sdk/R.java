package com.ixtetec.sdk;

public final class R {
	private R() {

	}

}
