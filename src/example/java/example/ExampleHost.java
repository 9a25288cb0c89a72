/*
 * Replays a line-based script against TestModule inside a Robolectric activity, printing each step
 * and every callback to standard output. run sends watch and drop lines to BluetoothClient and
 * every other line to call, which finds the annotated method by reflection and fills its
 * parameters. The address field is the only state shared across lines: calls set it, and later
 * watch and drop lines read it, so a call carrying an address must come first. After each call,
 * returnResult answers any page the module opened for a result.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.inuker.bluetooth.library.BluetoothClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uniplugin.TestModule;

/**
 * The example host: does the uni-app runtime's part for TestModule under Robolectric, driven by a
 * script (-Dscript=FILE), one step a line:
 *   METHOD {json}   call the @UniJSMethod of that name; callbacks print "METHOD -> <json>"
 *   watch HEX ...   the watch (at the last "address" a call was given) sends that frame
 *   drop            the link to that watch drops
 *   # ...           a comment
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Set by every call whose JSON has an "address" key, and kept until a later call replaces it.
     */
    private String address = "";

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TestModule module = new TestModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        for (String raw : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 2 splits only at the first run of whitespace, so JSON that contains
            // spaces reaches the parser whole.
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            if (words[0].equals("watch")) {
                BluetoothClient.watchSends(address, hex(rest));
            } else if (words[0].equals("drop")) {
                BluetoothClient.dropLink(address);
            } else {
                // A line with no JSON still passes an empty object rather than null, and invalid
                // JSON throws, which ends the run.
                call(module, words[0], rest.isEmpty() ? new JSONObject() : JSON.parseObject(rest));
                returnResult(page, module);
            }
        }
    }

    private void call(TestModule module, String name, JSONObject json) throws Exception {
        if (json.containsKey("address")) {
            address = json.getString("address");
        }
        for (Method method : TestModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Example: a method taking (JSONObject, UniJSCallback) gets {json, printer},
                    // and a method taking only a callback gets just the printer.
                    args[i] = types[i] == JSONObject.class ? json : printer(name);
                }
                method.invoke(module, args);
                return;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name);
    }

    private static UniJSCallback printer(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /** As the runtime does: opens a page started for result, taps its button, hands the result on. */
    private static void returnResult(Activity page, TestModule module) {
        // Takes the next queued start-for-result from the page's shadow; null means the call
        // opened no page, so there is nothing to answer.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        Activity nativePage;
        try {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            nativePage = Robolectric.buildActivity(type, started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Clicks the first Button found by a depth-first walk of the view tree; the page must
        // contain one, or findButton returns null and this line fails.
        findButton(nativePage.getWindow().getDecorView()).performClick();
        Intent data = shadowOf(nativePage).getResultIntent();
        module.onActivityResult(started.requestCode, shadowOf(nativePage).getResultCode(), data);
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button button = findButton(group.getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Strips whitespace first, so "B5 0A" and "B50A" give the same two bytes. Each pair is parsed
     * as base 16 and cast to a signed byte, so "FF" becomes -1. An odd trailing digit is dropped
     * by the integer division, and a non-hex pair throws NumberFormatException.
     */
    static byte[] hex(String text) {
        String digits = text.replaceAll("\\s+", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
