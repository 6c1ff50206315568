/*
 * Holds three free-text interest strings, mapped by Gson from the lowercase keys music, books and
 * movies. Unlike the other models, it extends nothing and implements no interface.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class FacebookUserInterests  {

	private static final String BOOKS = "books";
	private static final String MOVIES = "movies";
	private static final String MUSIC = "music";

	@SerializedName(MUSIC)
	private String music;
	
	@SerializedName(BOOKS)
	private String books;
	
	@SerializedName(MOVIES)
	private String movies;
	
	public String getMusic() {
		return music;
	}

	public void setMusic(String m) {
		music = m;
	}
	
	public String getBooks() {
		return books;
	}

	public void setBooks(String m) {
		books = m;
	}
	
	public String getMovies() {
		return movies;
	}

	public void setMovies(String m) {
		movies = m;
	}
	
}
