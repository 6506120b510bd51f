/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.syrivel.infrastructure.android.event;

public class OnAllPageDetached {
}
