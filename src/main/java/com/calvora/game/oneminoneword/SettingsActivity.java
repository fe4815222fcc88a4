/*
 * Shows two on/off radio groups for game sound and notifications. Both are backed by int values in
 * the default SharedPreferences, where 1 means on and 0 means off. onCreate first checks the
 * button that matches each stored value, then attaches listeners that write a new value whenever
 * the user switches.
 */
package com.calvora.game.oneminoneword;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingsActivity extends Activity{
	RadioGroup radioSoundGroup,radioNotificationGroup;
	RadioButton radioSoundOn,radioSoundOff;
	RadioButton radioNotificationOn,radioNotificationOff;
	SharedPreferences _sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		_sp=PreferenceManager.getDefaultSharedPreferences(this);
		
		radioSoundGroup=(RadioGroup)findViewById(R.id.radioButtonGroupSound);
		radioNotificationGroup=(RadioGroup)findViewById(R.id.radioButtonGroupNotification);
		
		radioSoundOn=(RadioButton)findViewById(R.id.radioButtonSoundOn);
		radioSoundOff=(RadioButton)findViewById(R.id.radioButtonSoundOff);
		
		radioNotificationOn=(RadioButton)findViewById(R.id.radioButtonNotificationOn);
		radioNotificationOff=(RadioButton)findViewById(R.id.radioButtonNotificationOff);
		
		// A missing key reads as 1, so both options start as on before the user has ever saved a
		// choice.
		int gamesound=_sp.getInt(getString(R.string.gamesound), 1);
		if(gamesound==1){
			radioSoundOn.setChecked(true);
		}else{
			radioSoundOff.setChecked(true);
		}
		
		int notification=_sp.getInt(getString(R.string.gamenotification), 1);
		if(notification==1){
			radioNotificationOn.setChecked(true);
		}else{
			radioNotificationOff.setChecked(true);
		}
		
		// The listeners are attached only after the initial setChecked calls, so restoring the
		// saved state writes nothing back. Any checked id other than the On button stores 0, and
		// commit writes synchronously.
		radioSoundGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radioButtonSoundOn){
					_sp.edit().putInt(getString(R.string.gamesound), 1).commit();
				}else{
					_sp.edit().putInt(getString(R.string.gamesound), 0).commit();
				}
			}
		});
		
		radioNotificationGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radioButtonNotificationOn){
					_sp.edit().putInt(getString(R.string.gamenotification), 1).commit();
				}else{
					_sp.edit().putInt(getString(R.string.gamenotification), 0).commit();
				}
			}
		});
	}

}
