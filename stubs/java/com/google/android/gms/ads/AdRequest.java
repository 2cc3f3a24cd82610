/*
 * Stand-in for an ad request (stubs/): what the app hands to the AdView stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
