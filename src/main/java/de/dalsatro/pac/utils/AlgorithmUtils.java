/*
 * Stateless static helpers for numeric checks: counting repeated values among eleven longs,
 * absolute difference, rounding, fractional part and integer averaging; no method shares state
 * with another, so call order never matters.
 */
package de.dalsatro.pac.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AlgorithmUtils {

	/**
	 * Counts how many of the first ten arguments equal at least one later argument, each adding at
	 * most one, so the result lies between 0 and 10; for example 5, 5, 5 then eight other distinct
	 * values gives 2, because value1 and value2 each find a later 5 and value3 finds none.
	 */
	@Deprecated
	public static int checkAlgorithm(
			long value1, long value2, long value3,
			long value4, long value5, long value6,
			long value7, long value8, long value9,
			long value10, long value11) {
		
		int answer = 0;
		
		if(value1 == value2 || 
		   value1 == value3 ||
		   value1 == value4 ||
		   value1 == value5 ||
		   value1 == value6 ||
		   value1 == value7 ||
		   value1 == value8 ||
		   value1 == value9 ||
		   value1 == value10 ||
		   value1 == value11) answer++;
		
		if(value2 == value3 ||
		   value2 == value4 ||
		   value2 == value5 ||
		   value2 == value6 ||
		   value2 == value7 ||
		   value2 == value8 ||
		   value2 == value9 ||
		   value2 == value10 ||
		   value2 == value11) answer++;
		
		if(value3 == value4 ||
		   value3 == value5 ||
		   value3 == value6 ||
		   value3 == value7 ||
		   value3 == value8 ||
		   value3 == value9 ||
		   value3 == value10 ||
		   value3 == value11) answer++;
		
		if(value4 == value5 ||
		   value4 == value6 ||
		   value4 == value7 ||
		   value4 == value8 ||
		   value4 == value9 ||
		   value4 == value10 ||
		   value4 == value11) answer++;
		
		if(value5 == value6 ||
		   value5 == value7 ||
		   value5 == value8 ||
		   value5 == value9 ||
		   value5 == value10 ||
		   value5 == value11) answer++;
		
		if(value6 == value7 ||
		   value6 == value8 ||
		   value6 == value9 ||
		   value6 == value10 ||
		   value6 == value11) answer++;
		
		if(value7 == value8 ||
		   value7 == value9 ||
		   value7 == value10 ||
		   value7 == value11) answer++;
		
		if(value8 == value9 ||
		   value8 == value10 ||
		   value8 == value11) answer++;
		
		if(value9 == value10 ||
		   value9 == value11) answer++;
		
		if(value10 == value11) answer++;
		
		return answer;
	}
	
	/**
	 * Absolute difference whatever the argument order, e.g. diff(3, 7) and diff(7, 3) both give 4.
	 */
	public static double diff(double v1, double v2) {
		return Math.max(v1, v2) - Math.min(v1, v2);
	}
	
    /**
     * Negative places returns 0; otherwise the exact binary value of the double is rounded
     * half-up.
     */
    public static double round(double value, int places) {
        if (places < 0) return 0;
     
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
	
    /**
     * Keeps the sign of n, so -2.75 gives -0.75.
     */
    public static double getFraction(double n) {
    	return n % 1;
    }
    
	/**
	 * Truncating long division, e.g. 1 and 2 average to 1; an empty list throws
	 * ArithmeticException and a sum beyond the long range wraps around.
	 */
	public static long averageLong(List<Long> list) {
		long n = 0;
		for(long value : list) {
			n += value;
		}
		
		return n / list.size();
	}
}
