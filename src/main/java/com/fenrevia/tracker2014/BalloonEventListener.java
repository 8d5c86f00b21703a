package com.fenrevia.tracker2014;

import android.view.View;

/**
 * Map balloon callbacks; only the show event changes state, and the others just log.
 */
final class BalloonEventListener implements ru.yandex.yandexmapkit.b.a.d {
	BalloonEventListener(){
	}
	
	@Override
	public final void a(ru.yandex.yandexmapkit.b.a.a balloonItem){
		Logger.info("onBalloonShow:" + balloonItem.d());
		// The balloon item's value must be a decimal tracker index string, or parseInt throws
		// NumberFormatException.
		int index = Integer.parseInt((String) balloonItem.d());
		
		if(index!=ListActivity.selectedIndex){
			// The selection changes only when DetailFragment2.navIndex is -1 or 0; any other value
			// ignores the tap.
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
	public final void a(ru.yandex.yandexmapkit.b.a.a balloonItem, View view){
		Logger.info("onBalloonViewClick:" + balloonItem.d());
	}
	@Override
	public final void b(ru.yandex.yandexmapkit.b.a.a balloonItem){
		Logger.info("onBalloonHide:" + balloonItem.d());
	}
	@Override
	public final void c(ru.yandex.yandexmapkit.b.a.a balloonItem){
		Logger.info("onBalloonAnimationStart:" + balloonItem.d());
	}
	@Override
	public final void d(ru.yandex.yandexmapkit.b.a.a balloonItem){
		Logger.info("onBalloonAnimationEnd:" + balloonItem.d());
	}
}
