// Stand-in for LiquidFun Paint, which no registry here serves: one tool of each type, with its colour.
package com.google.fpl.liquidfunpaint.tool;

import java.util.EnumMap;
import java.util.Map;

public class Tool {
    public enum ToolType { WATER }

    private static final Map<ToolType, Tool> sTools = new EnumMap<>(ToolType.class);

    private int mColor;

    public static Tool getTool(ToolType type) {
        return sTools.computeIfAbsent(type, t -> new Tool());
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
