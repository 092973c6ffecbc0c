// Stand-in for InMobi (com.inmobi.ads): what a loaded ad tells of itself.
package com.inmobi.ads

class AdMetaInfo
