package com.miguelbcr.ui.rx_paparazzo.entities;

/**
 * A exception representing a user canceled the gallery/camera operation (eg. using the back button)
 */
public class UserCanceledException extends RuntimeException {
}
