package com.calvora.game.classes;

/**
 * One row of the world rank. All fields are strings, as the rank list shows them as text.
 */
public class Ranks {
	private String rank;
	private String email;
	private String name;
	private String score;

	public Ranks(String rank, String email, String name, String score) {
		this.rank = rank;
		this.email = email;
		this.name = name;
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}
}
