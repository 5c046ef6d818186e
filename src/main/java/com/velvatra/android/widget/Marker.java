/*
 * Declares an empty package-private interface with no members.
 */
package com.velvatra.android.widget;

interface Marker {
}
