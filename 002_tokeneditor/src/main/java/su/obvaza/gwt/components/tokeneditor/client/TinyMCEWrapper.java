package su.obvaza.gwt.components.tokeneditor.client;

import com.google.gwt.core.client.JavaScriptObject;

import su.obvaza.gwt.components.tokeneditor.client.res.Resources;

/**
 * A simple class that simplifies work with TinyMCE library
 */
public class TinyMCEWrapper {

    private JavaScriptObject tmcBundle;

    /**
     * The tmce_handler resource text is evaluated as a JavaScript expression through Function; the
     * resulting object builds the TinyMCE handler.
     */
    public TinyMCEWrapper() {
        tmcBundle = getInstance(Resources.INSTANCE.tmce_handler().getText());
    }

    /**
     * Obtains the instance of the TinyMCE handler class from it's modified source code.
     */
    private native JavaScriptObject getInstance(String source)
    /*-{
        return Function("return " + source)();
    }-*/;

    /**
     * Initialize the TinyMCE object
     *
     * @param selector - sets the element of the div with it's name.
     * @param callback - after TinyMCE is loaded, we inject a custom CSS style
     */
    public native void initTinyMCE(String selector, CommonCallback callback)
    /*-{
        var handler = this.@su.obvaza.gwt.components.tokeneditor.client.TinyMCEWrapper::tmcBundle.getTinyMCEHandler($wnd, {
                selector: selector,
                menubar: false,
                statusbar: false,

                toolbar_items_size: 'small',
                height: '100%',
                width: '100%',

                forced_root_block: "div"
        });

        var me = this;
        var notify = function() {
            if (me.callback) {
                me.callback.@su.obvaza.gwt.components.tokeneditor.client.CommonCallback::call()();
            }
        };

        // init the tmc
        handler.bind(function(cbHandler) {
            cbHandler.on('change', function(e) {
                notify();
            });
            cbHandler.on('keydown', function(e) {
                notify();
            });
            cbHandler.on('init', function(e) {
                callback.@su.obvaza.gwt.components.tokeneditor.client.CommonCallback::call()();
            });
            return handler.init();
        }, this);
        this.handler = handler;
    }-*/;

    public native JavaScriptObject getMainWindow()
    /*-{
        return $wnd;
    }-*/;

    /**
     * handler is stored by initTinyMCE, and calls made before that throw in JavaScript. The
     * widget's queued setContent relies on this to retry.
     */
    public native String getContent()
    /*-{
        return this.handler.getContent();
    }-*/;

    public native void setContent(String content)
    /*-{
        this.handler.setContent(content);
    }-*/;

    /**
     * The keydown and change listeners read this callback at each event, so it may be set after
     * initTinyMCE. Until it is set, events are not reported.
     */
    public native void setUpdateCallback(CommonCallback callback)
    /*-{
        this.callback = callback;
    }-*/;

    /**
     * Returns the space-separated class list of the current line, as parsed by the widget.
     */
    public native String getCurrentLineStyle()
    /*-{
        return this.handler.getCurrentLineStyle();
    }-*/;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public native void insertContent(String content)
    /*-{
        this.handler.insertContent(content);
    }-*/;

    public native void formatLine(String style, String text)
    /*-{
        this.handler.formatLine(style, text);
    }-*/;

    /**
     * Given string of styles, replace the current styles on line
     */
    public native void formatLineWithClass(String styleClass)
    /*-{
        this.handler.formatLineWithClass(styleClass);
    }-*/;

    public native void focus()
    /*-{
        this.handler.focus();
    }-*/;

    public native void setInsertTextAsHTML(Boolean insertAsHtml)
    /*-{
        this.handler.setinsertTextAsHtml(insertAsHtml);
    }-*/;
}
