package com.renvinia.util;

import java.util.Vector;

/**
 * Class used to split a string according to a delimeter
 */
public class StringParser
{
	/**
	 * The current source string
	 */
	private String sourceString = new String();
	
	/**
	 * The current delimeter (default "|")
	 */
	private String delim = "|";
	
	/**
	 * Holds StringData entries in source order; rebuilt from scratch by every split().
	 */
	private Vector tokens = new Vector();
	
	/**
	 * Changing trimming through doTrim re-splits immediately, so existing tokens always reflect
	 * the current setting.
	 */
	private boolean trimming = false;
	
	/**
	 * Default constructor for a <code>StringParser</code>.  Source string
	 * and delimeter not set.  The delimeter defaults to "|"
	 */
	public StringParser()
	{}
	
	/**
	 * Delimeter alternate constructor for a <code>StringParser</code>.
	 * @param delimString the delimeter to split by
	 */
	public StringParser(String delimString)
	{ 
		setDelim(delimString);
	}

	/**
	 * Full constructor for a <code>StringParser</code>.
	 * @param sourceString the string to split
	 * @param delimString the delimeter to split by
	 */
	public StringParser(String sourceString, String delimString)
	{
		// The source is split once with the default "|" and then again with the given delimiter.
		setSourceString(sourceString, delimString);
	}
	
	/**
	 * Returns the number of strings identified
	 * @return an int, the number of strings
	 */
	public int count()
	{
		return tokens.size();
	}
	
	/**
	 * Returns the string at a specified location.
	 * @param i the location (starting from 1) of the string
	 * to be returned
	 * @return a string, the value at said position
	 */
	public String getString(int i)
	{
		
		if (i >= 1 && i <= tokens.size()) {
			// Positions are 1-based; out-of-range indexes return null rather than throwing.
			return ((StringData)tokens.elementAt(i - 1)).value;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the original source string
	 * @return a string, the source string
	 */
	public String getSourceString()
	{
		return sourceString;
	}
	
	/**
	 * Set the source string
	 */
	public void setSourceString(String value)
	{
		if (value != null) {
			sourceString = value;
			split();
		} else {
			throw new NullPointerException();
		}	
	}
	
	/**
	 * Set both the source string and the delimeter
	 */
	public void setSourceString(String sTarget, String sDelim) {
		setSourceString(sTarget);
		setDelim(sDelim);		
	}
	
	/**
	 * Returns the position of the string at a specified location.
	 * This returns the character location in the source string.
	 * @return an int, the position of the string at the given location
	 */
	public int getStringPos(int i) {
		if (i >= 1 && i <= tokens.size()) {
			return ((StringData)tokens.elementAt(i - 1)).position;
		} else {
			return -1;
		}
	}
	
	/**
	 * Checks if a string exists with a token list.  Returns the number		
	 * it is in the string parser.  Returns -1 if not found.
	 */
	public int findString(String value)
	{
		for (int i = 0; i < tokens.size(); i++) {
			// Returns the first match only, as a 1-based index, so with duplicate tokens later
			// ones are never found.
			if (((StringData)tokens.elementAt(i)).value.equals(value)) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Returns the delimeter string
	 */
	public String getDelim()
	{
		return delim;
	}
	
	/**
	 * Set the delimeter string
	 */
	public void setDelim(String value) {
		if (value != null) {
			delim = value;
			split();
		} else {
			throw new NullPointerException();
		}
	}
	
	/**
	 * Returns a vector of all the split tokens
	 */
	public Vector getStrings() {
		Vector v = new Vector();
		for (int i = 0; i < tokens.size(); i++) {
			v.add(((StringData)tokens.elementAt(i)).value);
		}
		return v;
	}
	
	/**
	 * Gets a value indicating whether strings are trimmed of whitespaces
	 * before they are added to the list
	 * @return true if trimming, otherwise false
	 */
	public boolean isTrimming() {
		return trimming;
	}
	
	/**
	 * Sets a value indicating whether strings are trimmed of whitespaces 
	 * before they are added to the list
	 * @param value true to trim; otherwise false
	 */
	public void doTrim(boolean value) {
		this.trimming = value;
		split();
	}
	
	private void split() {
		
		tokens.clear();
		
		int pos = 0;
		
		// An empty source yields zero tokens, whereas "|" yields two empty tokens.
		if (sourceString.length() == 0) {
			return;
		}
				
		while (true) {
			// An empty delimiter would match at pos every time and never advance, so it splits
			// nothing and the whole source is one token.
			int nextPos = delim.length() == 0 ? -1 : sourceString.indexOf(delim, pos);
			
			//Last Token
			if (nextPos == -1) {
				String substr = sourceString.substring(pos, sourceString.length());
				if (this.trimming) {
					String trimmed = substr.trim();
					// Moves the position to the first non-space char, e.g. " def" at 5 becomes
					// "def" at 6. For an all-whitespace token trim gives "" and indexOf returns 0,
					// leaving pos unchanged.
					pos += substr.indexOf(trimmed);
					substr = trimmed;
				}
				tokens.add(new StringData(substr, pos));
				return;
			} else {
				String substr = sourceString.substring(pos, nextPos);
				if (this.trimming) {
					String trimmed = substr.trim();
					pos += substr.indexOf(trimmed);
					substr = trimmed;
				} 
				tokens.add(new StringData(substr, pos));
				// Skips the whole delimiter, so multi-character delimiters work; a trailing
				// delimiter produces a final empty token.
				pos = nextPos + delim.length();
			}
		}
	}
	
	
	private class StringData {
		
		private String value;
		private int position;
		
		public StringData(String value, int position) 
		{
			this.value = value;
			this.position = position;
		}
	}
	public static void main(String [] args)
	{
		StringParser parser = new StringParser();
		parser.setSourceString("abc | def");
		System.out.println(parser.getSourceString());
		
		for (int i = 0; i < parser.count(); i++) {
			System.out.println(parser.getString(i + 1) + ": " + parser.getStringPos(i + 1));
		}
		
		parser.doTrim(true);
		System.out.println("");
		
		for (int i = 0; i < parser.count(); i++) {
			System.out.println(parser.getString(i + 1) + ": " + parser.getStringPos(i + 1));			
		}
	}
		
	
}
