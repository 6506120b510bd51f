package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.gui.NoteActivity;

/**
 * Intents of the note editor. Annotating an entity goes through the navigation receiver to the
 * note detail page, which opens NoteActivity on the entity.
 */
public final class NoteIntentFactory {

    public static final String ANNOTATED_ENTITY_ID_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY";
    public static final String ANNOTATED_ENTITY_TYPE_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY";
    public static final String NOTE_CONTENT_KEY = "activ_touch_note_content";

    private NoteIntentFactory() {
    }

    /**
     * @return the broadcast that opens the note of the entity of this id and target type
     */
    public static Intent buildAnnotateEntityIntent(Context context, String entityId, String entityType) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, context.getString(R.string.app_driver_node_detail_page_id));
        intent.putExtra(ANNOTATED_ENTITY_ID_KEY, entityId);
        intent.putExtra(ANNOTATED_ENTITY_TYPE_KEY, entityType);
        return intent;
    }

    /**
     * @return the intent that starts NoteActivity on the entity named by a note detail broadcast,
     *         with the preset content it may carry
     */
    public static Intent buildGoToNoteActivityIntent(Context context, Intent broadcastedIntent) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(NoteActivity.ID, broadcastedIntent.getStringExtra(ANNOTATED_ENTITY_ID_KEY));
        intent.putExtra(NoteActivity.NOTE_TYPE, broadcastedIntent.getStringExtra(ANNOTATED_ENTITY_TYPE_KEY));
        if (broadcastedIntent.hasExtra(NOTE_CONTENT_KEY)) {
            intent.putExtra(NOTE_CONTENT_KEY, broadcastedIntent.getStringExtra(NOTE_CONTENT_KEY));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
