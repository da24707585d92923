/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: its second kind of ad listener. */
package com.facebook.ads;

public interface t {
    void a(a_2 ad);

    void a(c adError);

    void a();

    void b();
}
