package com.zalvotec.sdk.util;

/**
 * The route constants live in com.zalvotec.sdk.router.util.URIProtocol; this name reaches the same
 * constants for the modules that import it from sdk.util.
 */
public interface URIProtocol extends com.zalvotec.sdk.router.util.URIProtocol {
}
