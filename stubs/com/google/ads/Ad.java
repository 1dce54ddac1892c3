// Stand-in for the AdMob SDK's Ad: no ad server can be reached here.
package com.google.ads;

public interface Ad {
}
