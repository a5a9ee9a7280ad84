package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player view. The game itself is not here: the view stays empty but for what
 * the app adds to it, and each message sent to Unity is printed as one line and kept in
 * {@link #messages}.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity, as "object.method: message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + ": " + message;
        messages.add(line);
        System.out.println(line);
    }
}
