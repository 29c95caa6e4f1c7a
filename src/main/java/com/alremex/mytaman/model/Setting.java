/*
 * A package-private holder pairing a display label with a SharedPreferences key name and an
 * optional value. The two-argument constructor leaves the value null.
 */
package com.alremex.mytaman.model;

class Setting {
    private String displayString;
    private String sharedPreferenceName;
    private Object value;

    public Setting(String displayString, String sharedPreferenceName){
        this.displayString = displayString;
        this.sharedPreferenceName = sharedPreferenceName;
    }

    public Setting(String displayString, String sharedPreferenceName, Object value){
        this.displayString = displayString;
        this.sharedPreferenceName = sharedPreferenceName;
        this.value = value;
    }
}
