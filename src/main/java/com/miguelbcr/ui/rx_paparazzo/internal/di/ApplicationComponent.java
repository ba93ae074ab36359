/*
 * Entry point for the library's dependencies: create builds an ApplicationComponentImpl from the
 * module's UI and config, and the abstract accessors hand out the Camera, Gallery and GetPath
 * instances.
 */
package com.miguelbcr.ui.rx_paparazzo.internal.di;

import com.miguelbcr.ui.rx_paparazzo.interactors.GetPath;
import com.miguelbcr.ui.rx_paparazzo.workers.Camera;
import com.miguelbcr.ui.rx_paparazzo.workers.Gallery;

public abstract class ApplicationComponent {

      public static ApplicationComponent create(ApplicationModule module) {
            return new ApplicationComponentImpl(module.getUi(), module.getConfig());
      }

      public abstract Camera camera();

      public abstract Gallery gallery();

      public abstract GetPath getPath();

}
