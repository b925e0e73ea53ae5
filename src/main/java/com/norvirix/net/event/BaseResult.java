/*
 * Carries a single int result code, read and written through a plain getter and setter.
 */
package com.norvirix.net.event;

/**
 * 结果码
 */
public class BaseResult {

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
