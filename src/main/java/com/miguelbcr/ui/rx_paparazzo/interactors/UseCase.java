/*
 * An abstract base whose subclasses each deliver their result as an RxJava Observable from
 * react().
 */
package com.miguelbcr.ui.rx_paparazzo.interactors;

import rx.Observable;

abstract class UseCase<D> {

      abstract Observable<D> react();
}
