/*
 * Checks that picking an app colour in settings stores its position and colour in preferences. It
 * also checks that main, already open, and screens started afterwards resolve colorPrimary to that
 * colour. primary() reads the attribute from each activity's own theme, so it reflects the theme
 * that activity was built with.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.activities.Charts_Activity;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.activities.Settings_Activity;
import com.am.expensemanager.utils.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Resolves colorPrimary following references (resolveRefs true). data then holds the packed
     * colour that is compared with R.color values.
     */
    private static int primary(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, v, true);
        return v.data;
    }

    /** A colour picked in settings is saved, and main (open before) and the next screens take its theme. */
    @Test
    public void pickedThemeIsSavedAndTaken() {
        ActivityController<MainActivity> main = controller(MainActivity.class, null);
        MainActivity before = main.get();
        Settings_Activity s = start(Settings_Activity.class, null);
        int red = ContextCompat.getColor(s, R.color.colorPrimary5);
        // Keeps the test from passing vacuously: settings must not already use the colour about to
        // be picked.
        assertNotEquals(red, primary(s));
        click(s, R.id.LinearAppTheme);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridViewAppColor);
        // The adapter builds the item view at position 5, which is clicked directly. idle() lets
        // the follow-up work finish before the preferences are read.
        grid.getAdapter().getView(5, null, grid).performClick();
        idle();
        assertEquals(5, utils.prefGetValueInt(s, "pref_selected_app_number", 0));
        assertEquals(red, utils.prefGetValueInt(s, "pref_selected_app_color", 0));
        resume(main);
        // Resuming main must replace its instance; the recreated screen then carries the new
        // theme.
        assertNotSame(before, main.get());
        assertEquals(red, primary(main.get()));
        assertEquals(red, primary(start(Charts_Activity.class, null)));
    }
}
