// Stand-in for the engine's JS side: starts the app under Robolectric and makes the bridge calls read from standard input.
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One call a line, as the game's JS makes it: {@code ClassName.method arg1 arg2 ...}. The last argument takes
 * the rest of the line, and {@code ""} is the empty string.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsConsole {
    private static final String[] PACKAGES = {"ad", "application", "gcloud", "jpush", "mob", "tim", "utils"};
    private int shown;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(JsConsole.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("started");
        flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                call(line.trim());
                flush();
            }
        }
        // Background callbacks, such as the voice engine's poll timer, get a second to come in.
        Thread.sleep(1000);
        flush();
    }

    private void flush() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            fail(e);
        }
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("evalString");
        for (; shown < scripts.size(); shown++) {
            System.out.println("JS: " + scripts.get(shown).msg);
        }
    }

    private static void fail(Throwable e) {
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        System.out.println("! " + cause.getClass().getSimpleName() + ": " + cause.getMessage());
    }

    private static void call(String line) {
        try {
            String[] head = line.split(" ", 2);
            String rest = head.length > 1 ? head[1] : "";
            int dot = head[0].lastIndexOf('.');
            Method method = find(head[0].substring(0, dot), head[0].substring(dot + 1));
            Class<?>[] types = method.getParameterTypes();
            String[] fields = types.length == 0 ? new String[0] : rest.split(" ", types.length);
            if (fields.length < types.length) {
                throw new IllegalArgumentException(head[0] + " takes " + types.length + " arguments");
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String field = fields[i].equals("\"\"") ? "" : fields[i];
                values[i] = types[i] == int.class ? Integer.valueOf(field)
                        : types[i] == boolean.class ? Boolean.valueOf(field) : field;
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    private static Method find(String className, String methodName) throws ReflectiveOperationException {
        for (String pkg : PACKAGES) {
            Class<?> cls;
            try {
                cls = Class.forName("com.prilefen.wifis." + pkg + "." + className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
