/*
 * Button that keeps a pressed flag and shows it by replacing its style name with "toggle-pressed"
 * or "toggle-unpressed".
 */
package su.obvaza.gwt.components.tableextensions;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Button;

public class ToggleButton extends Button {

    private boolean pressed = false;

    @Override
    protected void fireClick(MouseEventDetails mouseEventDetails) {
        // Flips the flag before the click listeners run, so they read the new state.
        press();
        super.fireClick(mouseEventDetails);
    }

    private void press() {
        if (pressed) {
            setPressed(false);
        } else {
            setPressed(true);
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (pressed) {
            // setStyleName replaces style names set earlier. Until the first click or setPressed
            // call, neither toggle style is set.
            setStyleName("toggle-pressed");
        } else {
            setStyleName("toggle-unpressed");
        }
    }
}
