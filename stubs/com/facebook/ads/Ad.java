// Stand-in for Audience Network's ad type (audience-network-sdk 6.x): what every listener callback names.
package com.facebook.ads;

public interface Ad {
}
