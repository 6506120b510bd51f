/*
 * Edits a text note attached to a target entity given by the intent extras ID (a numeric string)
 * and NOTE_TYPE. onCreate parses these, then populateNote checks whether a note already exists for
 * the target and, if so, loads its content and last-edit date. The result is kept in
 * noteIsNotStored, which initActionBar uses to hide the remove button for new notes. Save inserts
 * or updates the note with the current text and time, remove deletes a stored note, and cancel
 * just closes; every path finishes the activity, and save and remove also send a statistic.
 * NoteEditText draws a rule under each text line.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.actionbar.ThreeButtonActionBar;

import java.util.Date;

public class NoteActivity extends AbstractActivity {

    public static final String NOTE_TYPE = "NOTE_TYPE";
    public static final String ID = "ID";

    private UserNote note;

    private Integer targetID;
    private TargetType targetType;
    private boolean noteIsNotStored;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID extra must be a decimal string; a missing or non-numeric value makes parseInt
        // throw NumberFormatException.
        targetID = Integer.parseInt(this.getIntent().getStringExtra(ID));
        targetType = TargetType.fromString(this.getIntent().getStringExtra(NOTE_TYPE));
        // The content view must be set before populateNote, which looks up views in it.
        this.setContentView(R.layout.view_note);

        // populateNote has to run before initActionBar, which reads the stored flag it produces.
        this.noteIsNotStored = this.populateNote();
        this.initActionBar();
        // An optional preset content extra overwrites any note text loaded above.
        String msg = getIntent().getStringExtra("activ_touch_note_content");
        if (msg != null) {
            NoteEditText content = (NoteEditText) this.findViewById(R.id.note);
            if (content != null) {
                content.setText(msg);
            }
        }
    }

    private void initActionBar() {
        ThreeButtonActionBar actionBarContainer = (ThreeButtonActionBar) this.findViewById(R.id.actionbar_container);

        actionBarContainer.setLeftButtonText(R.string.remove);
        actionBarContainer.setRightButtonText(R.string.cancel);
        actionBarContainer.setCenterButtonText(R.string.done);

        actionBarContainer.setLeftButtonImage(R.drawable.trash_ta);
        actionBarContainer.setRightButtonImage(R.drawable.cancel_ta);
        actionBarContainer.setCenterButtonImage(R.drawable.accept_ta);

        actionBarContainer.setOnClickListenerCenterButton(new OnSaveListener());
        actionBarContainer.setOnClickListenerRightButton(new OnCancelListener());
        // A new note gets no remove button and no remove listener.
        if (this.noteIsNotStored) {
            actionBarContainer.hideLeftButton();
        } else {
            actionBarContainer.setOnClickListenerLeftButton(new OnRemoveListener());
        }
    }

    private boolean populateNote() {

        this.note = new UserNote();
        // containUserData receives the still empty note; its result is inverted, so true here
        // means no note exists yet.
        final boolean isNotStored = !UserDataProvider.containUserData(this, this.targetID, this.targetType, this.note);

        String subject = EntityService.resolveEntityTargetName(this, this.targetID, this.targetType);
        TextView subjectView = (TextView) this.findViewById(R.id.subject);
        subjectView.setText(subject);

        // The target is set on the note in both cases so insert, update, delete and sendStat can
        // use it.
        note.setTargetID(this.targetID);
        note.setTargetType(this.targetType);

        if (!isNotStored) {
            //we load the note
            UserDataProvider.getEntityByTarget(this.getBaseContext(), this.targetID, this.targetType, note);

            TextView lastEditView = (TextView) this.findViewById(R.id.last_edit);
            String formattedDate = "";
            // A stored note without a last-edit date shows an empty date text.
            if (note.getLastEdit() != null) {
                formattedDate = DateUtils.formatLongWeekdayLongMonthAndHour(this, note.getLastEdit());
            }
            lastEditView.setText(formattedDate);

            NoteEditText contentView = (NoteEditText) this.findViewById(R.id.note);
            contentView.setText(note.getContent());
        }

        return isNotStored;
    }

    private class OnRemoveListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Deletion and its statistic only happen for a stored note; otherwise the screen
            // simply closes.
            if (!noteIsNotStored) {
                UserDataProvider.delete(NoteActivity.this, note);
                sendStat(EventStatType.REMOVE_NOTE);
            }

            NoteActivity.this.finish();
        }
    }

    private class OnCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NoteActivity.this.finish();
        }
    }

    private class OnSaveListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            NoteActivity.this.note.setContent(((NoteEditText) NoteActivity.this.findViewById(R.id.note)).getText().toString());
            NoteActivity.this.note.setLastEdit(new Date());

            // New notes are inserted and existing ones updated, both with the text and time set
            // above.
            if (NoteActivity.this.noteIsNotStored) {
                //we insert this new note
                UserDataProvider.insert(NoteActivity.this.getBaseContext(), note);
            } else {
                //since this note is stored ,we update it
                UserDataProvider.update(NoteActivity.this.getBaseContext(), note);
            }

            hideKeyboard(view);
            // ADD_NOTE is sent for both inserts and updates.
            sendStat(EventStatType.ADD_NOTE);

            NoteActivity.this.finish();
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void sendStat(EventStatType eventStatType) {
        // The statistic label is the target type and its value is the target id.
        StatisticSender.send(this, eventStatType, this.note.getTargetType().toString(), String.valueOf(this.note.getTargetID()));
    }

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    private static class NoteEditText extends EditText {
        private Rect mRect;
        private Paint mPaint;

        public NoteEditText(Context context, AttributeSet attrs) {
            super(context, attrs);

            mRect = new Rect();
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(context.getResources().getColor(R.color.note_background_color));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Holds the number of text lines, not a pixel height.
            final int height = this.getLineCount();

            Rect r = mRect;
            Paint paint = mPaint;

            for (int i = 0; i < height; i++) {
                // getLineBounds fills r with the line's bounds and returns its baseline; the rule
                // is drawn one pixel below it across the full line width.
                int baseline = this.getLineBounds(i, r);
                canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
            }

            // The rules are drawn before the superclass draws the text, so the text paints over
            // them.
            super.onDraw(canvas);
        }
    }
}
