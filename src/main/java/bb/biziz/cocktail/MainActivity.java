/*
 * Drives a liquid-pouring cocktail screen: a full-screen GLSurfaceView renders a LiquidFun
 * simulation through Renderer and Controller, while layouts switch between a menu, a picker of
 * four cocktails and a pour screen. Picking a cocktail sets the water tool's colour and which
 * colour buttons appear. Touching the GL view plays a looping sound, and every touch event is
 * passed on to the Controller. Away from the menu, strong sideways accelerometer readings start a
 * second looping sound. GAdv ads appear on every other screen change, and the lifecycle methods
 * forward pause and resume and release the sounds.
 */
package bb.biziz.cocktail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.fpl.liquidfunpaint.Controller;
import com.google.fpl.liquidfunpaint.Renderer;
import com.google.fpl.liquidfunpaint.tool.Tool;

public class MainActivity extends AppCompatActivity  implements SensorEventListener {


    private SFun sFun;
    /**
     * Number of the cocktail last picked in setChoose, 1 to 4.
     */
    private  int choose = 1;

    private  boolean startGame = true;

    private static final String TAG = "MainActivity";

    /**
     * Time in milliseconds of the last accelerometer sample that was handled, used to throttle
     * onSensorChanged.
     */
    private long lastUpdate = 0;


    /**
     * True while the menu or picker is shown; tilt sounds are ignored then. setChoose clears it
     * and backButton sets it again.
     */
    private boolean mainScreen = true;

    /**
     * Counts showAd calls; an odd count shows an interstitial.
     */
    private int countGames = 0;

    private GAdv adv;

    private Controller mController;
    private GLSurfaceView mWorldView;

    private AlphaAnimation aa;


    Sensor senAccelerometer;
    SensorManager senSensorManager;

    private  int displayW;
    private  int displayH;

    private MediaPlayer sound;

    private MediaPlayer sound_out;

    /**
     * True while the tilt sound may start. It is cleared when that sound starts and set again only
     * by stopMusic.
     */
    private boolean startM = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Native LiquidFun libraries are loaded ahead of the Renderer and Controller set-up below.
        System.loadLibrary("liquidfun");
        System.loadLibrary("liquidfun_jni");


        setContentView(R.layout.activity_main);


        // GAdv needs the layout set above, because it looks up the banner view in it.
        adv = new GAdv(this);
        sFun = new SFun(this);

        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        setSizes();

