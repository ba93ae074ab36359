// Part of the RxPaparazzo replacement (not served by any registry): the choices made on the builder.
package com.miguelbcr.ui.rx_paparazzo.entities;

public class Config {
    private boolean crop;

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
