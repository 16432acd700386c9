/*
 * Tests the TinyMCE-based template field on the example page. Selenium sees one frame at a time.
 * editor switches into the editor's iframe, while menuItem and the label checks work in the top
 * document, so each test switches back with defaultContent before reading outside the editor. The
 * tests cover the value round trip, pill insertion from the menu, line formatting and its
 * highlighting, hiding the align controls, the insert-as-HTML switch and server-side focus.
 */
package su.obvaza.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * The template editor on TinyMCE on the example page.
 */
public class TemplateFieldIT extends BrowserTest {

    /**
     * The editor's body, with the driver switched into its iframe.
     */
    private WebElement editor() {
        // The frame is searched from the current context. If the driver is already inside the
        // iframe, the selector finds nothing until it returns to the top document.
        driver.switchTo().defaultContent();
        wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("#template iframe")));
        return driver.findElement(By.tagName("body"));
    }

    /**
     * Puts the caret at the end of the editor's text.
     */
    private WebElement caretAtEnd() {
        WebElement body = editor();
        body.click();
        // Ctrl+End moves the caret past the last character, so typed text and pills land after
        // "Start".
        body.sendKeys(Keys.CONTROL, Keys.END);
        return body;
    }

    private WebElement menuItem(String text) {
        driver.switchTo().defaultContent();
        // Menu items are GWT MenuItem cells inside the template element, matched by their exact
        // text.
        return byId("template").findElement(By.xpath(".//td[contains(@class, 'gwt-MenuItem')][text()='" + text + "']"));
    }

    private List<String> highlighted() {
        // Items marked current_font are collected in page order, so the asserted list checks both
        // which items are highlighted and their order.
        return byId("template").findElements(By.cssSelector(".current_font")).stream()
                .map(WebElement::getText).collect(Collectors.toList());
    }

    @Test
    public void valueFromServerIsShownAndTypingReachesServer() {
        // The editor fills in after it loads, so the test polls until the server's initial value
        // shows as "Start".
        wait.until(driver -> editor().getText().equals("Start"));
        caretAtEnd().sendKeys(" typed");
        driver.switchTo().defaultContent();
        // The label holds the field's HTML, so typed text is expected inside the existing div.
        waitForText("templateValue", "<div>Start typed</div>");
        click("templateSet");
        wait.until(driver -> editor().getText().equals("From the server"));
    }

    @Test
    public void pillMenuInsertsPillAtCaret() {
        wait.until(driver -> editor().getText().equals("Start"));
        caretAtEnd();
        // Each menu item's title comes from the third argument of its pill, for example "The
        // user's name".
        WebElement name = menuItem("Name");
        assertEquals("The user's name", name.getAttribute("title"));
        assertEquals("Today's date", menuItem("Date").getAttribute("title"));
        name.click();
        // The inserted pill is a span with contenteditable="false" that carries the macro in
        // data-macro, for example "user.name".
        WebElement pill = editor().findElement(By.cssSelector("span.pill"));
        assertEquals("Name", pill.getText());
        assertEquals("false", pill.getAttribute("contenteditable"));
        assertEquals("user.name", pill.getAttribute("data-macro"));
        driver.switchTo().defaultContent();
        // The pattern allows any further attributes on the span, and only fixes data-macro and the
        // text "Name".
        wait.until(ExpectedConditions.textMatches(By.id("templateValue"),
                java.util.regex.Pattern.compile("<div>Start<span [^>]*data-macro=\"user.name\"[^>]*>Name</span></div>")));
    }

    @Test
    public void lineFormattingKeepsTheOtherGroupAndHighlights() {
        wait.until(driver -> editor().getText().equals("Start"));
        caretAtEnd();
        menuItem("Enlarge").click();
        menuItem("Center").click();
        // Font size and alignment are two class groups on the line's div: tmc-f-* for size and
        // tmc-a-* for alignment.
        waitForText("templateValue", "<div class=\"tmc-f-enlarge tmc-a-center\">Start</div>");
        assertEquals(List.of("Enlarge", "Center"), highlighted());
        menuItem("Smaller").click();
        // Smaller replaces tmc-f-enlarge but keeps tmc-a-center. The class order shows the old
        // class removed and the new one appended at the end.
        waitForText("templateValue", "<div class=\"tmc-a-center tmc-f-smaller\">Start</div>");
        menuItem("Right").click();
        waitForText("templateValue", "<div class=\"tmc-f-smaller tmc-a-right\">Start</div>");
        assertEquals(List.of("Smaller", "Right"), highlighted());
        // The alignment class must also work as style: the div's computed text-align is "right".
        assertEquals("right", editor().findElement(By.tagName("div")).getCssValue("text-align"));

        driver.switchTo().defaultContent();
        waitForText("alignVisible", "true");
        click("alignHide");
        waitForText("alignVisible", "false");
        // With the align controls hidden, both Center and Normal are expected to vanish from the
        // menu.
        assertFalse(menuItem("Center").isDisplayed());
        assertFalse(menuItem("Normal").isDisplayed());
        click("alignShow");
        waitForText("alignVisible", "true");
        assertTrue(menuItem("Center").isDisplayed());
    }

    /**
     * Selects the editor's whole text, so that a paste replaces it.
     */
    private WebElement allSelected() {
        WebElement body = editor();
        body.click();
        // Ctrl+A inside the editor selects all of its text, so the next paste replaces it.
        body.sendKeys(Keys.chord(Keys.CONTROL, "a"));
        return body;
    }

    /**
     * Waits out the widget's 300 ms timer, which applies a content from the server.
     */
    private static void sleep(long millis) {
        try {
            // An interrupt is rethrown unchecked, so tests that call this need no throws clause.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void htmlPasteFollowsInsertTextAsHtmlAndFocusEntersEditor() {
        wait.until(driver -> editor().getText().equals("Start"));
        // With insert-as-HTML on, the pasted <b> is kept and stored as <strong>.
        paste(allSelected(), "bold", "<b>bold</b>");
        driver.switchTo().defaultContent();
        waitForText("templateValue", "<div><strong>bold</strong></div>");
        click("htmlOff");
        // Once the new state is applied, the user's edit must still be in the editor.
        wait.until(driver -> (Boolean) ((JavascriptExecutor) driver).executeScript(
                "return !Object.values(vaadin.clients).some(function (c) { return c.isActive(); });"));
        // The script waits until no Vaadin client has a request in flight. The extra second is
        // longer than the widget's 300 ms timer, so any content applied from the server has landed
        // before the editor is checked for "bold".
        sleep(1000);
        assertEquals("bold", editor().getText());
        driver.switchTo().defaultContent();
        assertEquals("<div><strong>bold</strong></div>", byId("templateValue").getText());
        // With insert-as-HTML off, only the plain text of the paste is kept: <b>plain</b> becomes
        // <div>plain</div>.
        paste(allSelected(), "plain", "<b>plain</b>");
        driver.switchTo().defaultContent();
        waitForText("templateValue", "<div>plain</div>");
        click("htmlOn");
        // With the switch back on, the pasted <i> survives as <em>.
        paste(allSelected(), "again", "<i>again</i>");
        driver.switchTo().defaultContent();
        waitForText("templateValue", "<div><em>again</em></div>");

        click("tableAddRow");
        click("templateFocus");
        // A server-side focus() must make the editor's iframe the active element of the page.
        wait.until(driver -> "IFRAME".equals(driver.switchTo().activeElement().getTagName().toUpperCase()));
        driver.switchTo().defaultContent();
        // Actions send keys to whatever has focus, not to a located element. So a "!" reaching the
        // label shows that focus really landed in the editor.
        new Actions(driver).sendKeys("!").perform();
        wait.until(ExpectedConditions.textMatches(By.id("templateValue"), java.util.regex.Pattern.compile(".*!.*")));
    }
}
