/*
 * Checks the table extensions add-on end to end on the example page. Each test acts on a control
 * found by id, then usually waits for a label that the server fills in. A passing test therefore
 * shows the event travelled from browser to server and back. The tests cover console errors, table
 * paste, key and scroll-height events, the paste field, the digit limit, the input mask, own
 * styles, the time picker and the toggle button.
 */
package su.obvaza.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * The extensions and components of the table extensions add-on on the example page.
 */
public class TableExtensionsIT extends BrowserTest {

    @Test
    public void pageShowsEveryControlWithoutConsoleErrors() {
        for (String id : new String[] {"table", "pasteField", "digitField", "maskedField", "styled",
                "timePicker", "toggle", "template"}) {
            // The id is the assertion message, so a failure names the hidden control.
            assertTrue(id, byId(id).isDisplayed());
        }
        // The log is read only once TinyMCE's iframe exists, so errors raised while the editor
        // starts are included.
        wait.until(ExpectedConditions.presenceOfElementLocated(By.cssSelector("#template .mce-tinymce iframe")));
        // The editor asks the font service for Roboto Mono, which this closed network cannot reach
        String errors = driver.manage().logs().get(LogType.BROWSER).getAll().stream()
                .filter(entry -> entry.getLevel().intValue() >= java.util.logging.Level.SEVERE.intValue())
                .map(LogEntry::getMessage)
                .filter(message -> !message.contains("ERR_NAME_NOT_RESOLVED"))
                .collect(Collectors.joining("\n"));
        assertEquals("", errors);
    }

    @Test
    public void tablePasteAndKeysReachHandlersOnceAfterRefresh() {
        WebElement input = byId("table").findElement(By.tagName("input"));
        // One paste before refresh and one after must give exactly "[first][second]". A lost
        // handler would stop at "[first]", and a doubled one would give "[first][second][second]".
        paste(input, "first", null);
        waitForText("tablePastes", "[first]");
        click("tableRefresh");
        paste(input, "second", null);
        waitForText("tablePastes", "[first][second]");
        input.sendKeys("a");
        // The keyup handler reports the key code, so typing "a" yields 65, the code of the A key.
        waitForText("tableKey", "65");
        // The keystroke must not have added a paste entry.
        assertEquals("[first][second]", byId("tablePastes").getText());
    }

    @Test
    public void tableScrollHeightGrowsWithRows() {
        click("tableScrollHeight");
        // The label starts empty, so matching one or more digits waits for the first height to
        // arrive from the server.
        wait.until(ExpectedConditions.textMatches(By.id("tableHeight"), java.util.regex.Pattern.compile("\\d+")));
        int height = Integer.parseInt(byId("tableHeight").getText());
        assertTrue(height > 0);
        click("tableAddRow");
        click("tableScrollHeight");
        // The lambda polls until the new height is strictly larger than the first one.
        wait.until(driver -> Integer.parseInt(byId("tableHeight").getText()) > height);
    }

    @Test
    public void textFieldPasteReachesHandler() {
        paste(byId("pasteField"), "pasted text", null);
        waitForText("pasted", "pasted text");
    }

    @Test
    public void digitalFieldTakesDigitsUpToTheLimit() {
        WebElement field = byId("digitField");
        // "x" is refused as a non-digit, and "5" is refused because 25 would exceed 23, so only
        // "2" remains.
        field.sendKeys("2x5");
        assertEquals("2", field.getAttribute("value"));
        // After backspace, typing 2 and 3 gives 23, the limit itself, which is accepted.
        field.sendKeys(Keys.BACK_SPACE, "2", "3");
        assertEquals("23", field.getAttribute("value"));
        field.clear();
        // "99" exceeds the limit and "1a" holds a letter, so both pastes are refused and the field
        // stays empty. "17" is accepted.
        paste(field, "99", null);
        paste(field, "1a", null);
        assertEquals("", field.getAttribute("value"));
        paste(field, "17", null);
        assertEquals("17", field.getAttribute("value"));
        // TAB takes focus from the field, which sends its value to the server and fills the label.
        field.sendKeys(Keys.TAB);
        waitForText("digitValue", "17");
    }

    @Test
    public void maskedFieldShowsTheMask() throws InterruptedException {
        WebElement field = byId("maskedField");
        field.click();
        // Keys go one at a time, 50 ms apart, instead of as one string. The letters are dropped
        // and the dots come from the mask, so ten typed characters give "31.12.2024".
        for (char c : "31ab122024".toCharArray()) {
            Thread.sleep(50);
            field.sendKeys(String.valueOf(c));
        }
        assertEquals("31.12.2024", field.getAttribute("value"));
        field.sendKeys(Keys.TAB);
        waitForText("maskedValue", "31.12.2024");
    }

    @Test
    public void ownStylesColourTheComponent() {
        click("styleRed");
        // getCssValue reports colours in rgba form, so rgb(200, 0, 0) is compared as "rgba(200, 0,
        // 0, 1)".
        wait.until(driver -> byId("styled").getCssValue("color").equals("rgba(200, 0, 0, 1)"));
        click("styleBlue");
        // After blue is added, the computed colour must switch from red to blue.
        wait.until(driver -> byId("styled").getCssValue("color").equals("rgba(0, 0, 200, 1)"));
    }

    @Test
    public void timePickerWritesTheChosenTime() {
        WebElement time = byId("timePicker").findElement(By.tagName("input"));
        time.click();
        // Clicking the input opens the popup, and the test waits until its hours field is visible.
        WebElement hours = wait.until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(".hoursField")));
        WebElement minutes = driver.findElement(By.cssSelector(".minutesField"));
        // Ctrl+A selects the old text so the typed digits replace it. Tab leaves the field, and on
        // leaving "7" is padded to "07", which the next wait checks.
        hours.sendKeys(Keys.chord(Keys.CONTROL, "a"), "23", Keys.TAB);
        minutes.sendKeys(Keys.chord(Keys.CONTROL, "a"), "7", Keys.TAB);
        wait.until(ExpectedConditions.attributeToBe(minutes, "value", "07"));
        // From 23 the up button wraps the hours to 00.
        driver.findElement(By.cssSelector(".hoursUpButton")).click();
        wait.until(ExpectedConditions.attributeToBe(hours, "value", "00"));
        // Clicking another element closes the popup. The close writes 00:07 into the picker's
        // input.
        byId("styled").click();
        wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".hoursField")));
        wait.until(ExpectedConditions.attributeToBe(time, "value", "00:07"));
        // timeGet shows the server-side value, proving the close reached the server.
        click("timeGet");
        waitForText("time", "00:07");
        // timeSet goes the other way: the server sets 08:30 and the browser input must follow.
        click("timeSet");
        wait.until(ExpectedConditions.attributeToBe(time, "value", "08:30"));
    }

    @Test
    public void toggleButtonFlipsOnEachClick() {
        click("toggle");
        waitForText("pressed", "true");
        // The pressed state also shows as a style name: toggle-pressed after the first click,
        // toggle-unpressed after the second.
        assertTrue(byId("toggle").getAttribute("class").contains("toggle-pressed"));
        click("toggle");
        waitForText("pressed", "false");
        assertTrue(byId("toggle").getAttribute("class").contains("toggle-unpressed"));
    }
}
