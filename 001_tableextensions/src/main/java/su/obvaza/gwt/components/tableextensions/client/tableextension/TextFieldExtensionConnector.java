package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.communication.RpcProxy;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.TextFieldExtension;

@SuppressWarnings("serial")
@Connect(TextFieldExtension.class)
public class TextFieldExtensionConnector extends AbstractExtensionConnector {
    /**
     * Интерфейс прокси объекта для вызова сервера из клиента
     */
    TextFieldExtensionServerRpc rpc = RpcProxy.create(TextFieldExtensionServerRpc.class, this);
    /**
     * Holds the extended widget from extend onward.
     */
    private Widget tgt;
    private boolean modified = false;

    /**
     * Вызывается при расширении компонента:
     * запоминает его виджет и ставит обработчик
     * вставки на его элемент
     *
     * @param  target сам компонент, который был расширен
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void extend(final ServerConnector target) {
        //getting ComponentConnector, which was extended
        ComponentConnector cc = (ComponentConnector) target;
        tgt = cc.getWidget();
        // The browser's paste is cancelled, so the pasted text is not inserted locally. The server
        // receives it only through handlePaste.
        bindPasteHandler(tgt.getElement(),
                new JsniPasteCallback() {
                    @Override
                    public void call(String pasta) {
                        rpc.handlePaste(pasta);
                    }
                }
        );
    }


    /**
     * Writes to the console of the host window ($wnd).
     */
    public static native void logg(Object message)/*-{
        $wnd.console.log(message);
    }-*/;

    /**
     * Ставит через jsni обработчик вставки, который передаёт вставленный текст в callback
     *
     * @param element HTMLElement на котором необходимо поставить обработчик
     */
    public native static void bindPasteHandler(Element element,
                                               JsniPasteCallback callback) /*-{
        $wnd.jQuery(element).bind('paste', function (event) {
                callback.@su.obvaza.gwt.components.tableextensions.client.tableextension.JsniPasteCallback::call(Ljava/lang/String;)(event.originalEvent.clipboardData.getData("Text"));
            event.stopPropagation();
            event.preventDefault();
            return false;
        });
    }-*/;


}
