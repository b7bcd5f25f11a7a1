/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.lanmera.xsdk;

public interface Callback<T>
{
	void onCallBack(T t);
}
