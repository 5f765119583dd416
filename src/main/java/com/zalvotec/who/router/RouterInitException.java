package com.zalvotec.who.router;

/**
 * 标识路由初始化异常
 */
@SuppressWarnings("serial")
class RouterInitException extends RuntimeException {
	/**
	 * Constructs the exception and sets its detail message to the given text.
	 * 
	 * @param message
	 *            the detail message
	 */
	public RouterInitException(String message) {
		// Unchecked, so callers need not declare or catch it.
		super(message);
	}
}
