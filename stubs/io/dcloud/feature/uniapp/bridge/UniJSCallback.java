// Stand-in for the uni-app runtime (not served by any registry): the JS function a module method answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers JS once; the callback is spent afterwards. */
    void invoke(Object data);

    /** Answers JS and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
