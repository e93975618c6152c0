package com.am.expensemanager.activities.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.activities.Settings_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    static Activity next(Activity a) throws Exception {
        return start(shadowOf(a).getNextStartedActivity());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void saved(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", 0).edit().putString(key, value).commit();
    }

    static String saved(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", 0).getString(key, "");
    }

    // types the PIN on the lock screen; true when it let the user in to the main screen
    static boolean unlock(String pin) throws Exception {
        Activity lock = launch();
        type(lock, R.id.editTextPin, pin);
        lock.findViewById(R.id.buttonLogin).performClick();
        Intent started = shadowOf(lock).getNextStartedActivity();
        if (started == null) {
            assertFalse(lock.isFinishing());
            assertNotNull(lock.findViewById(R.id.editTextPin).getAnimation());
            return false;
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(lock.isFinishing());
        return true;
    }

    @Test
    public void firstStartSetsPinAndQuestionThenLaterStartsAskThePin() throws Exception {
        Activity lock = launch();
        assertTrue(lock.isFinishing());
        Activity setup = next(lock);
        assertTrue(setup instanceof Activity_PIN_Setup);
        type(setup, R.id.editText1, "1234");
        type(setup, R.id.EditText01, "1234");
        setup.findViewById(R.id.TextView02).performClick();
        Activity question = next(setup);
        type(question, R.id.editText1, "Pet?");
        type(question, R.id.editText2, "Rex");
        question.findViewById(R.id.TextView02).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());

        assertFalse(unlock("9999"));
        assertFalse(unlock(""));
        assertTrue(unlock("1234"));
    }

    @Test
    public void forgotPinShowsItOnlyForTheRightAnswer() throws Exception {
        saved("pin", "1234");
        saved("question", "Pet?");
        saved("answer", "Rex");
        Activity lock = launch();
        lock.findViewById(R.id.textViewForgot).performClick();
        Activity forget = next(lock);
        type(forget, R.id.editText2, "Max");
        forget.findViewById(R.id.TextView02).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Answer not match, please try again.", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        type(forget, R.id.editText2, "rex");
        forget.findViewById(R.id.TextView02).performClick();
        assertEquals("Your PIN is: 1234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changePinFromSettingsNeedsTheCurrentPinAndAGoodNewOne() throws Exception {
        saved("pin", "1234");
        Activity settings = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        settings.findViewById(R.id.layPasscodeChange).performClick();
        Activity change = next(settings);
        type(change, R.id.editTextOldPin, "0000");
        type(change, R.id.editTextNewPin, "5678");
        type(change, R.id.editTextNewPinRe, "5678");
        change.findViewById(R.id.buttonSave).performClick();
        assertFalse(change.isFinishing());
        assertEquals("1234", saved("pin"));

        type(change, R.id.editTextOldPin, "1234");
        type(change, R.id.editTextNewPin, "56");
        type(change, R.id.editTextNewPinRe, "56");
        change.findViewById(R.id.buttonSave).performClick();
        assertEquals("Password must be at least 4 characters long", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.editTextNewPin, "5678");
        type(change, R.id.editTextNewPinRe, "5678");
        change.findViewById(R.id.buttonSave).performClick();
        assertTrue(change.isFinishing());
        assertFalse(unlock("1234"));
        assertTrue(unlock("5678"));
    }
}
