/*
 * Onboarding page with one button per capability (location, Bluetooth, notifications) that lets
 * the user turn each on and refreshes the buttons whenever an observer reports a change. A
 * PermissionManager created in onCreateView holds the observers, and onViewCreated wires the
 * switch and the buttons. onResume and onPause toggle observation through resumeObservers, and
 * settings screens report back through onActivityResult. Leaving the page while any service is
 * still off first asks for confirmation.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class PermissionFragment extends OnboardingFragment implements PermissionCallbacks {
    private PermissionManager permissionManager;
    private Button bnLocation, bnBluetooth, bnNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendStat("openPermissionPage");
        // Created before super.onCreateView so it is ready when onViewCreated reads it; this
        // fragment is passed as the callback for settings launches and status changes.
        permissionManager = new PermissionManager(getContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        // Every init step and updateUI need the inflated view, so a null view skips them all.
        if (view != null) {
            initBackground(view);
            initShowAgainCheckbox(view);
            initButtons(view);
            updateUI();
        }
    }

    private void sendStat(String from) {
        StatisticSender.send(getContext(), EventStatType.PERMISSION_PAGE, from, Constants.EMPTY_STRING);
    }

    private void initBackground(View view) {
    }

    private void initShowAgainCheckbox(View view) {
        final Switch checkboxShowAgain = (Switch) view.findViewById(R.id.permission_dialog_checkbox);
        checkboxShowAgain.setChecked(permissionManager.userWantsToShowAtLaunch());
        checkboxShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch's new state is read on click and stored as the user's choice, then
                // logged as an enabled or disabled stat.
                final boolean show = checkboxShowAgain.isChecked();
                permissionManager.setUserChosenShowAtLaunch(show);
                sendStat(show ? "show_every_day_enabled" : "show_every_day_disabled");
            }
        });
        if (getActivity() instanceof PermissionActivity || permissionManager.isFirstAppLaunch()) {
            permissionManager.confirmFirstAppLaunch();
        }
    }

    private void initButtons(View view) {
        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.permission_dialog_buttons_section);

        bnLocation = ((Button) buttonLayout.findViewById(R.id.permission_dialog_button_location));
        bnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionManager.showDeviceLocationPermissions();
            }
        });

        bnBluetooth = ((Button) buttonLayout.findViewById(R.id.permission_dialog_button_bluetooth));
        bnBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the adapter to the opposite of its current state, then disables the
                // button until onBluetoothStatusChanged sees STATE_ON or STATE_OFF, which blocks
                // repeat taps during the transition.
                permissionManager.setBluetoothAdapterEnabled(!permissionManager.isBluetoothEnabled());
                bnBluetooth.setEnabled(false);
                bnBluetooth.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color_disabled));
            }
        });
        bnBluetooth.setEnabled(permissionManager.bluetoothExists());

        bnNotification = ((Button) buttonLayout.findViewById(R.id.permission_dialog_button_notifications));
        bnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionManager.showNotificationSettings();
            }
        });

        final boolean showLiveFeatures = permissionManager.isShowLive();
        // Example: with show-live on, location packaged and beacons not, both the location and
        // Bluetooth buttons stay. With location missing and beacons present, only Bluetooth stays.
        // With show-live off, the description and both buttons go.
        final boolean showLiveLocation = showLiveFeatures && permissionManager.checkFeatureIncluded(PermissionManager.IncludedFeatures.LOCATION);
        final boolean showLiveBluetooth = showLiveFeatures && (showLiveLocation || permissionManager.checkFeatureIncluded(PermissionManager.IncludedFeatures.BEACONS));

        // A null entry means keep that view; the loop below hides only non-null entries, and the
        // notification button is never listed.
        View[] buttonToRemove = new View[] {
                (showLiveFeatures ? null : view.findViewById(R.id.permission_dialog_button_location_description)),
                (showLiveLocation ? null : bnLocation),
                (showLiveBluetooth ? null : bnBluetooth)};

        // Hide the views of live features that are not shown
        for (View remove : buttonToRemove) {
            if (remove != null) {
                remove.setVisibility(View.GONE);
            }
        }

        permissionManager.confirmDisplayedToday();
    }

    private void updateUI() {
        updateButton(bnLocation, permissionManager.isLocationEnabled(), R.drawable.pd_geoloc_disabled_w, R.string.permission_button_location_on, R.string.permission_button_turn_location_on, "geolocation");
        updateButton(bnBluetooth, permissionManager.isBluetoothEnabled(), R.drawable.pd_bluetooth_disabled_w, R.string.permission_button_bluetooth_on, R.string.permission_button_turn_bluetooth_on, "bluetooth");
        // ANDs updateButton's result with adapter availability, so a device without usable
        // Bluetooth never gets an enabled button even while Bluetooth reads off.
        bnBluetooth.setEnabled(bnBluetooth.isEnabled() && permissionManager.bluetoothExists());
        updateButton(bnNotification, permissionManager.isNotificationEnabled(), R.drawable.pd_notifications_disabled_w, R.string.permission_button_notification_on, R.string.permission_button_turn_notifications_on, "notifications");
    }

    private void updateButton(Button button, boolean serviceEnabled, @DrawableRes int resIdImageEnabled, @StringRes int resIdTextEnabled, @StringRes int resIdTextDisabled, String statsName) {

        // An enabled service gets a disabled, flat button with a check icon; a disabled one stays
        // tappable with its prompt text, raised elevation and service icon. Each call also logs
        // the state, e.g. "bluetooth_disabled".
        button.setEnabled(!serviceEnabled);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color));
        button.setBackgroundColor(ContextCompat.getColor(getContext(),
                serviceEnabled ? R.color.permission_dialog_button_background_color_service_enabled : R.color.permission_dialog_button_background_color));
        button.setText(!serviceEnabled ? resIdTextDisabled : resIdTextEnabled);
        // Elevation is applied only above Lollipop; 3dp is converted to pixels for the current
        // display density.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            float defaultElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            button.setElevation(serviceEnabled ? 0 : defaultElevation);
        }
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(serviceEnabled ? R.drawable.pd_check_w : resIdImageEnabled, 0, 0, 0);
        sendStat(statsName + (serviceEnabled ? "_enabled" : "_disabled"));
    }

    @Override
    protected boolean canCallNextPage() {
        boolean isAllowToChangePage = true;
        // With any service off, a dialog asks before moving on and this returns false. OK calls
        // callNextPage itself, while Cancel or back just closes the dialog, so the page stays.
        if(permissionManager.anyServiceDisabled()) {
            DialogBuilderFactory.newAlertDialogBuilder(getContext())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.permission_prompt_continue)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callNextPage();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true)
                    .create()
                    .show();
            isAllowToChangePage = false;
        }
        return isAllowToChangePage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observation runs only while the page is visible, and updateUI picks up changes made
        // while it was paused, such as in a settings screen.
        permissionManager.resumeObservers(true);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        permissionManager.resumeObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close stat is sent on destroy, not on pause, so leaving for a settings screen does
        // not count as closing.
        sendStat("closePermissionPage");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUI();
        // After the device location screen returns, the app permission screen follows if the
        // device setting is now on and the permission is still missing.
        if (requestCode == DEVICE_LOCATION_SETTINGS_REQUEST_CODE) {
            permissionManager.showAppLocationSettings();
        }
    }

    @Override
    public void execActivityForResult(Intent intent, int requestCode) {
        // Launching from the fragment routes results to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        // Only the settled states refresh the UI; turning-on and turning-off states are ignored,
        // so the button stays disabled mid-transition. Once settled, the button is enabled only in
        // STATE_OFF, so it can't be tapped while Bluetooth is on.
        switch(status) {
            case BluetoothAdapter.STATE_ON:
            case BluetoothAdapter.STATE_OFF:
                updateUI();
                bnBluetooth.setEnabled(BluetoothAdapter.STATE_OFF == status);
                break;
        }
    }

    @Override
    public void onLocationStatusChanged() {
        updateUI();
    }

    @Override
    public void onNotificationStatusChanged() {
        updateUI();
    }
}
