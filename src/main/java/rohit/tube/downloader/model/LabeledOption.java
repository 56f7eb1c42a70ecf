/*
 * Holds a display label, a value and a selected flag, built from an int. An empty label falls back
 * to the value.
 */
package rohit.tube.downloader.model;

public class LabeledOption {

    private String label;
    private String value;
    private boolean selected;

    public LabeledOption(String label, String value, int selected) {
        // A null or "" label is replaced by the value, so ("", "x") gets the label "x".
        if (label != null && !label.equals(""))
            this.label = label;
        else
            this.label = value;
        this.value = value;
        // Any nonzero int, negatives included, counts as selected.
        if (selected == 0)
            this.selected = false;
        else
            this.selected = true;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
