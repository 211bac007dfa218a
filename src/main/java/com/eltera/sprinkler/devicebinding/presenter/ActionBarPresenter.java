/*
 * Supplies a custom toolbar's title and left and right button texts, and handles taps on those two
 * buttons.
 */
package com.eltera.sprinkler.devicebinding.presenter;

import android.view.View;

/**
 * Custom ToolBar Presenter
 */
public interface ActionBarPresenter {
    String getTitle();

    String getLeftText();

    String getRightText();

    void onLeftClick(View view);

    void onRightClick(View view);
}
