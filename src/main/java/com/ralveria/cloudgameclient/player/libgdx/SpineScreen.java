/*
 * Shows a loading screen: a looping Spine skeleton over a full-screen background, with a tip line
 * below it that changes every 2.5 seconds. The constructor loads the atlas, skeleton and
 * background. setData must run with at least one tip before the first render or dispose, because
 * only setData creates the font and glyph layout. Each render advances the animation and draws the
 * background, then the skeleton. It then picks the tip from the time elapsed since construction.
 * When that pick changes, the old tip slides up and fades out while the new one rises into place
 * over a fixed number of frames.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.List;

public class SpineScreen implements Screen {

	/**
	 * Created only in setData, together with layout; both are null until then.
	 */
	private BitmapFont bitmapFont;
	private GlyphLayout layout;
	private String[] titleStr = {"【请稍等，正在初始化游戏...】",
			"【使用手柄时，同时按下RB+Back键，可快速退出游戏】","【关注微信公众号示例频道，获取更多资讯】"};
	private int titleIndex = 0;
	/**
	 * Index of the tip shown before the current slide; it changes only when a slide finishes.
	 */
	private int titleIndexLast = 0;
	private boolean startChangeAni = false;
	private int changeAniCount = 0;
	private long curTime = 0;
	private final int titlePosY = 150;
	private final int titleInterval = 20;
	/**
	 * Slide length is counted in rendered frames, not milliseconds, so how long it lasts follows
	 * the frame rate.
	 */
	private final int startChangeAniTime = 30;
	/**
	 * Milliseconds each tip stays selected before the next one is picked.
	 */
	private final int intervalTime = 2500;

	private OrthographicCamera camera;
	private SpriteBatch batch;
	private SkeletonRenderer<Batch> renderer;
	private TextureAtlas atlas;
	private Skeleton skeleton;
	private AnimationState state;
	private Texture textureBackground;
	private Image imgBackGround;

	public SpineScreen() {
		camera = new OrthographicCamera();
		batch = new SpriteBatch();
		renderer = new SkeletonRenderer<>();
		renderer.setPremultipliedAlpha(false);
		atlas = new TextureAtlas(Gdx.files.internal("spineboy/skeleton.atlas"));
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(1f);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files
				.internal("spineboy/skeleton.json"));
		skeleton = new Skeleton(skeletonData);
		// Puts the skeleton origin at screen center minus a quarter of the skeleton size; a
		// 1280-wide screen and a 400-wide skeleton give x = 640 - 100 = 540.
		skeleton.setPosition(Gdx.graphics.getWidth() / 2 - (int) (skeletonData.getWidth() / 4), Gdx.graphics.getHeight() / 2 - (int) (skeletonData.getHeight() / 4));
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		state = new AnimationState(stateData);
		state.setAnimation(0, "animation", true);
		state.addAnimation(0, "animation", true, 0);
		state.setTimeScale(1f);

		textureBackground = new Texture(Gdx.files.internal("spineboy/startgame_back.png"), false);
		textureBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgBackGround = new Image(new TextureRegion(textureBackground));
		imgBackGround.setPosition(0, 0);

		// Start of the clock that render uses to choose the tip.
		curTime = System.currentTimeMillis();
	}

	/**
	 * <p>Title : dereplication</p>
	 * <p>Description : 去掉字符串中重复的字符</p>
	 * */
	public static String dereplication(String string){
		List<String> list = new ArrayList<>();
		for (int i = 0; i < string.length(); i++){
			String str = string.substring(i,i+1);
			if (!list.contains(str)){
				list.add(str);
			}
		}
		String lastStr = "";
		for (String str : list){
			lastStr += str;
		}
		return lastStr;
	}

	@Override
	public void dispose() {
		atlas.dispose();
		// The font exists only after setData has run, so that must happen first.
		bitmapFont.dispose();
		textureBackground.dispose();
		batch.dispose();
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		state.update(Gdx.graphics.getDeltaTime());
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		// The animation state poses the bones before updateWorldTransform computes the positions
		// the renderer draws, so this order is needed every frame.
		state.apply(skeleton);
		skeleton.updateWorldTransform();
		camera.update();
		batch.getProjectionMatrix().set(camera.combined);
		batch.begin();
		// The background is drawn first so the skeleton and text appear on top of it.
		imgBackGround.draw(batch, 1);
		renderer.draw(batch, skeleton);
		// The cast applies to the elapsed difference before division; 6000 ms gives 6000 / 2500 =
		// 2 and 2 % 3 = 2, while 7600 ms gives 3 % 3 = 0.
		titleIndex = (int) (System.currentTimeMillis() - curTime) / intervalTime % titleStr.length;
        // A very long run can overflow the int cast into a negative value, whose remainder is
        // negative; it is clamped to the first tip.
        if (titleIndex < 0){
            titleIndex = 0;
        }
        if (!startChangeAni && titleIndex != titleIndexLast){
            startChangeAni = true;
        }
		if (startChangeAni) {
		    // 新旧字符串动态切换
			changeAniCount++;
			// The offset grows linearly up to one text line plus the 20-pixel gap; with a 40-pixel
			// text height, frame 15 of 30 gives 60 * 15 / 30 = 30.
			float titlePosCurY = (layout.height + titleInterval) * changeAniCount / startChangeAniTime;
            layout.setText(bitmapFont, titleStr[titleIndexLast]);
            // Both draws share the font color, so its alpha is saved here and restored after the
            // new tip is drawn.
            float aTemp = bitmapFont.getColor().a;
            bitmapFont.getColor().a = 1 - changeAniCount * 1.0f / startChangeAniTime;
            bitmapFont.draw(batch, titleStr[titleIndexLast], Gdx.graphics.getWidth() / 2 - layout.width / 2, titlePosY + titlePosCurY);
            // Places the new tip one line below titlePosY plus the same offset, so on the last
            // frame it lands at titlePosY; with a 60-pixel line, 60 + 150 - 60 = 150.
            titlePosCurY += (titlePosY - (layout.height + titleInterval));
            layout.setText(bitmapFont, titleStr[titleIndex]);
            bitmapFont.getColor().a = changeAniCount * 1.0f / startChangeAniTime;
            bitmapFont.draw(batch, titleStr[titleIndex], Gdx.graphics.getWidth() / 2 - layout.width / 2, titlePosCurY);
            bitmapFont.getColor().a = aTemp;
			// After frame 30 the new tip becomes the resting one and the slide state resets.
			if (changeAniCount >= startChangeAniTime){
                titleIndexLast = titleIndex;
			    changeAniCount = 0;
			    startChangeAni = false;
            }
		} else {
            layout.setText(bitmapFont, titleStr[titleIndex]);
            bitmapFont.draw(batch, titleStr[titleIndex], Gdx.graphics.getWidth() / 2 - layout.width / 2, titlePosY);
        }
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		// Sizes the camera from the current Gdx.graphics size with y pointing up, so larger y
		// values draw higher on screen.
		camera.setToOrtho(false);
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {

	}

	public void setData(String[] tips) {
		// An empty array keeps the default tips and creates no font.
		if (tips.length > 0) {
			titleStr = tips.clone();
			FreeTypeFontGenerator.FreeTypeFontParameter parameter
					= new FreeTypeFontGenerator.FreeTypeFontParameter();
			parameter.size = 40;
			String characters = "";
			for (int i = 0; i < tips.length; i++){
				characters += titleStr[i];
			}
			parameter.characters = "";
			parameter.characters += characters;
			// The font is built only from glyphs in the given tips, each listed once, so any other
			// character cannot be drawn with it.
			parameter.characters = dereplication(parameter.characters);
			parameter.flip = false;
			FreeTypeFontGenerator generator
					= new FreeTypeFontGenerator(Gdx.files
					.internal("arial.ttf"));
			bitmapFont = generator.generateFont(parameter);
			// Only the generator is freed here; the font it produced is freed in dispose.
			generator.dispose();
			bitmapFont.setColor(Color.WHITE);
			layout = new GlyphLayout();
			layout.setText(bitmapFont, titleStr[titleIndex]);
		}
	}
}
