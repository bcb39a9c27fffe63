/*
 * Runs a timed multiple-choice quiz in which each question shows a player photo and four name
 * buttons, one of them correct, with players and wrong names read through DatabaseHandler.
 * onResume shows the first question. showNextQuestion then chains itself through 2 s delayed
 * runnables after each answer or timeout, until no level from the current one up to 5 yields a
 * player and the activity finishes with RESULT_OK. Flags shared by the UI thread, the countdown
 * task and the delayed runnables (isRunning, postExec, isAnswered, isPaused) decide whether an
 * answer, a hint or a timeout ends a question. The score is saved on pause, and leaving the screen
 * finishes the activity unless the challenge screen is on top.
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
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.List;
import java.util.Random;

/**
 * Implements AdListener only to react to a received banner in onReceiveAd; the other callbacks are
 * empty.
 */
public class QuizActivity extends Activity implements AdListener {
	/**
	 * Score of the current run; each showNextQuestion call overwrites it with the score passed in,
	 * and onPause saves it.
	 */
	int my_credits = 0;
	int my_bestScore = 0;
	int my_correct = 0;
	int my_wrong = 0;
	/**
	 * Level passed to getRNDModel; it only rises, when a level yields no player, and passing 5
	 * ends the game.
	 */
	int my_playLevel = 1;
	/**
	 * 400 doubles as a marker: onWindowFocusChanged resizes only while the height still equals it.
	 * Every resize keeps a 3:4 width to height ratio.
	 */
	int my_img_Height = 400;
	int my_img_Width = 300;
	/**
	 * Hints used, capped at 10 by the image click handler and restored from stats when continuing.
	 */
	int my_hints = 0;
	/**
	 * Consecutive correct answers; the eighth in a row opens ChallengeWonActivity, and onResume
	 * resets it.
	 */
	int my_correctrow = 0;
	/**
	 * Button numbers (1 to 4, 0 for none) left enabled after a hint: one wrong answer and the
	 * correct one.
	 */
	int notHintedBtn1 = 0;
	int notHintedBtn2 = 0;
	/**
	 * Written by both the countdown thread and the UI thread; clearing it makes the countdown loop
	 * exit after its current sleep.
	 */
	boolean isRunning=false;
	/**
	 * True while ChallengeWonActivity is on top, so onPause keeps this activity alive.
	 */
	boolean isChallenge=false;
	/**
	 * Whether a finished countdown counts as a timeout; answers and hints clear it when they stop
	 * the countdown.
	 */
	boolean postExec=true;
	/**
	 * Set once per question by an answer or a timeout; it blocks hints and the delayed re-enable
	 * after a hint.
	 */
	boolean isAnswered=false;
	boolean isHinted=false;
	/**
	 * Set by onPause so pending 2 s runnables and a finishing countdown do nothing.
	 */
	boolean isPaused=false;
	boolean ifSuccess=false;
	boolean isImageShrunkForAd=false;
	double screenInches;
	Button btn_answer1;
	Button btn_answer2;
	Button btn_answer3;
	Button btn_answer4;
	ProgressBar progressBar;
	/**
	 * Id of the shown player, 0 while none is shown; passed to markModelAsUsed on answer or
	 * timeout.
	 */
	int temp_model_id=0;
	/**
	 * The countdown runs to FINISHED_VALUE+7, that is 8 steps.
	 */
	final int FINISHED_VALUE = 1;
	String pic_name_tmp2 ="";
	String pic_name_tmp ="";

	
	/**
	 * Builds the screen, restores or resets the run from stats and sets the starting image size.
	 * The extra must be present, since a null quiztype throws on equals. "continue" keeps the
	 * saved counters, while any other value zeroes them and clears the temporary tables.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_page);
		String quiztype = getIntent().getStringExtra("quiztype");
		checkScreenInches();
		RelativeLayout layout = findViewById(R.id.admobheader);
		//smart banners start
		AdView adView;
		// The 6-inch threshold must match the one in shrinkImageForAd, which subtracts the banner
		// height chosen here.
		if(screenInches>=6.0) 
			//smart banner for big screens
			adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID"); 
		else 
			//regular banner for smaller screens
			adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		adView.setAdListener(this);
		//smart banners end
		
		DatabaseHandler db = new DatabaseHandler(this);
		Stats stats =  db.getUserStats();
		if (quiztype.equals("continue")) {
			my_bestScore=stats.getBestScore();
			my_credits=stats.getPlayScore();
			my_correct=stats.getCorrectAnswers();
			my_wrong=stats.getWrongAnswers();
			my_hints=stats.getHints();
		} else {
			my_bestScore=stats.getBestScore();
			my_credits=0;
			my_correct=0;
			my_wrong=0;
			my_hints=0;
			db.clearTempModels();
			db.clearTempCredits();
		}

		db.close();
		ImageView quiz_image = findViewById(R.id.quiz_image);
		Display d = getWindowManager().getDefaultDisplay();
	    // Short displays get a fixed small image. Others start at the default size, which
	    // onWindowFocusChanged and shrinkImageForAd may change later.
	    if(d.getHeight()<500) {
	    	my_img_Height=146;
	    	my_img_Width=103;
	    	quiz_image.getLayoutParams().height=146;
			quiz_image.getLayoutParams().width=103;
	    } else {
	        quiz_image.getLayoutParams().height=my_img_Height;
			quiz_image.getLayoutParams().width=my_img_Width;	    	
	    }
		progressBar = findViewById(R.id.progress);
	}

	/**
	 * Countdown for one question: it fills progressBar in 8 steps over about 8.25 s (1.25 s, then
	 * seven 1 s sleeps). A new task is started for each question and after each hint.
	 */
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {
		int myProgress;
		
		@Override
		protected void onPostExecute(Void result) {
			// Timeout path. It runs only if the question was not answered, not interrupted by a
			// hint and the activity is not paused. The question counts as neither correct nor
			// wrong, and the score moves on unchanged after 2 s. It is closed like an answered
			// one, so no hint can be taken in those 2 s.
			if(postExec&&!isPaused&&!isAnswered) {
				isAnswered=true;
				btn_answer1 = findViewById(R.id.btn_Answer1);
				btn_answer2 = findViewById(R.id.btn_Answer2);
				btn_answer3 = findViewById(R.id.btn_Answer3);
				btn_answer4 = findViewById(R.id.btn_Answer4);
				btn_answer1.setEnabled(false);
				btn_answer2.setEnabled(false);
				btn_answer3.setEnabled(false);
				btn_answer4.setEnabled(false);
				markModelAsUsed(temp_model_id);
				Handler handler = new Handler(); 
			    handler.postDelayed(new Runnable() { 
				     public void run() { 
				      if(isPaused) return;
				      showNextQuestion(my_credits);
				     } 
				}, 2000);
			}
	    }
	 
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}
	 
