/*
 * Robolectric tests for the device SDK. They cover its id chains (installation id, Android ID and
 * the default chain), a chain run past its last interceptor, the network type from BaseInfo, the
 * Room table of privacy info, and CollectionJoiner. The Android ID is set per test through
 * Robolectric's secure settings. The installation id persists across chains within one test, so
 * later reads must match the first.
 */
package com.weltetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.room.Room;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.db.BaseInfoDB;
import com.weltetia.sdk.baseinfo.db.PrivacyInfo;
import com.weltetia.sdk.baseinfo.util.CollectionJoiner;
import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.InterceptorChain;
import com.weltetia.sdk.uuid.Request;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the value Robolectric returns for Settings.Secure.ANDROID_ID. Passing null leaves the
     * device with no Android ID.
     */
    private void setAndroidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void installationIdIsKeptAndComesBackCached() {
        Request request = new Request.Builder().setContext(app).build();
        // Two separate chains are run on the same request. The second must find the id the first
        // one stored, and mark its response as cached.
        Response first = InterceptorChain.ChainFactory.randomUuidChain(request).proceed();
        Response second = InterceptorChain.ChainFactory.randomUuidChain(request).proceed();
        assertNotNull(first.uuid);
        assertEquals(first.uuid, second.uuid);
        assertTrue(second.cached);
        assertEquals(first.uuid, UUID.readInstallationId(app));
    }

    @Test
    public void androidIdChainReadsTheAndroidIdAndFallsBackWhenItIsAllZeros() {
        setAndroidId("a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", UUID.readAndroidId(app));
        assertEquals("a1b2c3d4e5f60718", UUID.readAndroidId(app, true));

        // For this value the chain does not return the Android ID. Both overloads fall back to the
        // stored installation id.
        setAndroidId("0000000000000000");
        String installationId = UUID.readInstallationId(app);
        assertEquals(installationId, UUID.readAndroidId(app));
        assertEquals(installationId, UUID.readAndroidId(app, true));
    }

    @Test
    public void defaultChainSkipsDeviceIdsThenTakesTheAndroidIdOrTheRandomId() {
        setAndroidId("feedface12345678");
        // The device-id-only read answers with an empty string here, so the default chain goes on
        // to the Android ID.
        assertEquals("", UUID.readDeviceIdOnly(app));
        assertEquals("feedface12345678", UUID.readDeviceUUIDBySync(app));
        assertEquals("feedface12345678", UUID.readDeviceUUIDBySync(app, true));

        // With no Android ID set, the default chain ends at the installation id.
        setAndroidId(null);
        assertEquals(UUID.readInstallationId(app), UUID.readDeviceUUIDBySync(app));
    }

    @Test
    public void aChainThatRunsPastItsEndAnswersNothing() {
        Request request = new Request.Builder().setContext(app).build();
        InterceptorChain chain = new InterceptorChain(request) {
            @Override
            protected java.util.List<Interceptor> getInterceptors() {
                // The only interceptor just passes the call on, so the chain steps past its end.
                return Collections.<Interceptor>singletonList(Interceptor.Chain::proceed);
            }
        };
        try {
            chain.proceed();
            // This runs only if proceed() returned. AssertionError is the only exception caught,
            // so this IllegalStateException fails the test.
            throw new IllegalStateException("the chain went past its end");
        } catch (AssertionError expected) {
            // the last interceptor must answer
        }
    }

    @Test
    public void networkTypeIsLowerCaseAndNoneWithoutANetwork() {
        // BaseInfo must be initialised with the application before getNetworkType is called.
        BaseInfo.init(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String type = BaseInfo.getNetworkType();
        assertNotEquals("none", type);
        assertEquals(type.toLowerCase(), type);

        // Removing Robolectric's active network makes the type "none".
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("none", BaseInfo.getNetworkType());
    }

    @Test
    public void databaseOpensAndItsTableTakesARow() {
        // Room refuses queries on the main thread unless this is allowed, and the test runs on the
        // main thread.
        BaseInfoDB db = Room.databaseBuilder(app, BaseInfoDB.class, "base_info.db").allowMainThreadQueries().build();
        PrivacyInfo info = new PrivacyInfo();
        info.name = "model";
        info.value = BaseInfo.getDeviceModel();
        // Rows are looked up by name, as get("model") shows below.
        info.time = 1L;
        db.privacyInfoDao().save(info);
        assertEquals(info.value, db.privacyInfoDao().get("model").value);
        db.close();
    }

    @Test
    public void collectionJoinerUsesDelimiterNullsAndFormatter() {
        // A null collection joins to an empty string instead of throwing.
        assertEquals("", CollectionJoiner.join(null, null, ","));
        // A null formatter writes each element as its string form, and null elements appear as
        // "null".
        assertEquals("a,null,c", CollectionJoiner.join(Arrays.asList("a", null, "c"), null, ","));
        // The two-argument form joins with no delimiter, so 1 and 2 become "<1><2>".
        assertEquals("<1><2>", CollectionJoiner.join(Arrays.asList(1, 2), obj -> "<" + obj + ">"));
        // A single element gets no delimiter.
        assertEquals("x", CollectionJoiner.join(Collections.singletonList("x"), null, "--"));
    }
}
