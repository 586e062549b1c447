/*
 * Wraps one private SharedPreferences file, named by a string resource, and stores and reads
 * string values in it. getInstance(Context) creates a shared instance on first use and ignores the
 * context on later calls. The no-argument getInstance returns that same object, or throws if
 * getInstance(Context) has not run yet.
 */
package com.learning.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririren.edureify.R;

public class EduSharedPreference {
    private static EduSharedPreference yourPreference;
    private final SharedPreferences sharedPreferences;

    public static EduSharedPreference getInstance(Context context) {
        if(yourPreference==null){
            yourPreference=new EduSharedPreference(context);
        }
        return yourPreference;
    }

    public EduSharedPreference(Context context){
        // The file name is the string resource's value, which stays when resource ids are regenerated.
        this.sharedPreferences = context.getSharedPreferences(context.getString(R.string.custom_shared_pref), Context.MODE_PRIVATE);
    }

    public static EduSharedPreference getInstance() {
        if(yourPreference != null){
            return yourPreference;
        }else{
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
    }

    public void   saveData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when saveData returns.
        editor.commit();

    }

     /**
      * A key that was never saved reads as an empty string, not null.
      */
     public String  getData(String key) {
         if(sharedPreferences!=null)
            return   sharedPreferences.getString(key,"");
            return "";
    }
}
