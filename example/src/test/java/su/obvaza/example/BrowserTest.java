/*
 * Base class for the browser tests. Once per test class it starts headless Chromium through
 * chromedriver with browser console logging on. Before each test it loads the example page and
 * waits for the template element. The static driver and wait are shared by every test in a class,
 * so that class's tests run one after another in one browser. Subclasses use byId, click,
 * waitForText and paste; paste dispatches a synthetic ClipboardEvent, which inserts no text by
 * itself, so any change in a field comes from the page's own paste handlers.
 */
package su.obvaza.example;

import java.time.Duration;
import java.util.logging.Level;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Opens the example page, served by Jetty during verify, in headless Debian Chromium.
 */
public abstract class BrowserTest {

    protected static ChromeDriver driver;
    protected static WebDriverWait wait;

    @BeforeClass
    public static void startBrowser() {
        // Fixed system paths are used for chromedriver and Chromium, so the tests start only where
        // both are installed at these paths.
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        // --no-sandbox and --disable-dev-shm-usage let Chromium run inside a container. The
        // network, sync and component-update flags stop background requests.
        options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--no-first-run", "--window-size=1200,1800");
        LoggingPreferences logs = new LoggingPreferences();
        // Console messages at all levels are kept because one test reads the browser log and fails
        // on any SEVERE entry. goog:loggingPrefs is the Chrome capability that enables this log.
        logs.enable(LogType.BROWSER, Level.ALL);
        options.setCapability("goog:loggingPrefs", logs);
        driver = new ChromeDriver(options);
        // Every wait gives up after 15 seconds with a TimeoutException, which fails the test.
        wait = new WebDriverWait(driver, Duration.ofSeconds(15));
    }

    @AfterClass
    public static void stopBrowser() {
        driver.quit();
    }

    /**
     * A new page, so a new UI, for every test.
     */
    @Before
    public void openPage() {
        // The example.url system property can point the tests at another server. Without it they
        // use localhost:8080.
        driver.get(System.getProperty("example.url", "http://localhost:8080/"));
        // Waiting for the template element means the UI's components have reached the browser
        // before a test looks them up by id.
        wait.until(ExpectedConditions.presenceOfElementLocated(By.id("template")));
    }

    protected WebElement byId(String id) {
        // findElement does not wait: it throws NoSuchElementException at once if the id is absent.
        return driver.findElement(By.id(id));
    }

    protected void click(String id) {
        byId(id).click();
    }

    /**
     * Waits until the element with the id shows the text.
     */
    protected void waitForText(String id, String text) {
        // The wait polls until the element's visible text equals the whole string, not just
        // contains it.
        wait.until(ExpectedConditions.textToBe(By.id(id), text));
    }

    /**
     * Sends a paste event whose clipboard holds the text (and the HTML, if not null) to the element.
     */
    protected void paste(WebElement element, String text, String html) {
        ((JavascriptExecutor) driver).executeScript(
                "var data = new DataTransfer(); data.setData('text/plain', arguments[1]);"
                        + "if (arguments[2]) data.setData('text/html', arguments[2]);"
                        + "arguments[0].dispatchEvent(new ClipboardEvent('paste',"
                        + " {clipboardData: data, bubbles: true, cancelable: true}));",
                element, text, html);
    }
}
