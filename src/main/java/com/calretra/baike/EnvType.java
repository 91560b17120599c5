/*
 * Enumerates three environment types: development, release and product, in that declared order.
 */
package com.calretra.baike;

/**
 * 环境变量
 */
public enum EnvType {

    DEVELOP,
	RELEASE,
    PRODUCT
}
