/*
 * Builds and runs the shared appointment form: once the user is logged in (after a login first if
 * needed), buildView inflates the layout and wires the background, date pickers, alert-interval
 * chooser, action bar and description and location fields. Subclass hooks run first to load data
 * and last to fill values. Subclasses supply the appointment type, defaults, captions and the
 * picker intent, and from these the base class keeps exactly one of descriptionEdit and
 * descriptionPicker non-null. The start and end pickers adjust each other through change
 * listeners, and a picker activity can fill description and location. The Done button validates
 * the description and passes every field to saveAppointment before closing.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;
import com.syrivel.infrastructure.android.validator.IValidator;
import com.syrivel.infrastructure.android.validator.ValidatorFactory;
import com.syrivel.infrastructure.android.view.DateTimePickerView;
import com.syrivel.infrastructure.android.view.PickerView;
import com.syrivel.infrastructure.android.view.PickerView.PickerViewListener;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.actionbar.TwoButtonActionBar;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Activité d'édition d'un rendez-vous ou d'une note dans l'agenda
 * <p/>
 * Selon le type de rendez-vous, l'activité n'affiche pas les mêmes composants d'interface.
 * <p/>
 * Selon la classe qui hérite de celle-ci, l'activité récupère les données nécessaires dans l'intent
 * qui l'a démarrée ou bien crée une entité Appointment puis l'initialise.
 *
 */
public abstract class AgendaFormBaseActivity extends AbstractActivity
{
    /**
     * Restored from saved state in onCreate, but parseIntentParams overwrites it from the intent
     * when buildView runs.
     */
    protected String eventId;
    protected String choiceIndex;
    /**
     * Both stay null unless EVENT_START is present and both it and EVENT_END parse with
     * AgendaIntentFactory.DATE_AND_HOURS_FORMAT; initDatePicker uses null to pick default dates.
     */
    protected Date intentStartDate;
    protected Date intentEndDate;
    /**
     * Value, not index, of the chosen alert interval; it is what saveAppointment receives as its
     * last argument.
     */
    protected int alertIntervalValue;

    /**
     * Request code for the description picker; onActivityResult handles only results carrying this
     * code.
     */
    private static final int SHOW_DESCRIPTION_PICKER_RESULT = 1;

    private EditText descriptionEdit;
    private PickerView descriptionPicker;
    IValidator descriptionValidator;
    private EditText locationEdit;
    private DateTimePickerView startDatePicker;
    private DateTimePickerView endDatePicker;
    /**
     * Set by the location TextWatcher on any text change, so a picker result does not overwrite a
     * location the user typed.
     */
    private Boolean locationEditedByUser = false;

    protected abstract Appointment.AgendaAppointmentType getAppointmentType();

    protected abstract String getDefaultDescription();

    protected abstract String getDefaultLocation();

    protected abstract int getAlertInterval();

    /**
     * Minutes; the date listeners add or subtract it with Calendar.MINUTE.
     */
    protected abstract int getAppointmentDefaultDuration();

	protected abstract void startInitComponent();

    protected abstract void endInitComponent();

    /**
     * Returning false keeps the form open with no toast; true shows the success toast and
     * finishes.
     */
    protected abstract Boolean saveAppointment(String location, String description, String note, Date startHourAndDate, Date endHourAndDate, int choiceIndex);

    protected abstract String getCaption();

    protected abstract String getDescriptionFieldCaption();

    protected abstract int RequestStatus();

    /**
     * A null intent selects the free-text description field in the general branch of
     * initEditControls; otherwise the read-only picker launches it.
     */
    protected abstract Intent createPickerIntent();

    protected abstract String getPickerDescriptionIntentKey();

    protected abstract String getPickerLocationIntentKey();

    /**
     * Called when the picker intent created by createPickerIntent() returns a result
     * @param result the returned intent
     */
    protected abstract void onPickerResult(Intent result);

