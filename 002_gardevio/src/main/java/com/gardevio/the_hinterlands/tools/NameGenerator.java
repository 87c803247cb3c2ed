/*
 * Builds a random display name by joining one random entry of first_names and one of last_names
 * with a space. The two picks are independent, so any first name can pair with any last name.
 */
package com.gardevio.the_hinterlands.tools;

import java.util.Random;

public class NameGenerator {

	public static String[] first_names = {"Princess", "Prince", "Krull", "Poop", "Larry", "Jim Bob", "Data",
											"Picard", "Geordi", "Jean-Luc", "Wolverine", "Spider", "Night",
											"He-Man", "Adora", "Stinky", "Hyuk", "The HinterMan", "ButterCup",
											"Katniss", "Clark", "Super", "Iron", "Rainbow", "Twilight", "Pinkie",
											"Alistair", "Harry", "Albus", "Severus", "Hermione"};

	public static String[] last_names = {"Sofia", "The Warrior King", "Adam", "Eater", "Tickler", "The Loud",
										 "The Incompetent", "The Update", "La Forge", "Man", "Crawler",
										 "Master", "Drinker", "Puller", "The Slow", "The Dim Witted", "The Stable Boy",
										 "Everdeen", "Kent", "Hulk", "Dash", "Sparkles", "Pie", "Smythe", "Potter",
										 "Dumbledore", "Snape", "Granger"};

	public static String GetName() {
		// A new Random is made on each call, and nextInt(length) keeps each index inside its own
		// array, so either list can be resized without other changes.
		Random rand = new Random();
		return first_names[rand.nextInt(first_names.length)] + " " + last_names[rand.nextInt(last_names.length)];
	}

}
