/*
 * Package-private string constants shared by the interactors: a subdirectory name, file-name
 * suffixes, an image extension, a date pattern, a locale code and a provider name.
 */
package com.miguelbcr.ui.rx_paparazzo.interactors;

class Constants {

      static final String SUBDIR = "RxPaparazzo";
      static final String SHOOT_APPEND = "shoot.jpg";
      static final String CROP_APPEND = "cropped";
      /**
       * Built from CROP_APPEND, giving "no_cropped"; changing CROP_APPEND changes this too.
       */
      static final String NO_CROP_APPEND = "no_" + CROP_APPEND;
      static final String EXT_PNG = "png";
      /**
       * As a date pattern this is a two-digit day, month and four-digit year, then 24-hour time
       * down to milliseconds.
       */
      static final String DATE_FORMAT = "ddMMyyyy_HHmmss_SSS";
      static final String LOCALE_EN = "en";
      static final String FILE_PROVIDER = "file_provider";
}
