/*
 * Builds its view in code, with the single button as the whole content view and no layout
 * resource.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

/**
 * The native page gotoNativePage opens: one button, whose tap returns RESULT_OK with a short
 * "respond" text for TestModule.onActivityResult and closes the page.
 */
public class NativePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("返回");
        button.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("respond", "原生页面已返回");
            // The result has to be set before finish so that it reaches the activity that started
            // this page for a result.
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(button);
    }
}
