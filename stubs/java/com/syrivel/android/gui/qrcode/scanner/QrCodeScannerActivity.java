/*
 * Stand-in for the camera QR code scanner, a device.
 */
package com.syrivel.android.gui.qrcode.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.gui.qrcode.QrCodeHandler;

/**
 * Stand-in for the camera QR code scanner, a device: the user types or pastes the code's text,
 * and "Scan" hands it to the application's QR code handling as a camera scan would.
 */
public class QrCodeScannerActivity extends Activity {

    private EditText codeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeText = new EditText(this);
        codeText.setHint("QR code text");
        layout.addView(codeText);
        Button scanButton = new Button(this);
        scanButton.setText("Scan");
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanned(codeText.getText().toString().trim());
            }
        });
        layout.addView(scanButton);
        setContentView(layout);
    }

    /**
     * What the camera scanner does when it has read a code.
     */
    void onScanned(String qrCode) {
        if (qrCode.length() > 0) {
            QrCodeHandler.handle(this, qrCode);
            finish();
        }
    }
}
