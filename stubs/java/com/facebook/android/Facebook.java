/*
 * Stand-in for the Facebook sign-in SDK (stubs/): a sign-in service is not rebuilt. It signs
 * nobody in and posts nothing; every request is answered as a sign-in that did not happen.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onCancel();
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onCancel();
	}
}
