// Stand-in for the camera barcode scanner (a device, not available here): the code is typed in and returned as the scan result.
package com.teldavo.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Started for action com.teldavo.barcodescan. "Scan" returns RESULT_OK with the typed code in
 * SCAN_RESULT and the request's extras handed back; back or an empty code returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    public EditText codeField;
    public Button scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeField = new EditText(this);
        codeField.setHint("Barcode");
        scanButton = new Button(this);
        scanButton.setText("Scan");
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode(codeField.getText().toString());
            }
        });
        layout.addView(codeField);
        layout.addView(scanButton);
        setContentView(layout);
    }

    public void returnCode(String code) {
        if (TextUtils.isEmpty(code)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            if (getIntent().getExtras() != null) {
                result.putExtras(getIntent().getExtras());
            }
            result.putExtra("SCAN_RESULT", code);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
