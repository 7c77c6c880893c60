/*
 * Robolectric tests that drive MainActivity through its lifecycle with an ActivityController. They
 * click views looked up by name, dispatch touches to the world view and send fake accelerometer
 * readings. Results are read from view visibility, the shared Renderer and Tool singletons of the
 * LiquidFun stubs, private MediaPlayer fields taken by reflection, and the lines the ad stubs log.
 * Every test begins from setUp, so each starts on the menu with the glass running.
 */
package bb.biziz.cocktail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.fpl.liquidfunpaint.Renderer;
import com.google.fpl.liquidfunpaint.tool.Tool;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One row per cocktail and one column per swatch: 1 means that colorN view is visible after
     * choosing the cocktail, 0 that it is gone; for example, choose3 hides color1 and shows color2
     * to color4.
     */
    private static final int[][] SWATCHES = {{1, 1, 1, 0}, {0, 0, 0, 0}, {0, 1, 1, 1}, {0, 0, 0, 0}};
    private static final int[] CHOICE_COLORS =
            {R.color.cocktail1_1, R.color.cocktail2, R.color.cocktail3_1, R.color.cocktail4};
    private static final int[] SWATCH_COLORS =
            {R.color.cocktail1_1, R.color.cocktail1_2, R.color.cocktail1_3, R.color.cocktail3_3};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SensorManager sensors;
    /**
     * The same instance registers with the shadow SensorManager and builds the events, so readings
     * reach listeners registered for this sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info registered for a data source, keyed by the
        // android.resource URI the player is built from; each sound gets a 1000 ms length and no
        // preparation delay.
        for (int sound : new int[] {R.raw.cokin, R.raw.cokout}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://bb.biziz.cocktail/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        start();
    }

    /**
     * The sensor is added once the activity object exists, since its SensorManager comes from it,
     * but before setup runs create, start and resume, where the listener is registered; called
     * again, this launches a fresh instance.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        sensors = activity.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(accelerometer);
        controller.setup();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Resolves the id by name so loops can build names such as "choose" + c; an unknown name gives
     * id 0, findViewById returns null and callers throw a NullPointerException.
     */
    private View view(String name) {
        return view(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void click(String name) {
        view(name).performClick();
    }

    /**
     * Sends a lone event with down and event time 0 to the world view; the result is true only if
     * a handler consumed it, which the tests use to tell whether a tool is selected.
     */
    private boolean touch(int action, float x, float y) {
        return view(R.id.world).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Reads a private field by name; null means the activity has released the player or not yet
     * made it.
     */
    private MediaPlayer player(String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    private void tilt(float x) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // readings come spaced out
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
    }

    /**
     * The interstitial stub logs a line ending in " shown" on each show(), so this counts every
     * interstitial shown since the test began.
     */
    private long adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(l -> l.msg.endsWith(" shown")).count();
    }

    private int color(int res) {
        return activity.getResources().getColor(res, null);
    }

    private int water() {
        return Tool.getTool(Tool.ToolType.WATER).getColor();
    }

    @Test
    public void startShowsMenuLoadsAdsAndRunsGlass() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.inner_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.water_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tap).getVisibility());
        assertSame(view(R.id.adv_bottom), ((ViewGroup) view(R.id.adv)).getChildAt(0));
        assertTrue(ShadowLog.getLogsForTag("AdView").get(0).msg.startsWith("Banner requested"));
        GAdv adv = ReflectionHelpers.getField(activity, "adv");
        assertTrue(adv.interstitial.isLoaded());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg
                .contains(activity.getString(R.string.adv_inter)));
        Renderer renderer = Renderer.getInstance();
        // The surface view's private renderer field holds the Renderer singleton, so the activity
        // gave that instance to the GL view.
        assertSame(renderer, ReflectionHelpers.getField((GLSurfaceView) view(R.id.world), "mRenderer"));
        renderer.onDrawFrame(null);
        // One frame after startup adds one to the counter, so the simulation is running and resume
        // set the count to -10000, as the pause test also checks.
        assertEquals(-10000 + 1, renderer.totalFrames);
    }

    @Test
    public void startButtonShowsTheCocktails() {
        click("button1_start");
        assertEquals(View.INVISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.inner_layout).getVisibility());
    }

    @Test
    public void eachCocktailSetsItsColourAndSwatches() {
        for (int c = 1; c <= 4; c++) {
            click("button1_start");
            // A touch before choosing starts the pour sound, so the assertNull below shows that
            // choosing releases it.
            touch(MotionEvent.ACTION_DOWN, 1, 1);
            click("choose" + c);
            assertNull(player("sound"));
            assertEquals(View.INVISIBLE, view(R.id.inner_layout).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.water_layout).getVisibility());
            assertEquals(color(CHOICE_COLORS[c - 1]), water());
            for (int s = 1; s <= 4; s++) {
                assertEquals(SWATCHES[c - 1][s - 1] == 1 ? View.VISIBLE : View.GONE,
                        view("color" + s).getVisibility());
            }
            assertTrue(touch(MotionEvent.ACTION_DOWN, 5, 5));
            activity.onBackPressed();
        }
    }

    @Test
    public void swatchesSetTheWaterColourAndSelectTheTool() {
        for (int s = 1; s <= 4; s++) {
            // performClick fires the listener even though the glass screen is hidden, so the
            // swatches are clicked straight from the menu.
            click("color" + s);
            assertEquals(color(SWATCH_COLORS[s - 1]), water());
        }
        touch(MotionEvent.ACTION_DOWN, 3, 4);
        // After four clicks the tool holds the last swatch colour, cocktail3_3; that a drop was
        // added at all shows a swatch click also selects the tool.
        assertEquals(color(R.color.cocktail3_3), Renderer.getInstance().liquid.get(0)[2]);
    }

    @Test
    public void touchPoursWithTheToolAndHidesTheHintForGood() {
        // With no cocktail chosen no tool is set, so the touch is not consumed and nothing is
        // poured, yet it still starts the pour sound and hides the hint.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 20));
        assertTrue(Renderer.getInstance().liquid.isEmpty());
        assertTrue(player("sound").isPlaying());
        assertEquals(View.INVISIBLE, view(R.id.tap).getVisibility());
        touch(MotionEvent.ACTION_UP, 10, 20);
        assertNull(player("sound"));

        click("button1_start");
        click("choose1");
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10, 20));
        int[] drop = Renderer.getInstance().liquid.get(0);
        assertEquals(10, drop[0]);
        assertEquals(20, drop[1]);
        assertEquals(color(R.color.cocktail1_1), drop[2]);

        // Full teardown and a new instance: the hint stays hidden, so its dismissal is kept
        // outside the activity's own fields.
        controller.pause().stop().destroy();
        start();
        assertEquals(View.INVISIBLE, view(R.id.tap).getVisibility());
    }

    @Test
    public void tiltPoursOutOnlyWithACocktailChosen() {
        tilt(6);
        assertNull(player("sound_out"));
        click("button1_start");
        click("choose2");
        tilt(-6);
        assertTrue(player("sound_out").isPlaying());
        tilt(2);
        assertFalse(player("sound_out").isPlaying());
        // With cocktail 2, a reading of 6 after the pour stopped does not start it again, while
        // after choosing cocktail 3 the same reading does.
        tilt(6);
        assertFalse(player("sound_out").isPlaying());
        click("choose3");
        tilt(6);
        assertTrue(player("sound_out").isPlaying());
    }

    @Test
    public void backReturnsToTheMenuThenCloses() {
        click("button1_start");
        click("choose1");
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.inner_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.water_layout).getVisibility());
        assertNull(player("sound"));
        assertTrue(Renderer.getInstance().liquid.isEmpty());
        assertFalse(touch(MotionEvent.ACTION_DOWN, 1, 1));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensTheAppAddress() {
        click("button2_more");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(""), intent.getData());
    }

    @Test
    public void interstitialShowsOnEverySecondCallAndReloads() {
        click("button1_start");
        // Traced counts: the first start shows none, choosing shows the first, back shows none,
        // and the second start shows the second.
        assertEquals(0, adsShown());
        click("choose1");
        assertEquals(1, adsShown());
        activity.onBackPressed();
        assertEquals(1, adsShown());
        click("button1_start");
        assertEquals(2, adsShown());
        GAdv adv = ReflectionHelpers.getField(activity, "adv");
        // It is loaded again after two shows although the stub's show() clears the flag, so the
        // closed ad was requested anew.
        assertTrue(adv.interstitial.isLoaded());
        adv.showAD(500);
        // showAD(500) shows after exactly 500 ms on the main looper: nothing at 499 ms, one more
        // at 500 ms.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(2, adsShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(3, adsShown());
    }

    @Test
    public void pauseReleasesSoundsAndResumeRegistersTilt() {
        assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        controller.pause();
        assertNull(player("sound"));
        assertFalse(shadowOf(sensors).hasListener(activity));
        Renderer.getInstance().totalFrames = 7;
        controller.resume();
        assertEquals(-10000, Renderer.getInstance().totalFrames);
        assertTrue(shadowOf(sensors).hasListener(activity));
        controller.pause().stop().destroy();
        assertEquals(0, ((ViewGroup) view(R.id.adv)).getChildCount());
    }
}
