/*
 * Stand-in for Facebook Audience Network (an ad service): a failed load; the stand-in never fails.
 */
package com.facebook.ads;

public class AdError {
}
