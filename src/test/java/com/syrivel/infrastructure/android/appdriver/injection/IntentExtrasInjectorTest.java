/*
 * Checks that IntentExtrasInjector fills @InjectIntentExtraString fields from the activity's
 * intent extras, including a field inherited from a superclass, before calling onInjectionDone. A
 * non-string extra arrives in its string form, and an absent key replaces a field's initial value
 * with null.
 */
package com.syrivel.infrastructure.android.appdriver.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Views of a page get the page intent's extras in their annotated fields, then are told.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentExtrasInjectorTest {

    enum DataType { EXHIBITOR }

    static class BaseView {
        @InjectIntentExtraString("targetParameterValue")
        String entityId = "before";
    }

    /**
     * ToolBar combines an inherited field, a field fed by an enum extra and one whose key is never
     * put. A single onInjectionDone call therefore records all three cases.
     */
    static class ToolBar extends BaseView implements IntentExtrasReceiver {
        @InjectIntentExtraString("DATA_TYPE_KEY")
        private String dataType;

        @InjectIntentExtraString("targetParameterName")
        private String parameterName = "before";

        String seenWhenDone;

        @Override
        public void onInjectionDone() {
            // Reading the fields here proves they are already set when the callback runs.
            seenWhenDone = entityId + " " + dataType + " " + parameterName;
        }
    }

    @Test
    public void annotatedFieldsGetTheExtrasAsStringsOrNull() {
        Intent intent = new Intent();
        intent.putExtra("targetParameterValue", "42");
        // This extra is an enum, not a String, and the expected "EXHIBITOR" shows its string form
        // is injected.
        intent.putExtra("DATA_TYPE_KEY", DataType.EXHIBITOR);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).get();
        ToolBar toolBar = new ToolBar();

        new IntentExtrasInjector(activity).injectDependencies(toolBar);

        // "42" comes from the superclass field, "EXHIBITOR" from the enum, and "null" because
        // targetParameterName is absent, which also wipes the "before" default.
        assertEquals("42 EXHIBITOR null", toolBar.seenWhenDone);
        assertNull(toolBar.parameterName);
    }
}
