package unnamed;

import java.util.Iterator;
import java.util.List;

import ru.yandex.yandexmapkit.MapMover;

/**
 * Worker loop that takes queued events one at a time and delivers each to all listeners until the
 * owner signals a stop.
 */
public final class EventDispatchRunnable implements Runnable {
	private MapMover owner;
	
	public EventDispatchRunnable(MapMover aMapMover) {
		super();
		owner = aMapMover;
	}

	@Override
	public final void run() {
		while (!MapMover.isStopped(owner)) {
			try {
				ru.yandex.yandexmapkit.map.MapEvent event = null;

				// The queue is checked and the event removed under the lock so no event is taken
				// twice.
				synchronized (MapMover.getEventLock(owner)) {
					//if there are events on the map then we take the first one
					if (!MapMover.getEventQueue(owner).isEmpty()) {
						event = (ru.yandex.yandexmapkit.map.MapEvent) MapMover.getEventQueue(owner).getFirst();
						MapMover.getEventQueue(owner).remove(event);
					} else {
						//if there are no events then we wait for them
						MapMover.getEventLock(owner).wait();
					}
				}
				
				//notify all listeners of the event
				if (event != null) {
					
					// Listeners are called while the listener list is locked, so they must not
					// change that list.
					synchronized (MapMover.getListeners(owner)) {
						final Iterator<ru.yandex.yandexmapkit.map.MapListener> listenerIterator = ((List<ru.yandex.yandexmapkit.map.MapListener>) MapMover.getListeners(owner)).iterator();
						
						while (listenerIterator.hasNext()) {
							ru.yandex.yandexmapkit.map.MapListener listener = listenerIterator.next();
							listener.onMapEvent(event);
						}
					}
				}
				
			} catch (Exception e) {
				//errors are ignored so that the loop keeps running
			}
		}
		
	}

}
