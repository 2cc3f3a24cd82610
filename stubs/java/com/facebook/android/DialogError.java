/*
 * Stand-in for the Facebook SDK's dialog error (stubs/), named by the sign-in listener.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
