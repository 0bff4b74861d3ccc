/*
 * Tests the number field of the first tab. The Done action opens the viewer at the hymn's position
 * in the title list and clears the field; wrong entries show a toast instead.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HymnFragmentTest extends AppTest {

    private static String enter(EditText field, String text) {
        field.setText(text);
        // Calls the field's editor action handling as the keyboard's Done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return field.getText().toString();
    }

    @Test
    public void typedNumberOpensItsSheet() {
        EditText field = startMain().findViewById(R.id.hymnNumber);
        assertEquals("", enter(field, "1"));
        assertEquals(0, startedViewerPosition());
    }

    @Test
    public void suffixAndAppendixNumbersAreFound() {
        EditText field = startMain().findViewById(R.id.hymnNumber);
        // Lower case and without the leading zero, "12a" still finds 012A at position 3; A2, the
        // last title, is at 7.
        enter(field, "12a");
        assertEquals(3, startedViewerPosition());
        enter(field, "A2");
        assertEquals(7, startedViewerPosition());
    }

    @Test
    public void wrongNumbersShowAMessageAndOpenNothing() {
        MainActivity activity = startMain();
        EditText field = activity.findViewById(R.id.hymnNumber);
        // An appendix number that does not exist gets its own message, EnterCorrectANumber, and
        // the field is cleared.
        assertEquals("", enter(field, "A19"));
        assertEquals(activity.getString(R.string.EnterCorrectANumber), toast());
        for (String wrong : new String[]{"4", "A", "B", "x"}) {
            // Resetting before each entry lets each assertion see only the toast of that entry.
            ShadowToast.reset();
            assertEquals("", enter(field, wrong));
            assertEquals(wrong, activity.getString(R.string.thishymnnotavailable), toast());
        }
        // A blank entry is neither cleared nor acted on, and no viewer was started by any entry in
        // this test.
        enter(field, " ");
        assertEquals(" ", field.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
