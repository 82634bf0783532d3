/*
 * Defines an empty main method, so running this class does nothing at all.
 */
package com.ralveria.module.utils;

public class Snippet {
	
	public static void main(String[] args){
		
	}
}
