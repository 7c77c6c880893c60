// Stand-in for LiquidFun Paint, which no registry here serves: pours the selected tool's colour
// into the Renderer where the glass is touched.
package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.google.fpl.liquidfunpaint.tool.Tool;

public class Controller implements View.OnTouchListener {
    private Tool mTool;

    public Controller(Activity activity) {
    }

    /** null selects no tool. */
    public void setTool(Tool.ToolType type) {
        mTool = type == null ? null : Tool.getTool(type);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mTool == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Renderer.getInstance().addLiquid(event.getX(), event.getY(), mTool.getColor());
        }
        return true;
    }

    /** The stand-in keeps no stroke between touches, so there is nothing to reset. */
    public void reset() {
    }

    public void onResume() {
        Renderer.getInstance().startSimulation();
    }

    public void onPause() {
        Renderer.getInstance().pauseSimulation();
    }
}
