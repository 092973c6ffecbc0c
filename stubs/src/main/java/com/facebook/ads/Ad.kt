// Stand-in for Audience Network (com.facebook.ads): an ad, as its callbacks name it.
package com.facebook.ads

interface Ad
