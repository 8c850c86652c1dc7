/*
 * Robolectric tests for the CRM app's prompt dialog, its two WeChat callback activities and its
 * preferences helper. Each test builds its own activity or dialog from the shared test
 * application. The pay test flips a static flag on the pay callback, so it must reset the flag in
 * its finally block. The preferences test writes to the same stored file that its last checks read
 * back directly.
 */
package com.velvilio.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvilio.crm.utils.SharedPreferencesUtils;
import com.velvilio.crm.view.PromptDialog;
import com.velvilio.crm.wxapi.WXEntryActivity;
import com.velvilio.crm.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

@RunWith(RobolectricTestRunner.class)
public class CrmAppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the text of a child view by id. This throws a ClassCastException if the id names a
     * view that is not a TextView.
     */
    private static String text(PromptDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void promptDialogShowsItsTextsAndCallsItsListeners() {
        // The dialog is built on a fully set-up activity so it has a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromptDialog dialog = new PromptDialog(activity);
        List<String> clicks = new ArrayList<>();
        dialog.setBigTitle("Notice");
        dialog.setTitle("Delete this customer?");
        dialog.setCancelText("No");
        dialog.setClickText("Yes");
        // The cancel listener records whether the dialog is still showing. This lets the test
        // check that cancel closes the dialog before the listener runs.
        dialog.setCancelListener(v -> clicks.add("cancel:" + dialog.isShowing()));
        dialog.setClickListener(v -> clicks.add("click"));
        dialog.show();

        assertEquals("Notice", text(dialog, R.id.textBigTitle));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textBigTitle).getVisibility());
        assertEquals("Delete this customer?", text(dialog, R.id.textTitle));
        assertEquals("No", text(dialog, R.id.textCancel));
        // These setters run after show(), so the dialog must write them straight into its views.
        // Otherwise the next two checks would still see the old texts.
        dialog.setTitle("Delete 2 customers?");
        dialog.setClickText("Delete");
        assertEquals("Delete 2 customers?", text(dialog, R.id.textTitle));
        assertEquals("Delete", text(dialog, R.id.textClick));

        // The confirm button calls its listener but leaves the dialog open, unlike cancel.
        dialog.findViewById(R.id.textClick).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textCancel).performClick();
        // Runs anything the clicks posted to the main looper, so every listener has run before the
        // list is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("click", "cancel:false"), clicks);
    }

    @Test
    public void oneButtonModeHidesCancelAndTheDividerBeforeAndAfterShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PromptDialog before = new PromptDialog(activity);
        // One-button mode is set before show(), so the dialog must apply it when its views are
        // created.
        before.setOneBtn();
        before.show();
        assertEquals(View.GONE, before.findViewById(R.id.textCancel).getVisibility());
        assertEquals(View.GONE, before.findViewById(R.id.vLine).getVisibility());
        assertEquals(View.VISIBLE, before.findViewById(R.id.textClick).getVisibility());

        PromptDialog after = new PromptDialog(activity);
        after.show();
        assertEquals(View.VISIBLE, after.findViewById(R.id.textCancel).getVisibility());
        // With no text set, the confirm button shows its default hint.
        assertEquals("确定", ((TextView) after.findViewById(R.id.textClick)).getHint().toString());
        // One-button mode set after show() must hide the views at once.
        after.setOneBtn();
        assertEquals(View.GONE, after.findViewById(R.id.textCancel).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.vLine).getVisibility());
    }

    @Test
    public void weChatCallbackActivitiesTakeTheIntentAndFinish() {
        // The activity is built from an intent that carries a command type extra, as a WeChat
        // callback intent would.
        Intent callback = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 1);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
        assertTrue(entry.isFinishing());

        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class)).create().get();
        assertTrue(pay.isFinishing());
        // In this test the flag is unset, so the pay callback gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());

        // The flag is static and outlives this test. The finally block resets it so later tests
        // again see an unpaid result.
        AbsWXPayCallbackActivity.setPaidForTest(true);
        try {
            pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class)).create().get();
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        } finally {
            AbsWXPayCallbackActivity.setPaidForTest(false);
        }
    }

    @Test
    public void preferencesRoundTripObjectsAndTheFiveTypes() {
        SharedPreferencesUtils.setObject(app, "tags", new ArrayList<>(Arrays.asList("vip", "lead")));
        assertEquals(Arrays.asList("vip", "lead"), SharedPreferencesUtils.getObject(app, "tags", ArrayList.class));
        // Thread is not Serializable. The next line expects reading it back to give null rather
        // than throw.
        SharedPreferencesUtils.setObject(app, "thread", new Thread());
        assertNull(SharedPreferencesUtils.getObject(app, "thread", Thread.class));

        SharedPreferencesUtils.setParam(app, "name", "Ann", false);
        SharedPreferencesUtils.setParam(app, "age", 42, false);
        SharedPreferencesUtils.setParam(app, "vip", true, false);
        SharedPreferencesUtils.setParam(app, "score", 1.5f, false);
        SharedPreferencesUtils.setParam(app, "since", 7L, false);
        // Each default has the same type as the stored value: String, int, boolean, float and
        // long.
        assertEquals("Ann", SharedPreferencesUtils.getParam(app, "name", ""));
        assertEquals(42, SharedPreferencesUtils.getParam(app, "age", 0));
        assertEquals(true, SharedPreferencesUtils.getParam(app, "vip", false));
        assertEquals(1.5f, SharedPreferencesUtils.getParam(app, "score", 0f));
        assertEquals(7L, SharedPreferencesUtils.getParam(app, "since", 0L));

        // Passing true clears the whole store before writing. That is why age falls back to its
        // default, the stored list is gone, and "vip" is missing from the "shared_data" file.
        SharedPreferencesUtils.setParam(app, "name", "Bob", true);
        assertEquals("Bob", SharedPreferencesUtils.getParam(app, "name", ""));
        assertEquals(0, SharedPreferencesUtils.getParam(app, "age", 0));
        assertNull(SharedPreferencesUtils.getObject(app, "tags", ArrayList.class));
        assertFalse(app.getSharedPreferences("shared_data", 0).contains("vip"));
    }
}
