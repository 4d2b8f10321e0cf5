package com.belneno.financialdictionary.entities;

/**
 * Plain holder for one archived term of the day: its term id, date and word.
 */
public class TotdEntities
{
	int		_id;
	String	date;
	String	word;

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}
}
