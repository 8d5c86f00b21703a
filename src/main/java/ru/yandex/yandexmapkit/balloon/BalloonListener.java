/*
 * Callbacks for a balloon's owner; BalloonLayer.animateBalloon invokes onShow before posting the
 * show animation.
 */
package ru.yandex.yandexmapkit.balloon;

import android.view.View;

public interface BalloonListener {

    /**
     * Событие, вызываемое при показе бэллуна на карте.
     */
    public void onShow(BalloonItem balloon);

    public void onClick(BalloonItem balloon);

    public void onHide(BalloonItem balloon);

    public void onPress(BalloonItem balloon);

    public void onViewClick(BalloonItem balloon, View view);
}
