/*
 * An interface with no members, giving CustomMaxSize, OriginalSize, ScreenSize and SmallSize a
 * common type.
 */
package com.miguelbcr.ui.rx_paparazzo.entities.size;

public interface Size {
}
