/*
 * Shows the start screen. It sizes and loads a banner ad, prepares the bundled database, and
 * offers buttons for a new or continued quiz, instructions and an about dialog. onCreate copies
 * the database on first launch, or when the stored version differs from DATABASE_VERSION; in the
 * second case it keeps the old best score in my_bestScore and raises shouldUpdateBestScore.
 * onStart and onResume then write that score into the fresh database once, reload the best score,
 * play score and player count, and display them. When QuizActivity returns RESULT_OK, the
 * game-over screen follows.
 */
package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;

public class IntroPageActivity extends Activity implements AdListener {
	
	/**
	 * Request code for startActivityForResult, matched again in onActivityResult.
	 */
	final int FINISHED_VALUE = 1;
	int my_bestScore = 0;
	/**
	 * A non-zero value makes the Continue button resume a quiz instead of starting a new one.
	 */
	int my_playScore = 0;
	int models_count = 0;
	private static final String DATABASE_NAME = "CodeLoad_footballPlayers";
    private static final int DATABASE_VERSION = 3;
    /**
     * Player count shown when isInitRun is set, in place of a database query.
     */
    private static final int M_COUNT = 137;
    /**
     * True only while the first-launch copy runs; a successful copy sets it back to false, so
     * onStart then reads the copied database.
     */
    boolean isInitRun = false;
    /**
     * Set when an upgrade replaced the database; the next onStart or onResume clears it and writes
     * my_bestScore into the new stats table.
     */
    boolean shouldUpdateBestScore = false;
    /**
     * Screen diagonal in inches, filled by checkScreenInches before the ad size is picked.
     */
    double screenInches;
    boolean isImageShrunkForAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_page);
        
        checkScreenInches();
        RelativeLayout layout = findViewById(R.id.admobheader);
        
        AdView adView;
        
        // Diagonals of 6 inches or more get a SMART_BANNER, and smaller screens the standard
        // BANNER.
        if(screenInches >= 6.0){
          adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
        }else{
          adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        }
        
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        adView.setAdListener(this);
        
        DatabaseHandler db = new DatabaseHandler(this);
        File database = getApplicationContext().getDatabasePath(DATABASE_NAME);
        if (database.exists()) {
        	isInitRun = false;
        	
        	int dbversion = db.getDBVersion();
    		db.close();
    		// A stored version other than 3 means the bundled database must replace it; only the
    		// best score survives, and the play score is reset so Continue starts a new quiz.
    		if (DATABASE_VERSION != dbversion){
    			Stats stats = null;
    			// Version 1 files are read with getUserStatsVersion1 and later versions with getUserStats.
    			if (dbversion == 1){
    				stats = db.getUserStatsVersion1();
    				db.close();
    			}else{
    				stats = db.getUserStats();
    				db.close();
    			}
    			my_bestScore = stats.getBestScore();
    			my_playScore = 0;
    			try {
    	            // The copy overwrites the old file, and the flag makes onStart write the saved
    	            // best score back into it; a failed copy ends the app with an Error.
    	            db.copyDataBase();
    	            shouldUpdateBestScore = true;
    	        } catch (IOException e) {
    	            throw new Error("Error copying database");
    	        }
    		}
        } else {
        	// No database file exists yet, so this is a first launch and the bundled copy is
        	// installed before any query runs.
        	isInitRun = true;
            try {
                db.copyDataBase();
                db.close();
                isInitRun = false;
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }  
                
        final Button btn_quiz = findViewById(R.id.btnPlay);

        final Button btn_continue = findViewById(R.id.btnContinue);

        final Button btn_instructions = findViewById(R.id.btnInstructions);

        final Button btn_about = findViewById(R.id.btnAbout);
        
        btn_quiz.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	Intent i = new Intent(getApplicationContext(), QuizActivity.class);
            	i.putExtra("quiztype", "new");
            	// Started for a result so that onActivityResult can show the game-over screen when
            	// the quiz ends.
            	startActivityForResult(i, FINISHED_VALUE);
            }
        });
        
        btn_continue.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	Intent i = new Intent(getApplicationContext(), QuizActivity.class);
            	// my_playScore is the value loaded in onStart or onResume; zero means there is
            	// nothing to continue, so a new quiz starts.
            	if (my_playScore != 0){
            		i.putExtra("quiztype", "continue");
            	}else{
            		i.putExtra("quiztype", "new");
            	}
            	startActivityForResult(i, FINISHED_VALUE);
            }
        });
        
        btn_instructions.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	Intent i = new Intent(getApplicationContext(), InstructionsActivity.class);
            	
            	startActivity(i);
            }
        });
        
        btn_about.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view)
            {
            	AlertDialog alertDialog = new AlertDialog.Builder(
            	    	IntroPageActivity.this).create();

            	// Setting Dialog Title
            	alertDialog.setTitle("About....");

            	// Setting Dialog Message
            	alertDialog.setMessage("Thank you for using Football Players Quiz. I hope you are enjoying this app, as there will be many others to come. All images are the property and copyright of their respective owners. A.N. quizmaker.example");

            	// Setting OK Button
            	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            	// Left empty because an AlertDialog button dismisses the dialog after its listener
            	// runs.
            	public void onClick(DialogInterface dialog, int which) {
            	}
            	});

            	// Showing Alert Message
            	alertDialog.show();

            }
        });
    }

	/**
	 * Only a FINISHED_VALUE result with RESULT_OK opens GameOverActivity; any other result returns
	 * straight to this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch(requestCode) {
	    case FINISHED_VALUE:
		    if(resultCode == RESULT_OK){
		    	Intent i = new Intent(getApplicationContext(), GameOverActivity.class);        	
		    	startActivity(i);     	
		    }
		break;
	}
	} 
	
	/**
	 * Loads and shows the scores each time the screen becomes visible, so values changed by the
	 * quiz appear on return.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        
        if(isInitRun){
        	my_bestScore = 0;
        	my_playScore = 0;
        	models_count = M_COUNT;
        }else{        	        	
            DatabaseHandler db = new DatabaseHandler(this);
            // The flag is cleared before the write, so the onResume that follows does not repeat
            // the update.
            if (shouldUpdateBestScore){
            	shouldUpdateBestScore = false;
            	db.QuickUpdateStatsTable(my_bestScore);
            }
            Stats stats = db.getUserStats();
            my_bestScore = stats.getBestScore();
            my_playScore = stats.getPlayScore();
            models_count = db.getModelsCount();
            db.close();
        }
        
        final TextView txt_bestScore = findViewById(R.id.txt_bestScore);
        txt_bestScore.setText("Best score: "+Integer.toString(my_bestScore));
        final TextView txt_modelsCount = findViewById(R.id.txt_modelsCount);
        txt_modelsCount.setText("Players listed: "+Integer.toString(models_count));
        
    }
	
	/**
	 * Repeats onStart's refresh; since onResume follows onStart, the saved best score has already
	 * been written by then.
	 */
	@Override
    public void onResume()
    {  // After a pause OR at startup
        super.onResume();
        
        if(isInitRun){
        	my_bestScore = 0;
        	my_playScore = 0;
        	models_count = M_COUNT;
        }else{        	        	
            DatabaseHandler db = new DatabaseHandler(this);
            if (shouldUpdateBestScore){
            	shouldUpdateBestScore = false;
            	db.QuickUpdateStatsTable(my_bestScore);
            }
            Stats stats = db.getUserStats();
            my_bestScore = stats.getBestScore();
            my_playScore = stats.getPlayScore();
            models_count = db.getModelsCount();
            db.close();
        }
        
        final TextView txt_bestScore = findViewById(R.id.txt_bestScore);
        txt_bestScore.setText("Best score: "+Integer.toString(my_bestScore));
        final TextView txt_modelsCount = findViewById(R.id.txt_modelsCount);
        txt_modelsCount.setText("Players listed: "+Integer.toString(models_count));
       
    }
	
	/**
	 * No ad callback does anything on this screen, and the layout is not adjusted for the ad.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}
	
	/**
	 * Diagonal = sqrt((width/xdpi)^2 + (height/ydpi)^2) in inches. For example, 1080x1920 px at
	 * 432 dpi gives 2.5 and about 4.44 inches, so a diagonal of about 5.1, under the 6-inch banner
	 * threshold.
	 */
	public void checkScreenInches(){
        DisplayMetrics dm  	= new DisplayMetrics();
      	getWindowManager().getDefaultDisplay().getMetrics(dm);
      	
      	double x = Math.pow(dm.widthPixels/dm.xdpi,2);
      	double y = Math.pow(dm.heightPixels/dm.ydpi,2);
      	
      	screenInches 	= Math.sqrt(x+y);	
    }
	
}
