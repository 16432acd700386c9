/*
 * Bundles a stylesheet, a script and an XML file from this package as text resources, read at
 * runtime through one shared instance.
 */
package su.obvaza.gwt.components.tokeneditor.client.res;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.TextResource;

public interface Resources extends ClientBundle {

    public static Resources INSTANCE = GWT.create(Resources.class);

    @Source("style.css")
    TextResource style_css();

    @Source("tmce_handler.js")
    TextResource tmce_handler();

    @Source("macroparameters.xml")
    TextResource menu_macroparameters_xml();

}
