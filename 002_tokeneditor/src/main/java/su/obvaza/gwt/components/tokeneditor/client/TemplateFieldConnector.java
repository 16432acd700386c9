package su.obvaza.gwt.components.tokeneditor.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.communication.RpcProxy;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.shared.ui.Connect;
import com.vaadin.v7.client.ui.AbstractFieldConnector;

import su.obvaza.gwt.components.tokeneditor.TemplateField;

/**
 * A client-side connector for TemplateField component.
 * The connector facilitates communication between the component
 * on client (widget) and on server (component instance).
 */
@Connect(TemplateField.class)
public class TemplateFieldConnector extends AbstractFieldConnector {

    /**
     * Proxy through which the editor content is sent to the server component.
     */
    private TemplateFieldServerRpc rpc = RpcProxy.create(TemplateFieldServerRpc.class, this);

    {
        // Lets a server-side focus() call move focus into the editor.
        registerRpc(TemplateFieldClientRpc.class, () -> getWidget().focus());
    }

    /**
     * When instantiating the widget, we set update handler for tracking the changes.
     */
    @Override
    protected Widget createWidget() {
        TemplateFieldWidget tfw = GWT.create(TemplateFieldWidget.class);
        // Runs on every editor change or keydown: sends the whole content to the server, then
        // refreshes the toolbar highlights for the line under the caret.
        tfw.setUpdateHandler(() -> {
                rpc.change(tfw.getContent());
                getWidget().highlightCurrentFontButton();
        }
        );
        return tfw;
    }

    /**
     * Returns encapsulated widget
     */
    @Override
    public TemplateFieldWidget getWidget() {
        return (TemplateFieldWidget) super.getWidget();
    }

    /**
     * Return state of widget
     */
    @Override
    public TemplateFieldState getState() {
        return (TemplateFieldState) super.getState();
    }

    /**
     * When server changes the state of connector, we update the content, list of macroses and state of alignment toolbar.
     */
    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);

        // The html is reapplied only when the server changed it, so the user's own edits stay when
        // another property changes; the other three are reapplied on every state change. A null
        // html or menu leaves the widget's current value in place.
        if (stateChangeEvent.hasPropertyChanged("html")) {
            getWidget().setContent(getState().html);
        }
        getWidget().setMacroMenu(getState().macroPillStates);
        getWidget().setAlignmentToolbarVisible(getState().alignControlsVisible);
        getWidget().setInsertTextAsHTML(getState().insertTextAsHTML);
    }
}
