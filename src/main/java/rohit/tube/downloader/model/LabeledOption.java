package rohit.tube.downloader.model;

public class LabeledOption {

    private String label;
    private String value;
    private boolean selected;

    /**
     * An empty or null label falls back to the value. Any nonzero flag, negatives included, marks
     * the option selected.
     */
    public LabeledOption(String paramString1, String paramString2, int paramInt) {
        if (paramString1 != null && !paramString1.equals(""))
            label = paramString1;
        else
            label = paramString2;
        value = paramString2;
        if (paramInt == 0)
            selected = false;
        else
            selected = true;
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
