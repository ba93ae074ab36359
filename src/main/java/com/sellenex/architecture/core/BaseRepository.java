/*
 * A repository contract holding the presenter callback that it reports outcomes through.
 */
package com.sellenex.architecture.core;

public interface BaseRepository<PCB extends BasePresenterCallback> {

    void setPresenterCallback(PCB callback);

    PCB getPresenterCallback();

}
