/*
 * Hosts the in-game popup menu as a libGDX Screen: a Stage holding one MenuComponent with three
 * top entries, of which only the second has children. The constructor builds the menu and makes
 * the Stage the global libGDX input processor, so creating a PlayScreen takes input away from
 * whatever held it. Keys reach the menu either as Android key codes through onKeyEvent or as
 * libGDX keys through the stage's capture listener, and render clears the screen and then acts and
 * draws the Stage every frame.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class PlayScreen implements Screen  
{
	private String[] firstData = new String[]{"resume game", "setting", "exit game"};
	private String[][] secondData= new String[0][];
	private String[] settingData = new String[]{"normal setting","senior setting"};
	private MenuComponent mMenuComponent;	  
	private Stage mStage;

	/**
	 * Disposes the stage first, then the menu's font and selection texture.
	 */
	public void dispose ()
	{
		if(mStage != null)
		{
			mStage.dispose();
			mStage = null;
		}
		mMenuComponent.dispose();
	}

	public PlayScreen()
	{
		mStage = new Stage(); 
		// Sized to match firstData, with every slot null except index 1, so only "setting" opens a
		// child list.
		secondData=new String[firstData.length][];
		secondData[1] = settingData;
		
		mMenuComponent=new MenuComponent();
		// Must come before setData, which loads this texture while building the lists.
		mMenuComponent.setBackGround("spineboy/menuselect.png");
		mMenuComponent.setData(firstData, secondData);

		mMenuComponent.setInputEvent(new MenuComponent.IMenuEvent() 
		{
			@Override
			public void onEvent(int firstSelect, int secondSelect) {
				Log.i("hqqtest:", "firstSelect=" + firstSelect+" secondSelect" + secondSelect);}
		});
		
		mStage.addActor(mMenuComponent);
		
		inputInit();
	}
	
	public boolean isVisible()
	{
		if(mMenuComponent == null)
			return false;
		
		return mMenuComponent.isVisible();
	}
	
	public boolean onKeyEvent(int keyCode, boolean down)
	{
		if(mMenuComponent == null)
			return false;
		
		return mMenuComponent.onKeyEvent(keyCode, down);
	}

	
	private void inputInit()
	{
		// As a capture listener on the stage, it sees each event before the target actors; because
		// keyDown returns false, the stage reports the key as unhandled.
		mStage.addCaptureListener(new InputListener() {
			
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				System.out.println("enter in.");
			}
			

			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				System.out.println("exit in.");
			}

			@Override
			public boolean keyDown(InputEvent event, int keycode) {

				if (keycode == Keys.DOWN) {
					mMenuComponent.moveSelectedIndex(true);
				}else if (keycode == Keys.UP) {
					mMenuComponent.moveSelectedIndex(false);
				}else if (keycode == Keys.ENTER) {
					// ENTER opens the selected entry's child list and ESCAPE closes it; neither
					// reports to the IMenuEvent, unlike the confirm keys in
					// MenuComponent.onKeyEvent.
					mMenuComponent.showSecondMenu(true);
				}
				else if(keycode == Keys.ESCAPE)
				{
					mMenuComponent.showSecondMenu(false);
				}
					

				
				System.out.println("keyDown in. keycode="+keycode);
				return false;
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				System.out.println("keyTyped in. character="+character);
				return false;
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				System.out.println("keyUp in. keycode="+keycode);
				return false;
			}

			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {

				return false;
			}
			
			public boolean scrolled(InputEvent event, float x, float y, int amount) {
				System.out.println("scrolled in.");
				return false;
			}
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A touch that hits none of the menu's actors closes one menu level, as
				// MenuComponent.hide does; returning true keeps this listener receiving that
				// pointer's later drag and up events.
				Actor actor = mMenuComponent.hit(x, y, true);
				if(actor == null)
					mMenuComponent.hide();

				System.out.println("touchDown in.");
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {

				System.out.println("touchDragged in.");
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("touchUp in.");
			}
			});
			Gdx.input.setInputProcessor(mStage);
	}

	@Override
	public void show() {
	
	}

	@Override
	public void render(float delta) {
		// The screen is cleared to transparent black every frame; Stage.act() without arguments
		// reads the frame time itself, so delta is not used.
		Gdx.gl.glClearColor(0, 0, 0, 0);    
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		mStage.act();
		mStage.draw();
	}

	@Override
	public void resize(int width, int height){}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {}

}
