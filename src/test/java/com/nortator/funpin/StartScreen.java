package com.nortator.funpin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import com.nortator.backend.BackendServer;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start in the project's root): starts the app under Robolectric as a phone does,
 * the Application first, then the activity that the manifest's MAIN/LAUNCHER intent names, or the one
 * given by -Dstart.activity with the extras of -Dstart.extras (key=value,key=int:1,key=bool:true; type=MIME
 * sets the intent's type, pref.FILE.KEY=value a preference string, note=TEXT a stored note's gnid).
 * Each screen it opens, and each one that screen starts in turn, is printed as the texts it shows and
 * saved as target/screens/NAME.png. The backend stand-in is started first unless it already runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        System.out.println("Backend: " + BackendServer.ensure());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = intentFor(context, System.getProperty("start.activity", ""), System.getProperty("start.extras", ""));
        System.out.println("Application: " + context.getClass().getName());
        for (int screens = 0; intent != null && intent.getComponent() != null && screens < 5; screens++) {
            Activity activity = show(intent);
            // intents without a component (such as the permission request) are no screens of the app
            do intent = shadowOf(activity).getNextStartedActivity(); while (intent != null && intent.getComponent() == null);
        }
    }

    /** The launcher intent, or an intent for the named activity (a name starting with '.' is in the app's package). */
    public static Intent intentFor(Context context, String activity, String extras) {
        Intent intent;
        if (activity == null || activity.isEmpty() || activity.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            String name = activity.startsWith(".") ? context.getPackageName() + activity : activity;
            intent = new Intent().setComponent(new ComponentName(context, name));
        }
        if (extras != null) {
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (key.equals("type")) intent.setType(value);
                else if (key.equals("note")) { // note=TEXT: a note stored by the app's own insert, its gnid the GNID extra
                    Note note = new NoteDatabase(context).getNoteRepository().insertNote(null, value, null, null, 0);
                    intent.putExtra("extra.nortator.Funpin.GNID", note.getGnid());
                }
                else if (key.startsWith("pref.")) { // pref.FILE.KEY=value: a string in the preferences FILE
                    String[] name = key.split("\\.", 3);
                    context.getSharedPreferences(name[1], Context.MODE_PRIVATE).edit().putString(name[2], value).commit();
                } else if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
                else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                else intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** Starts the activity of the intent through its lifecycle, prints its texts and saves its screenshot. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        List<WebView> pages = new ArrayList<>();
        webViews(root, pages);
        for (WebView web : pages) {
            if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        File file = new File("target/screens", type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (WebView web : pages) {
            TextView page = new TextView(activity);
            page.setText(Html.fromHtml(pageText(web)));
            View box = web.getWidth() > 0 ? web : (View) web.getParent(); // Robolectric's WebView measures 0 x 0
            page.measure(View.MeasureSpec.makeMeasureSpec(box.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(box.getHeight(), View.MeasureSpec.EXACTLY));
            page.layout(0, 0, box.getWidth(), box.getHeight());
            int[] at = new int[2];
            box.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            page.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
        return activity;
    }

    /** WebViews draw nothing here: the page is drawn as the text of its URL, or of the values a javascript: call gave it. */
    private static void webViews(View view, List<WebView> pages) {
        if (view instanceof WebView) pages.add((WebView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) webViews(((ViewGroup) view).getChildAt(i), pages);
        }
    }

    private static String pageText(WebView web) {
        String url = String.valueOf(shadowOf(web).getLastLoadedUrl());
        if (url.startsWith("file:///android_asset/")) { // a bundled page: its text
            try (InputStream in = web.getContext().getAssets().open(url.substring(22).split("#")[0])) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                return TextUtils.htmlEncode(url);
            }
        }
        if (!url.startsWith("javascript:") || url.indexOf('{') < 0) return TextUtils.htmlEncode(url);
        StringBuilder text = new StringBuilder();
        for (Object value : JSON.parseObject(url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1), Feature.OrderedField).values()) {
            text.append(value).append("<br>");
        }
        return text.toString();
    }

    /** The texts and hints of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) texts.add(textView.getText().toString());
            else if (textView.getHint() != null) texts.add("[" + textView.getHint() + "]");
        }
        if (view instanceof WebView) texts.add("[page] " + Html.fromHtml(pageText((WebView) view)));
        else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }
}
