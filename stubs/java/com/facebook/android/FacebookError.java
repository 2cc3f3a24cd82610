/*
 * Stand-in for the Facebook SDK's error (stubs/), named by the sign-in listener.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
