/*
 * Opens the note editor for product 1 twice, through the same intents the note detail page builds.
 * The first time it writes and saves a note; the second time it finds that note and deletes it.
 * Between the two openings the note is read back through UserDataProvider. After the delete, the
 * test checks that no note remains for that target.
 */
package com.syrivel.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The note editor, opened as the note detail page opens it for an entity.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @Test
    public void savesThenDeletesTheNoteOfAnEntity() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseService.createShowLocalizedDatabase(context);

        NoteActivity editor = open(context);
        assertEquals("Cordless Drill", ((TextView) editor.findViewById(R.id.subject)).getText().toString());
        // With no saved note, the left button, which deletes, is invisible.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.action_bar_left_button).getVisibility());
        ((EditText) editor.findViewById(R.id.note)).setText("Ask for the show price");
        // The center button saves the text and closes the editor.
        editor.findViewById(R.id.action_bar_center_button).performClick();
        assertTrue(editor.isFinishing());
        UserNote note = new UserNote();
        // Fills note from the stored row for target 1 of type PRODUCT.
        UserDataProvider.getEntityByTarget(context, 1, TargetType.PRODUCT, note);
        assertEquals("Ask for the show price", note.getContent());

        // A second editor for the same target loads the saved text and shows a last-edit stamp.
        editor = open(context);
        assertEquals("Ask for the show price", ((EditText) editor.findViewById(R.id.note)).getText().toString());
        assertFalse(((TextView) editor.findViewById(R.id.last_edit)).getText().toString().isEmpty());
        // The left button, now visible because a note exists, deletes the note and closes the
        // editor.
        editor.findViewById(R.id.action_bar_left_button).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(UserDataProvider.containUserData(context, 1, TargetType.PRODUCT, new UserNote()));
    }

    /**
     * Wraps the annotate intent for product 1 in the intent that starts NoteActivity; setup takes
     * the activity through to resumed.
     */
    private static NoteActivity open(Application context) {
        Intent annotate = NoteIntentFactory.buildAnnotateEntityIntent(context, "1", TargetType.PRODUCT.toString());
        Intent start = NoteIntentFactory.buildGoToNoteActivityIntent(context, annotate);
        return Robolectric.buildActivity(NoteActivity.class, start).setup().get();
    }
}
