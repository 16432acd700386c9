/*
 * Plain bean for one macro menu entry: the label shown, the macro identifier and the hint text.
 * The server puts a list of these in the shared state, and the widget builds a menu item from each
 * entry's title, macro and description.
 */
package su.obvaza.gwt.components.tokeneditor.client;

/**
 * Macro pill state values
 */
public class MacroPillState {
    /**
     * Pill label
     */
    private String title;
    /**
     * Macro identifier
     */
    private String macro;
    /**
     * Hint text
     */
    private String description;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public MacroPillState() {
    }

    public MacroPillState(String title, String macro, String description) {
        this.title = title;
        this.macro = macro;
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMacro(String macro) {
        this.macro = macro;
    }

    public String getMacro() {
        return macro;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
