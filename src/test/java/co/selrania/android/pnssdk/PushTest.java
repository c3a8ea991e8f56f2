/*
 * Drives push handling under Robolectric from delivery to screen and checks the app's SNS
 * registration. In the first test, a GCM receive broadcast reaches MyGcmListenerService, which
 * posts one notification. That notification's content intent then runs through SplashActivity and
 * MainActivity to the linked fragment. The other two tests read the app's AmazonSnsManager against
 * an AWS server started once for the whole class. They check that the device ends on a single
 * edition topic and that deleting another endpoint leaves this device alone. Each test gets its
 * own festival API server, built from the stub data folder and stopped afterwards.
 */
package co.selrania.android.pnssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import co.selrania.android.pnssdk.gcm.MyGcmListenerService;
import co.selrania.android.sns.AmazonSnsManager;

import com.google.android.gms.iid.InstanceID;

import com.briterio.R;
import com.briterio.base.CoreApp;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.tabs.MainActivity;
import com.briterio.splash.SplashActivity;
import com.briterio.sponsors.view.SponsorsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import awsapi.AwsApiServer;
import festivalapi.FestivalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The one topic the device must end subscribed to, compared as the sole element of both the
     * server's list and the manager's stored list.
     */
    private static final String EDITION_TOPIC = "arn:aws:sns:eu-west-1:000000000000:briterio-2026";
    /**
     * Static because it is started once in startAws and shared by every test; topicsOf(endpoint)
     * gives the server's view of an endpoint's subscriptions.
     */
    private static AwsApiServer sAws;
    private FestivalApiServer mServer;
    private Application mApp;

    @BeforeClass
    public static void startAws() throws Exception {
        sAws = AwsApiServer.start();
    }

    @Before
    public void startApi() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        mApp = RuntimeEnvironment.getApplication();
        // What a device always has: the last battery broadcast, read when the first screen opens
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @After
    public void stopApi() {
        mServer.stop();
    }

    /**
     * Registration and delivery run asynchronously, so this polls up to 200 rounds of draining the
     * main looper plus a 50 ms sleep, about 10 s of sleeping in all. It then asserts the condition
     * once more, so a timeout fails the test instead of falling through.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void aDeliveredMessagePostsANotificationWhoseTapOpensItsLink() throws Exception {
        // GCM hands the message to the app
        shadowOf(mApp).grantPermissions("com.google.android.c2dm.permission.SEND");
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mApp.getPackageName())
                .putExtra("from", "000000000000").putExtra("message", "Doors open at noon").putExtra("context", "briterio://sponsors"));
        // Idling delivers the broadcast. The service start that follows is only recorded by
        // Robolectric, not run, so the test reads the recorded intent, checks its target and then
        // creates the service itself with startId 1.
        shadowOf(Looper.getMainLooper()).idle();
        Intent delivery = shadowOf(mApp).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), delivery.getComponent().getClassName());
        Robolectric.buildService(MyGcmListenerService.class, delivery).create().startCommand(0, 1);

        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        // The notification may be posted off the main thread, so this waits until exactly one
        // exists, not merely any.
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Doors open at noon", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap starts the app from its launcher, which opens the link
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // Four seconds of looper time let the splash's delayed work run, so it starts the next
        // activity with the notification's intent data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // MainActivity is built from the intent the splash recorded, and the extra 500 ms lets the
        // link's fragment transaction commit before R.id.content is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SponsorsFragment);
    }

    @Test
    public void atStartTheDeviceEndsSubscribedToTheEditionsTopicOnly() throws Exception {
        AmazonSnsManager sns = ((CoreApp) mApp).getAmazonSnsManager();
        // The app registers by itself at start, so this waits for both an endpoint ARN and exactly
        // one topic on the server before adding a second.
        waitFor(() -> sns.getPlatformEndpointArn() != null && sAws.topicsOf(sns.getPlatformEndpointArn()).size() == 1);
        String endpoint = sns.getPlatformEndpointArn();
        // A topic of an earlier edition
        sns.subscribe("arn:aws:sns:eu-west-1:000000000000:briterio-2025");
        // Checked right after subscribe with no waiting, so subscribe must finish its server call
        // before it returns.
        assertEquals(2, sAws.topicsOf(endpoint).size());

        // The app comes to the foreground
        Robolectric.buildActivity(MainActivity.class).setup();
        // Filled with the manager's locally stored topics on each poll and cleared first, so a
        // retry does not pile up entries.
        List<String> stored = new ArrayList<>();
        waitFor(() -> {
            stored.clear();
            for (AmazonSnsManager.Subscription subscription : sns.listSubscriptions()) {
                stored.add(subscription.topicArn);
            }
            return sAws.topicsOf(endpoint).size() == 1 && stored.size() == 1;
        });
        // Comparing the lists' string forms checks both the count and the exact ARN: the earlier
        // edition's topic must be gone from the server and from local storage alike.
        assertEquals("[" + EDITION_TOPIC + "]", sAws.topicsOf(endpoint) + "");
        assertEquals("[" + EDITION_TOPIC + "]", stored + "");
    }

    @Test
    public void deletingAnotherEndpointKeepsThisDevicesTokenAndSubscriptions() throws Exception {
        AmazonSnsManager sns = ((CoreApp) mApp).getAmazonSnsManager();
        // One stored subscription means registration and subscribing have finished, so the
        // endpoint ARN read next is settled.
        waitFor(() -> sns.listSubscriptions().size() == 1);
        String endpoint = sns.getPlatformEndpointArn();
        // The token is read with the manager's own sender id and the "GCM" scope, so it can be
        // compared after the deletion.
        String token = InstanceID.getInstance(mApp).getToken(sns.getSenderId(), "GCM", null);

        // The ARN belongs to a different device's endpoint; the call must report success.
        assertTrue(sns.deletePlatformEndpoint("arn:aws:sns:eu-west-1:000000000000:endpoint/GCM/briterio/another-device"));
        // This device's endpoint ARN, its single subscription and its token must all be unchanged
        // afterwards.
        assertEquals(endpoint, sns.getPlatformEndpointArn());
        assertEquals(1, sns.listSubscriptions().size());
        assertEquals(token, InstanceID.getInstance(mApp).getToken(sns.getSenderId(), "GCM", null));
    }
}
