/*
 * Builds a failure toast for a string resource through Toaster, shows it under Robolectric, and
 * checks the latest recorded toast: its message text, that its image holds a bitmap, and that its
 * duration is long.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A failure toast shows its message with the failure icon, for long.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ATouchApplication.class)
public class ToasterTest {

    @Test
    public void failedMessagesShowTheirTextAndIcon() {
        ATouchApplication application = (ATouchApplication) RuntimeEnvironment.getApplication();

        // show() must run before the checks, since ShadowToast.getLatestToast reports the most
        // recently shown toast.
        Toaster.newFailedMessage(application, R.string.app_name).show();

        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals(application.getString(R.string.app_name), ((TextView) view.findViewById(R.id.toastMessage)).getText().toString());
        // The cast makes the test fail with a ClassCastException if the icon is another kind of
        // drawable, and a non-null bitmap proves an image was actually set.
        assertNotNull(((BitmapDrawable) ((ImageView) view.findViewById(R.id.toastImage)).getDrawable()).getBitmap());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
