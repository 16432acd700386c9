/*
 * Scopes CSS sent from the server to one extended component. extend places a style element inside
 * the widget and gives the widget the class own-style- plus hashCode(); the addOwnStyles RPC fills
 * that element with a rule for the same class. The element exists from construction, so the RPC
 * works before or after extend.
 */
package su.obvaza.gwt.components.tableextensions.client.tableextension;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.StyleElement;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.client.ComponentConnector;
import com.vaadin.client.ServerConnector;
import com.vaadin.client.extensions.AbstractExtensionConnector;
import com.vaadin.shared.ui.Connect;

import su.obvaza.gwt.components.tableextensions.OwnStyleExtension;

/**
 * Клиентская часть расширения,
 * просто переопределяет стиль для конкретного
 * компонента
 */
@SuppressWarnings("serial")
@Connect(OwnStyleExtension.class)
public class OwnStyleExtensionConnector extends AbstractExtensionConnector {
    /**
     * Each connector has its own element, so rules for different components don't overwrite each
     * other.
     */
    private StyleElement styleElement = DOM.createElement("style").cast();
    private ComponentConnector componentConnector;
    private Widget widget;

    public OwnStyleExtensionConnector() {

        //Регистрируем rpc-метод, стиль приходит с сервера
        registerRpc(OwnStyleClientRpc.class, new OwnStyleClientRpc() {
            //Вставляет
            @Override
            public void addOwnStyles(String style) {
                GWT.debugger();
                // Each call replaces the previous rule; style "color: red" becomes
                // ".own-style-<hashCode> { color: red }".
                styleElement.setInnerHTML(wrapStyle(style));
            }
        });
    }

    /**
     * Строим нормальный стиль.
     *
     * @param style строка стиля
     */
    private String wrapStyle(String style) {
        StringBuilder sb = new StringBuilder();
        sb.append(".own-style-");
        sb.append(hashCode());
        sb.append(" { ");
        sb.append(style);
        sb.append(" }");

        return sb.toString();
    }


    @Override
    protected void extend(ServerConnector serverConnector) {
        componentConnector = (ComponentConnector)serverConnector;
        widget = componentConnector.getWidget();
        widget.getElement().appendChild(styleElement);
        // Must match the selector built in wrapStyle, which uses the same hashCode().
        widget.addStyleName("own-style-"+hashCode());
    }
}
