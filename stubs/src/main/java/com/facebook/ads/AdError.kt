// Stand-in for Audience Network (com.facebook.ads): why a load failed.
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String?)
