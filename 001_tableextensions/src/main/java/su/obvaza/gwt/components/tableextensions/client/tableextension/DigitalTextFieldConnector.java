package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.dom.client.Element;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.communication.StateChangeEvent;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.DigitalTextFieldExtension;

/**
 * Only plain text from the clipboard reaches the callback. The browser's own paste is cancelled,
 * so the field never inserts the pasted text itself.
 */
@SuppressWarnings("serial")
@Connect(DigitalTextFieldExtension.class)
public class DigitalTextFieldConnector extends AbstractExtensionConnector {
    /**
     * Starts empty and is overwritten from the shared state on every state change, so a value set
     * through setLimitValue lasts only until the next change.
     */
    private String limitValue = "";

    /**
     * Writes to the console of the host window ($wnd), not the GWT frame.
     */
    public static native void logg(Object message)/*-{
        $wnd.console.log(message);
    }-*/;

    /**
     * Ставит через jsni обработчик вставки, который передаёт вставленный текст в callback
     *
     * @param element HTMLElement на котором необходимо поставить обработчик
     */
    public native void bindPasteHandler(Element element,JsniPasteCallback callback) /*-{
        $wnd.jQuery(element).bind('paste', function (event) {
                callback.@su.obvaza.gwt.components.tableextensions.client.tableextension.JsniPasteCallback::call(Ljava/lang/String;)(event.originalEvent.clipboardData.getData("Text"));
            event.stopPropagation();
            event.preventDefault();
            return false;
        });
    }-*/;

    /**
     * Вызывается при расширении компонента:
     * ставит обработчик вставки на его элемент
     *
     * @param  target сам компонент, который был расширен
     *
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void extend(ServerConnector target) {
        //getting ComponentConnector, which was extended
        ComponentConnector cc = (ComponentConnector)target;

        Element ele = cc.getWidget().getElement();


        bindPasteHandler(ele,new JsniPasteCallback() {
            @Override
            public void call(String pasta) {

            }
        });

    }

    public String getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(String limitValue) {
        this.limitValue = limitValue;
    }

    @Override
    public void onStateChanged(StateChangeEvent stateChangeEvent) {
        super.onStateChanged(stateChangeEvent);

        // Becomes null if the server never sets valueLimit, replacing the initial empty string.
        limitValue = getState().valueLimit;
    }

    @Override
    public DigitalTextFieldExtensionState getState() {
        return (DigitalTextFieldExtensionState) super.getState();
    }

}
