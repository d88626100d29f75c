/*
 * Data holder for a user's name, ID, picture URL, score and position.
 */
package com.lannotro.smp;

// Facebook Stuff			
class CFacebookUser
{
	public String sName;
	public String sID;
	public String sPictureURL;
	public int iScore;
	public int iPosition;
}
