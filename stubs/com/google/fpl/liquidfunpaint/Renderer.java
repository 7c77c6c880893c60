// Stand-in for LiquidFun Paint, which no registry here serves: holds the poured liquid and counts
// frames while the simulation runs, with no physics and no drawing.
package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
    private static final Renderer sInstance = new Renderer();

    public int totalFrames;

    /** What the glass holds: one {x, y, colour} entry a drop. */
    public final List<int[]> liquid = new ArrayList<>();

    private boolean mSimulating;

    public static Renderer getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        reset();
        totalFrames = 0;
        mSimulating = false;
    }

    public void startSimulation() {
        mSimulating = true;
    }

    void pauseSimulation() {
        mSimulating = false;
    }

    public void reset() {
        liquid.clear();
    }

    void addLiquid(float x, float y, int color) {
        liquid.add(new int[] {Math.round(x), Math.round(y), color});
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSimulating) {
            totalFrames++;
        }
    }
}
