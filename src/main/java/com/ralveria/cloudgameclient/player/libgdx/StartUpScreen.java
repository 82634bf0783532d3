/*
 * Shows a splash stage with a background image and a centered logo that fades in and out in a
 * repeating six-second cycle, driven by the stage's actions on each render.
 */
package com.ralveria.cloudgameclient.player.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class StartUpScreen implements Screen {

    Stage stage;
    Texture textureBackground;
    Texture textureLogo;

    public StartUpScreen() {
        stage = new Stage();
        textureBackground = new Texture(Gdx.files.internal("spineboy/startgame_back.png"), false);
        textureBackground.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image bg = new Image(new TextureRegion(textureBackground));
        bg.setPosition(0, 0);
        textureLogo = new Texture(Gdx.files.internal("spineboy/startgame_logo.png"), false);
        textureLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image logo = new Image(new TextureRegion(textureLogo));
        // Starts fully transparent so the first fade-in rises from invisible.
        logo.getColor().a = 0;
        logo.setOrigin(Align.center);
        logo.setPosition((Gdx.graphics.getWidth() - logo.getWidth()) / 2,
                (Gdx.graphics.getHeight() - logo.getHeight()) / 2);
        // Three seconds in and three seconds out, repeated with no end.
        logo.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(Actions.fadeIn(3), Actions.fadeOut(3))));
        stage.addActor(bg);
        stage.addActor(logo);
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The textures are freed separately from the stage that draws them.
        textureBackground.dispose();
        textureLogo.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float v) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Caps each step at 2/60 s, about 33 ms, so a 0.5 s stall moves the fade on by only that
        // much instead of skipping ahead.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 2.0f / 60.0f));
        stage.draw();
    }

    @Override
    public void resize(int i, int i1) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

    }

}
