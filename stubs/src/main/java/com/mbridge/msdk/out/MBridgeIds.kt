// Stand-in for Mintegral (com.mbridge.msdk.out): the ids of the ad a callback is about.
package com.mbridge.msdk.out

class MBridgeIds(val placementId: String?, val unitId: String?)
