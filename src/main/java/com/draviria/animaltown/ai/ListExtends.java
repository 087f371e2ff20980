/*
 * Joins integer lists into comma-separated text and shuffles lists in place with a seed built from
 * caller numbers, so the same numbers give a repeatable order.
 */
package com.draviria.animaltown.ai;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ListExtends
{
    private static Random rand = new Random();

    public static String getCsv(List<Integer> list)
    {
        String s = "";
        int length = list.size();
        for(int i=0;i<length;i++){
            if(i!=length-1){
                s+=String.valueOf(list.get(i)) +",";
            }
            else{
                s+=String.valueOf(list.get(i));
            }
        }
        return s;
    }
    
    public static <T> List<T> shuffleOrderlyRandom(List<T> availableCollectables, long...parameter){
    	// Each parameter adds count*param + count*count to a base of Integer.MAX_VALUE; for
    	// parameters (5, 7) the seed is MAX + 6 + 18.
    	long seed = Integer.MAX_VALUE;
    	int count=1;
    	for(long param:parameter){
    		seed += (count * param + count*count);
    		count++;
    	}
    	// The shared Random is reseeded on every call.
    	rand.setSeed(seed);
    	Collections.shuffle(availableCollectables, rand);
    	return availableCollectables;
    }


}
