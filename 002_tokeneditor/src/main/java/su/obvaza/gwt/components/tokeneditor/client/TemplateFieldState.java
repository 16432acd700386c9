package su.obvaza.gwt.components.tokeneditor.client;

import com.vaadin.v7.shared.AbstractFieldState;

import java.util.List;

/**
 * A shared state of TemplateField component. All fields in this class
 * are sent from server to client.
 */
public class TemplateFieldState extends AbstractFieldState {
    /**
     * Content string
     */
    public String html;
    /**
     * List of all macro pills
     */
    public List<MacroPillState> macroPillStates;
    /**
     * Visibility of alignment toolbar
     */
    public Boolean alignControlsVisible;
    /**
     * Enables or disable the possibility to insert HTML-formated text
     */
    public Boolean insertTextAsHTML;
}
