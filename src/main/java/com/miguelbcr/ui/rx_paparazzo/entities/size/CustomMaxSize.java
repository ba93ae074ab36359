/*
 * A Size that holds one maximum image size: 1024 when built with no argument, otherwise the
 * caller's value, stored as given.
 */
package com.miguelbcr.ui.rx_paparazzo.entities.size;

public class CustomMaxSize implements Size {
      private int maxImageSize = 1024;

      public CustomMaxSize(){}

      public CustomMaxSize(int maxImageSize){
            this.maxImageSize = maxImageSize;
      }

      public int getMaxImageSize() {
            return maxImageSize;
      }

}
