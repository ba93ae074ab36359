/*
 * Pairs a title with a list of rides; only the title can be read back.
 */
package io.ixmelio.sawacar.main.myjourneys;

import io.ixmelio.sawacar.data.RideResponse;

import java.util.List;

public class RequestType {

    private List<RideResponse> mItems;
    private String title;

    public String getTitle() {
        return title;
    }

    public RequestType(String title, List<RideResponse> items) {
        this.mItems = items;
        this.title = title;
    }
}
