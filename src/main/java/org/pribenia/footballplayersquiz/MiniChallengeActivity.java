/*
 * Runs a short timed challenge. Each round shows the photo of a random entry from DatabaseHandler,
 * puts its name on one of four buttons chosen at random and fills the others with false names. A
 * BackgroundAsyncTask advances the progress bar for about 8.5 seconds; a click or the timeout ends
 * the round, marks the entry as used and disables the buttons. After 2 seconds the next round
 * starts, or ChallengeOverActivity opens after the fifth. The UI thread and the task share
 * isRunning, isAnswered and isPaused to decide how a round ends. The image is resized to the free
 * space on focus and once when an ad arrives, and onPause saves the credits and finishes.
 */
package org.pribenia.footballplayersquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.List;
import java.util.Random;

public class MiniChallengeActivity extends Activity implements AdListener{
	
	ProgressBar progressBarCH;
	/**
	 * Running challenge score; each correct answer adds the entry's credits, and onPause saves the
	 * total.
	 */
	int my_challenge_credits = 0;
	int my_correct = 0;
	/**
	 * Rounds finished by a click or a timeout; a value above 4, reached after the fifth round,
	 * ends the challenge.
	 */
	int my_challenge_answered = 0;
	/**
	 * Current image size in pixels, kept at a 400:300 ratio; showNextQuestion reapplies it each
	 * round, and the resize methods update it.
	 */
	int my_img_Height = 400;
	int my_img_Width = 300;
	/**
	 * Set by the timer task while it counts; a click or onPause clears it to stop the count early.
	 */
	boolean isRunning = false;
	boolean postExec = true;
	/**
	 * Set on click so that the task's onPostExecute does not also count a timeout for the same
	 * round.
	 */
	boolean isAnswered = false;
	/**
	 * Set in onPause and cleared in onStart; it blocks the timeout and any pending delayed round.
	 */
	boolean isPaused = false;
	boolean ifSuccess = false;
	boolean isImageShrunkForAd = false;
	/**
	 * Entry of the current round, marked as used on an answer or a timeout.
	 */
	int temp_model_id = 0;
	Button btn_answer1;
    Button btn_answer2;
    Button btn_answer3;
    Button btn_answer4;
    double screenInches;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_page);	
		
		checkScreenInches();
		
        RelativeLayout layout = findViewById(R.id.admobheader);
                
        AdView adView;
        
        // Uses the same 6-inch threshold as shrinkImageForAd, which must match the ad height it
        // subtracts (90 dp for the larger banner, 50 dp otherwise).
        if(screenInches >= 6.0){
          adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
        }else{
          adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        }
        
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        adView.setAdListener(this); 
        ImageView quiz_image = findViewById(R.id.quiz_image);
		Display d = getWindowManager().getDefaultDisplay();
    	// Displays under 500 px tall get a 146x103 image; others start at 400x300, which
    	// onWindowFocusChanged may adjust later.
    	if (d.getHeight()<500){
    		my_img_Height = 146;
    		my_img_Width = 103;
    		quiz_image.getLayoutParams().height = 146;
    	    quiz_image.getLayoutParams().width = 103;
    	}else{
	    	quiz_image.getLayoutParams().height = my_img_Height;
	    	quiz_image.getLayoutParams().width = my_img_Width;
    	}
        progressBarCH = findViewById( R.id.progress);     

	}
	
	/**
	 * Builds one round from my_tcredits, the score carried over from the previous round.
	 */
	public void showNextQuestion(final int my_tcredits){
		my_challenge_credits = my_tcredits;
		btn_answer1 = findViewById(R.id.btn_Answer1);
        btn_answer2 = findViewById(R.id.btn_Answer2);
        btn_answer3 = findViewById(R.id.btn_Answer3);
        btn_answer4 = findViewById(R.id.btn_Answer4);
        ImageView quiz_image = findViewById(R.id.quiz_image);
		// Backgrounds are reset because the last round left a correct or wrong colour on the
		// clicked button.
		btn_answer1.setBackgroundResource(R.drawable.button_answer);
		btn_answer2.setBackgroundResource(R.drawable.button_answer);
		btn_answer3.setBackgroundResource(R.drawable.button_answer);
		btn_answer4.setBackgroundResource(R.drawable.button_answer);
		temp_model_id = 0;
        
        
        final TextView txt_playScore = findViewById(R.id.txt_playScore);
        txt_playScore.setText("Challenge score: "+Integer.toString(my_challenge_credits));
        
        
        final TextView txt_correctCount = findViewById(R.id.txt_correctCount);
        txt_correctCount.setText("Challenge correct: "+Integer.toString(my_correct));
       
        DatabaseHandler db = new DatabaseHandler(this);
        Models model = db.getRNDTeam();
        // An id of 0 means no entry was returned, and the activity then finishes instead of
        // showing a round.
        if (model.getID()!=0){
        	ifSuccess = true;
        }else{
        	ifSuccess = false;
        }
        db.close();
        
		if (model.getID()!=0) {
			/**
			 * Static image
			 */
			temp_model_id = model.getID();
			int resID;
			String pic_name_tmp = model.getPhoto();
			String uri = "drawable/" + pic_name_tmp;
	        resID = getResources().getIdentifier(uri, "drawable", getPackageName());
	        quiz_image.setImageResource(resID);
	        
	        quiz_image.getLayoutParams().height = my_img_Height;
    	    quiz_image.getLayoutParams().width = my_img_Width;
	 
			Random rand 	= new Random();
			// Position of the correct name, from 1 to 4.
			final Integer correctbutton  = rand.nextInt(4) + 1;
			
			/**
			 * Init static answer
			 */
			
			List<Models> falsemodels = db.getFalseTeams(model.getID()); 
			db.close();
			// smallcounter is the next free button. When it reaches correctbutton, the correct
			// name goes there and the counter skips ahead, so the same false name falls to the
			// following button. With false names A, B, C and correctbutton 2: A goes to button 1,
			// B meets slot 2, which takes the correct name, so B goes to 3, and C goes to 4.
			Integer smallcounter = 1;        
			for (Models cn : falsemodels) {
				if (smallcounter == 1) {
					if (correctbutton == 1) {
						smallcounter++;
						btn_answer1.setText(model.getName());
					} else {
						btn_answer1.setText(cn.getName());
					}
				}
				if (smallcounter == 2) {
					if (correctbutton == 2) {
						smallcounter++;
						btn_answer2.setText(model.getName());
					} else {
						btn_answer2.setText(cn.getName());
					}
				}
				if (smallcounter == 3) {
					if (correctbutton == 3) {
						smallcounter++;
						btn_answer3.setText(model.getName());
					} else {
						btn_answer3.setText(cn.getName());
					}
				}			
				if (smallcounter == 4) {
					if (correctbutton == 4) {
						smallcounter++;
						btn_answer4.setText(model.getName());
					} else {
						btn_answer4.setText(cn.getName());
					}
				}		
				smallcounter++;
			}
			// With three false names and correctbutton 4, the loop fills buttons 1 to 3 and ends
			// with smallcounter at 4, so the correct name is set here.
			if (correctbutton == 4) {
				btn_answer4.setText(model.getName());
			}
			btn_answer1.setEnabled(true);
			btn_answer2.setEnabled(true);
			btn_answer3.setEnabled(true);
			btn_answer4.setEnabled(true);
		
			// Captured as finals for the click listener. A correct answer gives insideCredits +
			// modelCredits (for example 10 + 5 = 15), which is passed to the next round.
			final int modelCredits = model.getCredits();
			final int insideCredits = my_tcredits;
			
			/**
		     * START PROGRESS BAR
		     */
		    isAnswered = false;
		    // The bar restarts at 0 and a fresh task starts; isAnswered was cleared just before,
		    // so a timeout of this round counts.
		    progressBarCH.setProgress(0);
		    new BackgroundAsyncTask().execute();
		    
		    /**
		     * Button Listener
		     */
		    
		    View.OnClickListener listener = new View.OnClickListener()
			{
				public void onClick( View view )
				{
					Integer buttonClicked = 0;
					my_challenge_answered++;
					isRunning = false;
					isAnswered = true;
					// The entry is marked whether the answer is right or wrong.
					markTeamAsUsed(temp_model_id);
					if(btn_answer1.getId() == view.getId()){
						buttonClicked = 1;
					}
					if(btn_answer2.getId() == view.getId()){
						buttonClicked = 2;
					}
					if(btn_answer3.getId() == view.getId()){
						buttonClicked = 3;
					}
					if(btn_answer4.getId() == view.getId()){
						buttonClicked = 4;
					}		
			
					btn_answer1.setEnabled(false);
					btn_answer2.setEnabled(false);
					btn_answer3.setEnabled(false);
					btn_answer4.setEnabled(false);	
					
					/**
					 * Button Color logic
					 */
					int tempCredits;
					// A wrong answer leaves the credits unchanged and still counts toward the five
					// rounds, without adding to my_correct.
					if (correctbutton == buttonClicked) {
						view.setBackgroundResource(R.drawable.button_correct);
						tempCredits = insideCredits + modelCredits;
						my_challenge_credits = tempCredits;
						my_correct++;
					} else {
						view.setBackgroundResource(R.drawable.button_wrong);
						tempCredits = insideCredits;
					}				
					Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
				        	 // my_challenge_answered counts finished rounds, and above 4 the
				        	 // challenge is over. The 2-second delay leaves the button colour
				        	 // visible. A player who left the screen in that time gets nothing more.
				        	 if (isPaused){
				        		 return;
				        	 }
				        	 if (my_challenge_answered > 4){
				        		 Intent i = new Intent(getApplicationContext(), ChallengeOverActivity.class);        	
					             startActivity(i);
				        	 }else{
				        		 showNextQuestion(tempCredits);
				        	 }
				         }					    
				    }, 2000); 		
				}
			};					    
					    
			btn_answer1.setOnClickListener(listener);
			btn_answer2.setOnClickListener(listener);
			btn_answer3.setOnClickListener(listener);
			btn_answer4.setOnClickListener(listener);
		}else{
			finish();
		}
	}
	
	/**
	 * Timer for one round: eight steps on a background thread, each reported to the progress bar,
	 * after which onPostExecute treats a still-unanswered round as a timeout.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {

		int myProgress;

        @Override
        protected void onPostExecute(Void result) {			
        	if (postExec){
    			// A timeout counts as a finished round with no credits; it marks the entry used
    			// and disables the buttons.
    			if (!isPaused && !isAnswered){
    				my_challenge_answered++;
    				btn_answer1 = findViewById(R.id.btn_Answer1);
	   		        btn_answer2 = findViewById(R.id.btn_Answer2);
	   		        btn_answer3 = findViewById(R.id.btn_Answer3);
	   		        btn_answer4 = findViewById(R.id.btn_Answer4);
	   		        btn_answer1.setEnabled(false);
					btn_answer2.setEnabled(false);
					btn_answer3.setEnabled(false);
					btn_answer4.setEnabled(false);
					markTeamAsUsed(temp_model_id);
					
					Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
				        	 if (isPaused){
				        		 return;
				        	 }
				        	 if (my_challenge_answered > 4){
				        		 Intent i = new Intent(getApplicationContext(), ChallengeOverActivity.class);        	
					             startActivity(i);
				        	 }else{
				        		 // No answer was given, so the score carried forward is the
				        		 // unchanged my_challenge_credits.
				        		 showNextQuestion(my_challenge_credits);
				        	 }
					        		
					    } 
					}, 2000); 
            		
    			}
    		}
        }

        @Override
        protected void onPreExecute() {
                myProgress = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	isRunning = true;
        	// The first step waits 1500 ms and the next seven wait 1000 ms each, so an untouched
        	// timer ends after 8500 ms.
        	while (myProgress < 8) {    
        		if (isRunning) {
        			if (myProgress == 0){
        				SystemClock.sleep(1500);
        			}else{
        				SystemClock.sleep(1000);
        			}
        			        			
        			myProgress++;			
        			// Checked again after the sleep, so a click during the sleep does not move the
        			// bar.
        			if (isRunning) {
        				publishProgress(myProgress);
        			}
        		}else{
        			// isRunning was cleared by a click or by onPause; jumping to 8 ends the loop
        			// at once, so onPostExecute runs early and sees isAnswered or isPaused.
        			myProgress = 8;
        			isRunning = false;
        		}
        	}
        	isRunning = false;
        	return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
                progressBarCH.setProgress(values[0]);
        }

	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The flag lets only the first received ad shrink the image; later ad loads leave the size
		// alone.
		if(!isImageShrunkForAd){
			shrinkImageForAd();
		}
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
	 * Flags the round's entry through markusedTempTeam.
	 */
	public void markTeamAsUsed(int my_model){		
        DatabaseHandler db = new DatabaseHandler(this);
        db.markusedTempTeam(my_model);
	}
	
	/**
	 * Leaving the screen saves the score and finishes the activity. isRunning stops the timer, and
	 * isPaused stops the timeout from counting and a pending next round or results screen.
	 */
	protected void onPause() {
		super.onPause();
		isRunning = false;
		isPaused = true;
		DatabaseHandler db = new DatabaseHandler(this);
        db.SaveChallengeCredits(my_challenge_credits);
        db.close();
		this.finish();
	}
	
	/**
	 * Clears isPaused and starts a round with the current score.
	 */
	protected void onStart() {
		super.onStart();
		isPaused = false;
		showNextQuestion(my_challenge_credits);	
	}
		
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus){
		    RelativeLayout footer = findViewById( R.id.footer);
		    ImageView quiz_image = findViewById(R.id.quiz_image);
		    progressBarCH = findViewById( R.id.progress);
		    // difference is the gap in pixels between the progress bar's bottom and the footer's
		    // top.
		    int difference = footer.getTop() - progressBarCH.getBottom();
		    int newHeight, newWidth;
		    double proprXY;
		    // With more than 40 px free, the image grows by the excess, capped at 620 px; for
		    // example, 100 px free gives 460x345.
		    if (difference>40){
		    	newHeight 	= 400+difference-40;
		    	if (newHeight > 620){
		    		newHeight = 620;
		    	}
		    	proprXY 	= (double)400/300;
		    	newWidth  	= (int)Math.round(newHeight/proprXY);
		    	my_img_Height = newHeight;
    		    my_img_Width  = newWidth;
    		    quiz_image.getLayoutParams().height = newHeight;
    		    quiz_image.getLayoutParams().width  = newWidth;
		    }
		    // With under 10 px free, the height starts from 360 px less 25 dp (310 px at density
		    // 2). A negative gap is then added with a further 20 px removed, so -30 gives 310 - 30
		    // - 20 = 260 and width 195; a gap from 0 to 9 is subtracted. Gaps from 10 to 40 px
		    // leave the size as it is.
		    if (difference < 10){
		    	float sizeInDip = 25;
			    int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,sizeInDip,getResources().getDisplayMetrics());
			    newHeight = 360-padding;
			    if (difference<0){
			    	newHeight = newHeight + difference - 20;
			    }else{
			    	newHeight = newHeight - difference;
			    }			    
    			
        		proprXY = (double)400/300;
        		newWidth  = (int)Math.round(newHeight/proprXY);    
        		my_img_Height = newHeight;
    		    my_img_Width  = newWidth;
        		quiz_image.getLayoutParams().height = newHeight;
        		quiz_image.getLayoutParams().width = newWidth;
		    }
		}
	}
	
	/**
	 * Same diagonal formula as on the intro screen: the square root of the squared width and
	 * height in inches.
	 */
	public void checkScreenInches(){
        DisplayMetrics dm  	= new DisplayMetrics();
      	getWindowManager().getDefaultDisplay().getMetrics(dm);
      	
      	double x = Math.pow(dm.widthPixels/dm.xdpi,2);
      	double y = Math.pow(dm.heightPixels/dm.ydpi,2);
      	
      	screenInches 	= Math.sqrt(x+y);	
    }
	
	/**
	 * Subtracts the banner height, 90 dp on screens of 6 inches or more and 50 dp otherwise, from
	 * the image height and keeps the 400:300 ratio. For example, 50 dp at density 2 is 100 px, so
	 * a height of 400 becomes 300 and the width 225.
	 */
	public void shrinkImageForAd(){
		isImageShrunkForAd = true;
		ImageView quiz_image = findViewById(R.id.quiz_image);
		float adHeightInDip;
		
		if (screenInches >= 6.0){
			adHeightInDip = 90;
		}else{
			adHeightInDip = 50;
		}
		int adHeight 	= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,adHeightInDip,getResources().getDisplayMetrics());
		int newHeight 	= my_img_Height-adHeight;
		double proprXY 	= (double)400/300;
		int newWidth  	= (int)Math.round(newHeight/proprXY);
		my_img_Height 	= newHeight;
	    my_img_Width  	= newWidth;
	    quiz_image.getLayoutParams().height = newHeight;
	    quiz_image.getLayoutParams().width  = newWidth;
	}
	
}
