/*
 * Keeps one string under the key "BAMBI" in the private preferences file "app_reff". setSEMAIL
 * only stages the value in a shared editor, and nothing is stored until save() commits.
 */
package com.eldatec.bambi_app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.eldatec.bambi_app.App;

@SuppressLint("CommitPrefEdits")
public class Preferencedb {

    private SharedPreferences sp = App.getAct().getSharedPreferences("app_reff", Context.MODE_PRIVATE);
    private SharedPreferences.Editor edit = sp.edit();

    public static final String SEMAIL = "BAMBI";


    public String getSEMAIL() {
        // Returns an empty string when nothing has been saved.
        return  sp.getString(SEMAIL, "");
    }

    public void setSEMAIL(String email) {
        edit.putString(SEMAIL, email);
    }

    public void save(){
        edit.commit();
    }
}
