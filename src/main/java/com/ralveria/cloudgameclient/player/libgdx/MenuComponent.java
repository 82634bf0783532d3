/*
 * Builds a two-level slide-in menu as a scene2d Group: a first List of top entries and, beside the
 * selected row, a second List of that entry's children taken from secondData. The constructor
 * loads the font; setData measures it, sizes the lists and creates them, so setBackGround and
 * setMenuPosition must be called before setData. The group then starts hidden, and onKeyEvent
 * drives it: it moves the selection in whichever list is showing, slides the group in or out and
 * reports confirmed choices to the IMenuEvent.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import android.graphics.Point;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MenuComponent  extends Group
{
	public interface IMenuEvent
	{
		void onEvent(int firstSelect,int secondSelect);
	}
	
	GlyphLayout layout;

	private List<String> firstList;
	private String[] firstData;
	private String[][] secondData;

	private List<String> secondList;

	private String backGroundPath;
	private Label mLabel;
	/**
	 * itemSize and listHeight are recomputed in setData from the font; listWidth stays 200 for
	 * both lists, and posX and posY offset the first list from the left and top screen edges.
	 */
	private int itemSize = 60;
	private int listWidth = 200;
	private int listHeight = 200;
	private IMenuEvent mMenuEvent = null;
    private float posX=20;
    private float posY=20;
	private BitmapFont bitmapFont;
	private Texture selectionTexture;
	
	public void setMenuPosition(int x,int y)
	{
		posX = x;
		posY = y;
	}
	
	public void setBackGround(String bg)
	{
		backGroundPath= bg;
	}

	/**
	 * items needs at least one entry, and childItems needs a slot (possibly null) for every index
	 * of items, since clicks and keys look it up by the first list's index. Example: a measured
	 * text height of 17 gives itemSize 27, and three items give listHeight 81.
	 */
	public void setData(String[] items,String[][] childItems)
	{
		firstData = items.clone();
		secondData = childItems.clone();

		Point point = new Point();
		getTextSize(bitmapFont, firstData[0], point);
		itemSize = point.y + 10;
        listHeight = itemSize * firstData.length;

		initMenuComponent();
	}
	
	public void setInputEvent(IMenuEvent menuEvent)
	{
		mMenuEvent= menuEvent;
	}
	
	public MenuComponent()
	{
        layout = new GlyphLayout();
        bitmapFont = new BitmapFont(Gdx.files.internal("arial-15.fnt"), Gdx.files.internal("arial-15.png"), false);
		bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
	}
	
	private void initMenuComponent()
	{
		setVisible(false);
		List.ListStyle  style = new List.ListStyle();
		style.font = bitmapFont;	
		selectionTexture = new Texture(Gdx.files.internal(backGroundPath));
		style.selection = new TextureRegionDrawable(new TextureRegion(selectionTexture));
		
		firstList = new List<String>(style) ;
		firstList.setItems(firstData);	
		firstList.setSize(listWidth, listHeight);
		// libGDX puts y = 0 at the bottom, so this places the list's top edge posY below the
		// screen top; with a 720-pixel screen, listHeight 81 and posY 20, y is 619.
		firstList.setPosition(posX,  Gdx.graphics.getHeight()-listHeight -posY);
		firstList.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) 
			{	
				// The child list opens only for entries with a non-empty child array, and
				// showSecondMenu does nothing while the whole group is hidden.
				if(secondData[firstList.getSelectedIndex() ]!=null)
					showSecondMenu(true);
				else
					showSecondMenu(false);
				
				super.clicked(event, x, y);
			}}
		);	
		addActor(firstList);

		secondList = new List<String>(style) ;
		secondList.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) 
			{	
				super.clicked(event, x, y);
			}}
		);
		secondList.setVisible(false);
		addActor(secondList);
	
	}
	
    /**
     * Releases the font loaded in the constructor and the selection texture loaded by setData.
     */
    public void dispose ()
    {
    	if( bitmapFont != null )
            bitmapFont.dispose();
    	if( selectionTexture != null )
            selectionTexture.dispose();
    }
	
    @Override
	public void draw(Batch batch, float parentAlpha) 
    {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	protected void drawChildren(Batch batch, float parentAlpha) 
	{
		super.drawChildren(batch, parentAlpha);
	}

	public void getTextSize( BitmapFont font, String text, Point point)
	{
		layout.setText(font, text);
		point.x = (int) layout.width ;
		point.y = (int) layout.height ;

	}
		
	/**
	 * Works in two steps: a visible child list is closed first, and only a further call slides the
	 * whole group left by the list width over one second and then hides it.
	 */
	public void hide()
	{
		if(!isVisible())
			return;

		if(secondList.isVisible())
			secondList.setVisible(false);
		else
		{
			setX(0);
			// The custom action runs once moveBy has finished and returns true so the sequence
			// completes after hiding the group.
			addAction(Actions.sequence(Actions.moveBy(-firstList.getWidth(), 0, 1), new Action(){

				@Override
				public boolean act(float delta){
					setVisible(false);
					return true;
				}
				}
			));
		}
	}
	
	/**
	 * Moves one row without wrapping, in the child list when it is showing and otherwise in the
	 * first list; the child bound comes from secondData at the first list's selection.
	 */
	public void moveSelectedIndex(boolean down)
	{
		if(!isVisible())
			return ;
		
		if(down)
		{
			if(secondList.isVisible())
			{
				int size = secondData[firstList.getSelectedIndex()].length;
				if(secondList.getSelectedIndex()+1<size)
					secondList.setSelectedIndex(secondList.getSelectedIndex()+1);
			}
			else
			{
				int size = firstData.length;
				if(firstList.getSelectedIndex()+1<size)
					firstList.setSelectedIndex(firstList.getSelectedIndex()+1);
			}
		}
		else
		{
            if(secondList.isVisible())
            {  	
            	if(secondList.getSelectedIndex()-1>=0)
            		secondList.setSelectedIndex(secondList.getSelectedIndex()-1);
            }
            else
            {
            	if(firstList.getSelectedIndex()-1>=0)
            		firstList.setSelectedIndex(firstList.getSelectedIndex()-1);
            }
		}
	}
	
	/**
	 * Only key-down events act, and the return value is the group's visibility after handling.
	 * Example: on an entry with children, the first confirm reports (index, -1) and then opens the
	 * child list, and a second confirm reports (index, child index).
	 */
	public boolean onKeyEvent(int keyCode, boolean down)
	{
		if(!down)
			return false;
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_PAGE_DOWN:
			moveSelectedIndex(true);
            break;
            
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_PAGE_UP:
			moveSelectedIndex(false);
            break;
            
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BUTTON_START:
			show();
            break;
            
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
			if(mMenuEvent != null && isVisible())
				mMenuEvent.onEvent(firstList.getSelectedIndex(), secondList.isVisible()?secondList.getSelectedIndex():-1);
			showSecondMenu(true);
            break;
            
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_BUTTON_B:
			hide();
            break;
		}		
		
		return isVisible();
	}
	
	/**
	 * The group is made visible at once and placed one list width left of the origin, so it is
	 * drawn while it slides right to x 0 over one second.
	 */
	public void show()
	{
		if(isVisible())
			return ;
		
		setVisible(true);
		setX(-firstList.getWidth());
		addAction(Actions.sequence(Actions.moveBy(firstList.getWidth(), 0, 1), new Action(){

			@Override
			public boolean act(float delta){
				setVisible(true);
				return true;
			}
			}
		));
		
	}
	
	
	/**
	 * Always returns true while visible; entries whose child array is null or empty hide the
	 * second list.
	 */
	public boolean showSecondMenu(Boolean visible)
	{
		if(!isVisible())
			return false;
		
		if(secondData[firstList.getSelectedIndex()]!=null && secondData[firstList.getSelectedIndex()].length>0)
		{
			if(visible)
			{
				secondList.setItems(secondData[firstList.getSelectedIndex()]);
				secondList.setSize(listWidth,  listHeight);
				// The child list sits right of the first list and drops one item height per row
				// above the selection to line up with the selected entry; index 1 with an item
				// height of 27 drops it 27 pixels.
				secondList.setPosition(posX+listWidth, Gdx.graphics.getHeight()-listHeight-posY-(firstList.getSelectedIndex()*firstList.getItemHeight()) );
				secondList.setVisible(true);
			}
			else
			{
				secondList.setVisible(false);
			}
			
		}
		else
			secondList.setVisible(false);
		
		return true;
	}
}
