/*
 * Lists the environments whose names select URL property keys.
 */
package com.ixtetec;

public enum EnvType {

	DEVELOP,
	RELEASE,
	VERIFY,
	PRODUCTION;

}
