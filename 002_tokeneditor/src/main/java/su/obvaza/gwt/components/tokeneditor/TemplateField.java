package su.obvaza.gwt.components.tokeneditor;

import com.vaadin.annotations.JavaScript;
import com.vaadin.v7.event.FieldEvents;
import com.vaadin.v7.ui.AbstractField;

import java.util.ArrayList;
import java.util.List;

import su.obvaza.gwt.components.tokeneditor.client.MacroPillState;
import su.obvaza.gwt.components.tokeneditor.client.TemplateFieldClientRpc;
import su.obvaza.gwt.components.tokeneditor.client.TemplateFieldServerRpc;
import su.obvaza.gwt.components.tokeneditor.client.TemplateFieldState;

/**
 * Field for displaying the text template with macroses
 */
@JavaScript("vaadin://addons/tokeneditor/tinymce/tinymce.min.js")
public class TemplateField extends AbstractField<String> {

    /**
     * Server-based RPC call.
     */
    private TemplateFieldServerRpc rpc = new TemplateFieldServerRpc() {
        // Assigns the field directly instead of calling setValue, so the shared state is not
        // marked dirty and the client's own edit is not pushed back into the editor.
        @Override
        public void change(final String html) {
            value = html;
            // Listeners run in the order they were added, and each gets its own event carrying the
            // full HTML.
            for (FieldEvents.TextChangeListener textChangeListener : textChangeListenerList) {
                textChangeListener.textChange(
                        new FieldEvents.TextChangeEvent(TemplateField.this) {
                            public String getText() {
                                return html;
                            }

                            @Override
                            public int getCursorPosition() {
                                // The server is never told where the caret is, so the position is
                                // always reported as -1.
                                return -1;
                            }
                        }
                );
            }
        }
    };

    /**
     * Client-based RPC call.
     */
    TemplateFieldClientRpc clientRpc;

    /**
     * Content value
     */
    private String value;
    /**
     * List of macro pill states
     * @see MacroPillState
     */
    private List<MacroPillState> macroPillStates;
    /**
     * List of data change listeners
     */
    private List<FieldEvents.TextChangeListener> textChangeListenerList;

    {
        //Register server-based RPC methods
        registerRpc(rpc, TemplateFieldServerRpc.class);
        // Created in the initializer so the list exists before any change call or listener
        // registration can reach it.
        textChangeListenerList = new ArrayList<>();
        //Register client-based RPC methods
        clientRpc = getRpcProxy(TemplateFieldClientRpc.class);
    }

    /**
     * Adds a data change listener
     */
    public void addTextChangeListener(FieldEvents.TextChangeListener tcListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per change.
        textChangeListenerList.add(tcListener);
    }

    /**
     * Content value
     */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Content value
     */
    @Override
    public void setValue(String value) {
        // Writing through getState() marks the state dirty, so the client receives the new html
        // and replaces the editor content with it.
        getState().html = value;
        this.value = value;
    }

    /**
     * Data type
     */
    @Override
    public Class getType() {
        return String.class;
    }

    /**
     * List of macro pill states
     * @see MacroPillState
     */
    public List<MacroPillState> getPillMenu() {
        return macroPillStates;
    }

    /**
     * List of macro pill states
     * @see MacroPillState
     */
    public void setPillMenu(List<MacroPillState> pillMenu) {
        macroPillStates = pillMenu;
        // The same list instance is kept here and in the shared state.
        getState().macroPillStates = pillMenu;
    }

    /**
     * Enables or disable the possibility to insert HTML-formated text
     */
    public void setInsertTextAsHTML(Boolean value) {
        // Null is accepted and passed to the client as is.
        getState().insertTextAsHTML = value;
    }

    /**
     * Make visible or invisible align controls
     */
    public void setAlignControlsVisible(boolean visible) {
        getState().alignControlsVisible = visible;
    }

    /**
     * Retrieve visibility state of align pane
     */
    public boolean isAlignControlsVisible() {
        // Reads with getState(false) so that a mere query does not mark the state dirty and cause
        // a round trip. Never set (null) means visible, as the widget shows them by default.
        return !Boolean.FALSE.equals(getState(false).alignControlsVisible);
    }

    /*
    Auxillary overrides
    **/
    @Override
    public TemplateFieldState getState() {
        return (TemplateFieldState) super.getState();
    }

    @Override
    public TemplateFieldState getState(boolean markAsDirty) {
        return (TemplateFieldState) super.getState(markAsDirty);
    }

    @Override
    public void focus() {
        super.focus();
        clientRpc.focus();
    }
}
