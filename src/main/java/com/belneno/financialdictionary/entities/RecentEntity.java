package com.belneno.financialdictionary.entities;

/**
 * Plain holder for a recently viewed term and its term id.
 */
public class RecentEntity
{
	int		_id;
	String	term;

	public int get_id()
	{
		return _id;
	}

	public void set_id(int _id)
	{
		this._id = _id;
	}

	public String getTerm()
	{
		return term;
	}

	public void setTerm(String term)
	{
		this.term = term;
	}
}
