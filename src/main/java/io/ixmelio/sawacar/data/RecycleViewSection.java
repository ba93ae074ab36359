package io.ixmelio.sawacar.data;

/**
 * A titled section of a sectioned list: its fixed order among the sections and the adapter
 * position its header currently sits at.
 */
public class RecycleViewSection {
    private String title;
    private int order;
    /**
     * Stays 0 until setPosition runs and follows the list as it changes; order never changes after
     * construction.
     */
    private int position;

    public RecycleViewSection(String title, int order) {
        this.title = title;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
