package com.helper;

import android.content.Context;

/**
 * Stand-in for the report to the publisher's server, which can't be had here: nothing is sent.
 */
public class SendData {

	public SendData(Context context) {
	}
}
