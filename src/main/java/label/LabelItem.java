package label;

/**
 * A selectable filter label: the name shown to the user, the argument sent to the server when it
 * is chosen, and whether it is the current choice.
 */
public class LabelItem {

    private String name;
    private String argument;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label's display text, its name. */
    public String getText() {
        return name;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
