package com.calvora.game.classes;

/**
 * One stored word: its name is the answer, its image the picture's link.
 */
public class Question {
	private String name;
	private String image;

	public Question(String name, String image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
