/*
 * Turns a player's clicks into die rolls from 1 to 6. The generator is seeded with server time
 * plus the player index so players get different rolls, and share() lets every subscriber see the
 * same roll.
 */
package com.draviria.animaltown.snl;

import com.draviria.animaltown.util.Utility;

import java.util.Random;

import rx.Observable;
import rx.functions.Func1;

public class Player {
	public Player(int index, String name, Observable<Boolean> clicks, Token token) {
		this.index = index;
		this.name = name;
		this.clicks = clicks;
		random = new Random(Utility.getCurrentEpochTimeOnServer()+index);
		this.token = token;
		this.diceObservable = this.clicks.map(new Func1<Boolean,Integer>(){
			@Override
			public Integer call(Boolean t) {
				return random.nextInt(6) + 1;
			}}).share();
	}
	int index;
	String name;
	Observable<Boolean> clicks;
	Random random;
	Token token;
	Observable<Integer> diceObservable;
	
}
