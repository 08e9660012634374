/*
 * Runs the game's main menu. setting() reads a Config from SharedPreferences, labels and wires the
 * buttons, and builds the banner ads. onClick then changes and saves that config, or starts
 * GameActivity with a MODE extra and the config, or opens the config, delete or quit dialogs.
 * Because setting() fills the shared config field, it has to run before any button handler reads
 * it; onResume calls it each time the menu comes back. Two static helpers write and read the same
 * settings as key=value text in a "wannabe" folder on external storage.
 */
package com.i.wanna.be.the.phoenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.TimeZone;

import jp.co.cayto.appc.sdk.android.AppC;
import jp.co.cayto.appc.sdk.android.AppCMoveIconView;

/**
 * Implementing OnClickListener lets every button wired in setting() share the one onClick below,
 * which tells them apart by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener{
	Button loadButton1,loadButton2,loadButton3;
	Button deleteButton1,deleteButton2,deleteButton3;
	Button configButton,matomeButton;
	Button buttonSizeButton,soundButton;
	/**
	 * These are fields, not locals, so the OK listener in createConfigDialog can read the boxes
	 * that the same call created.
	 */
	CheckBox cbMemory,cbSwap,cbYutori;
	private Context context;
	/**
	 * Stays true once adView2 is in adBar, so the repeated setting() calls from onResume and
	 * button presses do not add a banner a second time.
	 */
	private boolean addAd;
	AdView adView,adView2;
	private LinearLayout adBar;
	/**
	 * Holds the slot from the last delete dialog, already shifted by 3 in memory mode, and the YES
	 * listener reads it from here.
	 */
	private int deleteNum;
	Config config;
	/**
	 * These MODE values go into the Intent extra, and START_GAME is also the request code for the
	 * load buttons.
	 */
	public static final int START_GAME = 0;
	public static final int LOAD_GAME1 = 1;
	public static final int LOAD_GAME2 = 2;
	public static final int LOAD_GAME3 = 3;
	public static final int QUICK_LOAD = 4;
	public static final int DELETE_SAVE = 5;
	private AppC mAppC;
    private AppCMoveIconView aci;



    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
	        super.onCreate(savedInstanceState);
	        //添加全屏显示的代码
	        this.getWindow().clearFlags(WindowManager.LayoutParams. FLAG_FORCE_NOT_FULLSCREEN);
	        this.getWindow().addFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);

	        setContentView(R.layout.opening_layout);

	        context = this; //容器是当前活动
	        this.addAd = false;
    	}catch(Exception e){e.printStackTrace();}
	}

	@Override
	protected void onResume() {
	    // Reloading here picks up settings changed while GameActivity ran. Saving right after
	    // writes the defaults for any key not yet stored.
	    setting();
		this.saveConfig(config);

		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Runs on every resume and after each settings change, so it replaces config and re-applies
	 * labels and listeners each time.
	 */
	private void setting(){
		config = getConfigFromPreference();
		//ボタンインスタンス作成
		loadButton1 = (Button)findViewById(R.id.loadButton1);
		loadButton2 = (Button)findViewById(R.id.loadButton2);
		loadButton3 = (Button)findViewById(R.id.loadButton3);
		deleteButton1 = (Button)findViewById(R.id.deleteButton1);
		buttonSizeButton = (Button)findViewById(R.id.bsButton);
		soundButton = (Button)findViewById(R.id.soundButton);
		deleteButton2 = (Button)findViewById(R.id.deleteButton2);
		deleteButton3 = (Button)findViewById(R.id.deleteButton3);
		configButton = (Button)findViewById(R.id.configButton);

		//テキストセット
		if(config.isMemoryMode()==false){
		loadButton1.setText("StartSaveFile1");
		loadButton2.setText("StartSaveFile2");
		loadButton3.setText("StartSaveFile3");
		}else{
			loadButton1.setText("StartSaveFile4");
			loadButton2.setText("StartSaveFile5");
			loadButton3.setText("StartSaveFile6");
		}

		if(config.isMemoryMode()==false){
		deleteButton1.setText("Delete1");
		deleteButton2.setText("Delete2");
		deleteButton3.setText("Delete3");
		}else{
			deleteButton1.setText("Delete4");
			deleteButton2.setText("Delete5");
			deleteButton3.setText("Delete6");
		}
		// Size 0 shows Min and 1 shows Nor; any other value, 2 included, shows Lar.
		if(config.getButtonSize()==0){
		buttonSizeButton.setText("MinButton");
		}else if(config.getButtonSize()==1){
			buttonSizeButton.setText("NorButton");
		}else{
		buttonSizeButton.setText("LarButton");
		}
		// The label names what a press will do, so with music on the button reads "Sound OFF".
		if(config.isMusic()){
			soundButton.setText("Sound OFF");
		}else{
			soundButton.setText("Sound ON");
		}
		configButton.setText("config");

		//リスナーセット
		loadButton1.setOnClickListener(this);
		loadButton2.setOnClickListener(this);
		loadButton3.setOnClickListener(this);
		deleteButton1.setOnClickListener(this);
		deleteButton2.setOnClickListener(this);
		deleteButton3.setOnClickListener(this);
		buttonSizeButton.setOnClickListener(this);
		configButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		// Create the banner ad views and load a request for each.

		try{
		    // Each call makes new ad views. adView is later shown inside dialogs and adView2 in
		    // the bar.
		    this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		    adView.loadAd(new AdRequest());
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			adView2 = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			adView2.loadAd(new AdRequest());
		}catch(Exception e){
			e.printStackTrace();
		}


		adBar = (LinearLayout)findViewById(R.id.adLayout);

		String zoneId;
		// If the time zone cannot be read, the early return also skips attaching adView2 to the
		// bar.
		try{
		  TimeZone timeZone = TimeZone.getDefault();
		  zoneId = timeZone.getID();
		}catch(Exception e){e.printStackTrace();return;}
		try{
		  // The extra button is made visible only when the default zone id is exactly
		  // "Asia/Tokyo". Otherwise the layout's own visibility stays.
		  if(zoneId.equals("Asia/Tokyo")){
			  this.matomeButton = (Button)findViewById(R.id.adButton);
			  matomeButton.setOnClickListener(this);
			  matomeButton.setVisibility(View.VISIBLE);
		  }
		}catch(Exception e){return;}
		// A View may have only one parent, so adView2 is detached from any parent first; addView
		// on a view that still has a parent throws IllegalStateException.
		try{
			ViewGroup viewGroup =(ViewGroup) adView2.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(adView2);
			}
		}catch(Exception e){}

		try{
			// With addAd already true, the adView2 made by a later call is loaded but not placed
			// in the bar.
			if(!this.addAd){
				adBar.addView(adView2);
				this.addAd = true;
			}
		}catch(Exception e){}
	}

	/**
	 * Keys that were never stored fall back to these defaults: memory mode off, button size 1,
	 * easy mode off, music on, swap off. If anything throws, a plain new Config() is returned.
	 */
	public Config getConfigFromPreference(){
		Config config = null;

		try{
			String preferenceName = "I_Wanna_Config";
			SharedPreferences preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
			boolean memoryMode = preferences.getBoolean("memoryMode", false);
			int buttonSize = preferences.getInt("buttonSize", 1);
			boolean yutori = preferences.getBoolean("yutori", false);
			boolean music = preferences.getBoolean("music", true);
			boolean swap = preferences.getBoolean("swap", false);
			config = new Config();
			config.setMemoryMode(memoryMode);
			config.setButtonSize(buttonSize);
			config.setYutori(yutori);
			config.setMusic(music);
			config.setSwap(swap);
		}catch(Exception e){
			e.printStackTrace();
			config = new Config();
		}

		return config;
	}

	public void saveConfig(Config config){
		try{
			// A null argument is replaced by a new Config, so the defaults get written. commit()
			// writes synchronously.
			if(config==null){
				config = new Config();
			}
			String preferenceName = "I_Wanna_Config";
			SharedPreferences preferences = getSharedPreferences(preferenceName,MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("memoryMode", config.isMemoryMode());
			editor.putInt("buttonSize", config.getButtonSize());
			editor.putBoolean("yutori", config.isYutori());
			editor.putBoolean("music", config.isMusic());
			editor.putBoolean("swap", config.isSwap());
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch(v.getId()){
		case R.id.bsButton:
			// Cycles the size 0 to 1, 1 to 2, and any other value to 0; for example, 2 becomes 0.
			// setting() then re-reads the saved value and relabels the button.
			if(this.config.getButtonSize() == 0){
				this.config.setButtonSize(1);
			}else if(this.config.getButtonSize() == 1){
				this.config.setButtonSize(2);
			}else{
				this.config.setButtonSize(0);
			}
			this.saveConfig(this.config);
			setting();
			break;
		case R.id.soundButton:
			config.setMusic(!config.isMusic());
			this.saveConfig(this.config);
			setting();
			break;
		case R.id.loadButton1:
			// The slot number is sent without the memory-mode offset, together with the whole
			// config. putExtra accepts the Config, so it must be Serializable or Parcelable.
			intent = new Intent(this,GameActivity.class);
			intent.putExtra("MODE", LOAD_GAME1);
			intent.putExtra("CONFIG", this.config);
	        startActivityForResult(intent,START_GAME);
	        break;
		case R.id.loadButton2:
			intent = new Intent(this,GameActivity.class);
			intent.putExtra("MODE", LOAD_GAME2);
			intent.putExtra("CONFIG", this.config);
	        startActivityForResult(intent,START_GAME);
	        break;
		case R.id.loadButton3:
			intent = new Intent(this,GameActivity.class);
			intent.putExtra("MODE", LOAD_GAME3);
			intent.putExtra("CONFIG", this.config);
	        startActivityForResult(intent,START_GAME);
	        break;
		case R.id.deleteButton1:
			// Only the base slot 1-3 is passed; createDeleteDialog adds the memory-mode offset
			// itself.
			createDeleteDialog(1);
			break;
		case R.id.deleteButton2:
			createDeleteDialog(2);
			break;
		case R.id.deleteButton3:
			createDeleteDialog(3);
			break;
		case R.id.configButton:
			createConfigDialog();
			break;
		case R.id.adButton:
            Intent intent2 = new Intent(Intent.ACTION_VIEW,
    	            Uri.parse("market://details?id=com.example.partnerapp"));
    	    // If no app can handle the market URI, startActivity throws ActivityNotFoundException,
    	    // which is caught here.
    	    try {
		      startActivity(intent2);
    	    } catch (Exception e) {
    	      e.printStackTrace();
    	    }
            break;
		default:
			break;
		}
	}

	public void createConfigDialog(){
		try{
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		cbMemory = new CheckBox(this);
		cbYutori = new CheckBox(this);
		cbSwap = new CheckBox(this);
		cbMemory.setTextColor(Color.BLACK);
		cbYutori.setTextColor(Color.BLACK);
		cbSwap.setTextColor(Color.BLACK);
		cbMemory.setBackgroundColor(Color.WHITE);
		cbYutori.setBackgroundColor(Color.WHITE);
		cbSwap.setBackgroundColor(Color.WHITE);

		// When config is null, the boxes start unchecked. The OK setters then throw, the exception
		// is printed, and saveConfig(null) stores the defaults.
		if(this.config!=null){
			cbMemory.setChecked(config.isMemoryMode());
			cbYutori.setChecked(config.isYutori());
			cbSwap.setChecked(config.isSwap());
		}
		cbMemory.setText("省メモリモード\nMemory Saving Mode");
		cbYutori.setText("ゆとりモード\nEasy Mode");
		cbSwap.setText("ジャンプと攻撃ボタン入れ替え\nSwap Jump-Attack button");
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				try{
					config.setMemoryMode(cbMemory.isChecked());
					config.setYutori(cbYutori.isChecked());
					config.setSwap(cbSwap.isChecked());
				}catch(Exception e){
					e.printStackTrace();
				}
				// Saving before setting() matters, because setting() reloads config from
				// preferences and would otherwise throw away the checkbox values.
				saveConfig(config);
				setting();
				dialog.dismiss();
			}
		});
        // Dismissing without copying leaves config as it was.
        ab.setNegativeButton("NO", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
        LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundColor(Color.WHITE);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(cbMemory);
        ll.addView(cbYutori);
        ll.addView(cbSwap);
		ab.setView(ll);
	    ab.show();
		}catch(Exception e){}
	}

	public void createDeleteDialog(int deleteNum){
		try{
		// In memory mode slot 2 becomes 5, and both the title and the stored field then say 5.
		if(this.config.isMemoryMode()){
			deleteNum += 3;
		}
		  //ダイアログ生成
	      AlertDialog.Builder ab = new AlertDialog.Builder(this);
	      ab.setTitle("セーブ"+deleteNum+"を削除しますか?\nDelete Save File"+deleteNum+"?");
	      // The parameter is reassigned above, so the anonymous listener cannot capture it. The
	      // value is passed through this field instead.
	      this.deleteNum = deleteNum;
	      ab.setPositiveButton("YES", new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface dialog, int which) {
		    	   deleteSavePreference(MainActivity.this.deleteNum);
		    	   dialog.dismiss();
		      }
	      });
	      ab.setNegativeButton("NO", new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface dialog, int which) {
		    	   dialog.dismiss();
		      }
	      });
	      try{
	  			// The same adView is reused by every delete and quit dialog. It is removed from
	  			// its previous dialog before setView gives it a new parent.
	  			ViewGroup viewGroup =(ViewGroup) adView.getParent();
	  			if (viewGroup != null) {
	  				viewGroup.removeView(adView);
	  			}
	  		}catch(Exception e){}

	      try{
	    	  ab.setView(adView);
	      }catch(Exception e){e.printStackTrace();}
	      ab.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds the name "saveN.txt", for example 4 gives "save4.txt", and passes it to delete().
	 */
	public void deleteSaveFile(int num){
		delete("save"+String.valueOf(num)+".txt");
	}

	public void deleteSavePreference(int num){
		try{
			// GameActivity does the deletion, using MODE DELETE_SAVE and the slot in "PREFERENCE".
			// The result under request code 1 reaches the empty onActivityResult.
			Intent intent = new Intent(MainActivity.this,GameActivity.class);
			intent.putExtra("PREFERENCE", num);
			intent.putExtra("MODE", DELETE_SAVE);
			intent.putExtra("CONFIG", this.config);
			startActivityForResult(intent,1);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "データの削除に失敗しました", Toast.LENGTH_LONG).show();
		}
	}
	public void delete(String fName){
		try{
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wannabe";
		File deletePath = new File(path+"/"+fName);
		// The toast appears whenever the file existed, whatever delete() returns. A missing file
		// does nothing.
		if(deletePath.exists()){
			deletePath.delete();
			Toast toast = Toast.makeText(this, fName+" を削除しました\ndeleted "+fName, Toast.LENGTH_LONG);
			toast.show();
		}
		}catch(Exception e){e.printStackTrace();}
	}



	public void createFinishDialog(){
		try{
		  //ダイアログ生成
	      AlertDialog.Builder ab = new AlertDialog.Builder(this);
	      ab.setTitle("アプリを終了しますか?\nFinish this Application?");
	      // YES calls finish(), and NO only dismisses. The dialog shows the shared adView, like
	      // the delete dialog does.
	      ab.setPositiveButton("YES", new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface dialog, int which) {
		    	   finish();
		      }
	      });
	      ab.setNegativeButton("NO", new DialogInterface.OnClickListener(){
		       public void onClick(DialogInterface dialog, int which) {
		    	   dialog.dismiss();
		      }
	      });
	      try{
	  			ViewGroup viewGroup =(ViewGroup) adView.getParent();
	  			if (viewGroup != null) {
	  				viewGroup.removeView(adView);
	  			}
	  		}catch(Exception e){}

	      try{
	    	  ab.setView(adView);
	      }catch(Exception e){}
	      ab.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event){

		boolean end = false;

		// Returning true consumes Back, so the quit dialog opens instead of the default close.
		// Every other key returns false, which marks it unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			createFinishDialog();
			end = true;
		}

		return end;
	}

    public static void writeConfig(String fName, Config config) {
		// ActionCallBack.makeFile is called with the file name before the writer opens the path
		// under the "wannabe" folder.
		ActionCallBack.makeFile("", fName);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wannabe";
		path = path + "/" + fName;
		try {
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		// BufferedWriterクラスのインスタンス化
		BufferedWriter bw = new BufferedWriter(out);
		if(config.isMemoryMode()){
			bw.write("memorySaving=true");
		}else{
			bw.write("memorySaving=false");
		}
		bw.newLine();
		// Any button size other than 0 or 1 is written as 2.
		if(config.getButtonSize() == 0){
			bw.write("useLargeButton=0");
		}else if(config.getButtonSize() == 1){
			bw.write("useLargeButton=1");
		}else{
			bw.write("useLargeButton=2");
		}
		bw.newLine();
		if(config.isYutori()){
			bw.write("yutori=true");
		}else{
			bw.write("yutori=false");
		}
		bw.newLine();
		if(config.isMusic()){
			bw.write("music=true");
		}else{
			bw.write("music=false");
		}
		bw.newLine();
		if(config.isSwap()){
			bw.write("swap=true");
		}else{
			bw.write("swap=false");
		}
		bw.newLine();
		
		// The second newLine leaves a blank line at the end of the file. An IOException is printed
		// and the rest of the write is skipped.
		bw.newLine();
		bw.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

    public static Config getConfigFromText(String fName) {
    	Config config = null;
		try{
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wannabe/" + fName;
      //Propertiesインスタンスの生成
        Properties prop = new Properties();
        File file = new File(path);
        // A missing file or a failed load gives a new Config() rather than null.
        if(file.exists()==false){
        	return new Config();
        }

        //ファイル入出力
        try (FileInputStream in = new FileInputStream(path)) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return new Config();
		}

        // A key absent from the file gets the same defaults that getConfigFromPreference uses.
        String memorySaving = prop.getProperty("memorySaving","false");
        String useLargeButton = prop.getProperty("useLargeButton","1");
        String yutori = prop.getProperty("yutori","false");
        String music = prop.getProperty("music","true");
        String swap = prop.getProperty("swap","false");

        // "true" or "2" maps to 2, and "false" or "1" maps to 1. Anything else maps to 0; for
        // example "0" gives 0, which matches the values writeConfig emits.
        int buttonSize = (useLargeButton.equals("true")||useLargeButton.equals("2"))?2:(useLargeButton.equals("false")||useLargeButton.equals("1"))?1:0;

    	config = new Config();
    	// Only the exact text "true" counts, so "TRUE" or "yes" reads as false.
    	config.setMemoryMode(memorySaving.equals("true"));
    	config.setButtonSize(buttonSize);
    	config.setYutori(yutori.equals("true"));
    	config.setMusic(music.equals("true"));
    	config.setSwap(swap.equals("true"));
    	return config;
		}catch(Exception e){
			e.printStackTrace();
			return new Config();
		}
	}

    /**
     * Results from GameActivity are ignored; onResume reloads the config from preferences instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
