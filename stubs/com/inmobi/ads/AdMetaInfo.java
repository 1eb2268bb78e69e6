// Stand-in for InMobi's ad details (9.x), which the callbacks pass on unread.
package com.inmobi.ads;

public class AdMetaInfo {
    AdMetaInfo() {
    }
}
