/*
 * Queues actions and retries them in order on a 300 ms repeating timer, dropping each one once it
 * returns true.
 */
package su.obvaza.gwt.components.tokeneditor.client;

import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DelayedActionsProcessor {
    private List<Action> actions = new ArrayList<>();

    public DelayedActionsProcessor() {
        new Timer() {
            @Override
            public void run() {
                Iterator<Action> iterator = actions.iterator();
                while (iterator.hasNext()) {
                    Action action = iterator.next();
                    // A false result ends this pass, so the failing action and every later one
                    // wait for the next tick in order.
                    if (!action.action()) break;
                    iterator.remove();
                }
            }
        }.scheduleRepeating(300);
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    static interface Action {
        public boolean action();
    }
}
