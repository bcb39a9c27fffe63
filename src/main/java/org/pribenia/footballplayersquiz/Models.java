/*
 * Holds one quiz entry: an id, a display name, a photo resource name, a credit value and a _picz
 * number, read by the quiz screens through getters.
 */
package org.pribenia.footballplayersquiz;

public class Models {
	int _id;
	String _name;
	String _photo;
	int _credits;
	int _picz;
	
	public Models(){
		
	}
	
	/**
	 * unused1 and unused2 are accepted but not stored.
	 */
	public Models(int id, String name, String photo, String unused1, String unused2, int credits, int picz){
		this._id 		= id;
		this._name 		= name;
		this._photo 	= photo;
		this._credits 	= credits;
		this._picz		= picz;
	}
	
	/**
	 * Here the id stays 0, which showNextQuestion treats as no entry.
	 */
	public Models(String name, String photo){
		this._name 		= name;
		this._photo 	= photo;
	}
	
	public int getID(){
		return this._id;
	}
	
	public void setID(int id){
		this._id = id;
	}
	
	public String getName(){
		return this._name;
	}
	
	public void setName(String name){
		this._name = name;
	}
	
	public String getPhoto(){
		return this._photo;
	}
	
	public void setPhoto(String photo){
		this._photo = photo;
	}
	
	public int getCredits(){
		return this._credits;
	}
	
	public void setCredits(int credits){
		this._credits = credits;
	}

	public int getPicz() {
		return this._picz;
	}

}
