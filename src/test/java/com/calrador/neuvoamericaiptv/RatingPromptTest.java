/*
 * Tests the rating prompt that the main screen shows from two saved values: a launch count and a
 * first-launch time in the app's preferences file. The tests read and write that file directly.
 * One test counts real launches and then backdates the first launch; the other presets both values
 * so the next start shows the prompt. Each then taps a button of the prompt and checks that the
 * next launch shows none.
 */
package com.calrador.neuvoamericaiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrador.neuvoamericaiptv.activities.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest extends AppTest {
    private static SharedPreferences prefs() {
        // The file name must match the one the app writes, or the preset values would not be seen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.calrador.neuvoamericaiptv.preferencias", Context.MODE_PRIVATE);
    }

    /** The rating prompt on screen, or null. */
    private static MaterialDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an earlier one already closed, so only a showing dialog counts.
        // The cast assumes it is a MaterialDialog.
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void promptShowsFromTheThirdLaunchOnceThreeDaysPassedAndAvaliarStopsIt() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // A handler for https links lets the Avaliar button open the store page.
        installHandler(new ComponentName("loja.app", "loja.app.Loja"), web);
        startMain();
        startMain();
        startMain();
        // Three launches are not enough while the first launch is still recent.
        assertNull(prompt());
        // The first launch is now three days and more ago.
        prefs().edit().putLong("data_primeira_visu", 1).commit();
        // A first-launch time of 1 ms after the epoch is more than three days ago, so this fourth
        // launch must show the prompt.
        ActivityMain main = startMain();
        MaterialDialog dialog = prompt();
        assertEquals(main.getString(R.string.como_estamos), dialog.getTitleView().getText().toString());
        dialog.findViewById(R.id.btnAvaliar).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.calrador.neuvoamericaiptv",
                shadowOf(main).getNextStartedActivity().getDataString());
        startMain();
        assertNull(prompt());
    }

    @Test
    public void reportarOpensAFeedbackMailChooserAndStopsThePrompt() throws Exception {
        // The handler's type must match the type of the feedback mail intent, plain/text, for the
        // chooser to have a target.
        installHandler(new ComponentName("mail.app", "mail.app.Escrever"), new IntentFilter(Intent.ACTION_SEND, "plain/text"));
        // With a count of 2, this start is the third launch, and the backdated first launch lets
        // the prompt show at once.
        prefs().edit().putLong("contagem_de_lancamento", 2).putLong("data_primeira_visu", 1).commit();
        ActivityMain main = startMain();
        prompt().findViewById(R.id.btnReportar).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        startMain();
        assertNull(prompt());
    }
}