        // Wires the views choose1 to choose4, found by name at run time, to setChoose with their
        // number. finalI copies i because the listener can only capture an effectively final
        // value.
        for(int i=1; i<=4; i++) {
            final  int finalI = i;
            int chooseId = getResources().getIdentifier("choose" + i, "id", getPackageName());
            findViewById(chooseId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChoose(finalI);
                }
            });
        }



        aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(300);
        aa.setRepeatMode(Animation.REVERSE);
        aa.setRepeatCount(Animation.INFINITE);

        Renderer renderer = Renderer.getInstance();
        Renderer.getInstance().init(this);
        mController = new Controller(this);



        // The tap hint stays visible while firststart reads as empty. The first ACTION_DOWN stores
        // "1", so later launches hide the hint.
        if(sFun.getVar("firststart").equals("")){
            findViewById(R.id.tap).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tap).setVisibility(View.INVISIBLE);
        }


        mWorldView = findViewById(R.id.world);

        // Requests an OpenGL ES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer and
        // no stencil. The translucent format lets views behind show through transparent pixels.
        mWorldView.setEGLContextClientVersion(2);
        mWorldView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mWorldView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mWorldView.setOnTouchListener(new  View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts the pour sound and hides the hint; up stops both sounds. The event
                // still goes to the controller, whose result decides whether it is consumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startMusic();
                        if(sFun.getVar("firststart").equals("")){
                            sFun.setVar("firststart", "1");
                        }

                        findViewById(R.id.tap).setVisibility(View.INVISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:
                        stopMusic();
                        break;
                }
                return mController.onTouch(v, event);
            }
        });

        // Asks the view to keep its EGL context across onPause where the device allows.
        mWorldView.setPreserveEGLContextOnPause(true);

        // setRenderer starts the view's render thread. The simulation is then started, and the
        // renderer and controller are reset to a clean world.
        mWorldView.setRenderer(renderer);
        renderer.startSimulation();

        Renderer.getInstance().reset();
        mController.reset();


    }


    private void setSizes(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        displayH =  displaymetrics.heightPixels;
        displayW =  displaymetrics.widthPixels;
    }

    /**
     * Colour buttons recolour the water tool and select it. Note that color4 uses cocktail3_3.
     * Start counts as an ad step and swaps the menu for the cocktail picker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.color1:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail1_1));
                mController.setTool(Tool.ToolType.WATER);
                break;
            case R.id.color2:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail1_2));
                mController.setTool(Tool.ToolType.WATER);
                break;
            case R.id.color3:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail1_3));
                mController.setTool(Tool.ToolType.WATER);
                break;
            case R.id.color4:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail3_3));
                mController.setTool(Tool.ToolType.WATER);
                break;


            case R.id.button1_start:
                showAd();
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                findViewById(R.id.inner_layout).setVisibility(View.VISIBLE);
                break;


            case R.id.button2_more:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));

                }
                break;

            default:
                break;
        }
    }

    // Shows an interstitial on every second call
    public void showAd(){
        // countGames starts at 0, so the first call shows nothing, the second shows an ad (count
        // 1), the third nothing, and so on. The start, pick and back actions share this one
        // counter.
        if(countGames % 2 != 0) {
            adv.showAD(0);
        }
        countGames++;
    }

    /**
     * Returns to the menu from the picker or pour screen. It counts as an ad step, stops the
     * sounds, resets the simulation and controller, and clears the active tool.
     */
    private void backButton(){
        showAd();
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        // Forces the menu to be measured and drawn again after it turns visible.
        findViewById(R.id.menu).requestLayout();
        findViewById(R.id.menu).invalidate();
        findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.water_layout).setVisibility(View.INVISIBLE);
        stopMusic();
        Renderer.getInstance().reset();
        mController.reset();
        mainScreen = true;
        mController.setTool(null);
    }


    /**
     * Moves from the picker to the pour screen. Cocktail 1 shows the first three colour buttons, 3
     * shows the last three, and 2 and 4 show none. A value outside 1 to 4 skips the switch but
     * still selects the water tool with its previous colour.
     */
    private void setChoose(int ch) {
        showAd();
        choose = ch;
        mainScreen = false;

        stopMusic();

        findViewById(R.id.inner_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.water_layout).setVisibility(View.VISIBLE);

        switch (ch) {
            case 1:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail1_1));
                findViewById(R.id.color1).setVisibility(View.VISIBLE);
                findViewById(R.id.color2).setVisibility(View.VISIBLE);
                findViewById(R.id.color3).setVisibility(View.VISIBLE);
                findViewById(R.id.color4).setVisibility(View.GONE);
                break;
            case 2:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail2));
                findViewById(R.id.color1).setVisibility(View.GONE);
                findViewById(R.id.color2).setVisibility(View.GONE);
                findViewById(R.id.color3).setVisibility(View.GONE);
                findViewById(R.id.color4).setVisibility(View.GONE);
                break;
            case 3:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail3_1));
                findViewById(R.id.color1).setVisibility(View.GONE);
                findViewById(R.id.color2).setVisibility(View.VISIBLE);
                findViewById(R.id.color3).setVisibility(View.VISIBLE);
                findViewById(R.id.color4).setVisibility(View.VISIBLE);
                break;

            case 4:
                Tool.getTool(Tool.ToolType.WATER).setColor(sFun.getColorId(R.color.cocktail4));
                findViewById(R.id.color1).setVisibility(View.GONE);
                findViewById(R.id.color2).setVisibility(View.GONE);
                findViewById(R.id.color3).setVisibility(View.GONE);
                findViewById(R.id.color4).setVisibility(View.GONE);
                break;
        }

        mController.setTool(Tool.ToolType.WATER);
    }

    /**
     * Creates the looping player on first use and restarts it from the beginning on each call.
     * MediaPlayer.create returns null on failure, and then nothing plays.
     */
    private void startMusic() {
        if (sound == null) {
            sound = MediaPlayer.create(this, R.raw.cokin);
            if(sound != null)
             sound.setLooping(true);//设置循环播放
        }
        if(sound != null) {
            sound.seekTo(0);
            sound.start();
        }
    }

    /**
     * Same lazy create-and-restart pattern as startMusic, for the tilt sound.
     */
    private void startMusicOut() {
        if (sound_out == null) {
            sound_out = MediaPlayer.create(this, R.raw.cokout);
            if(sound_out != null)
                sound_out.setLooping(true);//设置循环播放
        }
        if(sound_out != null) {
            sound_out.seekTo(0);
            sound_out.start();
        }
    }

    /**
     * Releases both players rather than only pausing, so the next start builds fresh ones. It also
     * re-arms startM.
     */
    private void stopMusic() {
        if (sound != null) {

            if (sound.isPlaying()) {
                sound.pause();
            }
            sound.release();
            sound = null;
        }

        if (sound_out != null) {

            if (sound_out.isPlaying()) {
                sound_out.pause();
            }
            sound_out.release();
            sound_out = null;
        }

        startM = true;
    }



    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;

        if(!mainScreen) {
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();

                // Only samples more than 100 ms apart are handled. For example, samples at 0, 60
                // and 120 ms after a handled one keep only the one at 120 ms.
                if ((curTime - lastUpdate) > 100) {
                    lastUpdate = curTime;

                    float sensor_x = sensorEvent.values[0];
                    float sensor_y = sensorEvent.values[1];
                    float sensor_z = sensorEvent.values[2];

                    // Example: x = -6 starts the tilt sound and clears startM. A later x = 2
                    // pauses it, and x = 7 after that does not restart it, because startM stays
                    // false until stopMusic runs.
                    if (Math.abs(sensor_x) > 5) {
                       if(startM){
                           startM = false;
                           startMusicOut();
                       }

                    }else{
                        if (sound_out != null && sound_out.isPlaying()) {
                            sound_out.pause();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onResume();
        mWorldView.onResume();

        Renderer.getInstance().totalFrames = -10000;
        // The listener is registered only between onResume and onPause, so no sensor events arrive
        // while paused.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mController.onPause();
        mWorldView.onPause();
        // Sounds are released on pause and built again by the next touch or tilt.
        stopMusic();
        senSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the banner that GAdv set up in onCreate.
        adv.onDestroy();
    }


    @Override
    public void onBackPressed() {

        // An invisible menu means the picker or pour screen is showing, so back returns to the
        // menu instead of leaving the activity.
        if(findViewById(R.id.menu).getVisibility() == View.INVISIBLE)
            backButton();
        else
            super.onBackPressed();

    }

}
