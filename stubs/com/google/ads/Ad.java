/** Stand-in for the old AdMob SDK's Ad: the type of every ad (stubs/, not the real SDK). */
package com.google.ads;

public interface Ad {
}
