/*
 * Unchecked exception that carries an integer code, set once at construction and read back through
 * getCode.
 */
package com.miguelbcr.ui.rx_paparazzo.entities;

public class PermissionDeniedException extends RuntimeException {
      private int code;

      public PermissionDeniedException(int code){
            this.code = code;
      }

      public int getCode(){
            return code;
      }

}
