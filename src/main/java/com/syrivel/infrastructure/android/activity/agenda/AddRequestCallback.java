/*
 * A standalone screen, not built on the agenda form, where the user asks an exhibitor to call back
 * at a chosen date. onCreate reads the exhibitor id, loads earlier callback requests, builds the
 * view and then applies optional prefill extras. This order matters: initView creates datePicker
 * and editTextNotes, which loadExtraInfo writes to, and initView copies notes from the last
 * earlier request before the extras can override them. Pressing done saves at once when there are
 * no earlier requests; otherwise it first asks the user to confirm. Each saved request is an
 * EXHIBITOR appointment with request status 1.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.view.DateTimePickerView;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.actionbar.TwoButtonActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddRequestCallback extends AbstractActivity {

    private Integer exhibitorID;
    private String exhibitorName;
    private EditText editTextNotes;
    private DateTimePickerView datePicker;

    /**
     * Filled by loadExistingRequest; the last element counts as the most recent request for both
     * the prefilled notes and the confirmation dialog.
     */
    private List<Appointment> existingRequests = new ArrayList<Appointment>();
    /**
     * Assigned only in initView when earlier requests exist; onDoneButtonPressed uses it only in
     * that same case.
     */
    private SimpleDateFormat formatter;
    /**
     * Set when the intent carries a non-empty activ_touch_callback_go_home extra; saving then also
     * broadcasts a go-to-home-page intent.
     */
    private boolean openedFromUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openedFromUrl = false;
        setContentView(R.layout.agenda_request_callback_layout);
        // Integer.parseInt throws NumberFormatException when the extra is missing or not a number.
        exhibitorID = Integer.parseInt(getIntent().getExtras().getString("targetParameterValue"));
        exhibitorName = ExhibitorDataProvider.getExhibitorName(this, exhibitorID);
        loadExistingRequest();
        initView();
        loadExtraInfo();
    }

    private void loadExtraInfo() {
        Intent activityIntent = getIntent();
        // The date extra must match the SQL date format from SimpleDateFormatCache; if it cannot
        // be parsed, the error is logged and the picker keeps its current date.
        if (StringUtils.isNotNullAndNotEmpty(activityIntent.getStringExtra("activ_touch_callback_info_date"))) {
            try {
                final String dateStr = activityIntent.getStringExtra("activ_touch_callback_info_date");
                final Date date = SimpleDateFormatCache.getSQLDateFormat().parse(dateStr);
                datePicker.setDate(date);
            } catch (ParseException e) {
                Logger.getLogger().d(AddRequestCallback.class, "Unable to parse received date:", e);
            }
        }
        if (StringUtils.isNotNullAndNotEmpty(activityIntent.getStringExtra("activ_touch_callback_info_content"))) {
            final String content = activityIntent.getStringExtra("activ_touch_callback_info_content");
            // Replaces any notes that initView copied from the last existing request.
            editTextNotes.setText(content);
        }
        if (StringUtils.isNotNullAndNotEmpty(activityIntent.getStringExtra("activ_touch_callback_go_home"))) {
           openedFromUrl = true;
        }
    }

    private void initView() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.viewAppointmentlinearLayout);
        AgendaService.setBackgroundForEvent(mainLayout, AgendaAppointmentType.EXHIBITOR);

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        // Upper-cases the label's text as set in the layout.
        descriptionTextView.setText(descriptionTextView.getText().toString().toUpperCase());

        final EditText exhibitorNameEditText = (EditText) findViewById(R.id.editTextDescription);
        exhibitorNameEditText.setText(exhibitorName);

        LinearLayout linearLayoutDatePickerHolder = (LinearLayout) findViewById(R.id.linearLayouDatePickerHolder);
        datePicker = new DateTimePickerView(this);
        linearLayoutDatePickerHolder.addView(datePicker);

        editTextNotes = (EditText) findViewById(R.id.EditTextNote);

        TwoButtonActionBar actionBar = (TwoButtonActionBar) findViewById(R.id.actionbar);
        actionBar.setLeftButtonText(getString(R.string.cancel));
        actionBar.setRightButtonText(getString(R.string.done));
        actionBar.setLeftButtonImage(R.drawable.ic_delete);
        actionBar.setRightButtonImage(R.drawable.ic_check);
        actionBar.setOnClickListenerLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setOnClickListenerRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDoneButtonPressed();
            }
        });


        // Builds a warning that lists the start time of each earlier request, one per line.
        if (existingRequests.size() > 0) {
            TextView textViewExistingCallbackMsg = (TextView) findViewById(R.id.alreadyCallbackText);
            String formatMsg = getString(R.string.agenda_already_made_callback_warning);
            StringBuilder requestsDateString = new StringBuilder();
            formatter = SimpleDateFormatCache.getSimpleDateFormatForCurrentLocale(this, R.string.date_format_weekdayshort_monthshort_day_hour_minute);
            for (Appointment appointment : existingRequests) {
                requestsDateString.append(formatter.format(appointment.getBegin()));
                requestsDateString.append("\r\n");
            }
            textViewExistingCallbackMsg.setText(String.format(formatMsg, requestsDateString.toString()));
            // Prefills the notes with the description of the last request in the list.
            editTextNotes.setText(existingRequests.get(existingRequests.size() - 1).getDescription());
        }
    }

    private void saveRequest() {

        Appointment app = new Appointment();
        app.setSubject(getString(R.string.request_callback_appointment_subject));
        app.setDescription(editTextNotes.getText().toString());
        app.setTargetID(exhibitorID);
        // Only the begin time is set; this request has no end, location or alert interval.
        app.setBegin(datePicker.getDate());
        app.setType(AgendaAppointmentType.EXHIBITOR);
        // Status 1 marks a callback request; the factory in loadExistingRequest gives the same
        // status to each loaded entity.
        app.setRequestStatus(1);
        AgendaDataProvider.addAppointement(this, app);

        showToast(R.string.request_in_queue);
    }

    /**
     * Intercept "done" event.
     *
     */
    private void onDoneButtonPressed() {
        // With no earlier request, saves without asking; otherwise the user must confirm a repeat
        // request.
        if (existingRequests.size() == 0) {
            saveAndClose();
        } else {
            // Quotes the start of the last earlier request; formatter is non-null here because
            // initView saw the same non-empty list.
            String dialgText = String.format(getString(R.string.agenda_already_made_callback_confirm_message), formatter.format(getLastExistingRequest().getBegin()));
            DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(dialgText).setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveAndClose();
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining saves nothing but still shows a toast and closes the screen.
                    showToast(R.string.agenda_callback_request_cancel_confirm_message);
                    finish();
                }
            }).create().show();
        }

    }

    private void saveAndClose() {
        saveRequest();
        // Goes back to the home page only when the screen was opened with the go-home extra.
        if (openedFromUrl) {
            sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(this));
        }
        finish();
    }

    private void showToast(int messageID) {
        Toaster toaster = new Toaster(this);
        String message = getString(messageID);
        toaster.setMessage(message);
        toaster.setImage(this, R.string.icon_rich_toast_callback);
        toaster.show();
    }

    /**
     * Precondition: existingRequests is non-empty.
     */
    private Appointment getLastExistingRequest() {
        return existingRequests.get(existingRequests.size() - 1);
    }

    private void loadExistingRequest() {
        // Asks UserDataProvider for entities targeting this exhibitor. Each one is created as an
        // Appointment with status 1, and only rows whose pl_int column equals 1 are kept; results
        // are added to existingRequests.
        UserDataProvider.getEntitiesByTarget(this, exhibitorID, TargetType.EXHIBITOR, existingRequests,
            new UserDataProvider.IUserDataFactory() {
                @Override
                public IUserDataEntity create() {
                    Appointment app = new Appointment();
                    app.setRequestStatus(1);
                    return app;
                }
            }, new UserDataProvider.IDataFilter() {
                @Override
                public Boolean filter(Cursor currentRow) {
                    return currentRow.getInt(currentRow.getColumnIndex("pl_int")) == 1;
                }
            }
        );
    }

}
