package org.pribenia.footballplayersquiz;

/**
 * The saved game state: best score, the score of the game in progress, its correct and wrong
 * answers and the hints it has used.
 */
public class Stats {
	int _bestScore;
	int _playScore;
	int _correctAnswers;
	int _wrongAnswers;
	int _hints;
	
	public Stats(int bestScore, int playScore, int correctAnswers, int wrongAnswers, int hints){
		this._bestScore 		= bestScore;
		this._playScore 		= playScore;
		this._correctAnswers 	= correctAnswers;
		this._wrongAnswers 		= wrongAnswers;
		this._hints 			= hints;
	}
	
	public int getBestScore(){
		return this._bestScore;
	}
	
	public int getPlayScore(){
		return this._playScore;
	}
	
	public int getCorrectAnswers(){
		return this._correctAnswers;
	}
	
	public int getWrongAnswers(){
		return this._wrongAnswers;
	}
	
	public int getHints(){
		return this._hints;
	}

}
