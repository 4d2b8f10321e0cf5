/*
 * Holds one favourite entry: the stored word text and the id of the term it refers to, with plain
 * getters and setters.
 */
package com.belneno.financialdictionary.entities;

public class FavEntities
{
	String	favWord;
	int		termId;
	
	public String getFavWord()
	{
		return favWord;
	}
	
	public void setFavWord(String favWord)
	{
		this.favWord = favWord;
	}
	
	public int getTermId()
	{
		return termId;
	}
	
	public void setTermId(int termId)
	{
		this.termId = termId;
	}
	
}
