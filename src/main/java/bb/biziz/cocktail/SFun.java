/*
 * Wraps one private SharedPreferences file opened from the given Context, storing and reading
 * string values by name, and resolves colour resources through the same Context. setVar queues its
 * disk write with apply(), so a getVar right after it already sees the new value.
 */
package bb.biziz.cocktail;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;

public class SFun {
    private static final String PREFS = "SFun";

    private Context myActivity;

    private SharedPreferences settings;

    public SFun(Context t){
        myActivity = t;
        settings = myActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the name.
     */
    public String getVar(String name){
        return settings.getString(name, "");
    }

    /**
     * Stored values last across restarts of the app.
     */
    public void setVar(String name, String value){
        settings.edit().putString(name, value).apply();
    }

    public int getColorId(int colorRes){
        return ContextCompat.getColor(myActivity, colorRes);
    }
}
