/*
 * Runs the UI as a libGDX Game that starts on a SpineScreen fed with mTitleData and switches to a
 * PlayScreen when showPlayScreen is called. Key events and the popup query reach the play screen
 * only while it is the current screen; otherwise they return false. setTitleData must precede
 * create, which passes the data on once.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import com.badlogic.gdx.Game;

public class GameUiEntry extends Game 
{
	private PlayScreen mPlayScreen;
	private SpineScreen mSpineScreen;
	private String[] mTitleData;

	public boolean IsVisiblePopup()
	{
		if(mPlayScreen == null || screen != mPlayScreen)
			return false;
		
		return mPlayScreen.isVisible();
	}
	
	@Override
	public void create () {
		mSpineScreen = new SpineScreen();
		if(mSpineScreen != null)
			mSpineScreen.setData(mTitleData);
		
		setScreen(mSpineScreen);
	}

	@Override
	public void dispose () 
	{
		if(mSpineScreen != null)
		{
			mSpineScreen.dispose();
			mSpineScreen = null;
		}
		
		if(mPlayScreen != null)
		{	
			mPlayScreen.dispose();
			mPlayScreen = null;
		}
	}

	public boolean onKeyEvent(int keyCode, boolean down)
	{
		if(mPlayScreen == null || screen != mPlayScreen)
			return false;
		
		return mPlayScreen.onKeyEvent(keyCode, down);
	}
	
	public void setTitleData(String[] data)
	{
		mTitleData = data;
	}
	
	public void showPlayScreen() 
	{
		mPlayScreen = new PlayScreen();
		// setScreen runs first so libGDX hides the spine screen before it is disposed.
		setScreen(mPlayScreen);

		if(mSpineScreen != null)
		{
			mSpineScreen.dispose();
			mSpineScreen = null;
		}
	}
}
