package com.library.ad.data.net.response;

/**
 * Base of the ad library's server answers (JSON, read by Gson).
 */
public class BaseResponse {
}