		@Override
		protected Void doInBackground(Void... params) {
		    isRunning=true;
			myProgress=0;
			// Example of a stop: an answer clears isRunning during a sleep, the pending publish is
			// skipped, and the next pass sets myProgress to 8 so the loop ends.
			while (myProgress < FINISHED_VALUE+7) {
				if(isRunning) {
				    if(myProgress==0) {
					    progressBar.setProgress(0);
				    	SystemClock.sleep(1250);
				    } else {
				    	  SystemClock.sleep(1000);
				    }
				      myProgress++;
				      if(isRunning) publishProgress(myProgress);
				} else {
					myProgress=FINISHED_VALUE+7;
					isRunning=false;
				}
			}
			isRunning=false;
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}
		
	}

	/**
	 * my_tcredits becomes the current score, and insideCredits keeps it for the answer listener.
	 * Per-question state is reset, a random player is loaded, the buttons are filled, the
	 * countdown starts and the hint and answer listeners are installed. If no player is found, the
	 * best score is saved and the activity finishes.
	 */
	public void showNextQuestion(int my_tcredits) {
		final int insideCredits = my_tcredits;
		notHintedBtn1 = 0;
		notHintedBtn2 = 0;
		my_credits=my_tcredits;
		btn_answer1 = findViewById(R.id.btn_Answer1);
		btn_answer2 = findViewById(R.id.btn_Answer2);
		btn_answer3 = findViewById(R.id.btn_Answer3);
		btn_answer4 = findViewById(R.id.btn_Answer4);
		final ImageView quiz_image = findViewById(R.id.quiz_image);

		//Set buttons and answers
		btn_answer1.setBackgroundResource(R.drawable.button_answer);
		btn_answer2.setBackgroundResource(R.drawable.button_answer);
		btn_answer3.setBackgroundResource(R.drawable.button_answer);
		btn_answer4.setBackgroundResource(R.drawable.button_answer);
		// Restores full opacity, because a hint on the previous question left two buttons faded to
		// 0.3 through setFillAfter.
		AlphaAnimation alphaUp = new AlphaAnimation(0.3f, 1.0f);
		alphaUp.setDuration(5);
		alphaUp.setFillAfter(true);         
		btn_answer1.startAnimation(alphaUp);
		btn_answer2.startAnimation(alphaUp);
		btn_answer3.startAnimation(alphaUp);
		btn_answer4.startAnimation(alphaUp);
		temp_model_id=0;
		TextView txt_playScore = findViewById(R.id.txt_playScore);
		txt_playScore.setText("Current score: "+Integer.toString(my_credits));
		TextView txt_bestScore = findViewById(R.id.txt_bestScore);
		txt_bestScore.setText("Best score: "+Integer.toString(my_bestScore));
		TextView txt_correctCount = findViewById(R.id.txt_correctCount);
		txt_correctCount.setText("Correct answers: "+Integer.toString(my_correct));
		TextView txt_wrongCount = findViewById(R.id.txt_wrongCount);
		txt_wrongCount.setText("Wrong answers: "+Integer.toString(my_wrong));
		
		//Get a random player from database
	    DatabaseHandler db = new DatabaseHandler(this);
	    Models model = db.getRNDModel(my_playLevel);

	    //If no player was found, try the next play levels
	    
	    if (model.getID()!=0) ifSuccess=true;
		else ifSuccess=false;

	    // Tries higher levels one by one. Example: at level 4 with levels 4 and 5 empty, the loop
	    // tries 5, reaches 6 and stops, and the zero-id model then ends the game.
	    if(!ifSuccess&&my_playLevel<6) {
		    while(!ifSuccess) {
		    	my_playLevel++;
		    	if(my_playLevel>5) {
		    		ifSuccess=true;
		    		break;
		    	}
			    model = db.getRNDModel(my_playLevel);
			    if (model.getID()!=0) ifSuccess=true;
				else ifSuccess=false;
		    }
	    }
	    db.close();

	    //Update the UI element with new data
	    if (model.getID()!=0) { 
		    String filename;
		    isHinted=false;

	        temp_model_id = model.getID();
	        pic_name_tmp = "";
		    // With several photos, a number from 1 to getPicz() is drawn: photo 1 is the bare name
		    // and photo N is the name with N appended. pic_name_tmp2 names a different photo of
		    // the same player.
		    if(model.getPicz()>1) {
		    	Random random = new Random();
		    	Integer picNumero=random.nextInt(model.getPicz())+1;
		    	if(picNumero==1) {
		    		pic_name_tmp=model.getPhoto();
		    		pic_name_tmp2=model.getPhoto()+"2";
		    	} else {
		    		pic_name_tmp=model.getPhoto()+Integer.toString(picNumero);
		    		pic_name_tmp2=model.getPhoto();
		    	}
		    } else {
		    	pic_name_tmp=model.getPhoto();
		    }
	    	filename = "drawable/"+pic_name_tmp;
	    	// getIdentifier looks the drawable up by name at run time and returns 0 if none
	    	// exists.
	    	int resID = getResources().getIdentifier(filename, "drawable", getPackageName());
	    	quiz_image.setImageResource(resID);
	    	quiz_image.getLayoutParams().height=my_img_Height;
			quiz_image.getLayoutParams().width=my_img_Width;
	    	
	        Random rand = new Random();
	        Integer correctbutton = rand.nextInt(4)+1;       

	        List<Models> falsemodels = db.getFalseModels(model.getID());
			db.close();
	        // smallcounter is the next free button. When it reaches correctbutton, the correct
	        // name takes that slot and the same wrong name moves to the next one. Example with
	        // wrong names A, B, C and correctbutton 2: buttons 1 to 4 show A, correct, B, C. With
	        // correctbutton 4, the loop ends after filling 1 to 3, so the statement after it sets
	        // button 4.
	        Integer smallcounter = 1;
	        for (Models cn : falsemodels) {
	        	if(smallcounter==1) { 
	        		if(correctbutton==1) {
	        			smallcounter++;
	        			btn_answer1.setText(model.getName());
	        		} else {
			        	btn_answer1.setText(cn.getName());
	        		}
	        	}
	        	if(smallcounter==2) { 
	        		if(correctbutton==2) {
	        			smallcounter++;
	        			btn_answer2.setText(model.getName());
	        		} else {
			        	btn_answer2.setText(cn.getName());
	        		}
	        	}
	        	if(smallcounter==3) {
	        		if(correctbutton==3) {
	        			smallcounter++;
	        			btn_answer3.setText(model.getName());
	        		} else {
			        	btn_answer3.setText(cn.getName());
	        		}
	        	}
	        	if(smallcounter==4) {
	        		if(correctbutton==4) {
	        			smallcounter++;
	        			btn_answer4.setText(model.getName());
	        		} else {
			        	btn_answer4.setText(cn.getName());
	        		}
	        	}
	        	smallcounter++;
	        }
	        if(correctbutton==4) btn_answer4.setText(model.getName());

			btn_answer1.setEnabled(true);
			btn_answer2.setEnabled(true);
			btn_answer3.setEnabled(true);
			btn_answer4.setEnabled(true);
	        // Captured here so the answer listener adds this player's credits.
	        int modelCredits=model.getCredits(); 
	        isAnswered=false;
		    postExec=true;
			progressBar.setProgress(0);
			new BackgroundAsyncTask().execute();
			
			//Tapping the image uses a hint: two wrong answers are faded out
			quiz_image.setOnClickListener(new View.OnClickListener() {
				
			    @Override
	            public void onClick(View v) {
			        // One hint per question, only before it is answered, with 10 in total counted
			        // across a continued game.
			        if(!isAnswered&&!isHinted) {
			        	if(my_hints<10){
				    		// Stops the countdown and clears postExec so the stopped task is not
				    		// taken as a timeout. The new total is stored at once.
				    		isRunning=false;
				    		isHinted=true;
				    		postExec=false;
				    		my_hints++;
				    		increaseUsedHints(my_hints);
				    		notHintedBtn1=0;
				    		notHintedBtn2=0;
				    		
							btn_answer1.setEnabled(false);
							btn_answer2.setEnabled(false);
							btn_answer3.setEnabled(false);
							btn_answer4.setEnabled(false);
							
				    		// pick_btn1 to pick_btn3 hold the three wrong button numbers. Example:
				    		// correctbutton 3 gives 2, 1, 4.
				    		int pick_btn1 = 0;
				    		int pick_btn2 = 0;
				    		int pick_btn3 = 0;
				    		if(correctbutton==1) {
				    			pick_btn1=2;
				    			pick_btn2=3;
				    			pick_btn3=4;
				    		}
				    		if(correctbutton==2) {
				    			pick_btn1=1;
				    			pick_btn2=3;
				    			pick_btn3=4;
				    		}
				    		if(correctbutton==3) {
				    			pick_btn1=2;
				    			pick_btn2=1;
				    			pick_btn3=4;
				    		}
				    		if(correctbutton==4) {
				    			pick_btn1=2;
				    			pick_btn2=3;
				    			pick_btn3=1;
				    		}
				    		boolean drawit = true;
				    		int rnd_btn1 = 0;
				    		int rnd_btn2 = 0;
				    		int temp_counter = 1;
				    		
				    		// Draws two different indices from 1 to 3: the first draw is kept, and
				    		// later draws repeat until one differs from it.
				    		while(drawit) {
					    		int temp_button = new Random().nextInt(3)+1;
					    		
					    		if(temp_counter==1) {
					    			rnd_btn1=temp_button;
					    			temp_counter=2;
					    		} else {
					    			if(temp_button!=rnd_btn1) {
						    			rnd_btn2=temp_button;
						    			drawit=false;
						    		}
					    		}
				    		}
				    		
				    		AlphaAnimation alphaDown = new AlphaAnimation(1.0f, 0.3f);
				    		alphaDown.setDuration(100);
				    		alphaDown.setFillAfter(true);  	
				    		// Each drawn index fades its wrong button and zeroes its pick, so one
				    		// pick stays nonzero. Continuing the example, draws 1 and 3 fade
				    		// buttons 2 and 4 and leave pick_btn2 at 1.
				    		if(rnd_btn1==1||rnd_btn2==1) {
				    			if(pick_btn1==1) {
				    				btn_answer1.startAnimation(alphaDown);
				    				pick_btn1=0;
				    			}
					    		if(pick_btn1==2) {
				    				btn_answer2.startAnimation(alphaDown);
				    				pick_btn1=0;
				    			}
					    		if(pick_btn1==3) { 
				    				btn_answer3.startAnimation(alphaDown);
				    				pick_btn1=0;
				    			}
					    		if(pick_btn1==4) {
				    				btn_answer4.startAnimation(alphaDown);
				    				pick_btn1=0;
				    			}
				    		}
				    		if(rnd_btn1==2||rnd_btn2==2) {
				    			if(pick_btn2==1) {
				    				btn_answer1.startAnimation(alphaDown);
				    				pick_btn2=0;
				    			}
					    		if(pick_btn2==2) { 
				    				btn_answer2.startAnimation(alphaDown);
				    				pick_btn2=0;
				    			}
					    		if(pick_btn2==3) { 
				    				btn_answer3.startAnimation(alphaDown);
				    				pick_btn2=0;
				    			}
					    		if(pick_btn2==4) { 
				    				btn_answer4.startAnimation(alphaDown);
				    				pick_btn2=0;
				    			}
				    		}
				    		if(rnd_btn1==3||rnd_btn2==3) {
				    			if(pick_btn3==1) { 
				    				btn_answer1.startAnimation(alphaDown);
				    				pick_btn3=0;
				    			}
					    		if(pick_btn3==2) { 
				    				btn_answer2.startAnimation(alphaDown);
				    				pick_btn3=0;
				    			}
					    		if(pick_btn3==3) { 
				    				btn_answer3.startAnimation(alphaDown);
				    				pick_btn3=0;
				    			}
					    		if(pick_btn3==4) { 
				    				btn_answer4.startAnimation(alphaDown);
				    				pick_btn3=0;
				    			}
				    		}

				    		// The remaining wrong button goes to notHintedBtn1 and the correct one
				    		// to notHintedBtn2, which gives 1 and 3 in the example.
				    		if(pick_btn1!=0) {
				    			if(pick_btn1==1) { notHintedBtn1=1; }
					    		if(pick_btn1==2) { notHintedBtn1=2; }
					    		if(pick_btn1==3) { notHintedBtn1=3; }
					    		if(pick_btn1==4) { notHintedBtn1=4; }
				    		}
				    		if(pick_btn2!=0) {
				    			if(pick_btn2==1) { notHintedBtn1=1; }
					    		if(pick_btn2==2) { notHintedBtn1=2; }
					    		if(pick_btn2==3) { notHintedBtn1=3; }
					    		if(pick_btn2==4) { notHintedBtn1=4; }
				    		}
				    		if(pick_btn3!=0) {
				    			if(pick_btn3==1) { notHintedBtn1=1; }
					    		if(pick_btn3==2) { notHintedBtn1=2; }
					    		if(pick_btn3==3) { notHintedBtn1=3; }
					    		if(pick_btn3==4) { notHintedBtn1=4; }
				    		}
				    		if(correctbutton==1) { notHintedBtn2=1; }
				    		if(correctbutton==2) { notHintedBtn2=2; }
				    		if(correctbutton==3) { notHintedBtn2=3; }
				    		if(correctbutton==4) { notHintedBtn2=4; }

				    		Toast.makeText(getApplicationContext(), "("+Integer.toString(my_hints)+"/10 hints used)", Toast.LENGTH_SHORT).show();
				    		// After 1.5 s only those two buttons are enabled, and a new countdown
				    		// starts from zero, so a hint restarts the full time.
				    		Handler handler = new Handler(); 
				    		handler.postDelayed(new Runnable() { 
				    			public void run() { 
				    				if(!isAnswered) {
					    		        if(notHintedBtn1==1||notHintedBtn2==1) { btn_answer1.setEnabled(true); }
					    				if(notHintedBtn1==2||notHintedBtn2==2) { btn_answer2.setEnabled(true); }
					    				if(notHintedBtn1==3||notHintedBtn2==3) { btn_answer3.setEnabled(true); }
					    				if(notHintedBtn1==4||notHintedBtn2==4) { btn_answer4.setEnabled(true); }
					    				postExec=true;
					    				new BackgroundAsyncTask().execute();
				    				}
				    			}  
				    		}, 1500);
			        	} else {
			        		Toast.makeText(getApplicationContext(), "No more hints! (10/10 used)", Toast.LENGTH_SHORT).show();
			        	}
			        }
			    }
			});
			
			//Create listener
			View.OnClickListener listener = new View.OnClickListener() { 
				@Override
			    public void onClick(View v) {
					Integer buttonClicked=0;
					int tempCredits;
					// Stops the countdown and clears postExec first, so its finish is not taken as
					// a timeout. The question is marked used whichever button was hit.
					isRunning=false;
					isAnswered=true;
					postExec=false;
		    		notHintedBtn1=0;
		    		notHintedBtn2=0;
					markModelAsUsed(temp_model_id);
					if(btn_answer1.getId()==v.getId()) buttonClicked=1;
					if(btn_answer2.getId()==v.getId()) buttonClicked=2;
					if(btn_answer3.getId()==v.getId()) buttonClicked=3;
					if(btn_answer4.getId()==v.getId()) buttonClicked=4;
					btn_answer1.setEnabled(false);
					btn_answer2.setEnabled(false);
					btn_answer3.setEnabled(false);
					btn_answer4.setEnabled(false);
					// Scoring starts from insideCredits, the score when the question was shown.
					// Example: 120 with a 15-credit player gives 135 for a right answer and 120
					// for a wrong one.
					if(correctbutton==buttonClicked) {
						v.setBackgroundResource(R.drawable.button_correct);
						tempCredits=insideCredits+modelCredits;
						my_correct++;
						my_correctrow++;
					} else {
						v.setBackgroundResource(R.drawable.button_wrong);
						tempCredits=insideCredits;
						my_wrong++;
						my_correctrow=0;
					}
			        my_credits=tempCredits;
			        
			        // The eighth correct answer in a row saves the run and opens the challenge
			        // screen instead of the next question. onResume later continues from the
			        // stored play score.
			        if(my_correctrow>7) {
			        	isChallenge=true;
			        	SavePlayCredits(my_credits, my_correct, my_wrong);
			            Intent i = new Intent(getApplicationContext(), ChallengeWonActivity.class);
			            startActivity(i);
			        } else {
						isChallenge=false;
						Handler handler = new Handler(); 
					    handler.postDelayed(new Runnable() { 
						     public void run() { 
		
						      // Nothing more once the player has left the screen.
						      if(isPaused) return;
						      showNextQuestion(tempCredits);
						     } 
						}, 2000);
			        }
			    };
			};
			
			//Implement listener logic on buttons
			btn_answer1.setOnClickListener(listener);
			btn_answer2.setOnClickListener(listener);
			btn_answer3.setOnClickListener(listener);
			btn_answer4.setOnClickListener(listener);
			return;
	    }

	    //Stats update
		if(my_credits>my_bestScore) db.SaveTopCredits(my_credits);
		db.close();
		setResult(RESULT_OK);
		finish();
	   
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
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

	/**
	 * The flag limits the shrink to the first received ad; later ads leave the image as it is.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if(!isImageShrunkForAd) {
			shrinkImageForAd();
		}
	}
	
	/**
	 * Called before the challenge screen opens, so the run's score and counters are stored while
	 * this activity waits underneath.
	 */
	public void SavePlayCredits(int temp_credits, int temp_correct, int temp_wrong) {
	    DatabaseHandler db = new DatabaseHandler(this);
	    db.SaveTempCredits(temp_credits, temp_correct, temp_wrong);
	    db.close();
	}

	/**
	 * Records the player id through markusedTempModels on each answer and timeout.
	 */
	public void markModelAsUsed(int my_model) {
	    DatabaseHandler db = new DatabaseHandler(this);
	    db.markusedTempModels(my_model);
	}
	
	/**
	 * Passes the running total, not an increment, to addHintsUsed.
	 */
	public void increaseUsedHints(int used_hints) {
	    DatabaseHandler db = new DatabaseHandler(this);
	    db.addHintsUsed(used_hints);
	}
	
	/**
	 * Clearing isRunning stops the countdown, and isPaused stops any pending runnable or timeout.
	 * The run is saved, and unless the challenge screen is on top the activity finishes with
	 * RESULT_CANCELED.
	 */
	protected void onPause() {
	    super.onPause();
	    isRunning=false;
	    isPaused=true;
	    
	    DatabaseHandler db = new DatabaseHandler(this);
	    db.SaveTempCredits(my_credits, my_correct, my_wrong);
		if(my_credits>my_bestScore) db.SaveTopCredits(my_credits);
		
		if(!isChallenge) {
			setResult(RESULT_CANCELED);
		    finish();
		}
	}
	
	/**
	 * Shows the first question after onCreate and resumes after the challenge screen. The score
	 * comes from the stored play score rather than my_credits, and the streak starts over.
	 */
	protected void onResume() {
	    super.onResume();
	    my_correctrow = 0;
	    DatabaseHandler db = new DatabaseHandler(this);
		Stats stats =  db.getUserStats();
		db.close();
		int my_playScore=stats.getPlayScore();
		isChallenge=false;
		isPaused=false;
		showNextQuestion(my_playScore);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int newHeight=0;
		int newWidth=0;
		ImageView quiz_image = findViewById(R.id.quiz_image);
		// Resizes only while the height is still the initial 400, which means once on first
		// layout, and never on displays shorter than 500 px. difference is the free gap between
		// the progress bar and the footer.
		if(hasFocus&&my_img_Height==400){
			// Example: a 100 px gap gives 460 by 345, and gaps over 260 hit the 620 cap (465
			// wide). Gaps from 10 to 40 leave the size unchanged. If the banner arrived first,
			// shrinkImageForAd has already moved the height off 400 and nothing happens here.
			int difference=0;
			RelativeLayout footer = findViewById(R.id.footer); 
			quiz_image = findViewById(R.id.quiz_image);
			progressBar = findViewById(R.id.progress);
			difference=footer.getTop() - progressBar.getBottom();
			if(difference>40){
				newHeight=(400+difference)-40;
				if(newHeight>620) newHeight=620;
				double proprXY=1.33333333333333333;
				newWidth=(int) Math.round(newHeight/proprXY);
				
				my_img_Height=newHeight;
				my_img_Width=newWidth;
				quiz_image.getLayoutParams().height=newHeight;
				quiz_image.getLayoutParams().width=newWidth;
			}
			// A small or negative gap sizes the image down from 360 px less 25 dp. Example at
			// density 1.5: the padding is 37, so a gap of -30 gives 323 - 30 - 20 = 273 by 205,
			// and a gap of 3 gives 320 by 240.
			if(difference<10){
		        float sizeInDip = 25f;
		        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDip,getResources().getDisplayMetrics());
				newHeight=360-padding;
					if(difference<0) {
						newHeight=(newHeight+difference)-20;
					} else {
						newHeight=newHeight-difference;
					}
				double proprXY=1.33333333333333333;
				newWidth=(int) Math.round(newHeight/proprXY);
				
				my_img_Height=newHeight;
				my_img_Width=newWidth;
				quiz_image.getLayoutParams().height=newHeight;
				quiz_image.getLayoutParams().width=newWidth;
			}
		}
	
	}
	
	/**
	 * Diagonal in inches from the pixel count over dpi on each axis. Example: 1080 by 1920 px at
	 * 480 dpi gives sqrt(2.25^2 + 4^2), about 4.59, so the regular banner is used.
	 */
	public void checkScreenInches() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);
	}
	
	/**
	 * Subtracts the banner height from the image and keeps 3:4. Example: an image 400 px tall on a
	 * small screen at density 2 loses 50 dp, which is 100 px, and becomes 300 by 225. The flag is
	 * set first so onReceiveAd does not repeat the shrink.
	 */
	public void shrinkImageForAd() {
		isImageShrunkForAd=true;
		float adHeightInDip;
		int adHeight;
		ImageView quiz_image = findViewById(R.id.quiz_image);
		if(screenInches>=6.0) adHeightInDip = 90f;
		else adHeightInDip = 50f;
		adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,adHeightInDip,getResources().getDisplayMetrics());
		int newHeight=(my_img_Height-adHeight);
		double proprXY=1.33333333333333333;
		int newWidth=(int) Math.round(newHeight/proprXY);				
		my_img_Height=newHeight;
		my_img_Width=newWidth;
		quiz_image.getLayoutParams().height=newHeight;
		quiz_image.getLayoutParams().width=newWidth;	
	}

}
