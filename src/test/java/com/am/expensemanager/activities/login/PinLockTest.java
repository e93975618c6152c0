/*
 * Walk through the PIN lock flows under Robolectric. The first test covers first start: PIN setup,
 * then the security question, then later lock screens. The second covers recovering a forgotten
 * PIN with the security answer. The third covers changing the PIN from settings. The PIN, question
 * and answer are kept in preferences through utils, which some tests fill in directly to skip
 * setup. The shared helper unlock opens a fresh lock screen each call, so one test can try several
 * PINs in a row.
 */
package com.am.expensemanager.activities.login;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.activities.Settings_Activity;
import com.am.expensemanager.utils.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    // types the PIN on the lock screen; true when it let the user in to the main screen
    static boolean unlock(String pin) throws Exception {
        Activity lock = launch();
        type(lock, R.id.editTextPin, pin);
        // Idling here would let the animation end and clear it, so the failure check below could
        // no longer see it.
        lock.findViewById(R.id.buttonLogin).performClick(); // not idled: a wrong PIN's shake is still running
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
        // With no PIN saved, the lock screen finishes at once and hands over to PIN setup.
        Activity lock = launch();
        assertTrue(lock.isFinishing());
        Activity setup = follow();
        assertTrue(setup instanceof Activity_PIN_Setup);
        // The PIN and its confirmation must match for setup to move on to the question screen.
        type(setup, R.id.editText1, "1234");
        type(setup, R.id.EditText01, "1234");
        click(setup, R.id.TextView02);
        Activity question = follow();
        type(question, R.id.editText1, "Pet?");
        type(question, R.id.editText2, "Rex");
        click(question, R.id.TextView02);
        // Saving the question ends setup by opening the main screen.
        assertStarted(MainActivity.class);

        // A wrong PIN and an empty one are both refused; only the PIN set above lets the user in.
        assertFalse(unlock("9999"));
        assertFalse(unlock(""));
        assertTrue(unlock("1234"));
    }

    @Test
    public void forgotPinShowsItOnlyForTheRightAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saving PIN, question and answer up front skips first-start setup, so the lock screen
        // asks for the PIN.
        utils.prefSaveValue(app, "pin", "1234");
        utils.prefSaveValue(app, "question", "Pet?");
        utils.prefSaveValue(app, "answer", "Rex");
        Activity lock = launch();
        click(lock, R.id.textViewForgot);
        Activity forget = follow();
        type(forget, R.id.editText2, "Max");
        click(forget, R.id.TextView02);
        assertEquals("Answer not match, please try again.", message());
        // Dismissing the error dialog means the next message checked must come from the second
        // try.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // "rex" passes against the stored "Rex", so the answer is compared without regard to case.
        type(forget, R.id.editText2, "rex");
        click(forget, R.id.TextView02);
        assertEquals("Your PIN is: 1234", message());
    }

    @Test
    public void changePinFromSettingsNeedsTheCurrentPinAndAGoodNewOne() throws Exception {
        utils.prefSaveValue(RuntimeEnvironment.getApplication(), "pin", "1234");
        Activity settings = start(Settings_Activity.class, null);
        click(settings, R.id.layPasscodeChange);
        Activity change = follow();
        // A wrong current PIN leaves the screen open and the saved PIN unchanged, even though both
        // new entries match.
        type(change, R.id.editTextOldPin, "0000");
        type(change, R.id.editTextNewPin, "5678");
        type(change, R.id.editTextNewPinRe, "5678");
        click(change, R.id.buttonSave);
        assertFalse(change.isFinishing());
        assertEquals("1234", utils.prefGetValue(change, "pin"));

        type(change, R.id.editTextOldPin, "1234");
        // A right current PIN with a new PIN shorter than 4 characters is still refused, with a
        // toast.
        type(change, R.id.editTextNewPin, "56");
        type(change, R.id.editTextNewPinRe, "56");
        click(change, R.id.buttonSave);
        assertEquals("Password must be at least 4 characters long", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // The current PIN field still holds "1234" from the step before, so only the new PIN is
        // retyped.
        type(change, R.id.editTextNewPin, "5678");
        type(change, R.id.editTextNewPinRe, "5678");
        click(change, R.id.buttonSave);
        assertTrue(change.isFinishing());
        // After a good change the old PIN no longer unlocks and the new one does.
        assertFalse(unlock("1234"));
        assertTrue(unlock("5678"));
    }
}