    /**
     * Bundle key under which eventId survives a recreation.
     */
    public static final String TARGET_ID = "TARGET_ID";
    public static final int DEFAULT_APPOINTMENT_HOUR = 12;
	/**
	 * Index into the alert interval arrays; stays 0 when the current interval is not found among
	 * the values.
	 */
	private int mSelectedAlertIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            eventId = savedInstanceState.getString(TARGET_ID);
        }

        // When not logged in, the form is built only from the login success callback and the
        // activity closes on error; both callbacks post to the UI thread because buildView and
        // finish touch the UI.
        LoginProvider loginProvider = LoginService.createProvider(this);

        if (!loginProvider.isLogged())
        {
            LoginListener loginListener = new LoginListener()
            {
                @Override
                public void onSuccess()
                {
                    AgendaFormBaseActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            buildView();
                        }
                    });
                }

                @Override
                public void onError()
                {
                    AgendaFormBaseActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();
                        }
                    });
                }
            };

            loginProvider.login(loginListener);
        }
        else
        {
            buildView();
        }

    }

    /**
     * Order matters: startInitComponent runs before the init steps because the type, defaults and
     * captions they read come from subclass data. initDatePicker must precede initEditControls,
     * which disables the pickers it added, and setSpecialEdit, which uses startDatePicker.
     * endInitComponent runs last so its values land on finished widgets.
     */
    private void buildView()
    {
        // Called before setContentView so a subclass can set the window's soft input mode first.
        hideKeyboardIfRequired();

        setContentView(R.layout.agenda_form_layout);

        ((ATouchApplication) getApplicationContext()).addPageToNavigationHistory(getString(R.string.agenda_item_page_id), false);

        parseIntentParams();
        startInitComponent();  //-> Chargement de l'appoitement lors d'une mise à jour
        initBackground();
        initDatePicker();
        initAlertIntervalPicker();
        initButtons();
        initEditControls();
        setSpecialEdit();
        endInitComponent();
    }

    private void setSpecialEdit()
    {
        // An extra in SQL date format overrides the start date chosen in initDatePicker; a parse
        // failure is only logged and the earlier date stays.
        if (getIntent().getExtras().containsKey("activ_touch_request_info_date"))
        {
            try
            {
                String dateStr = getIntent().getStringExtra("activ_touch_request_info_date");
                Date date = SimpleDateFormatCache.getSQLDateFormat().parse(dateStr);
                startDatePicker.setDate(date);

            } catch (ParseException e) {
                Logger.getLogger().d(AgendaFormBaseActivity.class, "Unable to include date in the form", e);
            }
        }
    }

    private void parseIntentParams()
    {
        eventId = AgendaIntentUtils.extractEventID(getIntent());
        String eventStart = getIntent().getStringExtra("EVENT_START");
        if(StringUtils.isNotNullAndNotEmpty(eventStart))
        {
            try
            {
                intentStartDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(eventStart);
                // If the start parses but the end does not, the catch resets both, so the pickers
                // never get only one intent date.
                intentEndDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(getIntent().getStringExtra("EVENT_END"));
            } catch (ParseException e)
            {
                intentStartDate = null;
                intentEndDate = null;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(TARGET_ID, eventId);
    }

    private void initBackground()
    {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.viewAppointmentlinearLayout);
        AgendaService.setBackgroundForEvent(mainLayout, getAppointmentType());

        TextView textViewSubject = (TextView) findViewById(R.id.textViewCaption);
        textViewSubject.setText(getCaption());
    }

    private void initAlertIntervalPicker()
    {
        final LinearLayout v = (LinearLayout) findViewById(R.id.agendaAlertIntervalPicker);
        final TextView tv = (TextView) findViewById(R.id.agendaAlertIntervalPickerText);
		final String[] arMenuItemNames = getResources().getStringArray(R.array.agenda_alert_interval_item_names);
        final int[] arMenuItemValues = getResources().getIntArray(R.array.agenda_alert_interval_item_values);

        alertIntervalValue = getAlertInterval();
        // Arrays.binarySearch requires the values resource sorted ascending. With no match, i is
        // negative, so the label shows item 0 while alertIntervalValue keeps the unmatched value
        // until the user picks an item.
        int i = Arrays.binarySearch(arMenuItemValues, alertIntervalValue);
		if (i > -1)
			mSelectedAlertIndex = i;
        
		tv.setText(arMenuItemNames[mSelectedAlertIndex]);
		
        // Built once with the initial selection; choosing an item dismisses it and updates the
        // index, the value and the label together.
        final AlertDialog dialog = DialogBuilderFactory.newAlertDialogBuilder(AgendaFormBaseActivity.this)
			.setSingleChoiceItems(arMenuItemNames, mSelectedAlertIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int iChoiceIndex) {
					dlg.dismiss();
					mSelectedAlertIndex = iChoiceIndex;
		        	alertIntervalValue = arMenuItemValues[iChoiceIndex];
		        	tv.setText(arMenuItemNames[iChoiceIndex]);
				}
			})
			.create();

		OnClickListener evt = new OnClickListener() {	    
        	public void onClick(View view) {
				dialog.show();
        	}
        };
        // The row and its label share one listener so a tap on either opens the same dialog.
        v.setOnClickListener(evt);
        tv.setOnClickListener(evt);
    }

    private void initButtons()
    {
        final TwoButtonActionBar actionBar = (TwoButtonActionBar) findViewById(R.id.actionbar);

        actionBar.setLeftButtonText(getString(R.string.cancel));
        actionBar.setRightButtonText(getString(R.string.done));

        actionBar.setLeftButtonImage(R.drawable.cancel_ta);
        actionBar.setRightButtonImage(R.drawable.accept_ta);

        actionBar.setOnClickListenerLeftButton(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        actionBar.setOnClickListenerRightButton(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Validates whichever description widget initEditControls left non-null.
                descriptionValidator.validate();

                if (descriptionValidator.isValide())
                {
                    // Argument order follows the abstract signature: location, description, note,
                    // start, end, then the alert interval value.
                    Boolean appointmentIsSaved = saveAppointment(locationEdit.getText().toString(), descriptionEdit != null ? descriptionEdit.getText().toString() : descriptionPicker.getText(),
                            ((EditText) findViewById(R.id.EditTextNote)).getText().toString(), startDatePicker.getDate(), endDatePicker.getDate(), alertIntervalValue);
                    if (appointmentIsSaved)
                    {
                        Context context = v.getContext();
                        String message = context.getString(R.string.agenda_add_event_to_agenda_success);
                        Toaster toaster = new Toaster(context);
                        toaster.setMessage(message);
                        toaster.setImage(context, R.string.icon_rich_toast_appointment);
                        toaster.show();

                        // The request comes from ATouch
                        if (getIntent().getExtras().containsKey("activ_touch_request_go_home")) {
                            sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(context));
                        }
                        finish();
                    }
                }
            }
        });
    }

    protected void showDescriptionPicker()
    {
        Intent i = createPickerIntent();
        startActivityForResult(i, SHOW_DESCRIPTION_PICKER_RESULT);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == SHOW_DESCRIPTION_PICKER_RESULT && data != null)
        {
            // The result code is not checked; any result with data fills the description from the
            // subclass's key.
            descriptionPicker.setText((String) data.getExtras().get(getPickerDescriptionIntentKey()));

            // Update location only if user has not manually entered a location
            if (!locationEditedByUser || locationEdit.getText().length() == 0)
            {
                locationEdit.setText((String) data.getExtras().get(getPickerLocationIntentKey()));
                // The reset must follow setText, since the TextWatcher fires on programmatic
                // changes too.
                locationEditedByUser = false; /* setText above triggered the TextWatcher, which set the flag to true */
            }

            // Let extending class process the returned intent
            onPickerResult(data);
        }
    }

    private void initEditControls()
    {
        descriptionEdit = (EditText) findViewById(R.id.editTextDescription);
        descriptionPicker = (PickerView) findViewById(R.id.spinnerDescription);

        locationEdit = (EditText) findViewById(R.id.editTextLocation);

        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        // Group lookup uses the event id taken straight from the intent, and only the SESSION
        // branch reads it.
        String group = UserDataProvider.getGroupName(this, AgendaIntentUtils.extractEventID(getIntent()));
        
        // Meetings get a fixed, disabled description, a hidden location field and disabled date
        // pickers, so only the note and the alert remain editable.
        if (getAppointmentType() == AgendaAppointmentType.MEETING) {            
            descriptionTextView.setText(R.string.agenda_description_field_meeting);

            descriptionPicker.setPickerValue(getDefaultDescription());
            descriptionPicker.setEnabled(false);
            descriptionEdit.setVisibility(View.GONE);
            descriptionEdit = null;
            
            locationEdit.setVisibility(View.INVISIBLE);
            
            disableDateTimePicker((LinearLayout)findViewById(R.id.containerStartDateTimePicker));
            disableDateTimePicker((LinearLayout)findViewById(R.id.containerEndDateTimePicker));
        }
        else if (getAppointmentType() == AgendaAppointmentType.SESSION && group.equalsIgnoreCase("booked")) {
        	descriptionTextView.setText(getDescriptionFieldCaption());

        	descriptionPicker.setPickerValue(getDefaultDescription());
        	descriptionPicker.setEnabled(false);
            descriptionEdit.setVisibility(View.GONE);
            descriptionEdit = null;
            
        	locationEdit.setEnabled(false);
        	locationEdit.setText(getDefaultLocation());
        	locationEdit.setTextAppearance(getApplicationContext(), R.style.HoloFieldCaptionStyleStyle);
        	
        	disableDateTimePicker((LinearLayout)findViewById(R.id.containerStartDateTimePicker));
            disableDateTimePicker((LinearLayout)findViewById(R.id.containerEndDateTimePicker));        	
        }
        else
        {
            descriptionTextView.setText(getDescriptionFieldCaption());

            // createPickerIntent is called again here and in showDescriptionPicker, so it should
            // return the same choice each time.
            if (createPickerIntent() == null)
            {
                descriptionEdit.setText(getDefaultDescription());
                // Free text is editable only for OTHER appointments; for other types the default
                // description is shown but cannot be changed.
                descriptionEdit.setEnabled(getAppointmentType() == AgendaAppointmentType.OTHER);
                descriptionEdit.setHint(getDescriptionFieldCaption());

                descriptionPicker.setVisibility(View.GONE);
                descriptionPicker = null;
            }
            else
            {
                descriptionPicker.setPickerValue(getDefaultDescription());
                descriptionPicker.setListener(new PickerViewListener()
                {

                    @Override
                    public void onChooseItem()
                    {
                        showDescriptionPicker();
                    }
                });

                descriptionEdit.setVisibility(View.GONE);
                descriptionEdit = null;
            }

            locationEdit.setText(getDefaultLocation());
            // Only this general branch tracks user edits of the location; in the other branches
            // the flag stays false.
            locationEdit.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    locationEditedByUser = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });
        }

        // Each branch above nulls exactly one of the two description widgets, so the validator
        // always gets the one still shown.
        if (descriptionEdit != null)
        {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionEdit);
        }
        else
        {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionPicker);
        }

    }
    
    /**
     * Disables only direct DateTimePickerView children, which initDatePicker added; a missing
     * container is ignored.
     */
    private void disableDateTimePicker(LinearLayout l) {
    	if (l != null) {	         
	        int childCount = l.getChildCount();
	        
	        for (int i=0; i<childCount; i++)
	        {
	            View child = l.getChildAt(i);
	            if (child instanceof DateTimePickerView)
	            {
	                child.setEnabled(false);
	            }
	        }
    	}
    } 

    private void initDatePicker()
    {
        startDatePicker = new DateTimePickerView(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.containerStartDateTimePicker);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.addView(startDatePicker, params);

        // Moving the start also moves the end to start plus the default duration, e.g. start 14:00
        // with 60 minutes gives end 15:00, which discards an end the user set.
        startDatePicker.setOnDateChangedListener(new DateTimePickerView.DateChangedListener() {
			@Override
			public void onDateChanged(Date newDate) {
				// On cale la date de fin sur : date de début + durée par défaut d'une session
				Calendar cal = Calendar.getInstance();
				cal.setTime(newDate);
				cal.add(Calendar.MINUTE, getAppointmentDefaultDuration());
				endDatePicker.setDate(cal.getTime());
			}
        });
        
        endDatePicker = new DateTimePickerView(this);
        layout = (LinearLayout) findViewById(R.id.containerEndDateTimePicker);
        layout.addView(endDatePicker, params);

        endDatePicker.setOnDateChangedListener(new DateTimePickerView.DateChangedListener() {
			@Override
			public void onDateChanged(Date newDate) {
				// An end earlier than the start pulls the start back by the default duration, e.g.
				// end 09:00 with 60 minutes gives start 08:00; a later end leaves the start as is.
				if (newDate.getTime()<startDatePicker.getDate().getTime()) {
					// On cale la date de début sur : date de fin - durée par défaut d'une session
				    Calendar cal = Calendar.getInstance();
                    cal.setTime(newDate);
                    cal.add(Calendar.MINUTE, -getAppointmentDefaultDuration());
                    startDatePicker.setDate(cal.getTime(), false);
				}
			}
        });

        // Without intent dates, only the start is set, to the show's first day at
        // DEFAULT_APPOINTMENT_HOUR. Minutes and seconds come from showFirstDate unchanged.
        if (intentStartDate == null)
        {

        	Date showFirstDate = ShowService.resolveShowFirstDate(this);

        	// Initialisation par défaut : premier jour du salon, à l'heure par défaut
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(showFirstDate);

            cal.set(Calendar.HOUR_OF_DAY, DEFAULT_APPOINTMENT_HOUR);

        	startDatePicker.setDate(cal.getTime());
        }
        else
        {
            startDatePicker.setDate(intentStartDate, false);
            endDatePicker.setDate(intentEndDate, false);
        }


        // Bounds are applied after the initial dates, to both pickers alike.
        Date minDate = AgendaService.resolveFirstAgendaDate(this);

        startDatePicker.setMinDate(minDate);
        endDatePicker.setMinDate(minDate);


        Date maxDate = AgendaService.resolveLastAgendaDate(this);

        startDatePicker.setMaxDate(maxDate);
        endDatePicker.setMaxDate(maxDate);
    }

    protected void setStartDate(Date date)
    {
        startDatePicker.setDate(date);
    }

    protected void setEndDate(Date date)
    {
        endDatePicker.setDate(date);
    }

    protected void setDateReadOnly()
    {
        startDatePicker.setReadOnly(true);
        endDatePicker.setReadOnly(true);
    }
    
    /**
     * Has no effect when the description is a picker, since descriptionEdit is then null.
     */
    protected void setDescriptionReadOnly() {
    	if (descriptionEdit != null) {
    		descriptionEdit.setFocusable(false);
    		descriptionEdit.setFocusableInTouchMode(false);
    		descriptionEdit.setCursorVisible(false);
    	}
    }

    @Override
    public void finish()
    {
        super.finish();
    }
    
    /**
     * Does nothing by default; subclasses override it and it runs before the layout is inflated.
     */
    protected void hideKeyboardIfRequired() {        
    }
    

}
