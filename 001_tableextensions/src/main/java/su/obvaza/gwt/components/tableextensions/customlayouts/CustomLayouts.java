/*
 * Empty interface that declares no members, so it adds no behavior.
 */
package su.obvaza.gwt.components.tableextensions.customlayouts;

public interface CustomLayouts {
}
