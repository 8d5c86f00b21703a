/*
 * Balloon listener for the Yandex map kit. Every callback logs the balloon text, and only onShow
 * acts: it treats that text as a tracker index and selects it.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class BalloonEventListener implements ru.yandex.yandexmapkit.balloon.BalloonListener {
	BalloonEventListener(){
	}
	
	@Override
	public final void onShow(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem){
		Logger.info("onBalloonShow:" + balloonItem.getText());
		// The balloon text must be a decimal index string; any other text makes parseInt throw
		// NumberFormatException.
		int index = Integer.parseInt((String) balloonItem.getText());
		
		if(index!=ListActivity.selectedIndex){
			// A new index is selected, and the panel moved to detailOffsetMiddle, only when
			// navIndex is -1 or 0. With navIndex 2, for example, the selection stays as it was.
			switch(DetailFragment2.navIndex){
			case -1:
			case  0:
				ListActivity.selectedIndex = index;
				ListActivity.selectDevice(index);
				ListActivity.setPanelHeight(ListActivity.detailOffsetMiddle);
				break;
			}
		}
	}
	@Override
	public final void onViewClick(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem, View view){
		Logger.info("onBalloonViewClick:" + balloonItem.getText());
	}
	@Override
	public final void onHide(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem){
		Logger.info("onBalloonHide:" + balloonItem.getText());
	}
	@Override
	public final void onPress(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem){
		Logger.info("onBalloonAnimationStart:" + balloonItem.getText());
	}
	@Override
	public final void onClick(ru.yandex.yandexmapkit.balloon.BalloonItem balloonItem){
		Logger.info("onBalloonAnimationEnd:" + balloonItem.getText());
	}
}
