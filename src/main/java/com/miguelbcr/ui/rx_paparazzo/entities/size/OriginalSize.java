/*
 * An empty Size implementation with no state or methods, so only its type distinguishes it.
 */
package com.miguelbcr.ui.rx_paparazzo.entities.size;

public class OriginalSize implements Size {
}
