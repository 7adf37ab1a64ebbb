/*
 * Base action mode callback: subclasses supply item click and destroy handling, while this class
 * inflates the menu and sets the title when the mode is created.
 */
package app.ui.action;

import android.view.ActionMode;
import android.view.Menu;

/**
 * Inflates the given menu into an action mode and shows the optional title.
 */
public abstract class ActionModeCallback implements ActionMode.Callback {

    public final int menuRes;
    public ActionMode actionMode;
    public String title;

    public ActionModeCallback(int menuRes, String title) {
        this.menuRes = menuRes;
        this.title = title;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        this.actionMode = actionMode;
        actionMode.getMenuInflater().inflate(menuRes, menu);
        if (title != null) {
            actionMode.setTitle(title);
        }
        // Returning true lets the action mode start; false would abort it.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }
}
