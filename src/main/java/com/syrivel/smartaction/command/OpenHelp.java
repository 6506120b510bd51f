/*
 * Starts TutorialActivity with the tutorial id as the "tutorialID" extra, plus any extras the
 * caller passes.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.tutorial.ui.TutorialActivity;

/**
 * Opens the tutorial of the given id.
 */
class OpenHelp implements SmartAction {

    private final String tutorialID;

    OpenHelp(String tutorialID) {
        this.tutorialID = tutorialID;
    }

    @Override
    public void execute(Context context) {
        // Without extras, takes the same path with an empty bundle.
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Intent intent = new Intent(context, TutorialActivity.class);
        // Caller extras are copied first, so the tutorialID set next overrides any extra with the
        // same key.
        intent.putExtras(extras);
        intent.putExtra("tutorialID", tutorialID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
