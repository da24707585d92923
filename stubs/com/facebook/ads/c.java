/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: the error that its second kind of listener gets. */
package com.facebook.ads;

public class c {
}
