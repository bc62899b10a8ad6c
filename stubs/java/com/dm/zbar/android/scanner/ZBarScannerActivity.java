/*
 * Stand-in for the bar-code scanner's camera activity (a device, not to be had here): the user
 * types the code that the camera would read, and the button hands it back as the scan result
 * (RESULT_OK with the SCAN_RESULT extra). Back cancels, as it does on the real scanner.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ZBarScannerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText codeText = new EditText(this);
		codeText.setHint("Code");
		Button scanButton = new Button(this);
		scanButton.setText("Scan");
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra(ZBarConstants.SCAN_RESULT, codeText.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		layout.addView(codeText);
		layout.addView(scanButton);
		setContentView(layout);
	}
}
