/*
 * Receives IAP progress, check messages, a version and enter, start and end events.
 */
package com.fennolor.pc700;

public interface IIAPCallBack
{

	void onIAP_programing(int cur);

	void onIAP_check(String msg);

	void onIAP_version(int big, int small, byte alpha);

	void onIAP_enter();

	void onIAP_start();

	void onIAP_end();
}
