/*
 * Hosts a game session whose view is an ActionCallBack, built from an Intent's MODE and CONFIG
 * extras. onCreate picks a numbered SharedPreferences slot, or reads the two quick-save property
 * files from external storage, and passes the resulting SaveElements, slot number and config to
 * ActionCallBack. Slots are stored under the name "I_Wanna_Save_" plus the slot number, and
 * getSaveFromPreference, savePreference and deletePreference all build it the same way. Pausing
 * stops the callback and finishes the activity. The back key asks for confirmation, via a dialog
 * that shows the ad banner, before returning RESULT_OK.
 */
package com.i.wanna.be.the.phoenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class GameActivity extends Activity{
	public static final int START_GAME = 0;
	public static final int LOAD_GAME1 = 1;
	public static final int LOAD_GAME2 = 2;
	public static final int LOAD_GAME3 = 3;
	public static final int QUICK_LOAD = 4;
	public static final int DELETE_SAVE = 5;
	ActionCallBack acb;
	SaveElement quickSave;
	SaveElement save;
	private AdView adView;
	private Config config;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
 	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
 	    requestWindowFeature(Window.FEATURE_NO_TITLE);
 	    quickSave = null;
 	    save = null;
 	    config = null;
		Intent i = getIntent();
		// An Intent without MODE is treated as a request to load slot 1 (or slot 4 in memory
		// mode).
		int mode = i.getIntExtra("MODE", LOAD_GAME1);
		int saveNum=0;
		// The three LOAD modes call config.isMemoryMode(), so callers using them must supply a
		// CONFIG extra.
		config =(Config) i.getSerializableExtra("CONFIG");
		switch(mode){
			case START_GAME:
				break;
			// Memory mode shifts each slot by three, so LOAD_GAME2 with memory mode on reads
			// "I_Wanna_Save_5" and sets saveNum to 5.
			case LOAD_GAME1:
				if(!config.isMemoryMode()){
					save=getSaveFromPreference(1);
					saveNum=1;
				}else{
					save=getSaveFromPreference(4);
					saveNum=4;
				}
				break;
			case LOAD_GAME2:
				if(!config.isMemoryMode()){
					save=getSaveFromPreference(2);
					saveNum=2;
				}else{
					save=getSaveFromPreference(5);	
					saveNum=5;
				}
				break;
			case LOAD_GAME3:
				if(!config.isMemoryMode()){
					save=getSaveFromPreference(3);
					saveNum=3;
				}else{
					save=getSaveFromPreference(6);
					saveNum=6;
				}
				break;
			// Both files may yield null independently, and saveNum stays 0 for this mode.
			case QUICK_LOAD:
				save = getSaveFromText("save.txt");
				quickSave = getSaveFromText("quickSave.txt");
				break;
			case DELETE_SAVE:
				// Without a PREFERENCE extra, slot 999 is the one cleared.
				int preferenceNum = i.getIntExtra("PREFERENCE", 999);
				deletePreference(preferenceNum);
				setResult(Activity.RESULT_OK);
				this.finish();
				break;
		}
		// The callback is created once per activity instance and receives null saves when nothing
		// was loaded.
		if(acb == null){
			acb = new ActionCallBack(this,save, quickSave, saveNum, config);	
		}

	    setContentView(acb);
	    adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
 
	    adView.loadAd(new AdRequest());
	}
	/**
	 * Clears every key in the slot file; any exception is only printed.
	 */
	private void deletePreference(int prefCode){
		try{
			String saveName = "I_Wanna_Save_" +String.valueOf(prefCode);
			SharedPreferences pref = getSharedPreferences(saveName, 0);
			SharedPreferences.Editor editor =  pref.edit();
			editor.clear();
			editor.commit();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle bundle){
		super.onSaveInstanceState(bundle);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}	
	/**
	 * A slot that was never written gives worldNum -999, stage 1, position (0,0), facing flag true
	 * and zero deaths.
	 */
	public SaveElement getSaveFromPreference(int i){
		String saveName = "I_Wanna_Save_" +String.valueOf(i);
		SharedPreferences pref = getSharedPreferences(saveName, 0);
		int worldNum = pref.getInt("worldNum", -999);
		int stageNum = pref.getInt("stageNum", 1);
		int playerX = pref.getInt("playerX", 0);
		int playerY = pref.getInt("playerY", 0);
		boolean playerDir = pref.getBoolean("playerDir", true);
		int deathCount = pref.getInt("deathCount", 0);
		return new SaveElement(playerX, playerY, playerDir,worldNum,stageNum, deathCount);
	}
	/**
	 * Writes the same six keys that getSaveFromPreference reads; commit writes them synchronously
	 * before returning.
	 */
	public void savePreference(SaveElement save,int i) {
		String saveName = "I_Wanna_Save_" +String.valueOf(i);
		SharedPreferences pref = getSharedPreferences(saveName, 0);
		SharedPreferences.Editor editor =  pref.edit();
		editor.putInt("worldNum", save.getWorldNum());
		editor.putInt("stageNum", save.getStageNum());
		editor.putInt("playerX", save.getPlayerX());
		editor.putInt("playerY", save.getPlayerY());
		editor.putBoolean("playerDir", save.isPlayerDir());
		editor.putInt("deathCount", save.getDeathCount());
		editor.commit();
	}
	/**
	 * Reads <external storage>/wannabe/<fName> as a Properties file. It returns null when the file
	 * is missing, cannot be read, or holds a value that is not an integer. Unlike the preference
	 * loader, worldNum defaults to 1 here, and the direction is always true.
	 */
	public static SaveElement getSaveFromText(String fName){
		SaveElement ret;
		try{
			String fPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/wannabe/"+fName;
			Properties prop = new Properties();
			File file = new File(fPath);
			if(file.exists() == false){
				return null;
			}
			try (FileInputStream in = new FileInputStream(fPath)) {
				prop.load(in);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			String playerX= prop.getProperty("playerX", "0");
			String playerY = prop.getProperty("playerY", "0");
			String worldNum = prop.getProperty("worldNum", "1");
			String stageNum = prop.getProperty("stageNum", "1");
			String deathCount = prop.getProperty("deathCount","0");
			// Integer.valueOf throws NumberFormatException on text such as "12a"; the outer catch
			// turns that into a null result.
			ret = new SaveElement(Integer.valueOf(playerX), Integer.valueOf(playerY), true, Integer.valueOf(worldNum), Integer.valueOf(stageNum),Integer.valueOf(deathCount));
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return ret;
	}
	@Override
	protected void onPause() {
		try{
			acb.stop(); 
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * On YES, stops the callback and finishes with RESULT_OK; on NO, only dismisses the dialog.
	 * Any failure while building the dialog is printed and no dialog appears.
	 */
	public void createFinishDialog(){
		try{
			AlertDialog.Builder ab = new AlertDialog.Builder(this);//タイトルと内容を設定
			ab.setTitle("タイトルに戻りますか?\nBack to the Title?");
			ab.setPositiveButton("YES", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						acb.stop();
						Activity parent = GameActivity.this;
						parent.setResult(Activity.RESULT_OK);
						parent.finish();
					}					
					
				});

			ab.setNegativeButton("NO", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			
			// Android throws if a view that already has a parent is added to another one, so this
			// detachment is needed when the dialog is opened a second time.
			try{
			    // ViewParent が AdView を持っていたら削除する。
			    ViewGroup parent = (ViewGroup) adView.getParent();
			    if (parent != null) {
			        parent.removeView(adView);
			    }
			}catch(Exception e){
				
			}
			try{
				ab.setView(adView);
			}catch(Exception e){
				e.printStackTrace();
			}
			ab.show();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			createFinishDialog();
			ret = true;
		}else if(keyCode == KeyEvent.KEYCODE_HOME){
			acb.stop();
		}
		return ret;
	}
}
