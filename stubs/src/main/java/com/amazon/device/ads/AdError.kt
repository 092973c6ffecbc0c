// Stand-in for APS (com.amazon.device.ads): why a bid request failed, handed to the host in place
// of a bid.
package com.amazon.device.ads

class AdError(val message: String?)
